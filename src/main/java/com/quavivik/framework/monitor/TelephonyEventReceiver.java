/*
 * Passes phone call-state changes to CallStateListener objects through a TelephonyManager
 * subscription rather than a broadcast registration. The addListener and removeListener overrides
 * cast their argument to CallStateListener and route to addCallListener and removeCallListener.
 * Those start listening for call state when an add finds the list empty, and stop when a removal
 * empties it. The anonymous PhoneStateListener reads the shared listeners list and calls the
 * matching method on each entry.
 */
package com.quavivik.framework.monitor;

import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.core.CallStateListener;
import app.core.CollectionUtils;
import app.core.NetworkMonitor;

public class TelephonyEventReceiver extends SystemEventReceiver {
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;

    @Override // com.quavivik.framework.monitor.SystemEventReceiver
    public void removeListener(Object listener) {
        removeCallListener((CallStateListener) listener);
    }

    @Override // com.quavivik.framework.monitor.SystemEventReceiver
    public void addListener(Object listener) {
        addCallListener((CallStateListener) listener);
    }

    @Override // com.quavivik.framework.monitor.SystemEventReceiver
    public IntentFilter getIntentFilter() {
        return null;
    }

    public TelephonyEventReceiver(NetworkMonitor registrar) {
        super(registrar);
        // This object is built once in the constructor, so every subscribe and unsubscribe call to
        // listen refers to the same listener object.
        this.phoneStateListener = new PhoneStateListener() {
            @Override // android.telephony.PhoneStateListener
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // States 0, 1 and 2 go to idle, ringing and off-hook on every listener; any other
                // state value is ignored.
                switch (state) {
                    case 0:
                        for (Object listener : TelephonyEventReceiver.this.listeners) {
                            ((CallStateListener) listener).onCallStateIdle();
                        }
                        break;
                    case 1:
                        for (Object listener : TelephonyEventReceiver.this.listeners) {
                            ((CallStateListener) listener).onCallStateRinging();
                        }
                        break;
                    case 2:
                        for (Object listener : TelephonyEventReceiver.this.listeners) {
                            ((CallStateListener) listener).onCallStateOffhook();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The manager is fetched by the "phone" service name from the registrar's context, so the
        // registrar needs a context when this object is built.
        this.telephonyManager = (TelephonyManager) registrar.getContext().getSystemService("phone");
    }

    public void addCallListener(CallStateListener listener) {
        // 32 = PhoneStateListener.LISTEN_CALL_STATE
        if (CollectionUtils.isEmpty(this.listeners)) {
            this.telephonyManager.listen(this.phoneStateListener, 32);
        }
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeCallListener(CallStateListener listener) {
        this.listeners.remove(listener);
        // 0 = PhoneStateListener.LISTEN_NONE
        if (CollectionUtils.isEmpty(this.listeners)) {
            this.telephonyManager.listen(this.phoneStateListener, 0);
        }
    }
}
