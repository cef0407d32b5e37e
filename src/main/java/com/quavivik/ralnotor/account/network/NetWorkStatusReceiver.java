/*
 * Turns a connectivity broadcast into an app-level broadcast. onReceive reads the Wi-Fi and mobile
 * states from ConnectivityManager and maps them to one of four int codes. It then sends an intent
 * with action ACTION_NETWORK_NAME that carries the code under STATUS_NETWORK_EXTRA.
 * NetworkStatusService's inner receiver listens for that action and converts the code into a
 * NetworkStatus.
 */
package com.quavivik.ralnotor.account.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStatusReceiver extends BroadcastReceiver {

    /**
     * Action of the broadcast sent from onReceive; NetworkStatusService registers its receiver for
     * this same string.
     */
    public final static String ACTION_NETWORK_NAME = "ACTION_NETWORK";

    public final static String STATUS_NETWORK_EXTRA = "STATUS_NETWORK";

    public final static int STATUS_MOBILE = 1; // 手机网络

    public final static int STATUS_WIFI = 2; // WIFI

    public final static int STATUS_NONE = 3; // 无网络

    public final static int STATUS_UNKNOWN = 4; // 未知

    private static final String TAG = NetWorkStatusReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each state stays null when that network type is not reported, which sends the decision
        // below to its later branches.
        NetworkInfo.State ws = null;
        NetworkInfo.State mob = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            ws = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();//WIFI网络连接状态
        }

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mob = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();//手机网络状态
        }

        Intent intentStaus = new Intent(ACTION_NETWORK_NAME);
        // Branch order matters: mobile wins only when both states are known and Wi-Fi is not
        // connected. If either state is null, only a connected Wi-Fi gives STATUS_WIFI. So Wi-Fi
        // connected with mobile null gives 2, while Wi-Fi disconnected with mobile null gives
        // STATUS_UNKNOWN (4).
        if (ws != null && mob != null && NetworkInfo.State.CONNECTED != ws && NetworkInfo.State.CONNECTED == mob) {
            intentStaus.putExtra(STATUS_NETWORK_EXTRA, STATUS_MOBILE);
        } else if (ws != null && mob != null && NetworkInfo.State.CONNECTED != ws && NetworkInfo.State.CONNECTED != mob) {
            intentStaus.putExtra(STATUS_NETWORK_EXTRA, STATUS_NONE);
        } else if (ws != null && NetworkInfo.State.CONNECTED == ws) {
            intentStaus.putExtra(STATUS_NETWORK_EXTRA, STATUS_WIFI);
        } else {
            intentStaus.putExtra(STATUS_NETWORK_EXTRA, STATUS_UNKNOWN);
        }
        context.sendBroadcast(intentStaus);
    }
}
