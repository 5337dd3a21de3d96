/*
 * Takes a photo with the system camera into the app's external pictures folder, then copies it,
 * rotated, into the shared image collection and passes the file to the ClipPhoto module.
 * openDefaultCamera reads optional JSON settings and checks storage and camera permission. It then either
 * starts the capture or requests permissions and keeps itself as a retry. onActivityResult saves
 * the photo after a successful capture, and onRequestPermissionsResult replays the retry once
 * write and camera access are granted.
 */
package com.talvilin.plugin.utility.camera

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import com.talvilin.plugin.common.ActivityRequestCode
import com.talvilin.plugin.common.PermissionsRequestCode
import com.talvilin.plugin.common.PictureType
import com.talvilin.plugin.common.abstract_.ManagerModule
import com.talvilin.plugin.utility.photo.PhotoManger
import com.talvilin.plugin.utility.photo.clip.ClipPhoto
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject

class OpenCamera(activity: Activity) : ManagerModule() {
    private val mActivity: Activity = activity
    private var mImagePath: String = ""
    private var mStorageDirName: String = "demo"
    private var mPictureName: String = "demo"
    private var mPictureType: String = PictureType.jpeg.name
    private var mPictureRotate: Float = 90F
    private var mCurrentFunction: () -> Unit = {}
    /**
     * Each instance starts with a name in the form yyyy-MM-dd HH:mm:ss, formatted at construction
     * in a fixed +08 offset.
     */
    init {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        date.timeZone = TimeZone.getTimeZone("GMT+08")
        mPictureName = date.format(Date())
    }

    private fun checkPermission(): Boolean{
        return mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                mActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
    /*
    * 说明:
    * 使用系统相机拍照并将照片存储到相册
    * pictureName && storageDirName: 图片名字和待存储的相册名字
    * pictureType: 图片类型 (不传值时默认是jpeg)
    * pictureRotate: 照片的修正角度 (不传值时默认是90)
    * */
    fun openDefaultCamera(data: String){
        // Missing keys keep these defaults, and an empty name or dir counts as not given. A later
        // call without a name reuses the last name set, not a fresh timestamp.
        var type = PictureType.jpeg.name
        var rotate = 90F
        var name = ""
        var dir = ""
        if (data.isNotEmpty()){
            val json = JSONObject(data)
            if (json.has("pictureRotate")){
                // pictureRotate must be a JSON integer, because any other number type fails the
                // Int cast and throws.
                rotate = json["pictureRotate"] as Int * 1F
            }
            if (json.has("pictureName")){
                name = json["pictureName"] as String
            }
            if (json.has("storageDirName")){
                dir = json["storageDirName"] as String
            }
            if (json.has("pictureType")){
                type = json["pictureType"] as String
            }
        }
        if (checkPermission()){
            val baseDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
            val targetName = if (name != "") name else mPictureName
            // Rejects names that leave the pictures folder. With base /p and name ../x, the
            // canonical path /x.jpeg does not start with /p/, so nothing is launched.
            if (!isInsideDir(baseDir, File("$baseDir/$targetName.$type"))){
                Log.d("openDefaultCamera", "invalid picture path")
                return
            }
            // Fields change only after the path check passes, so a rejected call leaves the
            // earlier settings in place.
            mPictureRotate = rotate
            mPictureType = type
            if (dir != ""){
                 mStorageDirName = dir
            }
            if (name != ""){
                mPictureName = name
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            activityResult = true
            val fileName = "$mPictureName.$mPictureType"
            mImagePath = "$baseDir/$fileName"
            val currentFile = File(mImagePath)
            // The camera writes to a FileProvider content URI rather than the raw path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                .getUriForFile(mActivity, mActivity.packageName + ".fileprovider", currentFile))
            mActivity.startActivityForResult(intent, ActivityRequestCode.REQUEST_PHOTO_OPEN_CAMERA.ordinal)
        }else{
            // Write and camera access are both needed. The retry stored below reruns this whole
            // call with the same JSON.
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            permissionsResult = true
            mActivity.requestPermissions(permissions, PermissionsRequestCode.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal)
            mCurrentFunction = {openDefaultCamera(data)}
        }
    }

    private fun isInsideDir(base: String, file: File): Boolean {
        // The separator is appended so that a sibling such as /pics2 does not pass for base /pics.
        val basePath = File(base).canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    private fun savePictureToAlbum(){
        val resolver: ContentResolver = mActivity.contentResolver
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "$mPictureName.$mPictureType")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/$mPictureType")
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        try {
            // The file is decoded from mImagePath, rotated by mPictureRotate through PhotoManger
            // and encoded at quality 100 as PNG for the png type, otherwise as JPEG.
            val outStream = if (uri != null) resolver.openOutputStream(uri) else null
            val bitmap = BitmapFactory.decodeFile(mImagePath)
            outStream.use {
                PhotoManger.getInstance()?.rotateBitmap(mPictureRotate, bitmap)
                    ?.compress(if (mPictureType == PictureType.png.name) Bitmap.CompressFormat.PNG
                        else Bitmap.CompressFormat.JPEG, 100, it)
                it?.flush()
            }
            // Any failure here is caught and only logged, including a missing ClipPhoto module
            // failing the cast.
            val clip = PhotoManger.getInstance()?.getManagerModuleByName("ClipPhoto") as ClipPhoto
            clip.photoClip(JSONObject().put("filePath", mImagePath).toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("savePictureToAlbum", "Exception=" + e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed capture saves nothing and leaves the activity-result flag set.
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRequestCode.REQUEST_PHOTO_OPEN_CAMERA.ordinal){
            savePictureToAlbum()
            activityResult = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionsResult = false
        when(requestCode){
            PermissionsRequestCode.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal -> {
                // The retry runs only when write storage and camera are both granted.
                val writePermission = grantResults.isNotEmpty() &&
                        grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (writePermission){
                    mCurrentFunction()
                    // Cleared after running, so the retry happens once per request.
                    mCurrentFunction = {}
                }
            }
        }
    }

    override fun execute() {
    }

    override fun onDestroy() {

    }

    override fun getName(): String {
        return "OpenCamera"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getHelp(): String {
        return "command:camera;\n" +
                "category:OpenCamera;\n" +
                "operate:{\n" +
                "  "+"openDefaultCamera:打开默认相机进行拍照,\n" +
                "    parameter:{\n" +
                "      filePath:图片文件所在路径\n" +
                "    }\n" +
                "}"
    }
}
