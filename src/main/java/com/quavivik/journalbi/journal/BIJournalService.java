/*
 * Runs BI event logging as a service. The static calls turn each request into an Intent with its
 * own action and extras, and startSafely hands it to startService. getAction and getTag give the
 * base class the action and extra key that capture Intents use, and createWorker builds the chain
 * for captured events: page capture, then storage, then upload. The bind actions reach
 * onHandleIntent, which writes the user id or login type into LoginPrefs. init also stores the
 * application context in ContextHolder, and does its one-time setup only in the data process.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;

import app.core.BaseJournalCaptureHandler;
import app.core.RefCounter;
import app.core.Logger;
import app.core.PageEventCapture;
import app.core.JournalStoreHandler;
import app.core.JournalUploader;
import app.core.LoginPrefs;
import app.core.OldLogCleaner;
import app.core.BILogger;
import app.core.ContextHolder;
import app.core.AppPackageHelper;
import app.core.LogConfigManager;

/**
 * bi日志服务
 */
public class BIJournalService extends BaseJournalService<BIJournalData> {

    private static final String LOG_TAG = "BIJournalService"; //$NON-NLS-1$

    public static final String ACTION_CAPTURE_DATA = "com.quavivik.bi.journal.capture_data"; // action 捕获日志数据 //$NON-NLS-1$

    public static final String EXTRA_EVENT_INFO = "extra_bi_journal_event_info"; //$NON-NLS-1$

    public static final String ACTION_INIT = "action_init";
    public static final String ACTION_BIND_USER_ID = "action_bind_user_id";
    public static final String EXTRA_USER_ID = "extra_key_user_id";
    public static final String ACTION_BIND_LOGIN_TYPE = "action_bind_login_type";
    public static final String EXTRA_LOGIN_TYPE = "extra_key_login_type";

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        Logger.info(LOG_TAG, "bi sdk init, context: " + context.getPackageName());
        Context applicationContext = context.getApplicationContext();
        ContextHolder.getInstance().setContext(applicationContext);

        // 如果是数据进程，才初始化下面这些操作
        if (AppPackageHelper.isDataProcess(applicationContext)) {
            OldLogCleaner.deleteOldTempLogs();
            LogConfigManager.requestLogConfig(applicationContext.getApplicationContext());
            BICountHelper.initCounts(applicationContext.getApplicationContext()); // 初始化计数器
        }

        // This start request is sent from every process, not only the data process.
        Intent intent = new Intent(applicationContext, BIJournalService.class);
        intent.setAction(ACTION_INIT);
        startSafely(applicationContext, intent);
    }

    /**
     * 捕获日志事件
     * @param info 额外参数对象
     */
    public static void capture(Context context, BIJournalData info) {
        // A null context or a null event is dropped silently, and nothing is queued.
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, BIJournalService.class);
        intent.setAction(ACTION_CAPTURE_DATA);
        intent.putExtra(EXTRA_EVENT_INFO, info);
        startSafely(context, intent);

        // Logged after the start request even when startSafely swallowed a failure, so this line
        // does not prove the event reached the service.
        BILogger.logInfo("capture:" + info.getEventID());
    }

    /**
     * startService can throw, for example an IllegalStateException when Android forbids starting a
     * service from the background. Here any exception only prints a stack trace, and the request
     * is lost.
     */
    private static void startSafely(Context context, Intent intent){
        if(context != null){
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定用户ID
     */
    public static void bindUserId(Context context, String userId) {
        // A null id returns without sending anything, so this cannot clear a bound id, while an
        // empty string is still sent.
        if (context == null || userId == null) {
            return;
        }
        Intent intent = new Intent(context, BIJournalService.class);
        intent.setAction(ACTION_BIND_USER_ID);
        intent.putExtra(EXTRA_USER_ID, userId);
        startSafely(context, intent);
    }

    /**
     * 绑定登录方式
     */
    public static void bindLoginType(Context context, String loginType) {
        if (context == null || loginType == null) {
            return;
        }
        Intent intent = new Intent(context, BIJournalService.class);
        intent.setAction(ACTION_BIND_LOGIN_TYPE);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        startSafely(context, intent);
    }

    @Override
    protected void onInit() {
        Logger.info(LOG_TAG, "onCreated.");
    }

    @Override
    protected BaseJournalCaptureHandler<BIJournalData> createWorker(RefCounter refCounter) {
        // 处理日志的过程定义在这里创建的Workers中
        JournalUploader uploader = new JournalUploader(getApplicationContext(), refCounter, BIUploadPolicy.PER_30_SECONDS, null);
        // The uploader is built first because the store handler takes it as its next stage; all
        // three stages share refCounter.
        JournalStoreHandler storeHandler = new JournalStoreHandler(getApplicationContext(), refCounter, BIStorePolicy.DEFAULT, uploader);
        return new PageEventCapture(refCounter, storeHandler);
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
        // Only the two bind actions are handled here, and any other action is just logged.
        String action = intent.getAction();
        Logger.info(LOG_TAG, "onHandleOtherIntent, action: " + action);
        if (ACTION_BIND_USER_ID.equals(action)) {
            // If the extra is missing, getStringExtra returns null and that null is passed to
            // LoginPrefs as is.
            LoginPrefs.setUserId(intent.getStringExtra(EXTRA_USER_ID));
        } else if (ACTION_BIND_LOGIN_TYPE.equals(action)) {
            LoginPrefs.setLoginType(intent.getStringExtra(EXTRA_LOGIN_TYPE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn(LOG_TAG, "service destroy.");
    }
}
