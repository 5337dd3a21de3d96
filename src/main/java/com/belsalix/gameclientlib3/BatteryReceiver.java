/*
 * Keeps the battery level, in percent, from the ACTION_BATTERY_CHANGED broadcasts it receives.
 */
package com.belsalix.gameclientlib3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Stays 0 until a battery-changed broadcast with a usable level and scale arrives; a broadcast
     * with bad values keeps the last good level.
     */
    private int mLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra reads as -1, and a zero scale would divide by zero, so both guards skip
        // such broadcasts.
        if (level >= 0 && scale > 0) {
            // Integer division truncates: a level of 30 on a scale of 200 gives 3000 / 200 = 15.
            mLevel = level * 100 / scale;
        }
    }

    public int getLevel() {
        return mLevel;
    }
}
