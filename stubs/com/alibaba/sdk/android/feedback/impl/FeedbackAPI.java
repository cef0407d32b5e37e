// Stand-in for the Alibaba feedback SDK (feedback service, not rebuilt): opens no page, keeps its settings in memory.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {

    private static final int ERROR_NOT_INITIALIZED = -1;

    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static JSONObject appExtInfo;
    private static int backIcon;
    private static String defaultUserContactInfo;
    private static int historyTextSize;
    private static int titleBarHeight;
    private static boolean translucent;
    /** No feedback service answers here, so no reply is ever unread. */
    private static int unreadCount;

    public static synchronized void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    /** There is no feedback page to open. */
    public static void openFeedbackActivity() {
    }

    /** There is no feedback page to open, so neither callback runs. */
    public static void openFeedbackActivity(Callable openCallback, Callable finishCallback) {
    }

    /** An empty fragment: there is no feedback page to show. */
    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback == null) {
            return;
        }
        if (application == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "FeedbackAPI.init was not called");
        } else {
            callback.onSuccess(unreadCount);
        }
    }

    public static synchronized void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static synchronized void setBackIcon(int drawableResource) {
        backIcon = drawableResource;
    }

    public static synchronized void setDefaultUserContactInfo(String contactInfo) {
        defaultUserContactInfo = contactInfo;
    }

    public static synchronized void setHistoryTextSize(int size) {
        historyTextSize = size;
    }

    public static synchronized void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static synchronized void setTranslucent(boolean value) {
        translucent = value;
    }
}
