/*
 * Contract for a named, versioned view. The view is built from a JSON string, can be shown,
 * exposes a possibly absent Flutter engine, and receives lifecycle callbacks.
 */
package com.talvilin.flutter.interface_

import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONException

interface ViewInterFace {
    //名字
    fun getName(): String

    //具体实现相关
    fun getVersion(): String
    fun show()

    //系统底层相关
    @Throws(JSONException::class)
    fun initView(data: String)
    fun getFlutterEngine(): FlutterEngine?

    //生命周期相关
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
