/*
 * Acts as the Utility plugin. It keeps one shared instance, registers the photo, network and
 * permission managers once it is given an activity, passes permission results on to every
 * registered manager, and can hand an APK file to the system installer. initialize must run before
 * installApk, because installApk reads the stored activity.
 */
package com.talvilin.plugin.utility

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talvilin.plugin.callback.PluginCallBack
import com.talvilin.plugin.common.LocalBroadcastAction
import com.talvilin.plugin.receiver.PluginReceiver
import androidx.core.content.FileProvider
import com.talvilin.plugin.common.abstract_.Plugin
import com.talvilin.plugin.utility.network.NetWorkManager
import com.talvilin.plugin.utility.permission.PermissionManager
import com.talvilin.plugin.utility.photo.PhotoManger
import java.io.File

class Utility : Plugin() {
    /**
     * Every construction replaces the shared instance with the new object, including one made
     * outside getInstance.
     */
    init {
        instance = this
    }
    companion object{
        private var instance: Utility? = null
        fun getInstance(): Utility? {
            if (instance == null){
                synchronized(this){
                    if (instance == null){
                        instance = Utility()
                    }
                }
            }
            return instance
        }
    }
    override fun initialize(activity: Activity) {
        this.activity = activity
        initManager()
        val callBack = PluginCallBack()
        callBack.setCallBackMethod {}
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            PluginReceiver(callBack), IntentFilter(LocalBroadcastAction.ACTION_UTILITY.name))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for ((_, manager) in getPluginManager()){
            manager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Managers are added through the base class and later reached by iterating pluginManager.
     */
    override fun initManager() {
        this.addPluginManager(PhotoManger())
        this.addPluginManager(NetWorkManager())
        this.addPluginManager(PermissionManager())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results are not filtered here, so each manager sees every request code.
        for ((_, manager) in getPluginManager()){
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun execute() {
    }

    override fun getName(): String {
        return "Utility"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getHelp(): String {
        return ""
    }

    override fun onDestroy() {
    }

    //安装APK
    fun installApk(file:File) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority must be declared. The content URI and the read grant below let the installer
        // open a file owned by this app.
        val contentUri = FileProvider.getUriForFile(activity!!, activity!!.getPackageName() + ".fileprovider", file)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        activity!!.startActivity(intent)
    }
}
