/*
 * Keeps a process-wide registry of views keyed by their getName value and passes each lifecycle
 * callback on to every registered view. initView must run before getViewByName can find anything,
 * because it is the only place views are registered. The shared manager is reached through
 * getInstance, which creates it on first use.
 */
package com.talvilin.flutter.manager

import android.app.Activity
import com.talvilin.flutter.abstract_.Manager
import com.talvilin.flutter.abstract_.View
import com.talvilin.flutter.views.DownLoadView

class ViewManager : Manager() {

    /**
     * Keyed by view name, so registering a second view with the same name replaces the first.
     */
    private val mViewMap = mutableMapOf<String, View>()

    fun initView(activity: Activity) {
        // Registers under "DownLoadView", which is the category value a broadcast must carry to
        // reach this view.
        addView(DownLoadView(activity))
    }

    private fun addView(view: View) {
        mViewMap[view.getName()] = view

    }

    fun getViewByName(name: String): View? {
        return mViewMap[name]
    }


    /*--------------------------------系统相关-----------------------------*/
    override fun onStop() {
        mViewMap.forEach {
            it.value.onStop()
        }
    }

    override fun onResume() {
        mViewMap.forEach {
            it.value.onResume()
        }
    }

    override fun onPause() {
        mViewMap.forEach {
            it.value.onPause()
        }
    }

    override fun onDestroy() {
        mViewMap.forEach {
            it.value.onDestroy()
        }
    }
    /*--------------------------------系统相关-----------------------------*/

    override fun getName(): String {
        return "ViewManager"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }


    /*---------------------------------------------单例相关-------------------------------------------------------------*/
    companion object {
        private var instance: ViewManager? = null

        fun getInstance(): ViewManager? {
            if (instance == null) {
                synchronized(this) {
                    // Checked again inside the lock so that two threads passing the first check
                    // together still create only one manager.
                    if (instance == null) {
                        instance = ViewManager()
                    }
                }
            }
            return instance
        }
    }

    init {
        // Any direct construction also replaces the shared instance, so getInstance returns the
        // most recently built manager.
        instance = this
    }
    /*------------------------------------------单例相关----------------------------------------------------------------*/
}
