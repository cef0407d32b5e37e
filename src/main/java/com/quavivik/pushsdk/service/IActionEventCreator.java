package com.quavivik.pushsdk.service;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Makes the intent a notification runs when it is opened (for its action or web URL) and when it
 * is deleted.
 */
public interface IActionEventCreator {

    PendingIntent createActionEvent(Context context, String action, String webUrl);

    PendingIntent createDeleteActionEvent(Context context);
}
