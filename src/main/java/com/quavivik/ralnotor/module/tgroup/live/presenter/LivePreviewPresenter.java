/*
 * Drives a group's live video broadcast for the current user. startPreview creates the media
 * service with a config built from the stored group record, checkLiveConditions chains server
 * checks around the start-live request, and stopLive tears down both the preview and the server
 * session. The state field is shared across this flow and is moved both by plain setters and
 * inside Observable callbacks, so callers should read it through getState or isPreview. Every
 * check is a cold Observable, so no request is sent until it is subscribed, and the concatenation
 * order decides which failure is seen first.
 */
package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStartLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoUsableTimeVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveException;
import com.quavivik.pb.legality.PacketLegality;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AppState;
import app.core.BIReportHelper;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import app.core.ConfigManager;
import app.core.GroupServiceImpl;
import app.core.MediaOptions;
import app.core.MediaServiceImpl;
import app.core.NetworkUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import app.core.ResultCallback;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.TaskBroadcaster;
import app.core.ToastUtils;

/**
 * Holds the state of a group's live video session, from camera preview through countdown to
 * living. It builds the media config and wraps each server check in an io.reactivex.Observable that emits true
 * or fails with a LiveException.
 */
public class LivePreviewPresenter {
    final String logTag = "c.h.c.LivePreview";
    /**
     * Starts at idle and is moved by startPreview, startLive, the setters, checkVideoPermission's
     * completion and stopLive, none of which checks the previous value.
     */
    private State state = State.idle;
    private int groupId;

    public enum State {
        idle,
        preview,
        countdown,
        living,
    }

    /**
     * The constructor fixes this object's type to video_teacher and setUserId fills its uid, which
     * the report events and the sensitive-word check read back, so setUserId must run before
     * those.
     */
    private TGroupMediaUserVo mediaUser = new TGroupMediaUserVo();

    public LivePreviewPresenter() {
        mediaUser.setType(ContentInfo.Type.video_teacher);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUserId(int id) {
        mediaUser.setUid(id);
    }

    public boolean isPreview() {
        return state == State.preview;
    }

    public State getState() {
        return state;
    }

    public void setLivingState() {
        state = State.living;
    }

    public void setPreviewState() {
        state = State.preview;
    }

    public void reset() {
        state = State.idle;
    }

    public TGroupMediaUserVo getMediaUser() {
        return mediaUser;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Reads the group record by groupId and copies its fields into a fresh MediaOptions, adding
     * the current user id and a log file path chosen from the group's engine type.
     */
    private MediaOptions buildConfig(Context context) {
        MediaOptions config = null;
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        // Falls back to the anonymous id when no account is logged in, so both the config mode and
        // the log file name get a user id.
        int userId = AccountLoginManager.getInstance().isLoggedIn()
                     ? AccountLoginManager.getInstance().getUserId()
                     : CcAccountStore.getInstance().getAnonymousId();
        if (group != null) {
            config = new MediaOptions();
            config.cover = group.getVendorKey();
            config.startPosition = group.getEngine_type();
            config.autoPlay = true;
            config.muted = false;
            config.mode = userId;
            config.fullScreen = true;
            // A positive engine type selects a timestamped log file for this session, and zero or
            // a negative value selects the shared avengin.log.
            config.url = buildLogPath(context, config.startPosition > 0, groupId, userId);
            // The configured value is text with "2" as fallback; an empty value is skipped, and
            // one that fails to parse is only printed, leaving quality at whatever MediaOptions
            // set it to.
            String quality = ConfigManager.getInstance().getConfigOrDefault("environment_option", "2");
            if (!TextUtils.isEmpty(quality)) {
                try {
                    int option = Integer.parseInt(quality);
                    config.quality = option;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
        // Null when the group is not in the log repository, and that null is handed unchanged to
        // MediaServiceImpl.create.
        return config;
    }

    /**
     * Both branches write into the app's private "log" directory; with vadLog set, group 12 and
     * user 34, the name is the current time as yyyy-MM-dd-HH-mm-ss followed by "-android-", the
     * network type, "-12-34.txt".
     */
    private String buildLogPath(Context context, boolean vadLog, long groupId, int userId) {
        String path = null;
        if (vadLog) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            path = context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/" + format.format(new Date())
                    + "-android-"  + NetworkUtils.getNetworkType(context)
                    + "-" + groupId + "-" + userId + ".txt";
        } else {
            path = context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath() + "/avengin.log";
        }
        return path;
    }

    /**
     * Emits a single true at once and then waits for a mic-state update to complete; timeout(10 s)
     * fails the stream with a timeout error if completion does not follow that item within ten
     * seconds.
     */
    public io.reactivex.Observable<Boolean> startPreview(final Context context) {
        // Set when the method is called rather than on subscription, so isPreview turns true even
        // if the result is never subscribed.
        state = State.preview;
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                // Completes on the first update whose source is a TaskBroadcaster, unregistering
                // itself first so later mic-state updates do not reach a finished emitter; updates
                // from other sources are ignored.
                Observer observer = new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        if (o instanceof TaskBroadcaster) {
                            ServiceLocator.getInstance()
                                    .getTaskRepository()
                                    .getMicState()
                                    .deleteObserver(this);
                            emitter.onComplete();
                            return;
                        }
                    }
                };
                ServiceLocator.getInstance().getTaskRepository().getMicState().addObserver(observer);
                // The true item is emitted straight away, so the media service is created
                // immediately, and the mic-state update only governs completion.
                emitter.onNext(true);
            }
        }).timeout(10, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        onPreviewReady(aBoolean);
                    }

                    public void onPreviewReady(@NonNull Boolean aBoolean) throws Exception {
                        // Runs on the main thread because of observeOn; a false result only shows
                        // a toast, and the stream keeps waiting for completion.
                        boolean createResult = MediaServiceImpl.INSTANCE.create(context, groupId, buildConfig(context));
                        if (!createResult) {
                            ToastUtils.makeText(
                                    context,
                                    context.getResources().getString(R.string.live_error_media_service),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Always restarts the voice repository's preview; with flag set and flagL false it also calls
     * toggleCameraState, which flips flagL to true and stops video.
     */
    public void onPreviewToggled(boolean flag) {
        ServiceLocator.getInstance().getVoiceRepository().startPreview();
        if (flag && !AppState.getInstance().isFlagL()) {
            toggleCameraState();
        }
    }

    /**
     * Stops the local preview on every subscription, asks the server to stop only if a countdown
     * or live session is running, and leaves the state idle in all cases.
     */
    public io.reactivex.Observable<Integer> stopLive() {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override public void subscribe(@NonNull final ObservableEmitter<Integer> emitter)
                    throws Exception {
                // Runs before the state is looked at, so preview and video stop even when there is
                // no server session to end.
                stopPreview();
                // Idle or preview completes at once with no request.
                if (state == State.living || state == State.countdown) {
                    ServiceLocator.getInstance().getDeviceRepository().stopLive(groupId, new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer response) {
                            handleResult(response);
                        }

                        public void handleResult(Integer integer) {
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            // A failure arriving after the subscriber has disposed is dropped
                            // instead of reaching a finished emitter.
                            if (emitter.isDisposed()) {
                                return;
                            }
                            // Any failure code besides this one is treated like success and just
                            // completes the stream.
                            if (code == 32824) {
                                emitter.onError(new LiveException(LiveException.Error.stop_user_not_in_active));
                            }
                            emitter.onComplete();
                        }
                    });
                } else {
                    emitter.onComplete();
                }
                // Runs synchronously right after the request is issued, so the state is idle
                // before the server answers, whatever the answer.
                state = State.idle;
            }
        });
    }

    /**
     * Stops preview and disables video on the voice repository and leaves state unchanged, so
     * calling it alone does not end a server session.
     */
    public void stopPreview() {
        ServiceLocator.getInstance().getVoiceRepository().stopPreview();
        ServiceLocator.getInstance().getVoiceRepository().setVideoEnabled(false);
    }

    /**
     * The video switch is requested with value 1 and no callback, so the state becomes living
     * without waiting for any server answer.
     */
    public void startLive() {
        ServiceLocator.getInstance().getMediaRepository().requestVideoSwitch(groupId, 1, null);
        state = State.living;
    }

    /**
     * Flips the shared flagL in AppState and then stops video; two calls restore flagL to its
     * earlier value.
     */
    public void toggleCameraState() {
        AppState.getInstance().setFlagL(!AppState.getInstance().isFlagL());
        ServiceLocator.getInstance().getVoiceRepository().stopVideo();
    }

    /**
     * Sends a Switch_Camera event keyed by userid and groupid, where userid is the uid last passed
     * to setUserId.
     */
    public void reportSwitchCamera(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", mediaUser.getUid());
        params.put("groupid", groupId);
        BIReportHelper.reportEvent(context, "Switch_Camera", params);
    }

    /**
     * Same payload as reportSwitchCamera, sent under the Use_Photo event name.
     */
    public void reportUsePhoto(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", mediaUser.getUid());
        params.put("groupid", groupId);
        BIReportHelper.reportEvent(context, "Use_Photo", params);
    }

    // 视频权限
    public io.reactivex.Observable<Boolean> checkVideoPermission() {
        // Asks the video proxy's fetchRecordCount for a result code: 0 emits true and completes, 3
        // or 32820 fail with video_no_power, and any other code or a request failure fails with
        // unknown.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        handleResult(response);
                    }

                    public void handleResult(Integer integer) {
                        if (integer == 0) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        } else if (integer == 3 || integer == 32820){
                            // 无视频权限
                            emitter.onError(new LiveException(LiveException.Error.video_no_power));
                        } else {
                            emitter.onError(new LiveException(LiveException.Error.unknown));
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onError(new LiveException(LiveException.Error.unknown));
                    }
                };
                ServiceLocator.getInstance().getVideoProxy().fetchRecordCount(groupId, resultCallback);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Only the 0 result completes, so only that path moves the state to living; errors
                // leave the state as it was.
                state = State.living;
            }
        });
    }

    // 请求开始直播，集成所有请求条件
    public io.reactivex.Observable<Boolean> checkLiveConditions(String topic, final String address) {
        // concatArray subscribes to each source only after the previous one completes, so the
        // first error stops the chain: an empty topic or a rejected topic means startLive is never
        // requested, while usable time and video support are checked only after the server has
        // accepted the start. A run where every check passes emits five true items.
        return io.reactivex.Observable.concatArray(new ObservableSource[]{
                checkLiveSupport(groupId, topic),
                checkSensitiveInfo(mediaUser.getUid(), topic),
                requestStartLive(groupId, topic, address),
                checkUsableTime(groupId),
                checkVideoSupported(groupId)});
    }

    /**
     * This is the only method that sets countdown, which stopLive treats the same as living.
     */
    public void setCountdownState() {
        state = State.countdown;
    }

    // 是否支持视频直播
    private io.reactivex.Observable<Boolean> checkVideoSupported(final int groupId) {
        // Passes or fails solely on the log repository's supportsMobileLive answer for the group,
        // failing with video_not_support.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter)
                    throws Exception {
                if (ServiceLocator.getInstance()
                        .getLogRepository()
                        .supportsMobileLive(groupId)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    emitter.onError(new LiveException(LiveException.Error.video_not_support));
                }
            }
        });
    }

    // 获取视频可用时长
    private io.reactivex.Observable<Boolean> checkUsableTime(final int groupId) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter)
                    throws Exception {
                ResultCallback<TGroupVideoUsableTimeVo> resultCallback = new ResultCallback<TGroupVideoUsableTimeVo>() {
                    @Override
                    public void onSuccess(TGroupVideoUsableTimeVo tGroupVideoUsableTimeVo) {
                        handleResult(tGroupVideoUsableTimeVo);
                    }

                    public void handleResult(TGroupVideoUsableTimeVo tGroupVideoUsableTimeVo) {
                        // Passes only while used time is strictly below the available time: used
                        // 30 against 60 emits true, while 60 against 60 fails with no_usable_time.
                        boolean isAvailable = tGroupVideoUsableTimeVo.getUsedTime()
                                < tGroupVideoUsableTimeVo.getAvaliableTime();
                        if (isAvailable) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new LiveException(LiveException.Error.no_usable_time));
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String s) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // Code 3 maps to video_no_power here, as the same code does on the success
                        // path of checkVideoPermission.
                        if (code == 3) {
                            emitter.onError(new LiveException(LiveException.Error.video_no_power));
                        } else {
                            emitter.onError(new LiveException(LiveException.Error.unknown));
                        }
                    }
                };
                ServiceLocator.getInstance().getVideoProxy().fetchUsableTime(groupId, resultCallback);
            }
        });
    }

    // 是否支持直播
    private io.reactivex.Observable<Boolean> checkLiveSupport(final int groupId, final String theme) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter)
                    throws Exception {
                // The topic is tested first, so an empty or null topic fails with theme_empty
                // before any group lookup.
                if (TextUtils.isEmpty(theme)) {
                    emitter.onError(new LiveException(LiveException.Error.theme_empty));
                    return;
                }
                boolean isLiveSupported = ServiceLocator.getInstance()
                        .getLogRepository()
                        .hasOtherBit1(groupId);
                // Both flags are read before either is tested, and the group test comes first: a
                // group failing hasOtherBit1 reports group_not_support even when power flag 29 is
                // missing too.
                boolean hasPower = GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 29);
                if (!isLiveSupported) {
                    emitter.onError(new LiveException(LiveException.Error.group_not_support));
                    return;
                }
                if (!hasPower) {
                    emitter.onError(new LiveException(LiveException.Error.user_not_support));
                    return;
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    // 请求直播
    private io.reactivex.Observable<Boolean> requestStartLive(final int groupId, final String theme,
            final String address) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter)
                    throws Exception {
                ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        // Only 0 counts as started; fetchRecordStart is then fired with no
                        // callback, so its outcome never affects this stream. Every other listed
                        // code maps to its own LiveException error, and unlisted codes map to
                        // unknown.
                        if (response == 0) {
                            ServiceLocator.getInstance()
                                    .getVideoProxy()
                                    .fetchRecordStart(LivePreviewPresenter.this.groupId, null);
                            emitter.onNext(true);
                            emitter.onComplete();
                        } else if (response == 32816) {
                            // 组已经开课，您不可以再次开课
                            emitter.onError(new LiveException(LiveException.Error.already_teaching));
                        } else if (response == 3){
                            // 无直播权限
                            emitter.onError(new LiveException(LiveException.Error.live_no_power));
                        } else if (response == 32890 || response == 32889) {
                            emitter.onError(new LiveException(LiveException.Error.another_live));
                        } else if (response == 32883) {
                            emitter.onError(new LiveException(LiveException.Error.need_authorized));
                        } else {
                            emitter.onError(new LiveException(LiveException.Error.unknown));
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onError(new LiveException(LiveException.Error.unknown));
                    }
                };

                // Topic and address travel together in one TGroupStartLiveVo, and the result code
                // arrives in onSuccess rather than onFailure.
                ServiceLocator.getInstance()
                        .getDeviceRepository()
                        .startLive(groupId, new TGroupStartLiveVo(theme, address), resultCallback);
            }
        });
    }

    // 检测敏感字
    private io.reactivex.Observable<Boolean> checkSensitiveInfo(final int userId, final String content) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter)
                    throws Exception {
                ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        handleResult(response);
                    }

                    // Any successful reply passes whatever its value; only onFailure can reject
                    // the topic, with code 1 giving has_sensitive and any other code unknown.
                    public void handleResult(Integer integer) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (code == 1) {
                            emitter.onError(new LiveException(LiveException.Error.has_sensitive));
                        } else {
                            emitter.onError(new LiveException(LiveException.Error.unknown));
                        }
                    }
                };
                // The check runs under BUSSINESS_TYPE_MODIFY_LIVE_INFO with mediaUser's uid as the
                // user, which is zero-valued or unset unless setUserId ran first.
                ServiceLocator.getInstance()
                        .getRefundRepository()
                        .checkLegality(userId, content,
                                PacketLegality.BussinessType.BUSSINESS_TYPE_MODIFY_LIVE_INFO,
                                resultCallback);
            }
        });
    }
}
