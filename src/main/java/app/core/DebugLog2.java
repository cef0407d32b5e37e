package app.core;

/**
 * Forwards log calls to {@link Logger2} only while the SDK runs in debug mode.
 */
public class DebugLog2 {

    /**
     * Each method reads DSPSdk.getDebugMode() on every call, so switching debug mode at runtime
     * takes effect on the next message. Nothing reaches Logger2 while debug mode is off.
     */
    public static void logDebug(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.debug(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.info(msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.warn(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.debug(msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.info(tag, msg);
        }
    }

    public static void logNotice(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.notice(msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.verbose(tag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (DSPSdk.getDebugMode()) {
            Logger2.warn(msg);
        }
    }
}
