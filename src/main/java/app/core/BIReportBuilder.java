/*
 * Builds one pending analytics event at a time and turns it into a call on the registered BI
 * handler. It also forwards page start and end, context events, durations and log uploads to
 * StatisticsManager, the handler or the BI sender. The usual order is create(), one init method to
 * set the pending event, any addParam or addParams calls, then sendEvent or sendPlatformLink. Both
 * of those clear the pending event, so each init sends at most once. Fragment page methods use the
 * fragment's simple class name as the page name.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * BI 上报builder类
 */

public class BIReportBuilder {
    private static final String TAG           = "BIReportHammer";
    private static final String DEFAULT_DELAY = "2500";
    /**
     * The pending event. It is null before any init call and again after sendEvent or
     * sendPlatformLink.
     */
    private BaseEvent event;

    /**
     * Private, so builders come only from create or getInstance. Each call gives a new builder,
     * not a shared one.
     */
    private BIReportBuilder() {

    }

    public static BIReportBuilder create() {
        return new BIReportBuilder();
    }

    /**
     * The same as create, under the name some screens call.
     */
    public static BIReportBuilder getInstance() {
        return create();
    }

    public BIReportBuilder initEvent(Context context, String eventKey) {
        return initEventWithValues(context, eventKey, null, null);
    }

    public BIReportBuilder initEventWithLabel(Context context, String eventKey, String eventLabel) {
        return initEventFull(context, eventKey, eventLabel, null, null);
    }

    public BIReportBuilder initEventWithValues(Context context, String eventKey, String paramKey, String paramValue) {
        return initEventFull(context, eventKey, null, paramKey, paramValue);
    }

    /**
     * Replaces any earlier pending event. The single parameter is added only when paramKey is
     * non-empty, and putParam also drops a null value; for example ("id", null) leaves the map
     * empty.
     */
    public BIReportBuilder initEventFull(Context context, String eventKey, String eventLabel, String paramKey, String paramValue) {
        event = new BaseEvent(context, eventKey, eventLabel);
        if (TextUtils.isEmpty(paramKey))
            return this;
        event.putParam(paramKey, paramValue);
        return this;
    }

    public BIReportBuilder initEventKey(Context context, String eventKey) {
        return initSimpleEvent(context, eventKey, null, null);
    }

    /**
     * Builds a SimpleEvent, which sendEvent clears without reporting but sendPlatformLink does
     * report. putParam already ignores an empty key or null value, so there is no check here.
     */
    public BIReportBuilder initSimpleEvent(Context context, String eventKey, String paramKey, String paramValue) {
        event = new SimpleEvent(context, eventKey);
        event.putParam(paramKey, paramValue);
        return this;
    }

    /**
     * Without an earlier init call the parameter is dropped and the chain goes on.
     */
    public BIReportBuilder addParam(String key, Object value) {
        if (event != null)
            event.putParam(key, value);
        return this;
    }

    public BIReportBuilder addParams(HashMap<String, String> params) {
        // Replaces the whole parameter map with a converted copy of params, discarding earlier
        // addParam values. A null map yields an empty one.
        if (event != null)
            event.setParams(toObjectMap(params));
        return this;
    }

    /**
     * @param activity   activity 名称
     * @param eventType  eventType
     * @param eventKey   eventId
     * @param eventAcc   事件acc
     * @param eventLabel 事件标签
     * @param eventJson  事件详情
     * @param extData    扩展参数
     */
    public void reportFullEvent(String activity, String eventType, String eventKey, String eventAcc, String eventLabel, String eventJson, HashMap<String, String> extData) {
        // Every null string becomes "" and a null extData becomes an empty map, so the handler
        // gets no nulls except activity, which is passed on as given.
        if (eventType == null) {
            eventType = "";
        }
        if (eventKey == null) {
            eventKey = "";
        }
        if (eventAcc == null) {
            eventAcc = "";
        }
        if (eventLabel == null) {
            eventLabel = "";
        }
        if (eventJson == null) {
            eventJson = "";
        }
        if (extData == null) {
            extData = new HashMap<>();
        }
        Logger.debug(String.format("activityName=%s, eventType=%s, eventId=%s, eventAcc=%s, eventLabel=%s, eventJson=%s, extData=%s",
                activity,
                eventType,
                eventKey,
                eventAcc,
                eventLabel,
                eventJson,
                extData != null ? extData.toString() : ""));
        // getBiHandler returns a default handler when none is registered, so this call goes ahead
        // even before setup.
        BIReport.INSTANCE.
                getBiHandler().
                onEvent(activity,
                        eventType,
                        eventKey,
                        eventAcc,
                        eventLabel,
                        eventJson,
                        extData);
    }

    /**
     * Bypasses the pending event and goes straight to StatisticsManager.
     */
    public void reportEvent(String eventKey, String eventType, String evenLabel, String jsonParam) {
        StatisticsManager.getInstance().onEvent(eventKey, eventType, evenLabel, jsonParam);
    }

    public void sendEvent() {
        // With no event or no context this returns at once, and the pending event is kept.
        if (event == null || event.getContext() == null) {
            return;
        }
        // A SimpleEvent skips reporting and falls through to the reset below.
        if (!(event instanceof SimpleEvent)) {
            String eventJson = "";
            JSONObject json = new JSONObject();
            // Each parameter becomes a JSON field; for example {count=3} gives {"count":3}. If put
            // throws, the error is logged and eventJson stays "", so no parameters are sent for
            // this event.
            try {
                Iterator<Map.Entry<String, Object>> iterator = event.getParams().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    json.put(entry.getKey(), entry.getValue());
                }
                eventJson = json.toString();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            // The context's class name becomes the activity name, and the event's label is passed
            // as the event type argument. Acc and label are null here and become "" in
            // reportFullEvent.
            reportFullEvent(event.getContext().getClass().getName(), event.getEventLabel(), event.getEventKey(), null, null, eventJson, null);
        }
        // Clearing the event makes a repeated sendEvent a no-op until the next init.
        event = null;
    }

    public void sendPlatformLink(String platformLinkType, String platformLinkUrl) {
        if (event == null || event.getContext() == null) {
            return;
        }
        Log.i(TAG, event.toString() + " platform=" + platformLinkType + " link=" + platformLinkUrl);
        // Each parameter value is turned into a string with String.valueOf, so 5 arrives as "5".
        BIReport.INSTANCE.
                getBiHandler().
                onPlatformLink(event.getContext().getClass().getName(), platformLinkType, platformLinkUrl, toStringMap(event.getParams()));
        event = null;
    }

    public void endPage(Activity baseActivity) {
        StatisticsManager.getInstance().onPageEnd(baseActivity);
    }

    public void startPageByName(String activityName) {
        StatisticsManager.getInstance().onPageStart(activityName);
    }

    public void startPageSimple(Activity baseActivity) {
        HashMap<String, String> offlineData = new HashMap<>();
        startPage(baseActivity, offlineData);
    }

    public void endPageByName(String activityName) {
        StatisticsManager.getInstance().onPageEnd(activityName);
    }

    public void endPageWithParams(String key, HashMap<String, String> offlineData) {
        StatisticsManager.getInstance().onPageEnd(key, offlineData);
    }

    public void startPageWithParam(Activity baseActivity, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        startPage(baseActivity, map);
    }

    public void startPage(Activity activity, HashMap<String, String> offlineData) {
        StatisticsManager.getInstance().onPageStart(activity, offlineData);
    }

    public void endPageForContext(Context context, String pageName) {
        StatisticsManager.getInstance().onPageEnd(context, pageName);
    }

    public void reportContextPage(Context context, String pageName, HashMap<String, String> reserveData) {
        StatisticsManager.getInstance().onPageStart(context, pageName, reserveData);
    }

    public void endFragmentPage(Activity activity, Fragment fragment) {
        // Start and end both use getSimpleName, so a fragment class is reported under the same
        // page name each time.
        String pageName = fragment.getClass().getSimpleName();
        endPageForContext(activity, pageName);
    }

    public void startFragmentPage(Activity activity, Fragment fragment) {
        HashMap<String, String> map = new HashMap<>();
        startFragmentPageWithParams(activity, fragment, map);
    }

    public void startFragmentPageWithParams(Activity activity, Fragment fragment, HashMap<String, String> offlineData) {
        String pageName = fragment.getClass().getSimpleName();
        reportContextPage(activity, pageName, offlineData);
    }

    /**
     * Overload for android.app.Fragment, which takes the same path as the support fragment
     * version.
     */
    public void endFragmentPage(Activity activity, android.app.Fragment fragment) {
        String pageName = fragment.getClass().getSimpleName();
        endPageForContext(activity, pageName);
    }

    public void startFragmentPage(Activity activity, android.app.Fragment fragment) {
        HashMap<String, String> map = new HashMap<>();
        startNativeFragmentPageWithParams(activity, fragment, map);
    }

    public void startNativeFragmentPageWithParams(Activity activity, android.app.Fragment fragment, HashMap<String, String> offlineData) {
        String pageName = fragment.getClass().getSimpleName();
        reportContextPage(activity, pageName, offlineData);
    }

    /**
     * Inner class holding the pending event: the context whose class name names the page, the key,
     * an optional label and the parameter map.
     */
    class BaseEvent {
        protected Context               context;
        protected String                eventKey;
        protected String                eventLabel;
        protected HashMap<String, Object> eventParams;

        BaseEvent(Context context, String eventKey) {
            this(context, eventKey, null);
        }

        BaseEvent(Context context, String eventKey, String evenLabel) {
            this.context = context;
            this.eventKey = eventKey;
            this.eventLabel = evenLabel;
            this.eventParams = new HashMap<>();
        }

        /**
         * Empty keys and null values are ignored, so a later put with the same key can only
         * overwrite with a real value.
         */
        void putParam(String key, Object value) {
            if (TextUtils.isEmpty(key) || value == null)
                return;
            eventParams.put(key, value);
        }

        void setParams(HashMap<String, Object> map) {
            // Keeps the given map itself rather than copying it.
            eventParams = map;
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public String getEventLabel() {
            return eventLabel;
        }

        public HashMap<String, Object> getParams() {
            return eventParams;
        }

        @Override
        public String toString() {
            return "mEventKey = " + eventKey + "  mEventParams = " + (eventParams != null ? eventParams.toString() : "");
        }
    }

    /**
     * Marker type: sendEvent checks for it and skips reporting, while sendPlatformLink treats it
     * like any other event.
     */
    class SimpleEvent extends BaseEvent {
        SimpleEvent(Context context, String eventKey) {
            super(context, eventKey);
        }
    }

    /**
     * Casts each key to String and converts each value with String.valueOf. If an entry throws, it
     * is printed and skipped and the rest are kept. A null map gives an empty result.
     */
    private HashMap<String, String> toStringMap(HashMap<String, Object> map) {
        HashMap<String, String> stringMap = new HashMap<>();
        if (map == null) {
            return stringMap;
        }
        for (Map.Entry entry : map.entrySet()) {
            try {
                stringMap.put((String) entry.getKey(), String.valueOf(entry.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringMap;
    }

    /**
     * Copies a string map into an object map with the same skip-on-failure rule; a null map gives
     * an empty one.
     */
    private HashMap<String, Object> toObjectMap(HashMap<String, String> map) {
        HashMap<String, Object> stringMap = new HashMap<>();
        if (map == null) {
            return stringMap;
        }
        for (Map.Entry entry : map.entrySet()) {
            try {
                stringMap.put((String) entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringMap;
    }

    public void reportContextEvent(Context context, String eventKey, String eventParam) {
        BIHandler handler = BIReport.INSTANCE.getBiHandler();
        // Only a ContextBIHandler accepts a context event; with the default or any other handler
        // this does nothing.
        if (handler instanceof ContextBIHandler) {
            ((ContextBIHandler) handler).reportEvent(context, eventKey, eventParam);
        }
    }

    public void reportContextDuration(Context context, String eventKey, long duration) {
        BIHandler handler = BIReport.INSTANCE.getBiHandler();
        if (handler instanceof ContextBIHandler) {
            ((ContextBIHandler) handler).reportDuration(context, eventKey, duration);
        }
    }

    /**
     * Sends a log file through the registered BI sender after delayMillis, so that clients spread
     * their uploads. Nothing is sent without a context or an existing file.
     */
    public void uploadLog(final Context context, final String logFilePath, long delayMillis) {
        // A null context or an empty path returns at once without scheduling anything.
        if (context == null || TextUtils.isEmpty(logFilePath)) {
            return;
        }
        // Posted to the main looper after delayMillis. The file is checked only when the runnable
        // runs, so a file removed in the meantime is skipped, and the context is held until then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(logFilePath);
                if (file.exists()) {
                    BIInjector.getBIApi().uploadFile(context, logFilePath, file, null);
                }
            }
        }, delayMillis);
    }
}
