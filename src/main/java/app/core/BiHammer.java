/*
 * Singleton analytics entry point: events go to a replaceable BIHandler, page and activity
 * tracking go to StatisticsManager. A pending event is built in one shared field: init or init2
 * creates it, addParam or setParams fill it, and flush or flushPlatform report it and reset the
 * field. init2 makes an EventBuilder that flush reports as JSON, while init makes a
 * SimpleEventBuilder that flush drops unreported. A second init before a flush replaces the
 * pending event.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class BiHammer {
    public static final BiHammer INSTANCE = new BiHammer();
    private static final String TAG = "BIHammer";
    private static final String defaultAppId = "2500";

    private BiHammer() {
    }

    /**
     * Starts as BIHandler.DEFAULT and only accepts non-null replacements, so calls on it never
     * need a null check.
     */
    private BIHandler analyticsListener = BIHandler.DEFAULT;
    /**
     * Null whenever no event is pending, that is before any init and after each flush.
     */
    private EventBuilder eventBuilder;

    @Deprecated
    public static BiHammer getInstance() {
        return INSTANCE;
    }

    /**
     * Also handed to StatisticsManager so page tracking reports to the same handler.
     */
    public void setAnalyticsListener(BIHandler listener) {
        if (listener != null) {
            analyticsListener = listener;
            StatisticsManager.getInstance().setHandler(listener);
        }

    }

    public BiHammer init2(Context context, String eventId) {
        return init2(context, eventId, null, null);
    }

    public BiHammer init2(Context context, String eventId, String eventParamKey, String eventParamValue) {

        eventBuilder = new EventBuilder(context, eventId);
        if (TextUtils.isEmpty(eventParamKey)) {
            return this;
        }
        eventBuilder.put(eventParamKey, eventParamValue);
        return this;
    }


    public BiHammer init(Context context, String eventId) {
        return init(context, eventId, null, null);
    }

    public BiHammer init(Context context, String eventId, String eventParamKey, String eventParamValue) {
        eventBuilder = new SimpleEventBuilder(context, eventId);
        eventBuilder.put(eventParamKey, eventParamValue);
        return this;
    }


    /**
     * Silently does nothing when no event is pending.
     */
    public BiHammer addParam(String eventParamKey, String eventParamValue) {
        if (eventBuilder != null) {
            eventBuilder.put(eventParamKey, eventParamValue);
        }
        return this;
    }

    /**
     * Stores the caller's map itself, so later addParam calls write into it; a null map makes
     * flush report an empty string, because the failing loop is caught.
     */
    public BiHammer setParams(HashMap<String, String> eventParams) {
        if (eventBuilder != null) {
            eventBuilder.setParams(eventParams);
        }
        return this;
    }

    /**
     * Every null argument except context is turned into "" (extVars into an empty map) before
     * logging and dispatch; the log labels follow argument order, so eventType shows eventId.
     */
    public void trackEvent(String context, String eventId, String event, String evtData, String pageName, String pageId, HashMap<String, String> extVars) {

        if (eventId == null) {
            eventId = "";
        }

        if (event == null) {
            event = "";
        }

        if (evtData == null) {
            evtData = "";
        }

        if (pageName == null) {
            pageName = "";
        }

        if (pageId == null) {
            pageId = "";
        }
        if (extVars == null) {
            extVars = new HashMap<>();
        }

        Logger.debug(String.format("activityName=%s, eventType=%s, eventId=%s, eventAcc=%s, eventLabel=%s, eventJson=%s, extData=%s", context, eventId, event, evtData, pageName, pageId, extVars != null ? extVars.toString() : ""));
        analyticsListener.onEvent(context, eventId, event, evtData, pageName, pageId, extVars);
    }

    public void trackPage(String activityName, String pageName, String pageCategory, String extData) {
        StatisticsManager.getInstance().record(activityName, pageName, pageCategory, extData);
    }

    /**
     * With a null context the builder is kept, not cleared.
     */
    public void flush() {
        if (eventBuilder == null || eventBuilder.getContext() == null) return;
        if (!(eventBuilder instanceof SimpleEventBuilder)) {
            String eventParams = "";
            JSONObject jsonObject = new JSONObject();
            try {
                // For example params {a=1} become the string {"a":"1"}.
                for (Map.Entry<String, String> kv : eventBuilder.getEventParams().entrySet()) {
                    jsonObject.put(kv.getKey(), kv.getValue());
                }
                eventParams = jsonObject.toString();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

            // Argument mapping: context is the context's class name, event is the event key, the
            // JSON goes in the pageId slot, and eventId, evtData, pageName and extVars become ""
            // or empty.
            trackEvent(eventBuilder.getContext().getClass().getName(), null, eventBuilder.getEventKey(), null, null, eventParams, null);
        }
        // Runs for both builder kinds, so a SimpleEventBuilder is discarded here without being
        // reported.
        eventBuilder = null;
    }

    /**
     * Reports whatever builder kind is pending, passing the params map as it stands rather than as
     * JSON.
     */
    public void flushPlatform(String platformName, String shareDataResult) {
        if (eventBuilder == null || eventBuilder.getContext() == null) return;
        Log.i(TAG, eventBuilder.toString() + " platform=" + platformName + " link=" + shareDataResult);
        analyticsListener.onPlatformLink(eventBuilder.getContext().getClass().getName(), platformName, shareDataResult, eventBuilder.getEventParams());
        eventBuilder = null;
    }

    class EventBuilder {
        protected Context context;
        protected String eventKey;
        protected HashMap<String, String> eventParams;

        EventBuilder(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            this.eventParams = new HashMap<>();
        }

        /**
         * Null or empty keys and values are dropped, so init(context, id) leaves params empty; a
         * repeated key overwrites the earlier value.
         */
        void put(String eventParamKey, String eventParamValue) {
            if (TextUtils.isEmpty(eventParamKey) || TextUtils.isEmpty(eventParamValue)) {
                return;
            }
            eventParams.put(eventParamKey, eventParamValue);
        }

        void setParams(HashMap<String, String> eventParams) {
            this.eventParams = eventParams;
        }


        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getEventParams() {
            return eventParams;
        }

        @Override
        public String toString() {
            return "mEventKey = " + eventKey + "  " +
                    "mEventParams = " + (eventParams != null ? eventParams.toString() : "");
        }
    }

    /**
     * Builder whose events are not reported by {@link #flush()}.
     */
    class SimpleEventBuilder extends EventBuilder {
        SimpleEventBuilder(Context context, String eventKey) {
            super(context, eventKey);
        }
    }

    public void onResume(Activity activity) {
        StatisticsManager.getInstance().resumeActivity(activity);
    }

    public void onPageStart(Activity activity) {
        onPageStart(activity, new HashMap<String, String>());
    }

    /**
     * Builds a one-entry map from key and value.
     */
    public void onPageStart(Activity activity, String key, String value) {
        HashMap<String, String> extVal = new HashMap<>();
        extVal.put(key, value);
        onPageStart(activity, extVal);
    }


    public void onPageStart(Activity activity, HashMap<String, String> extVal) {
        StatisticsManager.getInstance().onPageStart(activity, extVal);
    }

    /**
     * Passes key straight to StatisticsManager.
     */
    public void onPageStart(Context context, String key) {
        StatisticsManager.getInstance().onPageStart(context, key);
    }

    public void onPageStart(Context context, String key, HashMap<String, String> extVal) {
        StatisticsManager.getInstance().onPageStart(context, key, extVal);
    }

    /**
     * Uses the fragment's simple class name as the page key.
     */
    public void onFragmentStart3(Activity activity, Fragment fragment) {
        onPageStart(activity, fragment.getClass().getSimpleName());
    }

    public void onFragmentStart2(Activity activity, Fragment fragment) {
        onFragmentStart2(activity, fragment, new HashMap<String, String>());
    }

    public void onFragmentStart2(Activity activity, Fragment fragment, HashMap<String, String> extVal) {
        onPageStart(activity, fragment.getClass().getSimpleName(), extVal);
    }

    public void onFragmentStart(Activity activity, android.app.Fragment fragment) {
        onPageStart(activity, fragment.getClass().getSimpleName());
    }

    /**
     * Overload for platform fragments; it calls onFragmentStart with an empty map.
     */
    public void onFragmentStart2(Activity activity, android.app.Fragment fragment) {
        onFragmentStart(activity, fragment, new HashMap<String, String>());
    }

    public void onFragmentStart(Activity activity, android.app.Fragment fragment, HashMap<String, String> extVal) {
        onPageStart(activity, fragment.getClass().getSimpleName(), extVal);
    }

    /**
     * Forwarded directly to the current handler, with no builder involved.
     */
    public void onEventStart(String eventId) {
        analyticsListener.onEventStart(eventId);
    }

    public void onEventEnd(String eventId) {
        analyticsListener.onEventEnd(eventId);
    }



}
