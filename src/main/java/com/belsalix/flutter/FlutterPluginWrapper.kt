/*
 * Bridges JSON commands from Flutter to native managers and fans lifecycle events out to them.
 * initManager must run first: it stores the activity, deletes a temporary APK, registers
 * FlutterPluginReceiver on the local broadcast bus and adds a ViewManager. executeCommand
 * rebroadcasts a command's fields as Intent extras synchronously, so the receiver handles the
 * command before the call returns. Managers sit in a name-keyed map that is walked in insertion
 * order.
 */
package com.belsalix.flutter

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.belsalix.flutter.abstract_.Manager
import com.belsalix.flutter.common.FlutterPluginBroadcastAction
import com.belsalix.flutter.manager.ViewManager
import com.belsalix.flutter.receiver.FlutterPluginReceiver

import java.io.File

import org.json.JSONObject

class FlutterPluginWrapper {
    private var mActivity: Activity? = null
    private val mManagerMap: MutableMap<String, Manager> = LinkedHashMap()

    /**
     * Always returns an empty string. Malformed JSON throws JSONException, and a field that is not
     * a string throws ClassCastException at its cast.
     */
    fun executeCommand(data: String): String {
        if (data.isEmpty()) {
            Toast.makeText(mActivity, "命令为空或者不存在", Toast.LENGTH_LONG).show()
            return ""
        }
        val json = JSONObject(data)
        // Absent keys become empty strings, so a caller may omit any of the four fields.
        val command = if (json.has("command")) json["command"] as String else ""
        val category = if (json.has("category")) json["category"] as String else ""
        val operate = if (json.has("operate")) json["operate"] as String else ""
        val parameter = if (json.has("parameter")) json["parameter"] as String else ""
        val intent = Intent()
        intent.action = FlutterPluginBroadcastAction.ACTION_VIEW.name
        intent.putExtra("command", command)
        intent.putExtra("category", category)
        intent.putExtra("operate", operate)
        // An empty parameter is left out, so receivers see no parameter extra rather than an empty
        // one.
        if (parameter.isNotEmpty()) {
            intent.putExtra("parameter", parameter)
        }
        // Throws NullPointerException if initManager has not yet stored an activity.
        LocalBroadcastManager.getInstance(mActivity!!).sendBroadcastSync(intent)
        return ""
    }

    fun initManager(activity: Activity) {

        this.mActivity = activity
        val packageManager = activity.packageManager
        val packageInfo = packageManager.getPackageInfo(mActivity!!.packageName, 0)
        // For versionName 1.2 this deletes <cacheDir>/Download/1.2-temp.apk.
        val apkName = packageInfo.versionName + "-temp.apk"
        val apkPath = mActivity!!.cacheDir.toString() + "/Download/" + apkName
        val file = File(apkPath)
        if (file.exists()) {
            file.delete()
        }
        //注册广播接收来自框架的命令
        val filter = IntentFilter()
        filter.addAction(FlutterPluginBroadcastAction.ACTION_VIEW.name)
        // Each call registers a separate receiver instance.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            FlutterPluginReceiver(), filter
        )

        //初始化View管理器
        val viewManager = ViewManager()
        viewManager.initView(activity)
        addManager(viewManager)
    }

    private fun addManager(manager: Manager) {
        // A duplicate name replaces the earlier manager but keeps its original iteration position.
        mManagerMap[manager.name] = manager
    }

    fun getManagerByName(name: String): Manager? {
        return mManagerMap[name]
    }

    fun onStop() {
        for ((_, value) in mManagerMap) {
            value.onStop()
        }
    }

    fun onResume() {
        for ((_, value) in mManagerMap) {
            value.onResume()
        }
    }

    fun onPause() {
        for ((_, value) in mManagerMap) {
            value.onPause()
        }
    }

    fun onDestroy() {
        for ((_, value) in mManagerMap) {
            value.onDestroy()
        }
    }

    companion object {

        private var instance: FlutterPluginWrapper? = null

        /**
         * This is double-checked creation. The init block also assigns instance, so a wrapper
         * built directly with the constructor replaces the singleton.
         */
        fun getInstance(): FlutterPluginWrapper? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = FlutterPluginWrapper()
                    }
                }
            }
            return instance
        }
    }

    init {
        instance = this
    }
}
