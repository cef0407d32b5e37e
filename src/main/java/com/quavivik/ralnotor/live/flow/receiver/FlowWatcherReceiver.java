/*
 * Logs close-system-dialogs broadcasts and which source caused them. onReceive reads the
 * broadcast's "reason" extra and compares it with three fixed values. All keys, values and the log
 * tag come from static constants, read through the shared Companion getters. The receiver only
 * writes log lines; it changes no state and sends nothing on.
 */
package com.quavivik.ralnotor.live.flow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class FlowWatcherReceiver extends BroadcastReceiver {
    /**
     * The single Companion instance is the only route onReceive uses to reach the constants below.
     * Its getters are private, but the enclosing class may still call them.
     */
    public static final com.quavivik.ralnotor.live.flow.receiver.FlowWatcherReceiver.Companion Companion = new Companion();
    /**
     * These three values are matched against the "reason" extra. The constant systemDialogFromKey
     * holds the extra's name itself, not a value to match.
     */
    private static final java.lang.String systemDialogFromLock = "lock";
    private static final java.lang.String systemDialogFromRecentApps = "recentapps";
    private static final java.lang.String tag = "HomeWatcherReceiver";
    private static final java.lang.String systemDialogFromHomeKey = "homekey";
    private static final java.lang.String systemDialogFromKey = "reason";
    
    @java.lang.Override()
    public void onReceive(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    android.content.Intent intent) {
        java.lang.String action = intent.getAction();
        // The action is required to be present
        if (action == null) {
            // A broadcast with no action fails here with NullPointerException before anything is
            // logged, so such intents leave no log line at all.
            throw new java.lang.NullPointerException();
        }
        Log.i(Companion.getTAG(), "onReceive: action: " + action);
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            // The result is null when the extra is missing. Each check below calls equals on a
            // constant, so a null "from" matches nothing and does not throw.
            java.lang.String from = intent.getStringExtra(Companion.getSYSTEM_DIALOG_FROM_KEY());
            Log.i(Companion.getTAG(), "from: " + from);
            // Example: reason "recentapps" skips this branch and logs the activity-switch line.
            // Any other value, null included, is logged only by the "from:" line above.
            if (Companion.getSYSTEM_DIALOG_FROM_HOME_KEY().equals(from)) {
                Log.i(Companion.getTAG(), "Home Key");
            } else if (Companion.getSYSTEM_DIALOG_FROM_RECENT_APPS().equals(from)) {
                Log.i(Companion.getTAG(), "long press home key or activity switch");
            } else if (Companion.getSYSTEM_DIALOG_FROM_LOCK().equals(from)) {
                Log.i(Companion.getTAG(), "lock");
            }
        }
    }
    
    public FlowWatcherReceiver() {
        super();
    }
    
    public static final class Companion {
        
        private final java.lang.String getTAG() {
            return tag;
        }
        
        private final java.lang.String getSYSTEM_DIALOG_FROM_KEY() {
            return systemDialogFromKey;
        }
        
        private final java.lang.String getSYSTEM_DIALOG_FROM_RECENT_APPS() {
            return systemDialogFromRecentApps;
        }
        
        private final java.lang.String getSYSTEM_DIALOG_FROM_HOME_KEY() {
            return systemDialogFromHomeKey;
        }
        
        private final java.lang.String getSYSTEM_DIALOG_FROM_LOCK() {
            return systemDialogFromLock;
        }
        
        private Companion() {
            super();
        }
    }
}
