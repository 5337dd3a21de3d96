/*
 * Flutter plugin on the "per_des_helper" channel that serves the permission description screen. It
 * returns the app's name, closes the activity, or requests phone-state, storage and install
 * permissions with request code 100. The activity handles that result by finishing. setActivity
 * must be called before any Dart call arrives, because every branch uses the lateinit activity.
 */
package com.talvilin.flutter.core

import android.Manifest
import android.os.Build
import androidx.annotation.RequiresApi
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterPerDesHelp : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * lateinit, so any method call that arrives before setActivity throws.
     */
    private lateinit var mActivity: FlutterActivity
    private var mFlutterEngine: FlutterEngine? = null
    private var mFlutterView: FlutterView? = null
    private lateinit var channel:MethodChannel;

    fun setActivity(activity: FlutterActivity) {
        this.mActivity = activity
    }

    fun setFlutterEngine(flutterEngine: FlutterEngine) {
        this.mFlutterEngine = flutterEngine
    }

    fun setFlutterView( flutterView: FlutterView) {
        this.mFlutterView = flutterView
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.getBinaryMessenger(), "per_des_helper");
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    @RequiresApi(23)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getAppName") {
            // The string resource is looked up by name. getIdentifier returns 0 when it is
            // missing, and getString then throws Resources.NotFoundException.
            val resId: Int =   mActivity.resources.getIdentifier("app_name", "string", mActivity.packageName)
            result.success( mActivity.resources.getString(resId))
        }
        else if(call.method == "closeFlutter") {
            mActivity.finish()
            result.success(null)
        }
        else if(call.method == "clickOK") {
            // Runtime permission requests exist only from API 23, so older devices just close the
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                // Code 100 matches the check in
                // PermissionDescriptionActivity.onRequestPermissionsResult, which finishes the
                // activity.
                mActivity.requestPermissions(permissions,100)
            } else {
                mActivity.finish()
            }
            result.success(null)
        }else {
            result.notImplemented()
        }

    }
}
