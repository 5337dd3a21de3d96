/*
 * Defines the contract for a Flutter-backed screen: identity, setup from a JSON string, showing,
 * its engine, and lifecycle callbacks.
 */
package com.belsalix.flutter.interface_

import io.flutter.embedding.engine.FlutterEngine

import org.json.JSONException

interface ViewInterFace {
    val name:String
    val version:String
    @Throws(JSONException::class)
    fun initView(data:String) // 初始化
    fun show() // 显示
    val flutterEngine: FlutterEngine
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
