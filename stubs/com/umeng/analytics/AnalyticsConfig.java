// Stand-in for the Umeng analytics SDK (analytics, not rebuilt): sends nothing, keeps the channel in memory.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;

    public static synchronized void setChannel(String value) {
        channel = value;
    }
}
