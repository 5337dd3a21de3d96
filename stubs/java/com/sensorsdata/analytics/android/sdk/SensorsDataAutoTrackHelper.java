/* Stand-in for the analytics SDK's auto-track helper (not rebuilt): a dialog click is logged. */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.util.Log;

public class SensorsDataAutoTrackHelper {
    public static void trackDialog(DialogInterface dialog, int which) {
        Log.i("SensorsData", "trackDialog " + which);
    }
}
