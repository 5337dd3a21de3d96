/*
 * Crops an image file through the system crop action and then copies the file into the shared
 * image collection. photoClip reads the path from a JSON argument, wraps the file in a
 * FileProvider URI, starts the crop activity and keeps the path in mImagePath. onActivityResult
 * later reads that path, so the two must run in that order on the same instance. The inherited
 * activityResult flag is set to true just before the crop activity is launched and cleared after a
 * successful result for this request code has been handled.
 */
package com.talvilin.plugin.utility.photo.clip

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.talvilin.plugin.common.ActivityRequestCode
import com.talvilin.plugin.common.abstract_.ManagerModule

import java.io.File
import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class ClipPhoto(private val mActivity: Activity) : ManagerModule() {
    /**
     * 获取图片Uri
     */
    private var mUri: Uri? = null
    /**
     * Path of the file handed to the crop activity; it stays empty until photoClip gets past its
     * early returns, and onActivityResult decodes the saved image from it.
     */
    private var mImagePath: String = ""

    override fun execute() {

    }


    @Throws(IOException::class, JSONException::class)
    fun photoClip(data: String) {
        // An empty data string, or JSON without filePath, yields an empty path and an early
        // return; a filePath value that is not a JSON string fails the cast and throws.
        val filePath = if (data.isNotEmpty()) {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("filePath")) {
                jsonObject.get("filePath") as String
            } else {""}
        } else {""}

        if (filePath.isEmpty()) return
        mImagePath = filePath

        val imageFile = File(filePath)
        if (imageFile.exists().not()) return

        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws; the grant flags below let the crop app read and write this URI.
        mUri = FileProvider.getUriForFile(mActivity, mActivity.packageName + ".fileprovider", imageFile)


        val intent = Intent("com.android.camera.action.CROP")
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        intent.setDataAndType(mUri, "image/*")
        //设置裁剪
        intent.putExtra("crop", true)
        //裁剪宽高的比例，这里1:1，可自己调,注意是int型
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        //裁剪输出大小
        intent.putExtra("outputX", 100)
        intent.putExtra("outputY", 100)

        intent.putExtra("circleCrop", true)
        if (!imageFile.exists()) {
            imageFile.createNewFile()
        }

        // The output URI is built from the same file as the input, so the crop app is asked to
        // write its result over the source image.
        val outputUri = FileProvider.getUriForFile(
            mActivity,
            mActivity.packageName + ".fileprovider",
            imageFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        activityResult = true
        mActivity.startActivityForResult(intent, ActivityRequestCode.REQUEST_CLIP_PHOTO.ordinal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for the crop request code is handled here.
        if ((resultCode == Activity.RESULT_OK) &&
            requestCode == ActivityRequestCode.REQUEST_CLIP_PHOTO.ordinal) {
            // Each handled crop inserts a new MediaStore row with the fixed display name 999.jpeg
            // and the JPEG MIME type.
            val contentValues = ContentValues()
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                "999.jpeg" //文件的名称
            )
            contentValues.put(
                MediaStore.MediaColumns.MIME_TYPE,
                "image/jpeg"
            ) //文件的类型
            val insertUri = mActivity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            try {
                //将bitmap插入指定路径的文件中
                val outputStream =
                    if (insertUri != null) {
                        mActivity.contentResolver.openOutputStream(insertUri)
                    } else {
                        null
                    }

                // The image is decoded from mImagePath rather than from the returned Intent and is
                // written at JPEG quality 100; use closes the stream afterwards, also when an
                // exception is thrown.
                val bitmap = BitmapFactory.decodeFile(mImagePath)
                //将bitmap压缩为jpeg
                outputStream.use {
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it?.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the inserted MediaStore row is deleted, so no entry without image
                // data is left behind.
                insertUri?.let { mActivity.contentResolver.delete(it, null, null) }
                Log.d("savePictureToAlbum", "Exception=" + e.message)
            }
            activityResult = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {

    }

    override fun onDestroy() {

    }

    override fun getName(): String = "ClipPhoto"
    override fun getVersion(): String = "1.0.0"
    override fun getHelp(): String {
        return "command:photo;\n" +
            "category:ClipPhoto;\n" +
            "operate:{\n" +
            "  photoClip:进行图片裁剪,\n" +
            "    parameter:{\n" +
            "      filePath:图片文件所在路径\n" +
            "    }\n" +
            "}"
    }
}
