/*
 * Keeps a registry of screens keyed by their name and exposes one shared instance. The broadcast
 * receiver reaches it through getInstance to look screens up. Each lifecycle callback is passed on
 * to every registered screen. initView must run before any lookup, or lookups return null.
 */
package com.belsalix.flutter.manager

import android.app.Activity

import com.belsalix.flutter.abstract_.Manager
import com.belsalix.flutter.abstract_.View
import com.belsalix.flutter.views.DownLoadView

/**
 * Flutter管理控制类
 * */
class ViewManager: Manager() {
    /**
     * Keyed by View.name, so adding a second view with the same name replaces the first.
     */
    private val mViewMap = mutableMapOf<String, View>()
    init {
        instance = this
    }
    companion object {
        private var instance: ViewManager? = null
            /**
             * Creates a ViewManager on first access if none was built yet, and any later
             * constructor call replaces the stored one through init.
             */
            @JvmName("getInstanceField") get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = ViewManager()
                        }
                    }
                }
                return field
            }
        /**
         * Reads the property through its custom getter, so the call itself can create the
         * instance.
         */
        fun getInstance():ViewManager? {
            return instance
        }
    }
    /**
     * Registers the only screen known here, DownLoadView, under the name "DownLoadView".
     */
    fun initView(activity: Activity) {
        addView(DownLoadView(activity))
    }

    /**
     * 添加界面
     * */
    private fun addView(view: View) {
        mViewMap[view.name] = view
    }

    fun getViewByName(name:String):View? {
        return mViewMap[name]
    }

    override val name: String
        get() = "ViewManager"
    override val version: String
        get() = "1.0.0"

    override fun onStop() {
        for((_, value) in mViewMap) {
            value.onStop()
        }
    }

    override fun onResume() {
        for((_, value) in mViewMap) {
            value.onResume()
        }
    }

    override fun onPause() {
        for((_, value) in mViewMap) {
            value.onPause()
        }
    }

    override fun onDestroy() {
        for((_, value) in mViewMap) {
            value.onDestroy()
        }
    }
}
