/*
 * Implements BroadcastCallBackInterFace abstractly, leaving onExecuteFinished for subclasses to
 * supply.
 */
package com.talvilin.plugin.common.callback

import com.talvilin.plugin.common.interface_.BroadcastCallBackInterFace

abstract class BroadcastCallBack : BroadcastCallBackInterFace {
}
