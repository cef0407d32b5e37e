package com.quavivik.ralnotor.widget;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.core.NotificationHelper;

/**
 * The chat notifications of an activity: it keeps the activity that last left the screen, and
 * clears the app's message notifications once that activity is in view again.
 */
public class ChatNoticationExtend {
    private WeakReference<Activity> activity;

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void cancelNotification() {
        Activity current = activity == null ? null : activity.get();
        if (current != null) {
            NotificationHelper.cancelAllNotifications(current);
        }
    }
}
