// Stand-in for the Umeng analytics SDK (analytics, not rebuilt): sends nothing, keeps its settings in memory.
package com.umeng.analytics;

public class MobclickAgent {

    private static boolean catchUncaughtExceptions = true;

    public static synchronized void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
