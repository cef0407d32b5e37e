/*
 * Reports whether the screen is on or off to one listener, and enables BiConfig on screen-on
 * broadcasts and disables it on screen-off. Call observe first: it stores the listener, registers
 * the receiver and reports the current state at once; stopObserving undoes the registration. The
 * current state is read by calling PowerManager.isScreenOn through a Method looked up by
 * reflection in the constructor.
 */
package com.quavivik.ralnotor.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

import app.core.BiConfig;

public class ScreenObserver
{
    private static String logTag = ScreenObserver.class.getSimpleName();

    private Context context;

    private ScreenStateListener listener;

    private ScreenStateReceiver screenReceiver;

    public interface ScreenStateListener
    {
        public void onScreenOn();

        public void onScreenOff();
    }

    class ScreenStateReceiver extends BroadcastReceiver
    {
        /**
         * Holds the action of the most recent broadcast; it is only read within the same onReceive
         * call.
         */
        private String lastAction = null;

        private ScreenStateReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction))
            {
                // Broadcasts arrive only after observe has set the listener, so this call relies
                // on observe not having been given null.
                listener.onScreenOn();
                BiConfig.getInstance().setEnabled(true);
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(lastAction))
            {
                listener.onScreenOff();
                BiConfig.getInstance().setEnabled(false);
            }
        }
    }

    /**
     * Static, so every construction looks it up again and all instances share it. If the lookup
     * fails it stays null or keeps an earlier value.
     */
    private static Method isScreenOnMethod;

    public ScreenObserver(Context context)
    {
        this.context = context;
        screenReceiver = new ScreenStateReceiver();
        try
        {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn", new Class[] {});
        }
        catch (NoSuchMethodException e)
        {
            // Method was not found
            Log.d(logTag, "API < 7," + e);
        }
    }

    public void observe(ScreenStateListener listener)
    {
        this.listener = listener;
        registerScreenReceiver();
        // Reports the state right after registering. Unlike the broadcast path, this initial
        // report does not change BiConfig.
        notifyScreenState();
    }

    /**
     * screen off or on?
     */
    private void notifyScreenState()
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = isScreenOn(powerManager);
        if (isScreenOn)
        {
            if (listener != null)
            {
                listener.onScreenOn();
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onScreenOff();
            }
        }
    }

    public void stopObserving()
    {
        // Must follow observe, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(screenReceiver);
    }

    private void registerScreenReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Calls PowerManager.isScreenOn through reflection; false if the call fails.
     */
    private static boolean isScreenOn(PowerManager powerManager)
    {
        boolean isScreenOn;
        Object powerManagerObj = powerManager;
        try
        {
            // If the method is null or the call throws, the result is false, so the listener is
            // told the screen is off.
            isScreenOn = (Boolean) isScreenOnMethod.invoke(powerManagerObj, new Object[] {});
        }
        catch (Exception e)
        {
            isScreenOn = false;
        }
        return isScreenOn;
    }

}
