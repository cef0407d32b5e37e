/*
 * Turns legacy static calls into BIData records built with the SDK's builders, and passes each
 * record to the BiJournalManager singleton. The manager callback depends on the event kind:
 * activity and page calls go to onResume, onPause, onPageStart or onPageEnd, errors go to onError,
 * counters and custom events go to onEvent, and files go to onUploadFile. Optional HashMap or JSON
 * extras are copied entry by entry into a new BIExtraData before the record is built. Retired
 * methods keep their signatures but only write an error line through BILogger, or in one case do
 * nothing at all.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIErrorCodeModule;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.bisdk.model.EventExtraData;
import com.quavivik.journalbi.journal.BIJournalService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecated facade over the BI reporting SDK.
 */
@Deprecated
public class BiApi {

    /**
     * Initialize the data collection SDK.
     */
    public static void initialize(Context context) {
        // Hands the context straight to the journal service; no BiConfig values are applied here.
        BIJournalService.init(context);
    }

    /**
     * Returns a constant false; it reads neither BiConfig nor any SDK state.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Only forwards the tag to the manager's setLoginType; no page record is built or sent.
     */
    public static void onPageStart(String tag) {
        BiJournalManager.getInstance().setLoginType(tag);
    }

    /**
     * Only forwards the tag to the manager's setUserId and, like onPageStart, sends nothing.
     */
    public static void onPageEnd(String tag) {
        BiJournalManager.getInstance().setUserId(tag);
    }

    /**
     * Deprecated API; only logs a notice.
     */
    public static void trackDeprecated(String eventId) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    /**
     * Deprecated API; only logs a notice.
     */
    public static void trackDeprecatedIds(int... eventIds) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    /**
     * Deprecated API; only logs a notice.
     */
    public static void setDeprecatedLevel(int level) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    /**
     * Deprecated API; only logs a notice and returns 0.
     */
    public static int getDeprecatedCount(Context context) {
        BILogger.logError("Deprecated, empty implementation.");
        return 0;
    }

    public static void sendFileEvent(Context context, String filePath) {
        // new File(filePath) throws NullPointerException on a null path before anything is built,
        // and the file's existence isn't checked here.
        BIData data = new BIData.FileBuilder(context, new File(filePath)).build();
        BiJournalManager.getInstance().onUploadFile(context, data);
    }

    public static void sendActivityEvent(String context) {
        // The string parameter is the activity tag; the record goes to onResume with a null
        // context.
        BIData data = new BIData.ActivityBuilder(context).build();
        BiJournalManager.getInstance().onResume(null, data);
    }

    public static void sendPageEvent(String data) {
        // Same as the extras variant called with null, which still attaches an empty BIExtraData.
        sendPageEventWithExtras(data, null);
    }

    public static void sendPageEventWithExtras(String tag, HashMap<String, String> extra) {
        // Entries are copied one by one, so later edits to the caller's map don't reach this
        // record.
        BIExtraData paramData = new BIExtraData();
        if (extra != null) {
            Set<String> keys = extra.keySet();
            for(String key : keys){
                paramData.put(key, extra.get(key));
            }
        }
        BIData data = new BIData.ActivityBuilder(tag).withExtra(paramData).build();
        // Page records with extras are delivered through onPause, with no context.
        BiJournalManager.getInstance().onPause(null, data);
    }

    public static void sendEvent(String sourceId, String targetId) {
        // sourceId becomes the parent record, while targetId is passed separately to onPageStart.
        BIData data = new BIData.ParentBuilder(sourceId).build();
        BiJournalManager.getInstance().onPageStart(targetId, data);
    }

    public static void sendEventWithExtras(String id, String data) {
        // The two strings become sourceId and targetId of the map variant, and the extras stay
        // empty.
        sendEventWithExtrasMap(id, data, null);
    }

    public static void sendEventWithExtrasMap(String sourceId, String targetId, HashMap<String, String> extra) {
        BIExtraData paramData = new BIExtraData();
        if (extra != null) {
            Set<String> keys = extra.keySet();
            for(String key : keys){
                paramData.put(key, extra.get(key));
            }
        }
        BIData data = new BIData.ParentBuilder(sourceId).withExtra(paramData).build();
        // Unlike sendEvent, this path ends in onPageEnd.
        BiJournalManager.getInstance().onPageEnd(targetId, data);
    }

    /**
     * Report error.
     */
    public static void sendErrorEvent(Context context, String id, String data) {
        // The data string becomes the error code, and the same context goes to both the builder
        // and onError.
        BIData errorData = new BIData.ErrorBuilder(context).withErrorCode(data).build();
        BiJournalManager.getInstance().onError(context, errorData);
    }

    /**
     * Report error from throwable.
     */
    public static void sendErrorThrowable(Context context, String id, Throwable throwable) {
        // throwable must be non-null. Its message may be null (for example from new
        // RuntimeException()) and is passed on unchanged as the error code.
        BIData data = new BIData.ErrorBuilder(context).withErrorCode(throwable.getMessage()).build();
        BiJournalManager.getInstance().onError(context, data);
    }

    public static void sendErrorCodeWithExtras(String id, int errorInfo, String errorCode, HashMap<String, String> errorMap) {
        BIExtraData paramData = new BIExtraData();
        if (errorMap != null) {
            Set<String> keys = errorMap.keySet();
            for(String key : keys){
                paramData.put(key, errorMap.get(key));
            }
        }
        // errorInfo is converted with String.valueOf, so 404 becomes "404". Here the builder is
        // keyed by id instead of a Context, and onError gets no context.
        BIData data = new BIData.ErrorBuilder(id).withErrorCode(errorCode).withExtra(paramData).withErrorInfo(String.valueOf(errorInfo)).build();
        BiJournalManager.getInstance().onError(null, data);
    }

    public static void sendErrorThrowableWithExtras(String id, int errorInfo, Throwable throwable, HashMap<String, String> errorMap) {
        // Reduces the throwable to its message, which may be null, then reuses the error-code
        // path.
        sendErrorCodeWithExtras(id, errorInfo, throwable.getMessage(), errorMap);
    }

    public static void sendErrorModule(String id, String module, String errorCode, String errorInfo) {
        BIErrorCodeModule errorModule = new BIErrorCodeModule();
        errorModule.setErrorCode(errorCode);
        errorModule.setErrorModule(module);
        errorModule.setErrorInfo(errorInfo);
        // Code, module and info travel together in one BIErrorCodeModule rather than as separate
        // builder fields.
        BIData errorData = new BIData.ErrorBuilder(id).withErrorModule(errorModule).build();
        BiJournalManager.getInstance().onError(null, errorData);
    }

    /**
     * Creates the map if needed and adds the pair only when key and value are both non-empty.
     */
    public static HashMap<String, String> putIfNotEmpty(HashMap<String, String> data, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike. Because the map is returned, calls can be
        // chained: putIfNotEmpty(putIfNotEmpty(null, "a", "1"), "b", "") yields {a=1}, since the
        // empty value is dropped.
        if (data == null) {
            data = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
        return data;
    }

    public static void sendCountEvent(String id, String eventId) {
        // A bare counter carrying only id and eventId, with no timing or event data.
        BIData data = new BIData.DataBuilder(id, eventId).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendDurationEvent(String id, String eventId, Long duration) {
        BIData data = new BIData.DataBuilder(id, eventId).withStartTime(duration).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendDurationRangeEvent(String id, String eventId, Long startTime, Long endTime) {
        // Both bounds are boxed Longs handed to the builder as given; nothing here checks that the
        // end follows the start.
        BIData data = new BIData.DataBuilder(id, eventId).withStartTime(startTime).withEndTime(endTime).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendDurationRangeEventWithExtras(String id, String eventId, Long startTime, Long endTime, HashMap<String, String> eventMap) {
        BIExtraData extraData = new BIExtraData();
        if (eventMap != null) {
            Set<String> keys = eventMap.keySet();
            for(String key : keys){
                extraData.put(key, eventMap.get(key));
            }
        }
        // Caller entries go into the event data, not into the extra block that the page and error
        // methods use.
        BIData data = new BIData.DataBuilder(id, eventId).withEventData(extraData).withStartTime(startTime).withEndTime(endTime).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendEventWithMap(String id, String eventId, HashMap<String, String> eventMap) {
        BIExtraData eventData = new BIExtraData();
        if (eventMap != null) {
            Set<String> keys = eventMap.keySet();
            for(String key : keys){
                eventData.put(key, eventMap.get(key));
            }
        }
        BIData data = new BIData.DataBuilder(id, eventId).withEventData(eventData).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendEventWithJson(String id, String eventId, JSONObject jsonObject) {
        BIExtraData extraData = new BIExtraData();
        if(jsonObject != null){
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                try {
                    // A key whose value can't be read is printed and skipped, and the remaining
                    // keys are still copied.
                    extraData.put(key, jsonObject.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        BIData data = new BIData.DataBuilder(id, eventId).withEventData(extraData).build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendCustomEvent(String id, String category, String sourceId, String source, String eventId, String className, EventExtraData eventData) {
        BIExtraData mapData = new BIExtraData();
        // Both the container and its inner map may be null, and either case leaves mapData empty.
        if (eventData != null && eventData.getData() != null) {
            Set<String> keys = eventData.getData().keySet();
            for(String key : keys){
                mapData.put(key, eventData.getData().get(key));
            }
        }

        // sourceId fills the builder's second slot, while the separate eventId parameter is set
        // through withEventId.
        BIData data = new BIData.DataBuilder(id, sourceId)
                .withCategory(category)
                .withSource(source)
                .withEventId(eventId)
                .withEventData(JsonUtils.fromJson(className, BIExtraData.class))
                .withExtra(mapData).build();

        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void sendLinkEvent(String module, String url) {
        // Sends with a null platform and no extra entries.
        sendPlatformLinkWithExtras(module, null, url, null);
    }

    public static void sendPlatformLink(String module, String platform, String url) {
        sendPlatformLinkWithExtras(module, platform, url, null);
    }

    public static void sendPlatformLinkWithExtras(String module, String platform, String url, HashMap<String, String> eventMap) {
        BIExtraData eventData = new BIExtraData();
        // The fixed keys are put first, and the caller's map is copied after them.
        eventData.put("platform", platform);
        eventData.put("link", url);
        if (eventMap != null) {
            Set<String> keys = eventMap.keySet();
            for(String key : keys){
                eventData.put(key, eventMap.get(key));
            }
        }
        // Every link record uses the same fixed event id and category, so these records differ
        // only by module and event data.
        BIData data = new BIData.DataBuilder(module, "300001").withEventData(eventData).withCategory("3000").build();
        BiJournalManager.getInstance().onEvent(null, data);
    }

    public static void setDebugMode(Context context) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static void setReportEnabled(boolean enabled) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static void setLogEnabled(boolean enabled) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static void flush() {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static void clearCache() {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static String getVersion() {
        // A fixed string that isn't read from the SDK.
        return "4.0.0";
    }

    public static void setCrashReporting(Context context, boolean enabled) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    /**
     * Unlike the other retired methods, this body is empty and logs nothing.
     */
    public static void attachUser(Context context, String userId) {
    }

    public static void setSessionTimeout(long timeout) {
        BILogger.logError("Deprecated, empty implementation.");
    }

    public static String getChannel() {
        // Returns whatever LogConfigManager has cached, with no fallback here.
        return LogConfigManager.getCachedLogConfig();
    }

    public static void setUserProperty(int property, String content) {
        BILogger.logError("Deprecated, empty implementation.");
    }
}
