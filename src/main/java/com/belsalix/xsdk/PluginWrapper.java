/*
 * The app's plug-in host. init reads the developer info (SentryDSN, SentryEnv) from the manifest's
 * meta-data and creates the crash plug-in with it; the activity's lifecycle calls fan out to every
 * listener that a plug-in added.
 */
package com.belsalix.xsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.belsalix.xsdk.sentry.CrashAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PluginWrapper {
    /**
     * Only these two manifest meta-data keys are copied into the developer info; any other
     * meta-data is ignored.
     */
    private static final String[] DEVELOPER_KEYS = {"SentryDSN", "SentryEnv"};
    private static final List<PluginListener> sListeners = new ArrayList<>();
    /**
     * getDeveloperInfo returns this table itself, so callers see the live table that each init
     * clears and refills.
     */
    private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<>();
    private static GLSurfaceView sGLSurfaceView;
    private static InterfaceCrash sCrash;

    public static void init(Context context) {
        // Clearing first means a key removed from the manifest does not survive from an earlier
        // init call.
        sDeveloperInfo.clear();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            for (String key : DEVELOPER_KEYS) {
                // Meta-data values can be numbers or booleans, so toString turns each one into
                // text; absent keys are left out of the table instead of being stored as null.
                Object value = meta == null ? null : meta.get(key);
                if (value != null) {
                    sDeveloperInfo.put(key, value.toString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the table stays empty and init goes on.
            e.printStackTrace();
        }
        // Runs whether or not the lookup succeeded, and a second init replaces the earlier
        // adapter.
        sCrash = new CrashAdapter(context);
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onPause() {
        // Each lifecycle method walks a copy of the list, so a listener added during a callback
        // gets no call until the next event and causes no ConcurrentModificationException.
        for (PluginListener l : new ArrayList<>(sListeners)) l.onPause();
    }

    public static void onResume() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onResume();
    }

    public static void onStop() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onStop();
    }

    public static void onRestart() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onRestart();
    }

    public static void onDestroy() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onActivityResult(requestCode, resultCode, data);
    }
}
