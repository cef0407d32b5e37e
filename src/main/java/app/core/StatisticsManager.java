package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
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
    /** The analytics session that a web page started; null when none is open. */
    private String sessionId;
    /** The page name and the time (elapsed ms) each open page started. */
    private final Map<String, Long> pageStarts = new HashMap<>();
    private BIHandler handler;
    /** How many times each counter (name and key) was incremented. */
    private final Map<String, Integer> counters = new HashMap<>();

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

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    /**
     * An event reported by a component (source) under an event id, with its type, label, value,
     * payload text and extra fields.
     */
    public void reportEvent(String source, String eventId, String eventType, String label, String value,
            String payload, Map<String, String> extras) {
        log("event", source, eventId + ":" + eventType, "label=" + label + " value=" + value + " payload=" + payload
                + (extras == null ? "" : " " + extras));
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

    /** The handler that the app's BI layer registered (see BIReport.setBiHandler). */
    public void setHandler(BIHandler handler) {
        this.handler = handler;
    }

    public void onEvent(Context context, String eventKey) {
        log("event", pageOf(context), eventKey, "");
    }

    /** An event with its type, label and JSON params. */
    public void onEvent(String eventKey, String eventType, String eventLabel, String jsonParam) {
        log("event", eventType, eventKey, "label=" + eventLabel + " " + (jsonParam == null ? "" : jsonParam));
    }

    /** An event of the page of context with its values. */
    public void track(Context context, String eventKey, Map<String, ?> params) {
        log("event", pageOf(context), eventKey, params == null ? "" : params.toString());
    }

    /** A plain event of the page of context. */
    public void trackEvent(Context context, String eventKey) {
        onEvent(context, eventKey);
    }

    /** An event of a module (appId) with its code and action; context may be null. */
    public void trackEvent(Context context, String appId, String eventCode, String action) {
        onEvent(context, appId, eventCode, action);
    }

    /** A share of a page starts on a platform. */
    public void trackShareStart(Context context, String platform, String link, Map<String, String> params) {
        log("shareStart", pageOf(context), platform, link + (params == null ? "" : " " + params));
    }

    /** A bundled SDK (such as the cashier) starts working in the page of context. */
    public void onSdkInit(Context context) {
        log("sdkInit", pageOf(context), "", "");
    }

    /** A bundled SDK leaves the page of context. */
    public void onSdkLeave(Context context) {
        log("sdkLeave", pageOf(context), "", "");
    }

    /** Adds one to the counter of key under name, and logs the new count. */
    public void increment(String name, String key) {
        int count;
        synchronized (counters) {
            String counter = name + ":" + key;
            Integer old = counters.get(counter);
            count = old == null ? 1 : old + 1;
            counters.put(counter, count);
        }
        log("count", name, key, String.valueOf(count));
    }

    public void onPageStart(String pageName) {
        startPage(pageName, null);
    }

    public void onPageStart(Activity activity, HashMap<String, String> extVal) {
        startPage(pageOf(activity), extVal);
    }

    public void onPageStart(Context context, String pageName) {
        startPage(pageName, null);
    }

    public void onPageStart(Context context, String pageName, HashMap<String, String> extVal) {
        startPage(pageName, extVal);
    }

    public void onPageEnd(Activity activity) {
        endPage(pageOf(activity), null);
    }

    public void onPageEnd(String pageName) {
        endPage(pageName, null);
    }

    public void onPageEnd(String pageName, HashMap<String, String> extVal) {
        endPage(pageName, extVal);
    }

    public void onPageEnd(Context context, String pageName) {
        endPage(pageName, null);
    }

    private void startPage(String pageName, Map<String, String> extVal) {
        synchronized (pageStarts) {
            pageStarts.put(pageName, SystemClock.elapsedRealtime());
        }
        log("pageStart", pageName, "", extVal == null ? "" : extVal.toString());
    }

    /** Logs the time the page was open, when its start was seen. */
    private void endPage(String pageName, Map<String, String> extVal) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageName);
        }
        String duration = start == null ? "" : " duration=" + (SystemClock.elapsedRealtime() - start) + "ms";
        log("pageEnd", pageName, "", (extVal == null ? "" : extVal.toString()) + duration);
    }

    private static String pageOf(Context context) {
        return context == null ? "" : context.getClass().getName();
    }

    private void log(String kind, String page, String key, String content) {
        Log.i(TAG, kind + " page=" + page + " key=" + key + " user=" + userId + " loginType=" + loginType
                + (sessionId == null ? "" : " session=" + sessionId)
                + " " + content);
    }
}
