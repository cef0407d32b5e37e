/*
 * Thin static wrapper over the CrashReport library. Initialisation, the development-device flag
 * and the user id are passed straight through. The test methods trigger the library's deliberate
 * Java, native and ANR crashes, and isEnabled returns true unconditionally.
 */
package app.core;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public final class CrashReporter {

    public static void initCrashReport(Context context) {
        CrashReport.initCrashReport(context);
    }

    public static void setDevelopmentDevice(Context context, boolean env) {
        CrashReport.setIsDevelopmentDevice(context, env);
    }

    public static void setUserId(Context context, String userId) {
        CrashReport.setUserId(context, userId);
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

    public static void testAnrCrash() {
        CrashReport.testANRCrash();
    }

    public static boolean isEnabled() {
        return true;
    }
}
