/*
 * Turns JSON command strings into a synchronous local broadcast and keeps a name-keyed set of
 * managers whose lifecycle calls it forwards. initManager must run first: it stores the activity,
 * deletes a cached temp APK named after the app version, registers the receiver for the view
 * action and adds a ViewManager. executeCommand then reads four string fields from the JSON and
 * broadcasts them as intent extras. The onStop, onResume, onPause and onDestroy methods pass the
 * matching call on to every stored manager.
 */
package com.talvilin.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talvilin.flutter.abstract_.Manager
import com.talvilin.flutter.common.FlutterPluginBroadcastAction
import com.talvilin.flutter.manager.ViewManager
import com.talvilin.flutter.receiver.FlutterPluginReceiver
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class FlutterPluginWrapper { //总管理器

    /**
     * Keyed by manager.name, so adding a second manager with the same name replaces the first.
     */
    private var mManagerMap: MutableMap<String,Manager>

    /**
     * Stays null until initManager runs, so executeCommand's mActivity!! throws if it is called
     * before that.
     */
    private var mActivity: Activity? = null

    //单例
    companion object{
        @SuppressLint("StaticFieldLeak")
        private var instance: FlutterPluginWrapper? =null

        /**
         * Creates the instance under a lock on the first call and returns the same one afterwards.
         */
        fun  getInstance() : FlutterPluginWrapper? {
            if (this.instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = FlutterPluginWrapper()
                    }
                }
            }
            return this.instance
        }
    }

    init {
        // Constructing the class directly also replaces the shared instance.
        instance = this
    }

    init {
        mManagerMap = mutableMapOf<String,Manager>()
    }

    @Throws(JSONException::class)
    @JvmName("executeCommand")
    fun executeCommand(data: String): String {//通过字符串调用 格式 {"command":"view","category":"1004","operate":"flutter","parameter":""}
        // Empty input only shows a toast and returns an empty string, without parsing anything.
        if (data.isEmpty()) {
            Toast.makeText(mActivity, "命令为空或者不存在", Toast.LENGTH_LONG).show()
            return ""
        }

        // Malformed JSON throws the declared JSONException.
        val obj = JSONObject(data)
        var command = ""
        var category = ""
        var operate = ""
        var parameter = ""

        if (obj.has("command")) {
            // The cast needs a JSON string, so a value like "category":1004 given as a number
            // throws ClassCastException.
            command = obj["command"] as String
        }
        if (obj.has("category")) {
            category = obj["category"] as String
        }
        if (obj.has("operate")) {
            operate = obj["operate"] as String
        }
        if (obj.has("parameter")) {
            parameter = obj["parameter"] as String
        }

        val intent = Intent()
        intent.action = FlutterPluginBroadcastAction.ACTION_VIEW.name
        intent.putExtra("command",command)
        intent.putExtra("category",category)
        intent.putExtra("operate",operate)
        // Receivers see no extra at all when the parameter is empty, rather than an empty string.
        if (!parameter.isEmpty()) {
            intent.putExtra("parameter",parameter)
        }

        // sendBroadcastSync runs the registered receivers before returning, and the method always
        // returns an empty string.
        LocalBroadcastManager.getInstance(mActivity!!).sendBroadcastSync(intent)

        return ""
    }

    fun initManager(activity: Activity) {
        mActivity = activity

        val packageManager = mActivity!!.packageManager
        val packageName = mActivity!!.packageName
        val packageInfo = packageManager.getPackageInfo(packageName,0)
        val version = packageInfo.versionName

        // For example, versionName 1.2.0 gives cacheDir/Download/1.2.0-temp.apk.
        val fileName = "${version}-temp.apk"
        val filePath = mActivity!!.cacheDir.toString()+"/Download/${fileName}"
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }

        //注册广播接收器
        var intentFilter = IntentFilter()
        intentFilter.addAction(FlutterPluginBroadcastAction.ACTION_VIEW.name)
        // The receiver has to be registered before any executeCommand, because a broadcast reaches
        // only receivers that are already registered.
        LocalBroadcastManager.getInstance(activity).registerReceiver(FlutterPluginReceiver(), intentFilter)

        val manager = ViewManager()
        manager.initView(activity)

        this.addManager(manager)
    }  // 表现层 初始化

    private fun addManager(manager: Manager) { //添加
        this.mManagerMap[manager.getName()] = manager
    }

    fun getManagerByName(name: String): Manager? {
        return this.mManagerMap[name]
    }

    /**
     * mutableMapOf keeps insertion order, so managers are called in the order they were added.
     */
    fun onStop() { //stop
        for((_, value) in mManagerMap){
            value.onStop()
        }
    }

    fun onResume() { //resume
        for((_, value) in mManagerMap){
            value.onResume()
        }
    }

    fun onPause() {
        for((_, value) in mManagerMap){
            value.onPause()
        }
    }
    fun onDestroy() {
        for((_, value) in mManagerMap){
            value.onDestroy()
        }
    }



}
