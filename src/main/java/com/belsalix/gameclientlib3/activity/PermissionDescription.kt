/*
 * Starts a Flutter screen that first makes sure the dynamic module directory exists under the
 * app's files directory. It then initializes all modules and gives itself to the KMSManager
 * singleton. Next it registers a FlutterPerDesHelp plugin with this activity and its engine, and
 * finally asks KMSManager to open the agreement.
 */
package com.belsalix.gameclientlib3.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.belsalix.gameclientlib3.manager.KMSManager
import com.kaiqitech.kms.core.CoreWrapper
import com.belsalix.flutter.core.FlutterPerDesHelp
import io.flutter.embedding.android.FlutterActivity
import java.io.File

class PermissionDescription : FlutterActivity() {

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 动态模块资源包的存放目录：files/RemoteAssets/bundlePath
        try {
            val modulesDirPath = "${filesDir.canonicalPath}/RemoteAssets/bundlePath"
            val targetDir = File(modulesDirPath)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            // Runs only if building the path and creating the directory did not throw; a failure
            // is printed and startup goes on to module init.
            CoreWrapper.setModulesDynamicBundlePath(modulesDirPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        CoreWrapper.initAllModules(this)

        KMSManager.getInstance()?.initialize(this)

        /**
            初始化 Plugin 的时候， 需要 Activity 对象与 FlutterEngine 对象
         */
        val flutterPerDesHelp = FlutterPerDesHelp().apply {
            setFlutterEngine(this@PermissionDescription.flutterEngine!!)
            setActivity(this@PermissionDescription)
        }
        flutterEngine?.plugins?.add(flutterPerDesHelp)

        // Comes after initialize(this), so KMSManager has an activity to post the agreement to;
        // the agreement opens once AuthService reports success.
        KMSManager.getInstance()?.tryOpenAgreement()
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A result for request code 100 closes the activity whatever was granted; other codes are
        // ignored.
        if (requestCode == 100) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Not calling super keeps the back key from closing this activity.
        Log.d("TAG", "onBackPressed: 11111")
    }

    override fun onDestroy() {
        // Removes the plugin added in onCreate before the superclass destroys the activity.
        flutterEngine!!.plugins.removeAll()
        super.onDestroy()
    }
}
