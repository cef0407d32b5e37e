package app.core;

import android.content.Context;
import android.text.TextUtils;

public class UpgradeBiLogger {
    public static final String appId = "com.quavivik.upgrade";
    public static final String eventCode = "1";

    /**
     * Logs an upgrade event; skipped when the event code is empty
     * 
     * @param eventCode2
     * @param action
     */
    public static void logEvent(String eventCode2, String action) {
        if (!TextUtils.isEmpty(eventCode2)) {
            StatisticsManager.getInstance().onEvent((Context) null, appId, eventCode2, action);
        }
    }
}
