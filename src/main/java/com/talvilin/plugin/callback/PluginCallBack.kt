/*
 * Adapts the broadcast finish notification to a no-argument lambda and drops the data string, so
 * setCallBackMethod must run before the first notification.
 */
package com.talvilin.plugin.callback

import com.talvilin.plugin.common.callback.BroadcastCallBack

class PluginCallBack : BroadcastCallBack() {

    private lateinit var callBack: () -> Unit


    override fun onExecuteFinished(data: String) {

        callBack()
    }

    fun setCallBackMethod(method: () -> Unit) {
        callBack = method
    }
}
