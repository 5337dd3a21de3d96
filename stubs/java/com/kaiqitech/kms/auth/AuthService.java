/*
 * Stand-in for the account SDK's auth service (sign-in service, not rebuilt). No account server
 * is asked: a login is answered through the caller's callback with a local user whose id and
 * token are derived from the device id, the spm and a counter; a token refresh, given the
 * signed-in user's id or the last token issued, answers the same callback with a new token, and
 * the real-name check answers it as verified. Agreement screens are only logged.
 */
package com.kaiqitech.kms.auth;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class AuthService {
    private static final String TAG = "AuthService";
    private static final AuthService sInstance = new AuthService();
    private boolean mInitSuccess = false;
    private String mDeviceId;
    private String mSpm = "";
    private AuthActionCallback mCallback;
    private String mUserId;
    private String mToken;
    private int mTokenCount = 0;

    public static AuthService getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mDeviceId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes()).toString();
        mInitSuccess = true;
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public void doLogin(Activity activity, AuthActionCallback callback, boolean autoLogin) {
        mCallback = callback;
        if (activity == null) {
            callback.onLoginFailed(-1, "no activity");
            return;
        }
        mUserId = UUID.nameUUIDFromBytes(("user:" + mDeviceId).getBytes()).toString();
        HashMap<String, Object> user = userInfo();
        user.put("auto_login", autoLogin);
        user.put("spm", mSpm);
        callback.onLoginSuccessed(user);
    }

    /** Takes the signed-in user's id or the last token issued to that user. */
    public void refreshOAuthToken(String userIdOrToken) {
        if (mCallback == null || mUserId == null
                || !(mUserId.equals(userIdOrToken) || mToken.equals(userIdOrToken))) {
            if (mCallback != null) mCallback.onLoginFailed(401, "unknown user " + userIdOrToken);
            return;
        }
        mCallback.onLoginSuccessed(userInfo());
    }

    public void tryOpenRealNameView() {
        if (mCallback != null) mCallback.onRealNameChecked(mUserId != null, userInfo());
    }

    public void tryOpenAgreement() { Log.i(TAG, "tryOpenAgreement"); }

    public void tryOpenUserAgreement() { Log.i(TAG, "tryOpenUserAgreement"); }

    public void tryOpenPrivacyPolicy() { Log.i(TAG, "tryOpenPrivacyPolicy"); }

    private HashMap<String, Object> userInfo() {
        HashMap<String, Object> user = new HashMap<>();
        user.put("user_id", mUserId);
        mToken = UUID.nameUUIDFromBytes((mUserId + ":" + (++mTokenCount)).getBytes()).toString();
        user.put("token", mToken);
        return user;
    }
}
