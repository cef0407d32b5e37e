package app.core;

import android.util.Log;

import java.util.Locale;

/**
 * The app's static log under the name most callers use. The plain (tag, message) and (message) calls are
 * {@link Logger2}'s; this adds what the callers hand in beyond that: any value as the message, printf-style
 * calls (tag, format, args...) and a tag with a key.
 */
public class Logger extends Logger2 {
    private static final String TAG = "Logger";

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    /** Formats the message; a Throwable handed in last is appended with its stack trace. */
    private static String format(String format, Object... args) {
        String msg;
        try {
            msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            msg = format;
        }
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            msg = msg + '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        return msg;
    }

    public static void d(Object msg) { d(TAG, text(msg)); }
    public static void d(String tag, Object msg) { d(tag, text(msg)); }
    public static void d(String tag, String format, Object... args) { d(tag, format(format, args)); }
    public static void dWithKey(String tag, String key, Object msg) { d(tag, key + ": " + text(msg)); }
    public static void debug(Object msg) { d(TAG, text(msg)); }
    public static void debug(String tag, Object msg) { d(tag, text(msg)); }
    public static void debug(String tag, String format, Object... args) { d(tag, format(format, args)); }
    public static void logDebug(String tag, Object msg) { d(tag, text(msg)); }
    public static void log(Object msg) { d(TAG, text(msg)); }
    public static void log(String tag, Object msg) { d(tag, text(msg)); }
    public static void log(String tag, String format, Object... args) { d(tag, format(format, args)); }
    public static void logFormat(String tag, String format, Object... args) { d(tag, format(format, args)); }
    public static void logWithTag(String tag, Object msg) { d(tag, text(msg)); }
    public static void print(Object msg) { d(TAG, text(msg)); }
    public static void print(String tag, Object msg) { d(tag, text(msg)); }

    public static void verbose(Object msg) { v(TAG, text(msg)); }
    public static void v(String tag, Object msg) { v(tag, text(msg)); }

    public static void i(Object msg) { i(TAG, text(msg)); }
    public static void i(String tag, Object msg) { i(tag, text(msg)); }
    public static void i(String tag, String format, Object... args) { i(tag, format(format, args)); }
    public static void info(Object msg) { i(TAG, text(msg)); }
    public static void info(String tag, Object msg) { i(tag, text(msg)); }
    public static void info(String tag, String format, Object... args) { i(tag, format(format, args)); }
    public static void logInfo(String tag, Object msg) { i(tag, text(msg)); }

    public static void w(Object msg) { w(TAG, text(msg)); }
    public static void w(String tag, Object msg) { w(tag, text(msg)); }
    public static void w(String tag, String format, Object... args) { w(tag, format(format, args)); }
    public static void warn(Object msg) { w(TAG, text(msg)); }
    public static void warn(String tag, Object msg) { w(tag, text(msg)); }
    public static void warn(String tag, String format, Object... args) { w(tag, format(format, args)); }

    public static void e(Object msg) { e(TAG, text(msg)); }
    public static void e(String tag, Object msg) { e(tag, text(msg)); }
    public static void e(String tag, String format, Object... args) { e(tag, format(format, args)); }
    public static void error(Object msg) { e(TAG, text(msg)); }
    public static void error(String tag, Object msg) { e(tag, text(msg)); }
    public static void error(String tag, String format, Object... args) { e(tag, format(format, args)); }
    public static void errorFormat(String tag, String format, Object... args) { e(tag, format(format, args)); }
    public static void logError(String tag, Object msg) { e(tag, text(msg)); }
}
