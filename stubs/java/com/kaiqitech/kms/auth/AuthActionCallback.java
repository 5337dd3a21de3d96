/* Stand-in for the account SDK's login callback (sign-in service, not rebuilt). */
package com.kaiqitech.kms.auth;

import java.util.HashMap;

public interface AuthActionCallback {
    void onLoginSuccessed(HashMap<?, ?> userInfo);

    void onLoginFailed(int code, String msg);

    void onRealNameChecked(boolean isSuccess, HashMap<?, ?> userInfo);
}
