/*
 * Flutter plugin on the "download_helper" channel that answers Dart calls for network speed and
 * the stored URL, and starts an APK install. setUrl must be called before Dart asks for the URL.
 */
package com.talvilin.flutter.core

import com.talvilin.plugin.utility.Utility
import com.talvilin.plugin.utility.network.NetWorkManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class DownLoadViewHelp: FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel:MethodChannel;

    /**
     * lateinit, so "getUrl" throws if it arrives before setUrl.
     */
    private lateinit var url: String



    fun  setUrl(url: String){
        this.url = url
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.getBinaryMessenger(), "download_helper");
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {


        if (call.method == "getNetSpeed") {
            // Null when NetWorkManager has no instance, and Dart then receives null.
            val value = NetWorkManager.getInstance()?.getNetSpeed()
            result.success(value)
        }
        else if(call.method == "inastallApp") {
            val args = call.arguments
            // The argument's toString is taken as the APK file path.
            val file = File(args.toString())
            Utility.getInstance()?.installApk(file)
            result.success(null)
        }
        else if(call.method == "getUrl") {
            result.success(url)
        }
        else {
            result.notImplemented()
        }


    }

}
