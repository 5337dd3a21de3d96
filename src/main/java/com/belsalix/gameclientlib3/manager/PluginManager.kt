/*
 * Stores the activity and passes it to the plugin wrapper's initialize, and getInstance lazily
 * creates one shared manager.
 */
package com.belsalix.gameclientlib3.manager

import android.app.Activity
import com.talvilin.plugin.PluginWrapper

class PluginManager {
    private var mActivity: Activity? = null

    init {
        // Constructing a PluginManager directly replaces the instance that getInstance returns.
        mInstance = this
    }

    fun initialize(activity: Activity) {
        this.mActivity = activity

        PluginWrapper.getInstance()?.initialize(this.mActivity!!)
    }

    companion object {
        private var mInstance: PluginManager? = null
        fun getInstance(): PluginManager? {
            if (mInstance == null) {
                mInstance = PluginManager()
            }

            return mInstance
        }
    }
}
