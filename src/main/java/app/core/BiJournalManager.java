/*
 * Process-wide singleton that turns lifecycle, page, event, error, upload and start-up calls into
 * BIJournalData records and passes them to post from QueuedCaptureHandler. Each record is tagged
 * with a BIAction. Resume and pause refresh or update the user session first through
 * SessionManager. onProcess overrides the handler's processing step and passes a record to
 * BIJournalService.capture, falling back to the context in ContextHolder when none was given.
 * setUserId and setLoginType skip post and bind values through BIJournalService directly.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIAction;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.BIJournalService;

public class BiJournalManager extends QueuedCaptureHandler<BIJournalData, String> {

    /**
     * DCL , double check lock for singleton.
     */
    private volatile static BiJournalManager INSTANCE;

    /**
     * Double-checked locking; INSTANCE is volatile, so a thread that skips the synchronized block
     * still sees a fully built manager.
     */
    public static BiJournalManager getInstance() {
        if (INSTANCE == null) {
            synchronized (BiJournalManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BiJournalManager();
                }
            }
        }

        return INSTANCE;
    }

    private BiJournalManager() {

    }

    public void onResume(Context activityContext) {
        onResume(activityContext, null);
    }

    /**
     * The context is passed as null, so the activity name built into the BIData is kept rather
     * than overwritten from a context class.
     */
    public void onResumeByName(String activityName){
        BIData data = new BIData.ActivityBuilder(activityName).build();
        BiJournalManager.getInstance().onResume(null, data);
    }

    /**
     * The session is refreshed before the record is built, so session state is already current
     * when the resume record is posted.
     */
    public void onResume(Context activityContext, BIData biData) {
        // 修改用户 session 时间
        SessionManager.getInstance().refreshSession(ContextHolder.getInstance().getContext());

        BIJournalData journal;
        // A null biData yields an empty record that carries only the action and, if a context is
        // given, its class name.
        if (biData != null) {
            journal = JournalDataBuilder.fromBIData(biData);
        } else {
            journal = new BIJournalData();
        }

        journal.setBIAction(BIAction.ON_RESUME);

        // The context's class name replaces any activity name taken from biData.
        if (activityContext != null) {
            // 添加activity的类名
            journal.setActivityName(activityContext.getClass().getName());
        }

        post(activityContext, journal);
    }

    public void onPause(Context activityContext) {
        onPause(activityContext, null);
    }

    /**
     * @param biData 带有业务相关的信息.
     */
    public void onPause(Context activityContext, BIData biData) {
        // 更新 session 的截止时间.
        SessionManager.getInstance().updateSessionTime(ContextHolder.getInstance().getContext());

        // Same shape as onResume, except that here the session end time is updated rather than the
        // session refreshed.
        BIJournalData journal;
        if (biData != null) {
            journal = JournalDataBuilder.fromBIData(biData);
        } else {
            journal = new BIJournalData();
        }

        journal.setBIAction(BIAction.ON_PAUSE);

        if (activityContext != null) {
            journal.setActivityName(activityContext.getClass().getName());
        }

        post(activityContext, journal);
    }

    /**
     * The page name is always set, even when null, and unlike onResume no session call is made.
     */
    public void onPageStart(String pageName, BIData biData){
        BIJournalData journal;
        if (biData != null) {
            journal = JournalDataBuilder.fromBIData(biData);
        } else {
            journal = new BIJournalData();
        }

        journal.setBIAction(BIAction.ON_PAGE_START);
        journal.setActivityName(pageName);
        post(null, journal);
    }

    public void onPageEnd(String pageName, BIData biData){
        BIJournalData journal;
        if (biData != null) {
            journal = JournalDataBuilder.fromBIData(biData);
        } else {
            journal = new BIJournalData();
        }

        journal.setBIAction(BIAction.ON_PAGE_END);
        journal.setActivityName(pageName);
        post(null, journal);
    }

    /**
     * Unlike the resume, pause and page methods, this one and the three after it build from biData
     * with no null branch.
     */
    public void onEvent(Context activityContext, BIData biData) {
        BIJournalData journal = JournalDataBuilder.fromBIData(biData);
        journal.setBIAction(BIAction.ON_EVENT);

        post(activityContext, journal);
    }

    public void onError(Context activityContext, BIData biData) {
        BIJournalData journal = JournalDataBuilder.fromBIData(biData);
        journal.setBIAction(BIAction.ON_ERROR);

        post(activityContext, journal);
    }

    public void onErrorCode(Context activityContext, BIData biData) {
        BIJournalData journal = JournalDataBuilder.fromBIData(biData);
        journal.setBIAction(BIAction.ON_ERROR_CODE);

        post(activityContext, journal);
    }

    public void onUploadFile(Context activityContext, BIData biData) {
        BIJournalData journal = JournalDataBuilder.fromBIData(biData);
        journal.setBIAction(BIAction.ON_UPLOAD_FILE);

        post(activityContext, journal);
    }

    /**
     * The start-up record carries only its action; no context, name or business data.
     */
    public void onStartUp() {
        BIJournalData journal = new BIJournalData();
        journal.setBIAction(BIAction.ON_START_UP);

        post(null, journal);
    }

    @Override
    protected void onProcess(Context context, BIJournalData data, String... extras) {
        BIJournalService.capture((context == null)
                        ? ContextHolder.getInstance().getContext()
                        : context
                , data);
    }

    /**
     * This binds the user id immediately through BIJournalService instead of queuing a record.
     */
    public void setUserId(String userId) {
        BIJournalService.bindUserId(ContextHolder.getInstance().getContext(), userId);
    }

    public void setLoginType(String type) {
        BIJournalService.bindLoginType(ContextHolder.getInstance().getContext(), type);
    }
}
