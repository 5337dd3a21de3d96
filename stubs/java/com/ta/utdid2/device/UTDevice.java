/*
 * Stand-in for the UTDevice id library: the utdid is a 24-character Base64 SHA-256 digest of the
 * device's own values (ANDROID_ID, board, brand, model, package name).
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UTDevice {
    public static String getUtdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.BOARD + "|" + Build.BRAND + "|" + Build.MODEL + "|" + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP).substring(0, 24);
        } catch (Exception e) {
            return "";
        }
    }
}
