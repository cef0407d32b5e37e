package com.quavivik.pushsdk.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications; the last answer is kept for the reports.
 */
public class PushNotificationPermissionUtils {

    public static boolean IS_NOTIFICATION_ENABLED = false;

    public static boolean isNotificationEnabled(Context context) {
        IS_NOTIFICATION_ENABLED = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return IS_NOTIFICATION_ENABLED;
    }
}
