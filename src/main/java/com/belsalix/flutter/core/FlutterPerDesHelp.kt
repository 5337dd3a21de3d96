/*
 * Serves the "per_des_helper" method channel. setActivity must be called before any Dart call,
 * because each handled branch reads mActivity. getAppName and getAppPrivacyUrl look up string
 * resources by name, and closeFlutter finishes the activity. clickOK requests three permissions
 * with code 100, and the activity answers that code by finishing. openWebview lays a dimmed
 * overlay holding a WebView over the whole window, and either of its two buttons removes it again.
 */
package com.belsalix.flutter.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import com.belsalix.flutter.R

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterPerDesHelp : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var mWebView: WebView
    private lateinit var mActivity: FlutterActivity
    private var mFlutterView: FlutterView? = null
    private var mFlutterEngine: FlutterEngine? = null

    fun setActivity(activity: FlutterActivity) {
        this.mActivity = activity
    }

    fun setFlutterEngine(flutterEngine: FlutterEngine) {
        this.mFlutterEngine = flutterEngine
    }

    fun setFlutterView(flutterView: FlutterView) {
        this.mFlutterView = flutterView
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "per_des_helper")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getAppName") {
            val res = mActivity.resources
            // getIdentifier returns 0 when no app_name string exists, and getString(0) then throws
            // Resources.NotFoundException.
            val id = res.getIdentifier("app_name", "string", mActivity.packageName)
            result.success(mActivity.resources.getString(id))
        } else if (call.method == "getAppPrivacyUrl") {
            val res = mActivity.resources
            val id = res.getIdentifier("app_privacy_url", "string", mActivity.packageName)
            result.success(mActivity.resources.getString(id))
        } else if (call.method == "closeFlutter") {
            mActivity.finish()
            result.success(null)
        } else if (call.method == "clickOK") {
            val permissions = arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
            )
            // Code 100 is the value PermissionDescriptionActivity.onRequestPermissionsResult
            // checks before calling finish.
            mActivity.requestPermissions(permissions, 100);
            result.success(null)

        } else if (call.method == "openWebview") {
            // Views may only be changed on the UI thread. runOnUiThread runs the block at once if
            // already on that thread, and otherwise posts it.
            mActivity.runOnUiThread {
                val content = mActivity.window.decorView as ViewGroup
                val inflater =
                    mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // attachToRoot is false so that the overlay can be added explicitly on top of the
                // decor view's existing children.
                val webDialog = inflater.inflate(R.layout.webview, content, false)
                // Alpha 130 of 255 gives a roughly half-transparent black backdrop.
                webDialog.setBackgroundColor(Color.argb(130, 0, 0, 0))
                // An empty listener consumes taps so they do not reach the Flutter content
                // underneath.
                webDialog.setOnClickListener { }
                content.addView(webDialog)
                // Each call adds a fresh overlay and reassigns mWebView to its WebView.
                mWebView = webDialog.findViewById(R.id.webView)
                mWebView.settings.javaScriptEnabled = true
                mWebView.loadUrl(call.arguments.toString())
                // Returning true after loadUrl keeps followed links inside this WebView.
                mWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        view.loadUrl(url)
                        return true
                    }
                }
                // Both buttons only detach the overlay, and neither reports a choice back to Dart.
                webDialog.findViewById<Button>(R.id.buttonYes).setOnClickListener {
                    (webDialog.parent as ViewGroup).removeView(webDialog)
                }
                webDialog.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
                    (webDialog.parent as ViewGroup).removeView(webDialog)
                }
            }
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
