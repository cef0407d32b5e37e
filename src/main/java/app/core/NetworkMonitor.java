package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.quavivik.framework.monitor.NetworkEventReceiver;
import com.quavivik.framework.monitor.TelephonyEventReceiver;

/**
 * Registers the app's system event receivers on the application context, and hands call state
 * listeners to the one telephony receiver.
 */
public class NetworkMonitor {
    private static volatile NetworkMonitor instance;

    private TelephonyEventReceiver telephonyReceiver;
    private NetworkEventReceiver networkReceiver;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return AppConfig6.getInstance().getContext();
    }

    public void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        getContext().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public synchronized void register(CallStateListener listener) {
        if (telephonyReceiver == null) {
            telephonyReceiver = new TelephonyEventReceiver(this);
        }
        telephonyReceiver.addCallListener(listener);
    }

    public synchronized void unregister(CallStateListener listener) {
        if (telephonyReceiver != null) {
            telephonyReceiver.removeCallListener(listener);
        }
    }

    public synchronized void registerListener(NetworkStateListener listener) {
        if (networkReceiver == null) {
            networkReceiver = new NetworkEventReceiver(this);
        }
        networkReceiver.addListener(listener);
    }

    public synchronized void unregisterListener(NetworkStateListener listener) {
        if (networkReceiver != null) {
            networkReceiver.removeListener(listener);
        }
    }
}
