/*
 * Keeps a map from user id to a speak-type bit mask for one group, and switches the local voice
 * repository on or off from the current user's entry. reset fetches the full list through
 * requestSpeakList, and applySpeakList then replaces the map. After the first successful response,
 * pushed JSON notifications add, remove, overwrite or clear entries. Lifecycle close, logout,
 * phone calls and player updates mute or restore audio from the stored type, and each transition
 * is sent as a BI event. Map writes happen under one ReentrantLock. The constructor registers
 * every listener and release removes them.
 */
package app.core;

import android.text.TextUtils;
import android.util.SparseIntArray;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.gson.Gson;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.speaklist.vo.SpeakListItemVo;
import com.quavivik.ralnotor.business.speaklist.vo.SpeakListVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.hjaction.client.HJActionSessionStatus;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

public class SpeakListComponent implements Observer {

    /**
     * Class.toString adds the "class " prefix, so the tag reads "class
     * app.core.SpeakListComponent" and not the bare class name.
     */
    private final String TAG = SpeakListComponent.class.toString();

    /**
     * Event name that reportError uses once the speak-list fetch has failed after its retries.
     */
    private static final String TGROUP_SPEAK_LIST = "tgroup_speak_list";

    /**
     * 用户断连
     */
    private static final String EVENT_CONNECT_BROKEN = "event_speaklist_connect_broken";
    /**
     * 踢下线
     */
    private static final String EVENT_KICK_OFF = "event_speaklist_kick_off";
    /**
     * 被第三方播放声音停止
     */
    private static final String EVENT_THIRD_PLAY_STOP = "event_speaklist_third_play_stop";
    /**
     * 用户恢复
     */
    private static final String EVENT_RECOVER = "event_speaklist_recover";

    /**
     * Event name that broadcastHandle sends, only for items about the current user.
     */
    private static final String EVENT_HANDLE = "event_speaklist_handle";

    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_MSG = "error_msg";

    private static final String KEY_SPEAK_TYPE = "key_speaklist_speak_type";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_OPERATE_TYPE = "key_speaklist_operate_type";

    /**
     * ERROR_EMPTY is raised when the response content is empty. ERROR_REQUEST_FAILED is raised
     * when the response extension is missing or a failure carries no result code.
     */
    private static final int ERROR_EMPTY = 10001;
    private static final int ERROR_REQUEST_FAILED = 10002;

    /**
     * Zero means no speak bits are set. SparseIntArray.get also returns 0 for a user who is not in
     * the map, so absent users are handled the same as users set to NONE.
     */
    static final int SPEAK_TYPE_NONE = 0;

    /**
     * Guards speakTypes. It is reentrant because handleNotify holds it while it calls handlers
     * that lock it again on the same thread.
     */
    ReentrantLock lock = null;

    /**
     * True from construction until the first successful speak-list response, and true again after
     * onClose. While it is true, handleNotify drops pushed notifications, so they are never
     * applied to a map that has not been fetched.
     */
    private boolean ignoreNotify;

    /**
     * onForeground and onBackground do nothing. onClose turns the current user's audio off if the
     * user was speaking, reports the broken connection, and then blocks notifications until the
     * next successful fetch.
     */
    private PrioritizedLifecycleListener eventListener = new PrioritizedLifecycleListener(ListenerPriority.LOWEST) {

        @Override
        public void onForeground() {

        }

        @Override
        public void onBackground() {

        }

        @Override
        public void onClose() {
            int userId = AccountLoginManager.getInstance().getUserId();
            if (hasSpeakType(userId, speakTypes)) {
                applyMicState(SPEAK_TYPE_NONE);
                updateCallState(SPEAK_TYPE_NONE);
                reportConnectBroken(userId, speakTypes.get(userId));
            }
            // This is set whether or not the user was speaking, so notifications are ignored after
            // any close until reset fetches again.
            ignoreNotify = true;
        }
    };

    /**
     * On logout the same mute is applied and reported as a kick-off. Unlike onClose, this does not
     * set ignoreNotify.
     */
    private PrioritizedLogoutListener stateListener = new PrioritizedLogoutListener(ListenerPriority.LOWEST) {

        @Override
        public void onLogout() {
            int userId = AccountLoginManager.getInstance().getUserId();
            if (hasSpeakType(userId, speakTypes)) {
                applyMicState(SPEAK_TYPE_NONE);
                updateCallState(SPEAK_TYPE_NONE);
                reportKickOff(userId, speakTypes.get(userId));
            }
        }

    };

    /**
     * Low two bits (0x03) of each value mean speaking, as isSpeaking checks. Entries are kept even
     * when a delete reduces them to 0.
     */
    private SparseIntArray speakTypes;

    /**
     * Both the success path and onNotify pass the raw JSON string to handleNotify.
     */
    private SuccessCallback<String> speakListObserver = new SuccessCallback<String>() {
        @Override
        public void onSuccess(String response) {
            onNotify(response);
        }

        public void onNotify(String speakListNotify) {
            handleNotify(speakListNotify);
        }
    };

    // 来电状态监听
    private CallStateListener callStateListener = new CallStateListener() {
        // Set only when a call goes off hook while the session is open, so onCallStateIdle
        // restores audio only after a call that this listener muted, not on every idle event.
        private boolean offHook = false;

        @Override
        public void onCallStateIdle() {
            Logger.debug(TAG, "CALL_STATE_IDLE");
            if (offHook) {
                if (HJActionSessionStatus.SESSION_OPENED == HJActionSessionManager.getInstance()
                        .getSessionStatus()) {
                    // The flag is cleared before the isFlagI check, so restoring is tried once per
                    // call even when isFlagI then skips it.
                    offHook = false;

                    // When isFlagI is true, remote audio stays muted and the local speak state is
                    // not reapplied.
                    if (AppState.getInstance().isFlagI()) {
                        return;
                    }
                    // Unmute
                    ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(false);
                    final int userId = AccountLoginManager.getInstance().getUserId();
                    // Audio is restored only if the stored type has speaking bits. A stored 4
                    // leaves audio as the off-hook handler set it.
                    if (hasSpeakType(userId, speakTypes)) {
                        Logger.debug("SOUND_TEST",
                                "SpeakListComponent...onCallStateIdle-type: "
                                        + speakTypes.get(userId));
                        final int type = speakTypes.get(userId);
                        applyMicState(type);
                        updateCallState(type);
                        reportRecover(userId, type);
                    }
                }
            }
        }

        @Override
        public void onCallStateOffhook() {
            Logger.debug(TAG, "CALL_STATE_OFF_HOOK");
            // The off-hook handler mutes everything, disables talking and mutes remote audio, but
            // leaves speakTypes unchanged, so the idle handler can restore from it.
            if (HJActionSessionStatus.SESSION_OPENED == HJActionSessionManager.getInstance()
                    .getSessionStatus()) {
                offHook = true;
                muteForThirdPlay();
                setTalkEnabled(false);
                ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(true);
            }
        }

        @Override
        public void onCallStateRinging() {

        }

    };

    /**
     * Listeners are attached at once, but no list is loaded and notifications stay ignored until
     * reset is called.
     */
    public SpeakListComponent() {
        lock = new ReentrantLock();
        speakTypes = new SparseIntArray();
        ignoreNotify = true;
        register();
    }

    /**
     * Clearing first means stale entries do not survive a failed fetch. The new list is applied
     * later, on a pool thread.
     */
    public void reset(final int groupId) {
        if (speakTypes != null) {
            speakTypes.clear();
        }
        requestSpeakList(groupId);
    }

    public void release() {
        unregister();
        speakTypes.clear();
    }

    /**
     * Builds a cold Observable around one request. retry(5) re-subscribes on error and sends a new
     * request each time, so a persistent failure makes 6 attempts before reportError runs. Both
     * subscribeOn and observeOn use the fixed-pool scheduler, so applySpeakList runs on a pool
     * thread.
     */
    private void requestSpeakList(final int groupId) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<SpeakListVo>() {

            @Override
            public void subscribe(final ObservableEmitter<SpeakListVo> emitter) throws Exception {
                final CCNativeTGroupMedia.SpeakListRequest.Builder builder = CCNativeTGroupMedia.SpeakListRequest.newBuilder();
                ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> callback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
                    @Override
                    public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                        // This is set before the payload is checked, so notifications are enabled
                        // even when this response ends in an error.
                        ignoreNotify = false;
                        CCNativeTGroupMedia.SpeakListResponse extension = response
                                .getExtension(CCNativeTGroupMedia.speakListResponse);
                        if (extension == null) {
                            emitter.onError(
                                    new RxException(ERROR_REQUEST_FAILED,
                                            ""));
                            return;
                        }

                        String response2 = extension.getContent();
                        Logger.debug(TAG, "requestSpeakList: " + response2);
                        // Empty content is treated as an error (ERROR_EMPTY) and is therefore
                        // retried like a failed request.
                        if (!TextUtils.isEmpty(response2)) {
                            Gson gson = new Gson();
                            SpeakListVo speakListVo = gson.fromJson(response2, SpeakListVo.class);
                            emitter.onNext(speakListVo);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new RxException(ERROR_EMPTY,
                                    ""));
                        }
                    }

                    @Override
                    public void onFailure(Integer resultCode, String resultDesc) {
                        // A null result code falls back to ERROR_REQUEST_FAILED so that the
                        // reported code is never null.
                        if (resultCode != null) {
                            emitter.onError(new RxException(resultCode, resultDesc));
                        } else {
                            emitter.onError(new RxException(ERROR_REQUEST_FAILED, resultDesc));
                        }
                    }
                };

                ApiFactory.getInstance().getFeedApi().request(groupId, builder.build(), callback);

            }
        }).retry(5L)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(ExecutorManager.getFixedPoolScheduler())
                .subscribe(new Consumer<SpeakListVo>() {
                    @Override
                    public void accept(SpeakListVo speakListVo) throws Exception {
                        applySpeakList(speakListVo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only RxException failures are reported. Any other throwable ends the
                        // stream silently.
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            reportError(exception.getResult(), exception.getResultMsg());
                        }
                    }
                });
    }

    /**
     * A null or empty list returns without touching the map, which keeps whatever reset cleared.
     * Otherwise the whole map is replaced under the lock. Mic state is applied only when the
     * current user's entry is in the list, so if the user is absent their audio is left as it was.
     */
    private void applySpeakList(SpeakListVo speakListVo) {
        if (speakListVo == null || speakListVo.getSpeakListItemVoList() == null
                || speakListVo.getSpeakListItemVoList().size() == 0) {
            return;
        }

        try {
            lock.lock();
            speakTypes.clear();
            int count = speakListVo.getSpeakListItemVoList().size();
            for (int i = 0; i < count; i++) {
                SpeakListItemVo vo = speakListVo.getSpeakListItemVoList().get(i);
                int speakType = vo.getSpeakType();
                speakTypes.put(vo.getUserId(), speakType);
                Logger.debug("SOUND_TEST",
                        "SpeakListComponent...handleSpeakListResponse-speakType: " + speakType
                                + "; userId: " + vo.getUserId());

                // If the current user appears more than once, each entry is applied in list order
                // and the last one wins.
                if (isSelf(vo.getUserId())) {
                    broadcastHandle(vo);
                    applyMicState(speakType);
                    updateCallState(speakType);
                }

            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Operate type 1 adds bits, 2 removes bits, 3 overwrites and 4 clears everything. Other values
     * change nothing but are still reported. The lock is held across the whole dispatch.
     */
    private void handleNotify(String speakListNotify) {
        if (ignoreNotify) {
            return;
        }

        SpeakListItemVo speakListItemVo = null;

        try {
            lock.lock();

            if (!TextUtils.isEmpty(speakListNotify)) {
                Logger.debug(TAG, "speakListNotify: " + speakListNotify);
                Gson gson = new Gson();
                speakListItemVo = gson.fromJson(speakListNotify, SpeakListItemVo.class);
                if (speakListItemVo != null) {

                    switch (speakListItemVo.getOperateType()) {
                        case 1:
                            handleSpeakAdd(speakListItemVo);
                            break;
                        case 2:
                            handleSpeakDelete(speakListItemVo);
                            break;
                        case 3:
                            handleSpeakSet(speakListItemVo);
                            break;
                        case 4:
                            handleSpeakClear();
                            break;
                        default:
                            break;
                    }
                }

                // This runs even when parsing gave null. broadcastHandle skips null items and
                // items for other users.
                broadcastHandle(speakListItemVo);
            }
        } finally {
            lock.unlock();
        }
    }

    private void handleSpeakAdd(SpeakListItemVo vo) {
        if (vo == null) {
            return;
        }
        if (speakTypes == null) {
            return;
        }
        try {
            lock.lock();
            // A user missing from the map reads as 0 and takes the first branch.
            int org = speakTypes.get(vo.getUserId());
            int speakType = 0;
            if (org == SPEAK_TYPE_NONE) {
                speakType = vo.getSpeakType();
                speakTypes.put(vo.getUserId(), speakType);
                Logger.debug("SOUND_TEST",
                        "SpeakListComponent...handleSpeakListAdd-if-speakType: " + speakType
                                + "; userId: " + vo.getUserId());
            } else {
                // OR merges the bits: a stored 1 with an incoming 2 gives 3, and a stored 3 with
                // an incoming 1 stays 3.
                speakType = org | vo.getSpeakType();
                speakTypes.put(vo.getUserId(), speakType);
                Logger.debug("SOUND_TEST",
                        "SpeakListComponent...handleSpeakListAdd-else-speakType: " + speakType
                                + "; userId: " + vo.getUserId());
            }

            // Only the current user's change touches the voice repository. Other users' entries
            // just update the map.
            if (isSelf(vo.getUserId())) {
                applyMicState(speakType);
                updateCallState(speakType);
            }
        } finally {
            lock.unlock();
        }
    }

    private void handleSpeakDelete(SpeakListItemVo vo) {
        if (vo == null) {
            return;
        }

        // An empty map returns before the lock is taken, because there is nothing to remove bits
        // from.
        if (speakTypes == null || speakTypes.size() == 0) {
            return;
        }
        try {
            lock.lock();
            int org = speakTypes.get(vo.getUserId());
            // Users who are absent or already at 0 are ignored, so a delete never creates an
            // entry.
            if (org > SPEAK_TYPE_NONE) {
                // Clears the given bits: a stored 3 with 1 removed gives 2, and 2 with 2
                // removed gives 0.
                int speakType = org & ~vo.getSpeakType();
                speakTypes.put(vo.getUserId(), speakType);
                Logger.debug("SOUND_TEST",
                        "SpeakListComponent...handleSpeakListDel-speakType: " + speakType
                                + "; userId: " + vo.getUserId());

                if (isSelf(vo.getUserId())) {
                    applyMicState(speakType);
                    updateCallState(speakType);
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Audio is enabled exactly when the type has speaking bits: 1, 2 or 3 enable it, and 0 or 4
     * disable it. The whole call is skipped when isFlagI is true.
     */
    private void applyMicState(int speakType) {
        if (AppState.getInstance().isFlagI()) {
            return;
        }
        ServiceLocator.getInstance().getVoiceRepository().setAudioEnabled(isSpeaking(speakType));
    }

    /**
     * Unlike applyMicState, this has no isFlagI check. The off-hook and third-play paths use it to
     * force talking off.
     */
    private void setTalkEnabled(boolean enabled) {
        ServiceLocator.getInstance().getVoiceRepository().setAudioEnabled(enabled);
    }

    /**
     * The stored value is replaced outright: a stored 3 set to 4 becomes 4, which isSpeaking
     * treats as not speaking.
     */
    private void handleSpeakSet(SpeakListItemVo vo) {

        if (vo == null) {
            return;
        }
        if (speakTypes == null) {
            return;
        }

        try {
            lock.lock();
            speakTypes.put(vo.getUserId(), vo.getSpeakType());
            if (isSelf(vo.getUserId())) {
                applyMicState(vo.getSpeakType());
                updateCallState(vo.getSpeakType());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Empties the map for every user and forces the current user's state to NONE, whichever user
     * the notification named.
     */
    private void handleSpeakClear() {
        if (speakTypes == null) {
            return;
        }

        try {
            lock.lock();
            speakTypes.clear();
            applyMicState(SpeakListComponent.SPEAK_TYPE_NONE);
            updateCallState(SpeakListComponent.SPEAK_TYPE_NONE);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The mic flag is the inverse of isSpeaking: type 1 gives setMicEnabled(false) and type 0
     * gives setMicEnabled(true). The call is skipped when isFlagI is true.
     */
    private void updateCallState(int speakType) {
        if (AppState.getInstance().isFlagI()) {
            return;
        }
        ServiceLocator.getInstance().getVoiceRepository().setMicEnabled(!isSpeaking(speakType));
    }

    private void muteForThirdPlay() {
        ServiceLocator.getInstance().getVoiceRepository().setAllMuted(true);
    }

    /**
     * Each registration here is undone by unregister. Until release runs, all of these sources
     * keep references to this instance.
     */
    private void register() {
        ListenerManager.getInstance().addLifecycleListener(eventListener);
        ListenerManager.getInstance().addLogoutListener(stateListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(4, speakListObserver);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().addObserver(this);
        NetworkMonitor.getInstance().register(callStateListener);
    }

    private void unregister() {
        ListenerManager.getInstance().removeLifecycleListener(eventListener);
        ListenerManager.getInstance().removeLogoutListener(stateListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(4, speakListObserver);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().deleteObserver(this);
        NetworkMonitor.getInstance().unregister(callStateListener);
    }

    /**
     * Only bits 0 and 1 count: 1, 2, 3 and 5 are speaking, and 4 and 8 are not.
     */
    private boolean isSpeaking(int speakType) {
        return (speakType & 0x03) > 0;
    }

    private boolean isSelf(int userId) {
        return (userId == AccountLoginManager.getInstance().getUserId());
    }

    /**
     * A null map gives false. A missing user reads as 0 and also gives false. The read is done
     * under the lock so it does not interleave with map updates.
     */
    private boolean hasSpeakType(int userId, SparseIntArray types) {
        if (types == null) {
            return false;
        }
        boolean hasSpeak = false;
        try {
            lock.lock();
            Integer speakType = types.get(userId);
            if (speakType > 0 && isSpeaking(speakType)) {
                hasSpeak = true;
            }
        } finally {
            lock.unlock();
        }
        return hasSpeak;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof PlayerObservable) {
            // When isFlagI is false, the current user's stored state is reapplied and reported as
            // a recovery if they are speaking, and third-play-stop is reported either way.
            // Otherwise everything is muted and talking is disabled.
            if (!AppState.getInstance().isFlagI()) {
                int userId = AccountLoginManager.getInstance().getUserId();
                if (hasSpeakType(userId, speakTypes)) {
                    Logger.debug("SOUND_TEST",
                            "SpeakListComponent...in-type: " + speakTypes.get(userId));
                    final int speakType = speakTypes.get(userId);
                    applyMicState(speakType);
                    updateCallState(speakType);
                    reportRecover(userId, speakType);
                }
                Logger.debug("SOUND_TEST",
                        "SpeakListComponent...out-type: " + speakTypes.get(userId));
                reportThirdPlayStop(userId);
            } else {
                Logger.debug("SOUND_TEST", "SpeakListComponent...third play");
                muteForThirdPlay();
                setTalkEnabled(false);
            }
        }
    }

    /**
     * Sends the failure code and message as one TGROUP_SPEAK_LIST event.
     */
    private void reportError(int code, String msg) {
        BIReportBuilder builder = BIReportBuilder.create();
        builder.initEvent(AppEnvironment.getInstance().getApplication(), TGROUP_SPEAK_LIST)
                .addParam(KEY_ERROR_CODE, code)
                .addParam(KEY_ERROR_MSG, msg)
                .sendEvent();
    }

    /**
     * Reports only items for the current user, with their operate type, speak type and user id.
     */
    private void broadcastHandle(SpeakListItemVo vo) {
        if (vo != null && vo.getUserId() == AccountLoginManager.getInstance().getUserId()) {
            BIReportBuilder builder = BIReportBuilder.create();
            builder.initEvent(AppEnvironment.getInstance().getApplication(), EVENT_HANDLE)
                    .addParam(KEY_OPERATE_TYPE, vo.getOperateType())
                    .addParam(KEY_SPEAK_TYPE, vo.getSpeakType()).addParam(KEY_USER_ID, vo.getUserId())
                    .sendEvent();
        }
    }

    /**
     * Each report helper below sends one event built from the given user id, adding the speak type
     * where the event carries one.
     */
    private void reportConnectBroken(int userId, int speakType) {
        BIReportBuilder builder = BIReportBuilder.create();
        builder.initEvent(AppEnvironment.getInstance().getApplication(), EVENT_CONNECT_BROKEN)
                .addParam(KEY_SPEAK_TYPE, speakType)
                .addParam(KEY_USER_ID, userId).sendEvent();
    }

    private void reportKickOff(int userId, int speakType) {
        BIReportBuilder builder = BIReportBuilder.create();
        builder.initEvent(AppEnvironment.getInstance().getApplication(), EVENT_KICK_OFF)
                .addParam(KEY_SPEAK_TYPE, speakType)
                .addParam(KEY_USER_ID, userId).sendEvent();
    }

    private void reportRecover(int userId, int speakType) {
        BIReportBuilder builder = BIReportBuilder.create();
        builder.initEvent(AppEnvironment.getInstance().getApplication(), EVENT_RECOVER)
                .addParam(KEY_SPEAK_TYPE, speakType)
                .addParam(KEY_USER_ID, userId).sendEvent();
    }

    /**
     * Carries only the user id, because the stored type may be 0 at this point.
     */
    private void reportThirdPlayStop(int userId) {
        BIReportBuilder builder = BIReportBuilder.create();
        builder.initEvent(AppEnvironment.getInstance().getApplication(), EVENT_THIRD_PLAY_STOP)
                .addParam(KEY_USER_ID, userId).sendEvent();
    }
}
