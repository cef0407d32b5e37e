package com.quavivik.framework.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.ralnotor.services.ScreenObserver;

import app.core.CallStateListener;
import app.core.NetworkMonitor;
import app.core.NetworkStateListener;

/** The network, screen and telephony monitors tell their listeners, and stop once the last one leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "systemmonitortest")
public class SystemMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkChangesReachListenersUntilRemoved() {
        final List<NetworkInfo> seen = new ArrayList<>();
        NetworkStateListener listener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkInfo networkInfo) {
                seen.add(networkInfo);
            }
        };
        NetworkMonitor.getInstance().registerListener(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        assertNotNull(seen.get(0));

        NetworkMonitor.getInstance().unregisterListener(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
    }

    @Test
    public void screenStatesReachTheObserver() {
        final StringBuilder states = new StringBuilder();
        new ScreenObserver(app).observe(new ScreenObserver.ScreenStateListener() {
            public void onScreenOn() { states.append("on "); }
            public void onScreenOff() { states.append("off "); }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // the current state first, then each change
        assertEquals("on off on ", states.toString());
    }

    @Test
    public void callStatesReachListeners() {
        final StringBuilder states = new StringBuilder();
        CallStateListener listener = new CallStateListener() {
            public void onCallStateIdle() { states.append("idle "); }
            public void onCallStateRinging() { states.append("ringing "); }
            public void onCallStateOffhook() { states.append("offhook "); }
        };
        NetworkMonitor.getInstance().register(listener);
        ShadowLooper.idleMainLooper();
        states.setLength(0); // listening may start by telling the current state
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowLooper.idleMainLooper();
        NetworkMonitor.getInstance().unregister(listener);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertEquals("ringing offhook ", states.toString());
    }
}
