/*
 * Lifecycle callbacks that a plug-in registers with PluginWrapper.addListener.
 */
package com.belsalix.xsdk;

import android.content.Intent;

public interface PluginListener {
    void onDestroy();

    void onPause();

    void onResume();

    void onRestart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
