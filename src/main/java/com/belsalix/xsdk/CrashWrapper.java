/*
 * Receives the crash plug-in's init results and keeps the latest one.
 */
package com.belsalix.xsdk;

import android.util.Log;

public class CrashWrapper {
    private static final String TAG = "CrashWrapper";
    /**
     * Each onAdsResult call overwrites all three fields, so only the latest adapter and its result
     * are kept.
     */
    private static InterfaceCrash sAdapter;
    /**
     * Holds -1 until the first onAdsResult call.
     */
    private static int sResultCode = -1;
    private static String sResultMsg = "";

    public static void onAdsResult(InterfaceCrash adapter, int code, String msg) {
        sAdapter = adapter;
        sResultCode = code;
        sResultMsg = msg;
        // A null adapter is logged as the text null, so getPluginName is never called on it.
        Log.i(TAG, "onAdsResult " + (adapter == null ? "null" : adapter.getPluginName()) + " " + code + " " + msg);
    }

    public static InterfaceCrash getAdapter() {
        return sAdapter;
    }

    public static int getResultCode() {
        return sResultCode;
    }
}
