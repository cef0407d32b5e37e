package app.core;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the BI (analytics) SDK's reporter: each event, error and record is written to the
 * log with the current user id and login type; nothing is sent.
 */
public class StatisticsManager {
    private static final String TAG = "Statistics";

    private static volatile StatisticsManager instance;

    private String userId;
    private String loginType = "";

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /** A null user id marks the user as logged out. */
    public void setUserId(Context context, String userId) {
        this.userId = userId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType == null ? "" : loginType;
    }

    public void onEvent(Context context, String eventKey, Map<String, String> params) {
        log("event", pageOf(context), eventKey, params == null ? "" : params.toString());
    }

    public void onEvent(String pageName, String eventKey, Map<String, String> params) {
        log("event", pageName, eventKey, params == null ? "" : params.toString());
    }

    public void onEvent(String pageName, String eventKey) {
        log("event", pageName, eventKey, "");
    }

    /** An event of a module (appId) with its code and action. */
    public void onEvent(Context context, String appId, String eventCode, String action) {
        log("event", pageOf(context), appId + ":" + eventCode, action);
    }

    public void reportError(Context context, String module, String errorCode, String message) {
        log("error", pageOf(context), module + ":" + errorCode, message);
    }

    /** A record of a page's module under its code. */
    public void record(String pageName, String module, String moduleCode, String content) {
        log("record", pageName, module + ":" + moduleCode, content);
    }

    /** A page of the app comes to the front. */
    public void resumeActivity(Context context) {
        log("resume", pageOf(context), "", "");
    }

    /** A page of the app leaves the front; params may be null. */
    public void pauseActivity(Context context, Map<String, String> params) {
        log("pause", pageOf(context), "", params == null ? "" : params.toString());
    }

    private static String pageOf(Context context) {
        return context == null ? "" : context.getClass().getName();
    }

    private void log(String kind, String page, String key, String content) {
        Log.i(TAG, kind + " page=" + page + " key=" + key + " user=" + userId + " loginType=" + loginType
                + " " + content);
    }
}
