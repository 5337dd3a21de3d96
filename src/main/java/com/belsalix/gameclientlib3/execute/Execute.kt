/*
 * Runs a plugin command and sends its string result to one Lua function on the GL thread. Only the
 * handle from the latest execute call is kept.
 */
package com.belsalix.gameclientlib3.execute

import com.talvilin.plugin.PluginWrapper
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge

class Execute {


    private var mFuncCallBack = 0

    /**
     * Runs a plugin command and hands its result to the Lua callback once.
     */
    fun execute(mainCmd: Int, subCmd: Int, luaFunc: Int) {
        mFuncCallBack = luaFunc

        PluginWrapper.getInstance()?.executeCommand(mainCmd, subCmd, this::onCallBack)
    }

    fun onCallBack(data: String) {
        Cocos2dxHelper.runOnGLThread {
            if (mFuncCallBack != 0) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mFuncCallBack, data)
                // Clearing the handle means any later result is dropped until execute is called
                // again.
                mFuncCallBack = 0
            }
        }
    }
}
