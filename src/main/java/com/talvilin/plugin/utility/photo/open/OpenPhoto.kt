/*
 * Takes a photo with the default camera app into the app's external Pictures directory, copies it
 * into the shared image collection with a rotation applied, then hands the file to the ClipPhoto
 * module for cropping. openDefaultCamera parses JSON options and requests storage and camera
 * permissions if needed, storing itself in mCurrentFunction so onRequestPermissionsResult can
 * replay it once all are granted. With permissions present it fixes mImagePath and starts the
 * capture; onActivityResult then calls savePictureToAlbum, which reads that same path. The
 * inherited activityResult and permissionsResult flags are raised while the matching system
 * request is outstanding.
 */
package com.talvilin.plugin.utility.photo.open

import android.Manifest
import android.app.Activity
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

class OpenPhoto(private val mActivity: Activity) : ManagerModule() {

    /**
     * 图片储存路径
     */
    private var mImagePath: String = ""
    private var mStorageDirName = "demo"
    private var mPictureName = "demo"
    private var mPictureType = PictureType.jpeg.name
    /**
     * Rotation in degrees passed to PhotoManger.rotateBitmap when saving; each capture that gets
     * past the permission check sets it from the JSON option, or to 90.
     */
    private var mPictureRotate = 90.0F
    /**
     * Deferred call replayed after permissions are granted; an empty lambda when nothing is
     * pending.
     */
    private var mCurrentFunction: () -> Unit = {}

    private fun checkPermission(): Boolean {
        return mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            mActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and the file
     * must lie strictly below dir. For example Pictures/../x.jpeg resolves outside Pictures and
     * gives false; the directory itself also gives false.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val base = dir.canonicalFile.toPath()
        val target = file.canonicalFile.toPath()
        return target != base && target.startsWith(base)
    }

    /**
     * The default picture name is the time this module was created, formatted in GMT+08; it is
     * used when no pictureName option is given.
     */
    init {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        mPictureName = simpleDateFormat.format(Date())
    }

    fun openDefaultCamera(data: String) {
        var pictureRotate = 90.0F
        var storageDirName = ""
        var pictureName = ""
        var pictureType: String? = PictureType.jpeg.name

        // pictureRotate must be a JSON integer and is multiplied by 1.0F to get a Float, so 90
        // becomes 90.0F; a fractional value fails the Int cast and throws. Missing keys keep the
        // local defaults.
        if (data.isNotEmpty()) {
            val jsonObject = JSONObject(data)

            if (jsonObject.has("pictureRotate")) {
                pictureRotate = jsonObject.get("pictureRotate") as Int * 1.0F }

            if (jsonObject.has("pictureName")) {
                pictureName = jsonObject.get("pictureName") as String; }

            if (jsonObject.has("storageDirName")) {
                storageDirName = jsonObject.get("storageDirName") as String; }

            if (jsonObject.has("pictureType")) {
                pictureType = jsonObject.get("pictureType") as String; }
        }

        // Without both permissions, the call is stored with the same data and the method returns;
        // it runs again from onRequestPermissionsResult, and only that later run applies the
        // options below.
        if (!checkPermission()) {
            permissionsResult = true
            mActivity.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                PermissionsRequestCode.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal
            )
            mCurrentFunction = {
                openDefaultCamera(data)
            }
            return
        }

        mPictureRotate = pictureRotate

        pictureType?.let { mPictureType = it }

        // Empty name or directory strings keep the previous field values, so a name from an
        // earlier call or the init timestamp is reused.
        if (storageDirName != "") { mStorageDirName = storageDirName }

        if (pictureName != "") { mPictureName = pictureName }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        activityResult = true
        val path = mActivity
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            .toString()

        // For example, pictureName photo and pictureType png give <Pictures dir>/photo.png.
        val picName = "$mPictureName.$mPictureType"

        mImagePath = "$path/$picName"

        val pictureFile = File(mImagePath)
        // A name whose path leads outside the Pictures directory stops the capture and clears
        // activityResult before any Intent is started.
        if (!isInsideDir(File(path), pictureFile)) {
            activityResult = false
            return
        }

        val uri = FileProvider.getUriForFile(
            mActivity,
            mActivity.packageName + ".fileprovider",
            pictureFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        mActivity.startActivityForResult(
            intent,
            ActivityRequestCode.REQUEST_PHOTO_OPEN_CAMERA.ordinal)
    }

    /**
     * Runs after a successful capture and reads the file that the camera app wrote at mImagePath.
     */
    private fun savePictureToAlbum() {

        val contentValues = ContentValues()

        contentValues.put(
            MediaStore.MediaColumns.DISPLAY_NAME,
            "$mPictureName.$mPictureType" //文件的名称
        )
        // The MIME type follows the picture type, so png gives image/png and jpeg gives
        // image/jpeg; below, any type other than png is compressed as JPEG.
        contentValues.put(
            MediaStore.MediaColumns.MIME_TYPE,
            "image/$mPictureType"
        )
        val insertUri = mActivity.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )

        try {
            //将bitmap插入指定路径的文件中
            val outputStream =
                if (insertUri != null) {
                    mActivity.contentResolver.openOutputStream(insertUri) }
                else { null }
            var bitmap = BitmapFactory.decodeFile(mImagePath)

            // If PhotoManger.getInstance() returns null, the bitmap becomes null and nothing is
            // compressed into the stream.
            bitmap = PhotoManger.getInstance()?.rotateBitmap(mPictureRotate, bitmap)
            //将bitmap按图片格式压缩
            outputStream.use {
                bitmap?.compress(if (mPictureType == PictureType.png.name) Bitmap.CompressFormat.PNG
                    else Bitmap.CompressFormat.JPEG, 100, it)
                it?.flush()
            }

            // Cropping starts only after the album copy is written; a null module lookup fails the
            // cast, and an exception from photoClip also ends in the catch block, while the album
            // copy stays.
            val clipPhoto = PhotoManger.getInstance()
                ?.getManagerModuleByName("ClipPhoto") as ClipPhoto
            // photoClip expects its arguments as JSON
            clipPhoto.photoClip(JSONObject().put("filePath", mImagePath).toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("savePictureToAlbum", "Exception=" + e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful capture for this request code triggers the save; activityResult is
        // cleared once savePictureToAlbum returns.
        if ((resultCode == Activity.RESULT_OK) &&
            requestCode == ActivityRequestCode.REQUEST_PHOTO_OPEN_CAMERA.ordinal) {

            savePictureToAlbum()
            activityResult = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // permissionsResult is cleared for any permission result, but the stored call runs only
        // when this request code returns with every permission granted; it is then reset to an
        // empty lambda so it cannot run twice.
        permissionsResult = false
        if ((requestCode == PermissionsRequestCode.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal) &&
            grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {

            mCurrentFunction()
            mCurrentFunction = {}
        }
    }

    override fun execute() {

    }

    override fun onDestroy() {

    }

    override fun getName(): String = "OpenPhoto"
    override fun getVersion(): String = "1.0.0"
    override fun getHelp(): String {
        return "command:photo;\n" +
        "category:OpenPhoto;\n" +
        "operate:{\n" +
        "  openDefaultCamera:打开默认相机进行拍照,\n" +
            "    parameter:{\n" +
            "      pictureRotate:设置拍照后图片旋转角度\n" +
            "      pictureName:保存图片的名称\n" +
            "      storageDirName:图片存储目录文件夹名称\n" +
            "      pictureType:图片格式\n" +
            "    }\n" +
        "}"
    }
}
