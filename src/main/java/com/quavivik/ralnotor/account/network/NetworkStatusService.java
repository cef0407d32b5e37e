/*
 * Keeps a receiver registered for the ACTION_NETWORK_NAME broadcast for as long as the service
 * lives: onCreate registers it and onDestroy unregisters it. The inner NetworkReceiver turns each
 * broadcast's int code into a NetworkStatus and hands it to ListenerManager along with the
 * context. onBind returns null, so the service can be started but not bound.
 */
package com.quavivik.ralnotor.account.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import app.core.ListenerManager;
import app.core.Logger;

/**
 * Description:  监听网络状态Service
 *
 */

public class NetworkStatusService extends Service{

    /**
     * Non-null only while registered; the null checks in the register and unregister methods keep
     * it from being registered or unregistered twice.
     */
    private NetworkReceiver receiver;
    
    @Override
    public void onCreate() {
        super.onCreate();
        registerNetworkReceiver();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver(){
        if(null == receiver){
            receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NetWorkStatusReceiver.ACTION_NETWORK_NAME);
            if(receiver.getDebugUnregister()){
                unregisterReceiver(receiver);
            }
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if(null != receiver){
            unregisterReceiver(receiver);
            // Cleared so that a later registerNetworkReceiver builds and registers a fresh
            // receiver instead of skipping.
            receiver = null;
        }
    }

    class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("NetworkReceiver.onReceive");
            if(null == context){
                return;
            }
            if (NetWorkStatusReceiver.ACTION_NETWORK_NAME.equals(intent.getAction())) {
                // A missing extra defaults to STATUS_NONE, so a broadcast without a code is
                // reported as no network. A code outside the four constants matches no case and
                // leaves networkStatus at unknown.
                int status = intent.getIntExtra(NetWorkStatusReceiver.STATUS_NETWORK_EXTRA, NetWorkStatusReceiver.STATUS_NONE);
                NetworkStatus networkStatus = NetworkStatus.unknown;
                switch (status){
                    case NetWorkStatusReceiver.STATUS_NONE:
                        networkStatus = NetworkStatus.none;
                        break;
                    case NetWorkStatusReceiver.STATUS_MOBILE:
                        networkStatus = NetworkStatus.mobile;
                        break;
                    case NetWorkStatusReceiver.STATUS_WIFI:
                        networkStatus = NetworkStatus.wifi;
                        break;
                    case NetWorkStatusReceiver.STATUS_UNKNOWN:
                        networkStatus = NetworkStatus.unknown;
                        break;
                }

                Logger.d("cc_account_sdk", " netwrokStatusChanged： networkStatus = " + networkStatus);
                // Every matching broadcast is forwarded, even when the status is the same as last
                // time; nothing here filters repeats.
                ListenerManager.getInstance().notifyNetworkStatus(context, networkStatus);
            }
        }

    }

}
