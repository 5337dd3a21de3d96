/*
 * Stand-in for the account SDK's module host (sign-in service, not rebuilt). initAllModules
 * starts the auth and web services on the given context; the lifecycle calls are logged.
 */
package com.kaiqitech.kms.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kaiqitech.kms.auth.AuthService;
import com.kaiqitech.kms.web.WebService;

public class CoreWrapper {
    private static final String TAG = "CoreWrapper";
    private static String sBundlePath = "";

    public static void setModulesDynamicBundlePath(String path) {
        sBundlePath = path;
    }

    public static String getModulesDynamicBundlePath() {
        return sBundlePath;
    }

    public static void initAllModules(Context context) {
        AuthService.getInstance().init(context);
        WebService.getInstance().init(context);
        Log.i(TAG, "initAllModules " + sBundlePath);
    }

    public static void onPause() { Log.d(TAG, "onPause"); }

    public static void onResume() { Log.d(TAG, "onResume"); }

    public static void onStop() { Log.d(TAG, "onStop"); }

    public static void onRestart() { Log.d(TAG, "onRestart"); }

    public static void onDestroy() { Log.d(TAG, "onDestroy"); }

    public static void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent " + intent); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
