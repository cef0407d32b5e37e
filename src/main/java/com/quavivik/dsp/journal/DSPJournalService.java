package com.quavivik.dsp.journal;

import android.content.Context;
import android.content.Intent;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPStorePolicy;
import com.quavivik.dsp.journal.upload.DSPUploadPolicy;

import app.core.BaseJournalCaptureHandler;
import app.core.DSPJournalPolicyFilter;
import app.core.DSPJournalTask;
import app.core.DSPJournalUploadHandler;
import app.core.DSPDebugLog;
import app.core.RefCounter;

/**
 * The ad journal service: each reported event is captured on the worker's thread, kept in the
 * journal database (at most 10000 rows) and uploaded with the rows still waiting, at most once
 * every 30 seconds.
 */
public class DSPJournalService extends BaseJournalService<DSPJournalInfo> {

    private static final String TAG = "DSPJournalService";

    public static final String ACTION_CAPTURE_DATA = "com.quavivik.dsp.journal.capture_data";
    public static final String EXTRA_EVENT_INFO = "extra_dsp_journal_event_info";

    public static final String ACTION_INIT = "action_dsp_init";
    public static final String EXTRA_APP_ID = "extra_app_id";
    public static final String EXTRA_APP_SECRET = "extra_app_secret";
    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";

    private static String appKey;
    private static String userAgent;
    /** The app's start time, which every event also carries as its id stamp. */
    private static long startTime;

    /**
     * Keeps the app's key for the uploads. The last argument is what the app hands the SDK as its
     * channel, its user agent; uploads carry it as such.
     */
    public static void init(Context context, String appId, String appSecret, String channelId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DSPJournalService.class);
        intent.setAction(ACTION_INIT);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_SECRET, appSecret);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        startSafely(context, intent);
    }

    public static void setStartTime(Context context, long start) {
        startTime = start;
    }

    /**
     * Hands one event to the service; a null context or event is dropped.
     */
    public static void report(Context context, DSPJournalInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, DSPJournalService.class);
        intent.setAction(ACTION_CAPTURE_DATA);
        intent.putExtra(EXTRA_EVENT_INFO, info);
        startSafely(context, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInit() {
        DSPDebugLog.logDebug(TAG, "onCreated.");
    }

    @Override
    protected BaseJournalCaptureHandler<DSPJournalInfo> createWorker(RefCounter refCounter) {
        DSPJournalUploadHandler uploader = new DSPJournalUploadHandler(getApplicationContext(), refCounter,
                DSPUploadPolicy.PER_30_SECONDS, null).setAppKey(appKey).setUserAgent2(userAgent);
        DSPJournalPolicyFilter store = new DSPJournalPolicyFilter(getApplicationContext(), refCounter,
                DSPStorePolicy.COUNT_UPPER_LIMIT_10000, uploader);
        return new DSPJournalTask(refCounter, store);
    }

    @Override
    protected String getAction() {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    protected String getTag() {
        return EXTRA_EVENT_INFO;
    }

    @Override
    protected void onHandleIntent(Intent intent, int startId) {
        if (ACTION_INIT.equals(intent.getAction())) {
            appKey = intent.getStringExtra(EXTRA_APP_ID);
            userAgent = intent.getStringExtra(EXTRA_CHANNEL_ID);
        }
    }
}
