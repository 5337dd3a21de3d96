/*
 * Receives login and real-name results from the auth SDK and passes them to Lua functions as JSON
 * strings. The Lua functions are identified by integer handles, which the setters store before the
 * SDK reports anything. Each callback moves to the GL thread with runOnGLThread before it calls
 * the Lua bridge. Login success and login failure share one handle and are told apart by the
 * login_status field, while real-name checks use a separate handle.
 */
package com.belsalix.gameclientlib3.callback

import android.util.Log
import com.kaiqitech.kms.auth.AuthActionCallback
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge
import org.json.JSONObject

class LoginCallBack : AuthActionCallback {
    /**
     * A value of 0 means no Lua function is registered, and the matching callbacks below then do
     * nothing.
     */
    private var mLoginFuncCallBack = 0
    private var mCheckRealNameCallBack = 0

    /**
     * The flag is only stored and returned here, and nothing in this class reads it.
     */
    private var mIsSetted = false

    fun setIsSetted(isSetted: Boolean) {
        mIsSetted = isSetted
    }

    fun getIsSetted(): Boolean {
        return mIsSetted
    }

    fun setLoginFuncCallBack(luaFuncCallback: Int) {
        mLoginFuncCallBack = luaFuncCallback
    }

    fun setCheckRealNameCallBack(luaFuncCallback: Int) {
        mCheckRealNameCallBack = luaFuncCallback
    }

    override fun onLoginSuccessed(userInfo: HashMap<*, *>?) {
        Cocos2dxHelper.runOnGLThread {
            if (mLoginFuncCallBack != 0) {
                try {
                    val jsonObject = JSONObject(userInfo)
                    // The enum ordinal is sent, so Lua receives an integer status rather than a
                    // name.
                    jsonObject.put("login_status", LoginType.success.ordinal)
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLoginFuncCallBack, jsonObject.toString())
                } catch (e : Exception) {
                    Log.d(TAG, e.message)
                }
            }
        }
    }

    override fun onLoginFailed(code: Int, msg: String?) {
        Cocos2dxHelper.runOnGLThread {
            if (mLoginFuncCallBack != 0) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", code)
                    jsonObject.put("msg", msg)
                    jsonObject.put("login_status", LoginType.faild.ordinal)
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLoginFuncCallBack, jsonObject.toString())
                } catch (e : Exception) {
                    Log.d(TAG, e.message)
                }
            }
        }
    }

    override fun onRealNameChecked(isSuccess: Boolean, userInfo: HashMap<*, *>?) {
        Cocos2dxHelper.runOnGLThread {
            if (mCheckRealNameCallBack != 0) {
                try {
                    val jsonObject = JSONObject(userInfo)
                    jsonObject.put("isSuccess", isSuccess)
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mCheckRealNameCallBack, jsonObject.toString())
                } catch (e : Exception) {
                    Log.d(TAG, e.message)
                }
            }
        }
    }

    companion object {
        private const val TAG = "LoginCallBack"
    }
}
