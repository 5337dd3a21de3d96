/*
 * Stand-in for the account SDK's web service (not rebuilt): a web scene or link opens the URL
 * with the system's VIEW intent.
 */
package com.kaiqitech.kms.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebService {
    private static final WebService sInstance = new WebService();
    private boolean mInitSuccess = false;

    public static WebService getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mInitSuccess = true;
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public void showWebScene(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openWebLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
