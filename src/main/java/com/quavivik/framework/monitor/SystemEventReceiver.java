/*
 * Ties the receiver's registration with the NetworkMonitor registrar to its listener list. The
 * first addListener registers it using the subclass's filter, and the removal that empties the
 * list unregisters it. onReceive does nothing here.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import app.core.CollectionUtils;
import app.core.NetworkMonitor;

public abstract class SystemEventReceiver<LISTENER> extends BroadcastReceiver {
    /**
     * Subclasses walk this list to dispatch events, so listeners are called in the order they were
     * added.
     */
    protected List<LISTENER> listeners;
    protected NetworkMonitor registrar;

    public abstract IntentFilter getIntentFilter();

    public SystemEventReceiver(NetworkMonitor registrar) {
        this.listeners = new ArrayList<>();
        this.registrar = registrar;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
    }

    public void addListener(LISTENER listener) {
        // register the receiver when the first listener arrives
        if (CollectionUtils.isEmpty(this.listeners)) {
            this.registrar.registerReceiver(getIntentFilter(), this);
        }
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(LISTENER listener) {
        this.listeners.remove(listener);
        // unregister once no listener is left
        if (CollectionUtils.isEmpty(this.listeners)) {
            this.registrar.unregisterReceiver(this);
        }
    }
}
