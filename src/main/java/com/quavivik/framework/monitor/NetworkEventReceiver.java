package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import app.core.NetworkMonitor;
import app.core.NetworkStateListener;

/**
 * Reports each connectivity change to its listeners with the active network.
 */
public class NetworkEventReceiver extends SystemEventReceiver<NetworkStateListener> {

    public NetworkEventReceiver(NetworkMonitor registrar) {
        super(registrar);
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // a copy, so a listener may remove itself while being told
        for (NetworkStateListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkStateChanged(networkInfo);
        }
    }
}
