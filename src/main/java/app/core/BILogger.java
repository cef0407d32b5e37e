package app.core;

import android.util.Log;

/**
 * Log of the BI journal: capture, store and upload steps.
 */
public final class BILogger {
    private static final String TAG = "BIJournal";

    private BILogger() {
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
