/*
 * Watches connectivity changes and tells the player when the network is lost.
 */
package com.belsalix.gameclientlib3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity broadcast is handled; any other action returns before the service
        // lookup.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both give null info, and the next
        // line counts null as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.i("ConnectionChange", "connected=" + connected);
        // Only a lost connection shows the long toast; when the network comes back, the receiver
        // just logs connected=true.
        if (!connected) {
            Toast.makeText(context, "网络连接已断开", Toast.LENGTH_LONG).show();
        }
    }
}
