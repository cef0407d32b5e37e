package app.core;

import android.util.Log;

/**
 * Static debug log used across the app: one-argument calls go under the default tag, two-argument
 * calls under the given tag. Nothing is written while {@link #enabled} is false.
 */
public class Logger2 {
    private static final String TAG = "Logger2";

    public static boolean enabled = true;

    private static void write(int priority, String tag, String msg) {
        if (enabled) {
            Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) { write(Log.DEBUG, TAG, msg); }
    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void D(String msg) { d(msg); }
    public static void D(String tag, String msg) { d(tag, msg); }
    public static void debug(String msg) { d(msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void logDebug(String msg) { d(msg); }
    public static void logDebug(String tag, String msg) { d(tag, msg); }
    public static void log(String msg) { d(msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void logTagged(String tag, String msg) { d(tag, msg); }
    public static void print(String msg) { d(msg); }

    public static void v(String msg) { write(Log.VERBOSE, TAG, msg); }
    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void verbose(String tag, String msg) { v(tag, msg); }

    public static void i(String msg) { write(Log.INFO, TAG, msg); }
    public static void i(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void info(String msg) { i(msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void logInfo(String msg) { i(msg); }
    public static void logInfo(String tag, String msg) { i(tag, msg); }
    public static void notice(String msg) { i(msg); }

    public static void w(String msg) { write(Log.WARN, TAG, msg); }
    public static void w(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void W(String msg) { w(msg); }
    public static void W(String tag, String msg) { w(tag, msg); }
    public static void warn(String msg) { w(msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void e(String msg) { write(Log.ERROR, TAG, msg); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr)); }
    public static void E(String msg) { e(msg); }
    public static void E(String tag, String msg) { e(tag, msg); }
    public static void error(String msg) { e(msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void logError(String msg) { e(msg); }
    public static void logError(String tag, String msg) { e(tag, msg); }
    public static void printError(String msg) { e(msg); }
    public static void exception(String tag, String msg) { e(tag, msg); }

    /** Logs the calling method's class, name and line. */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            d(stack[1].toString());
        }
    }

    /** Marks the start of a guest (trial) login in the log. */
    public static void logTrialLogin() {
        i("trial login");
    }
}
