package app.core;

/**
 * Forwards log calls to {@link Logger} only while the SDK runs in debug mode.
 */
public class DSPDebugLog {

    /**
     * Each method reads DSPSdk.getDebugMode() on every call, so switching debug mode at runtime
     * takes effect on the next message. Nothing reaches Logger while debug mode is off.
     */
    public static void logDebug(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.debug(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.info(msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.warn(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.debug(msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.info(tag, msg);
        }
    }

    public static void logNotice(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.notice(msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.verbose(tag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger.warn(msg);
        }
    }
}
