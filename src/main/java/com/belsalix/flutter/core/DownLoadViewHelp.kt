/*
 * Serves the "download_helper" method channel to Dart. getNetSpeed returns NetWorkManager's
 * netSpeed, getUrl returns the URL given to setUrl, and inastallApp passes the argument's path to
 * Utility.installApk, then answers null. Any other method name gets notImplemented.
 */
package com.belsalix.flutter.core

import com.talvilin.plugin.utility.Utility
import com.talvilin.plugin.utility.network.NetWorkManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

class DownLoadViewHelp : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * This must be set through setUrl before Dart calls getUrl, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url : String

    fun setUrl(url:String){
        this.url = url
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "download_helper")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getNetSpeed") {
            // Sends null when NetWorkManager.getInstance() returns null.
            result.success(NetWorkManager.getInstance()?.getNetSpeed())
        } else if(call.method == "inastallApp"){
            val path = call.arguments
            val apkFile = File(path.toString())
            Utility.getInstance()?.installApk(apkFile)
            result.success(null)
        }else if(call.method == "getUrl"){
            result.success(url)
        }else {
            result.notImplemented()
        }
    }


}
