/*
 * Wraps the auth and web SDK singletons for the game. Each call checks the service's isInitSuccess
 * first. On success it runs the SDK call on the UI thread of the activity given to initialize, and
 * otherwise most methods show a long toast. initialize must run first, because with a null
 * activity the runOnUiThread calls are skipped. showLogin loads a shared LoginCallBack with the
 * Lua handles and hands it to the SDK, so login results reach Lua through that object.
 */
package com.belsalix.gameclientlib3.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.belsalix.gameclientlib3.AppHelper
import com.belsalix.gameclientlib3.callback.LoginCallBack
import com.kaiqitech.kms.auth.AuthService
import com.kaiqitech.kms.web.WebService
import io.flutter.Log

class KMSManager {

    private var mActivity: Activity? = null
    /**
     * This one instance is reused by every showLogin call, so a later login replaces the Lua
     * handles of an earlier one.
     */
    private var mLoginCallBack = LoginCallBack()

    init {
        // Constructing a KMSManager directly replaces the instance that getInstance returns.
        mInstance = this
    }

    fun initialize(activity: Activity) {
        this.mActivity = activity
    }

    private fun setSpm(spm: String) {
        if (AuthService.getInstance().isInitSuccess) {
            AuthService.getInstance().setSpm(spm)
        }
    }

    fun getDeviceId() : String {
        if (AuthService.getInstance().isInitSuccess) {
            // A null deviceId from the SDK becomes an empty string, which is the same value
            // returned when init has failed.
            return AuthService.getInstance().deviceId ?: ""
        } else {
            Toast.makeText(mActivity, "AuthService 初始化失败", Toast.LENGTH_LONG).show()
        }

        return ""
    }

    fun tryOpenRealNameView() {
        if (AuthService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread { AuthService.getInstance().tryOpenRealNameView() }
        } else {
            Toast.makeText(mActivity, "AuthService 初始化失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Unlike the methods around it, this one shows no toast when init has not succeeded.
     */
    fun tryOpenUserAgreement() {
        if (AuthService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread { AuthService.getInstance().tryOpenUserAgreement() }
        }
    }

    fun tryOpenPrivacyPolicy() {
        if (AuthService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread { AuthService.getInstance().tryOpenPrivacyPolicy() }
        }
    }

    fun tryOpenAgreement() {
        if (!AuthService.getInstance().isInitSuccess) {
            // Checked again shortly on the main looper, so the UI thread is not held while init runs.
            Handler(Looper.getMainLooper()).postDelayed({ tryOpenAgreement() }, 100)
            return
        }

        mActivity?.runOnUiThread {
            Log.d("OpenAgreement", "tryOpenAgreement")
            AuthService.getInstance().tryOpenAgreement()
        }
    }

    fun refreshOAuthToken(userId: String) {
        if (AuthService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread { AuthService.getInstance().refreshOAuthToken(userId) }
        } else {
            Toast.makeText(mActivity, "AuthService 初始化失败", Toast.LENGTH_LONG).show()
        }
    }

    fun showLogin(autoLogin: Boolean, loginFuncCallBack: Int, checkRealNameCallBack: Int) {
        if (AuthService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread {
                // The handles are set on the UI thread just before doLogin, so they are in place
                // before this login can report a result.
                mLoginCallBack.setLoginFuncCallBack(loginFuncCallBack)
                mLoginCallBack.setCheckRealNameCallBack(checkRealNameCallBack)

                // The app spm is passed to the SDK before each login, and setSpm skips it if init
                // has not succeeded.
                setSpm(AppHelper.getAppSpm())

                AuthService.getInstance().doLogin(mActivity, mLoginCallBack, autoLogin)
            }
        } else {
            Toast.makeText(mActivity, "AuthService 初始化失败", Toast.LENGTH_LONG).show()
        }
    }

    fun showWebScene(url: String) {
        if (WebService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread {
                WebService.getInstance().showWebScene(mActivity, url)
            }
        } else {
            Toast.makeText(mActivity, "WebService 初始化失败", Toast.LENGTH_LONG).show()
        }
    }

    fun openWebLink(url: String) {
        if (WebService.getInstance().isInitSuccess) {
            mActivity?.runOnUiThread {
                WebService.getInstance().openWebLink(mActivity, url)
            }
        } else {
            Toast.makeText(mActivity, "WebService 初始化失败", Toast.LENGTH_LONG).show()
        }
    }
    companion object {
        private var mInstance: KMSManager? = null
        fun getInstance(): KMSManager? {
            if (mInstance == null) {
                mInstance = KMSManager()
            }

            return mInstance
        }
    }
}
