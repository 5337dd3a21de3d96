/*
 * Callback contract through which a finished command reports its result string.
 */
package com.talvilin.plugin.common.interface_

interface BroadcastCallBackInterFace {
    fun onExecuteFinished(data:String)
}
