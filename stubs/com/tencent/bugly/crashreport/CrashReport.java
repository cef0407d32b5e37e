// Stand-in for the Bugly crash report SDK (crash reporting, not rebuilt): reports nothing, keeps its settings in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static boolean initialized;
    private static boolean developmentDevice;
    private static String userId;

    public static synchronized void initCrashReport(Context context) {
        initialized = true;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    /** Throws, as a test Java crash does. */
    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport test Java crash");
    }

    /** There is no native layer here, so no native crash can be made. */
    public static void testNativeCrash() {
    }

    /** No ANR is made by the stand-in. */
    public static void testANRCrash() {
    }
}
