/*
 * Photo manager singleton that owns the OpenPhoto and ClipPhoto modules. It forwards activity and
 * permission results to whichever module has raised the matching flag. It also offers two
 * orientation helpers: readPictureDegree reads a file's EXIF orientation as degrees, and
 * rotateBitmap applies an angle to a bitmap. init stores every new object in instance, so
 * getInstance returns the latest one built.
 */
package com.talvilin.plugin.utility.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

import com.talvilin.plugin.common.abstract_.Manager
import com.talvilin.plugin.utility.photo.clip.ClipPhoto
import com.talvilin.plugin.utility.photo.open.OpenPhoto

import java.io.IOException

/**
 * 模块：照片管理器
 */
class PhotoManger : Manager() {


    override fun execute() {

    }

    override fun onDestroy() {

    }

    override fun getName()= "PhotoManger"

    init {
        instance = this
    }

    companion object {
        private  var instance: PhotoManger? = null

        fun getInstance() : PhotoManger?{
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PhotoManger()
                    }
                }
            }
            return instance
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //传递回调结果
        getManagerModule().filter {  it.value.activityResult }
                     .forEach{
                               it.value.onActivityResult(requestCode,resultCode,data)
                            }
    }

    override fun getHelp()= ""

    override fun getVersion()="1.0.0"

    override fun initManagerModule() {
        //添加本地打开照片
        addManagerModule(OpenPhoto(activity!!))
        //添加本地切割照片
        addManagerModule(ClipPhoto(activity!!))

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        getManagerModule().filter { it.value.permissionsResult }
                    .forEach{it.value.onRequestPermissionsResult(requestCode, permissions, grantResults)}

    }

    /**
     * 读取图片的旋转角度
     */
    fun readPictureDegree(path: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation : Int =exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)
            // Only the three rotate values map to an angle. Normal, flipped or transposed
            // orientations, a missing tag and an unreadable file all give 0.
            when(orientation){
                ExifInterface.ORIENTATION_ROTATE_90 -> {degree = 90}
                ExifInterface.ORIENTATION_ROTATE_180 -> {degree = 180}
                ExifInterface.ORIENTATION_ROTATE_270 -> {degree = 270}
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 旋转图片
     */
    fun rotateBitmap(angle: Float, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        matrix.postRotate(angle)
        //创建新的图片
        var resizedBitmap : Bitmap? = null
        try {
            // Passing true asks for filtering, which smooths the pixels at angles that are not
            // multiples of 90.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true)
        } catch (e : OutOfMemoryError) {
            // 内存不足时沿用原图
        }
        val newBitmap = resizedBitmap ?: bitmap
        // When a new bitmap was made, the input is recycled, so the caller must use only the
        // returned bitmap afterwards. If creation failed, the input comes back untouched.
        if (bitmap != newBitmap) {
            bitmap.recycle()
        }
        return newBitmap
    }
}
