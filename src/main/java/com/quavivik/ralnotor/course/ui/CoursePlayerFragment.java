package com.quavivik.ralnotor.course.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseIncreasePlayCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.LeaveClassRatingState;
import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import app.core.CourseApi;
import app.core.CourseCacheManager;
import app.core.CourseRatingManager;
import app.core.CourseStudyRecordVo;
import app.core.CoursewareDecrypter;
import app.core.DensityUtils;
import app.core.DialogHelper;
import app.core.ExecutorManager;
import app.core.FileUtils3;
import app.core.FragmentRouter;
import app.core.IdPair;
import app.core.ImageViewExtKt2;
import app.core.JsonUtils;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.RequestErrorHandler;
import app.core.NetworkUtils;
import app.core.NetworkUtils3;
import app.core.Observable2;
import app.core.OcsDownloadApi;
import app.core.ControlViewListener;
import app.core.AppState;
import app.core.PlayerCallbacks;
import app.core.PlayerLauncher;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PrioritizedNetworkListener;
import app.core.ReadingPreferences;
import app.core.RemoteConsumer;
import app.core.ResponseTransformsKt;
import app.core.ResultCallback;
import app.core.RetrofitServiceFactory;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StatusNotifier;
import app.core.StoreProvider;
import app.core.ToastUtils;
import app.core.UserPreferences;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * OCS 课程播放-实现课程播放的遮罩安全及播放进度切换
 */
public class CoursePlayerFragment extends AbstractFragment implements CourseOCSPlayerUIConfig.ShareClickListener, View.OnClickListener, Observer {
    private static final String TAG = "CoursePlayerFragment";

    /**
     * 课件已下线或删除导致加载失败
     */
    private static final int LESSON_NOT_FOUND_CODE = -3150078;

    /**
     * Scroll speed handed to SecurityView.setVelocity in setupSecurityView.
     */
    public static final int SECURITY_VELOCITY = 400;
    /**
     * Tick interval handed to SecurityView.setTickTime in setupSecurityView.
     */
    public static final int SECURITY_TICK_TIME = 30;

    /**
     * Bundle key written in playOcsVideo and read back in onRefreshUserSign, so both sides must
     * keep using these constants.
     */
    public static final String COURSEWARE_ID_KEY = "coursewareid";
    public static final String CONTENT_TYPE_KEY = "content_type";

    private ImageView coverImage;

    // ocs player views
    private OCSPlayerView playerView;
    private SecurityView securityView;

    private View playLayout;

    // play tip views
    private View playTipContainer;
    private TextView lessonNameView;
    private ImageView studyPlayButton;

    private CourseApi courseService;

    // play lesson
    private LessonInfoVo lessonInfo;
    /**
     * Read from the "course_id" argument in onCreate. It is used for study records, the rating
     * countdown, the protection config request and the play-count request.
     */
    private long courseId;
    // pageName
    private StayTypeProvider stayTypeProvider;
    // control view
    private CcControlView controlView;
    /**
     * Position in seconds set by the host through setPlayPosition. onPlay multiplies it by 1000 to
     * compare it with the millisecond play duration.
     */
    private double playPositionSeconds;

    /**
     * current network status.
     */
    private NetworkStatus networkStatus = NetworkStatus.none;

    /**
     * super interface for activity.
     */
    private PlayerActionListener playerListener;
    private CompositeDisposable disposables = new CompositeDisposable();
    private AudioManager audioManager;
    /**
     * Captured once, the first time audioManager is fetched in playOcsVideo.
     */
    private int originalAudioMode;
    /**
     * The mobile-data confirmation shown by checkNetworkThen. Any older one is dismissed before a
     * new one is shown, and onResume checks it before resuming.
     */
    private Dialog wifiDialog;
    /**
     * True only after playVideoOffline. It makes the network listener and checkNetworkThen leave a
     * local file playing; playOcsVideo and releasePlayer clear it.
     */
    private boolean playingOffline;
    private ProtectionConfigVo protectionConfig;
    private CourseOCSPlayerUIConfig uiConfig;
    /**
     * Set by the onInitialized callback. updateLessonInfo and releasePlayer clear it. It gates
     * study records, the same-lesson shortcut, resume paths and the BI play duration.
     */
    private boolean playerInitialized;
    private boolean playing;
    /**
     * Set when onStop finds the player playing, or when checkNetworkThen pauses for its dialog.
     * onResume and the network listener read it to restart playback.
     */
    private boolean shouldResumeOnShow = false;
    /**
     * Set only through setNeedsRestart. When true, onStop records the position and resets the
     * player instead of pausing it, and resumePlayback reopens the entity from that position.
     */
    private boolean needsRestart = false;
    /**
     * Only stored here for the host to read and write; releasePlayer and resumePlayer clear it.
     */
    private boolean pendingPlay;
    /**
     * Entity and config last passed to applyPlayer, kept so resumePlayback can reopen the same
     * lesson.
     */
    private OCSItemEntity currentEntity;
    private OCSPlayerConfig playerConfig;
    /**
     * Set in onPause when the activity is finishing, so onDestroy skips cleanup that onPause and
     * onStop have already done.
     */
    private boolean finishing;
    private View playBar;
    /**
     * True between onResume and onPause; update only forces portrait while this is set.
     */
    private boolean resumed;
    /**
     * When true, the orientation listener follows the device sensor. When false, it only waits for
     * the device to reach requestedOrientation before switching to sensor mode.
     */
    private boolean manualOrientation = false;
    /**
     * Last orientation passed to setOrientation, starting as portrait, so the listener can tell
     * whether the device already matches the request.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private View courseLogoView;
    private OrientationEventListener orientationListener;

    /**
     * Stores the id as a Serializable under "course_id"; onCreate casts it back to long.
     */
    public static CoursePlayerFragment newInstance(long courseId) {
        CoursePlayerFragment fragment = new CoursePlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_id", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            courseId = (long) args.getSerializable("course_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_course_fragment_course_detail_player, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Authenticated service used for lesson detail, play count and finish-lesson reports,
        // created before any of those can run.
        courseService = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);
        bindViews(view);
        // The duration comes from the FragmentRouter's id pair in milliseconds and is passed in
        // seconds. For example, 90000 becomes a default countdown of 90.
        long playDuration = getPlayDuration(getActivity());
        if (playDuration > 0) {
            CourseRatingManager.getInstance().setDefaultCountDown((int) playDuration / 1000);
        }
        // Views are bound first because setupPlayer and the listeners use playerView and the other
        // fields that bindViews assigns.
        setupPlayer();
        registerListeners();
        AppState.getInstance().setPlayType(1);
    }

    /**
     * Paired with unregisterListeners, which onDestroy calls. The program-state observer is this
     * fragment, so its notifications arrive in update.
     */
    private void registerListeners() {
        ConnectivityHelper.from(getActivity()).addListener(playDownloadCallback);
        // register the network change listener.
        ListenerManager.getInstance().addNetworkListener(networkChangeListener);
        // Clears the landscape lock so setOrientation is not silently ignored for this new screen.
        LeaveClassRatingState.getInstance().setLandscapeLocked(false);

        ServiceLocator.getInstance().getTaskRepository().getProgramState().addObserver(this);
    }

    private void unregisterListeners() {
        ConnectivityHelper.from(getActivity()).removeListener(playDownloadCallback);
        ListenerManager.getInstance().removeNetworkListener(networkChangeListener);

        LeaveClassRatingState.getInstance().setLandscapeLocked(false);

        ServiceLocator.getInstance().getTaskRepository().getProgramState().deleteObserver(this);
    }

    /**
     * When connectivity returns, the current lesson's progress is posted. postStudyRecord does
     * nothing unless a lesson is loaded and the player is initialized.
     */
    ConnectivityHelper.ConnectivityListener playDownloadCallback = new ConnectivityHelper.ConnectivityListener() {
        @Override
        public void onOffline() {
        }
        
        @Override
        public void onOnline() {
            postStudyRecord(courseId);
        }
    };

    // 监听网络切换
    private PrioritizedNetworkListener networkChangeListener = new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus networkStatus) {
            try {
                if (networkStatus == CoursePlayerFragment.this.networkStatus) {
                    return;
                }

                Logger.debug("SOUND_TEST", "CoursePlayerFragment-onNetworkStatusChanged...");

                CoursePlayerFragment.this.networkStatus = networkStatus;
                // On mobile data during online playback, checkNetworkThen pauses and asks.
                // Confirming resumes only if that pause set shouldResumeOnShow, and cancelling
                // closes the activity.
                if (NetworkStatus.mobile.equals(networkStatus)) {
                    if (playerView != null && playerInitialized) {
                        // 离线播放不监听网络切换
                        if (!playingOffline) {
                            checkNetworkThen(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (playerInitialized && shouldResumeOnShow) {
                                        resumePlayback(currentEntity, playerConfig);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                } else if (NetworkStatus.wifi.equals(networkStatus)) {
                    // A stale mobile-data dialog is closed once Wi-Fi is back. Playback continues
                    // only if it was paused by that dialog or by onStop.
                    dismissWifiDialog();
                    // 离线播放不监听网络切换
                    if (playerInitialized && shouldResumeOnShow) {
                        if (!playingOffline) {

                            Logger.debug("SOUND_TEST", "CoursePlayerFragment-NetworkStatus.wifi...");

                            playerView.continuePlayback();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void bindViews(View view) {
        coverImage = (ImageView) view.findViewById(R.id.course_detail_cover_image_view);
        playerView = (OCSPlayerView) view.findViewById(R.id.course_detail_ocs_player);
        securityView = (SecurityView) view.findViewById(R.id.course_detail_security_view);
        playTipContainer = view.findViewById(R.id.course_player_play_tip_container);
        lessonNameView = (TextView) view.findViewById(R.id.course_player_play_lesson_name);
        studyPlayButton = (ImageView) view.findViewById(R.id.course_player_study_play);
        playLayout = view.findViewById(R.id.course_player_play_layout);
        playBar = view.findViewById(R.id.course_player_bar);
        courseLogoView = view.findViewById(R.id.course_logo_image);

        // The tip stays hidden until updateLessonInfo shows a lesson without playing it. All four
        // buttons route to onClick.
        playTipContainer.setVisibility(View.GONE);
        playLayout.setOnClickListener(this);
        studyPlayButton.setOnClickListener(this);
        view.findViewById(R.id.course_player_back_btn).setOnClickListener(this);
        view.findViewById(R.id.course_player_share_btn).setOnClickListener(this);
    }

    private void setupPlayer() {
        // The player stays hidden until playOcsVideo or playVideoOffline makes it visible; the
        // share button inside its controls calls onShareClick.
        playerView.setVisibility(View.GONE);
        uiConfig = new CourseOCSPlayerUIConfig();
        // share button click
        uiConfig.setCourseOCSPlayerUIConfigListener(this);
        controlView = new CcControlView(getActivity());
        controlView.setUIConfig(uiConfig);
        controlView.setControlViewListener(new ControlViewListener() {

            // A control-view error is reported to the host as a back click.
            @Override
            public void onError() {
                if (playerListener != null) {
                    playerListener.onBackClicked();
                }
            }

            @Override
            public void onBuffering(boolean playing) {
                // True requests landscape and false requests portrait. Passing auto as true leaves
                // manualOrientation false, so the sensor listener waits for the device to match
                // first.
                int orientation = playing ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setOrientation(orientation, true);
            }

            @Override
            public void onCompletion() {
                playerView.nextPage();
            }

            @Override
            public void onPrepared() {
                playerView.previousPage();
            }
        });
        playerView.setControlView(controlView);
        // set player callback
        playerView.setPlayerCallback(new OCSPlayerCallback() {

            // Marks the player ready and playing, and tells the host with false as playback
            // starts.
            @Override
            public void onInitialized(OCSItemEntity entity) {
                super.onInitialized(entity);
                Logger.debug(TAG, "onInitialized");
                playing = true;
                playerInitialized = true;
                notifyHostActivity(false);

            }

            @Override
            public String onRefreshUserSign(OCSItemEntity entity) {
                Logger.debug(TAG, "onRefreshUserSign");
                if (entity == null) {
                    return null;
                }
                String videoId = null;
                String userSign = null;
                String coursewareId = null;
                int contentType = 0;
                if (entity.mBundle != null) {
                    videoId = entity.mBundle.getString("video_id");
                    coursewareId = entity.mBundle.getString(COURSEWARE_ID_KEY);
                    contentType = entity.mBundle.getInt(CONTENT_TYPE_KEY);
                }
                if (!TextUtils.isEmpty(videoId)) {
                    String token = "";
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        token = CcAccountStore.getInstance().getAccessToken();
                    }
                    OCSUserSignVo userSignVo = ServiceLocator.getInstance().getCacheRepository().getUserSign(
                            token, Long.valueOf(videoId), Long.valueOf(coursewareId), contentType, entity.mClassID);
                    if (userSignVo != null) {
                        if (userSignVo.isSuccess()) {
                            userSign = userSignVo.getUserSign();
                            OcsDownloadApi.getInstance().updateDownloadUrl(entity.mClassID, entity.mLessonID, userSign);

                        } else {
                            if (userSignVo.getStatus() == -3500092) {
                                ToastUtils.makeText(getActivity(),
                                        getString(R.string.cc_course_ocs_authority_courseware_deprecate), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // The ternary prints the sign only when it is empty and prints "***" otherwise.
                Logger.debug("onRefreshUserSign", "--------userSign--------" + (TextUtils.isEmpty(userSign) ? userSign : "***"));
                return userSign;
            }

            @Override
            public void onPlay(OCSItemEntity entity, int playPosition) {
                super.onPlay(entity, playPosition);
                if (isFragmentDetached()) {
                    return;
                }
                // When this activity is not at the top, playback is paused at once and none of the
                // playing state is set.
                boolean isTopActivity = ConnectivityHelper.get(getActivity().getApplication())
                        .isTopActivity(getActivity().getClass().getName());
                if (!isTopActivity) {
                    PlayerController.getInstance().pause();
                    return;
                }
                Logger.debug(TAG, "onPlay");
                // 设置播放标志位, 准备播放任务 ...
                AppState.getInstance().setPlaying(true);
                ServiceLocator.getInstance().getTaskRepository().getUserState();

                playing = true;
                notifyHostActivity(false);
                showSecurityText();

                // A positive duration from the router, in milliseconds, starts the countdown only
                // if the stored position is already past it. For example, with 60000 and a
                // position of 75 s, 75000 > 60000, so startCountDown runs with 60. With a position
                // of 30 s, markCourseRated runs instead, as it does when no duration is known.
                long playDuration = getPlayDuration(getActivity());
                if (playDuration > 0) {
                    // convert to mill seconds.
                    if (playPositionSeconds * 1000 > playDuration) {
                        CourseRatingManager.getInstance().startCountDown(courseId,(int)playDuration/1000);
                    }else {
                        CourseRatingManager.getInstance().markCourseRated(courseId);
                    }
                } else{
                    CourseRatingManager.getInstance().markCourseRated(courseId);
                }
            }

            @Override
            public void onPause(OCSItemEntity entity, int duration, int current) {
                super.onPause(entity, duration, current);
                // 释放播放标志位 ...
                AppState.getInstance().setPlaying(false);

                Logger.debug(TAG, "onPause");
                playing = false;
                notifyHostActivity(true);
                stopSecurityMark();
                CourseRatingManager.getInstance().resetCountDown();
            }

            @Override
            public void onComplete(OCSItemEntity entity, int duration) {
                super.onComplete(entity, duration);
                Logger.debug(TAG, "onComplete");

                playing = false;
                notifyHostActivity(true);
                stopSecurityMark();

                // 课件播放完的时候提交服务
                postStudyRecord(courseId);

                if (playerListener != null) {
                    playerListener.onLessonCompleted(lessonInfo);
                }

                CourseRatingManager.getInstance().resetCountDown();
            }

            @Override
            public void onReset(OCSItemEntity entity, int duration, int current, int progress, int stayDuration) {
                super.onReset(entity, duration, current, progress, stayDuration);
                if (stayDuration > 0 && lessonInfo != null) {
                    biReportPlayDuration(courseId, lessonInfo.getLessonId(), stayDuration);
                    long stayTime = stayDuration / 1000;
                    Logger.debug("StayDuration", (stayTypeProvider != null ? stayTypeProvider.getPageName() : null) + ": onReset stayDuration = " + stayTime);
                }
            }

            @Override
            public void onClose(OCSItemEntity entity, int duration, int current, int progress, int stayDuration) {
                super.onClose(entity, duration, current, progress, stayDuration);
                if (stayDuration > 0 && lessonInfo != null) {
                    biReportPlayDuration(courseId, lessonInfo.getLessonId(), stayDuration);
                    long stayTime = stayDuration / 1000;
                    Logger.debug("StayDuration", (stayTypeProvider != null ? stayTypeProvider.getPageName() : null) + ": onClose stayDuration = " + stayTime);
                }
            }

            // Both durations are sent in seconds. play_duration is the player's study time divided
            // by 1000, or 0 before initialization. The type parameter is added only when a
            // StayTypeProvider is set.
            private void biReportPlayDuration(long courseId, long lessonId, long stayDuration) {
                // 页面的停留时间，统一使用秒为单位.
                int playDuration = playerInitialized ? PlayerBusiness.getInstance().getUserStudyTime() / 1000 : 0;
                BIReportBuilder builder = BIReportBuilder.create();
                builder.initEvent(getActivity(), "cc_course_play_duration")
                        .addParam("courseid", courseId)
                        .addParam("lessonid", lessonId)
                        .addParam("play_duration", playDuration)
                        .addParam("stay_duration", stayDuration / 1000);
                if (stayTypeProvider != null) {
                    builder.addParam("type", stayTypeProvider.getPageName());
                }
                builder.sendEvent();
            }
        });
    }

    private boolean shouldShowWatermark() {
        return lessonInfo != null && lessonInfo.isShowWatermark();
    }

    /**
     * True is sent when playback stops, completes or is released, and false when it starts. Only
     * the two known host activities react; any other host is ignored.
     */
    private void notifyHostActivity(boolean value) {
        if (getActivity() != null) {
            if (getActivity() instanceof CourseDetailActivity) {
                ((CourseDetailActivity) getActivity()).setFullscreen(value);
            } else if (getActivity() instanceof CourseStudyActivity) {
                ((CourseStudyActivity) getActivity()).setToolbarScrollEnabled(value);
            }
        }
    }

    /**
     * Only one listener is ever created. onResume and onPause enable and disable it again.
     */
    private void enableOrientationListener() {
        if (orientationListener != null) {
            return;
        }
        // No listener is created while the activity is gone or finishing; a later call can still
        // create it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Rotation is ignored when system auto-rotate is off and when the sensor reports
                // ORIENTATION_UNKNOWN (-1).
                if (!NetworkUtils.isAutoRotateEnabled(getActivity())
                        || orientation == -1) {
                    return;
                }

                // In sensor mode, 76–104 degrees requests reverse landscape, 256–284 requests
                // landscape, and under 15 or over 345 requests portrait. Angles between these
                // bands change nothing. For example, 90 requests reverse landscape unless it is
                // already requested.
                if (manualOrientation) {
                    if (orientation > 75 && orientation < 105) {
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, false);
                        }
                    } else if (orientation > 255 && orientation < 285) {
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
                        }
                    }else {
                        if(orientation < 15 || orientation > 345) {
                            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
                            }
                            return;
                        }
                    }
                } else {
                    // In auto mode, nothing is requested. Once the device reaches the orientation
                    // last requested, sensor mode starts. For example, after onBuffering requests
                    // landscape, a reading near 270 degrees hands control to the sensor.
                    if (orientation > 75 && orientation < 105) {
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            manualOrientation = true;
                        }
                    } else if (orientation > 255 && orientation < 285) {
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            manualOrientation = true;
                        }
                    } else if (orientation < 15 || orientation > 345) {
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            manualOrientation = true;
                        }
                    }
                }
            }
        };
        orientationListener.enable();

    }

    /**
     * Does nothing while the landscape lock is set. auto true means a programmatic request, after
     * which the listener waits for the device to match; false keeps following the sensor.
     */
    public void setOrientation(int orientation, boolean auto) {
        if (LeaveClassRatingState.getInstance().isLandscapeLocked()) {
            return;
        }
        requestedOrientation = orientation;
        getActivity().setRequestedOrientation(orientation);
        manualOrientation = !auto;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int orientation = newConfig.orientation;
        final PlayerCallbacks pc = ServiceRegistry.getInstance().get(PlayerCallbacks.class);
        // Landscape hides the share view and closes the registered PlayerCallbacks service;
        // portrait shows the share view and starts it. Other orientations change neither.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (playerView != null && uiConfig != null) {
                uiConfig.setShareViewVisible(false);
            }
            if (pc != null) {
                pc.close();
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerView != null && uiConfig != null) {
                uiConfig.setShareViewVisible(true);
            }
            if (pc != null) {
                pc.start();
            }
        }

    }

    /**
     * when click button in config #uiConfig
     */
    @Override
    public void onShareClick() {
        if (playerListener != null) {
            playerListener.onShareClicked();
        }
    }

    /**
     * Same as showLessonWithOptions with chooseClassMode false.
     */
    public void showLesson(@NonNull LessonInfoVo lesson, boolean playNow) {
        showLessonWithOptions(lesson, playNow, false);
    }

    public void showLessonWithOptions(@NonNull LessonInfoVo lesson, boolean playNow,
                                      boolean chooseClassMode) {
        updateLessonInfo(lesson, playNow, chooseClassMode, false);
    }

    /**
     * Reloads the protection config on every call. The same-lesson test compares references, so an
     * equal but separate LessonInfoVo is treated as a new lesson and restarts loading.
     */
    public void updateLessonInfo(@NonNull LessonInfoVo lesson,
                                 boolean play, boolean chooseClassMode, boolean isLastStudyLesson) {

        loadProtectionConfig();

        if (playerInitialized && lessonInfo == lesson) {
            if (!playing) {
                playerView.continuePlayback();
                Logger.debug(TAG, "updateLessonInfo --> same lessonInfo --> resume");
            } else {
                Logger.debug(TAG, "updateLessonInfo --> same lessonInfo --> return");
            }
            return;
        }

        // track down study schedule.
        postStudyRecord(courseId);
        playerInitialized = false;
        lessonInfo = lesson;
        if (play) {
            Logger.debug(TAG, "updateLessonInfo --> diff lessonInfo --> play");
            // 直接播放
            playLesson(lesson);
        } else {
            // 只显示课件信息
            Logger.debug(TAG, "updateLessonInfo --> diff lessonInfo --> display");
            // update the lesson name
            if (!TextUtils.isEmpty(lesson.getLessonName())) {
                String name = lesson.getLessonName();
                // For the last-studied lesson, the name is wrapped in the next-lesson string
                // instead of being shown alone.
                if (isLastStudyLesson) {
                    name = getActivity().getResources()
                            .getString(R.string.cc_course_study_next_lesson, lesson.getLessonName());
                }
                lessonNameView.setText(name);
            }
            playTipContainer.setVisibility(View.VISIBLE);
            // In choose-class mode only the study button is offered; otherwise the whole play
            // layout is the tap target.
            studyPlayButton.setVisibility(chooseClassMode ? View.VISIBLE : View.GONE);
            playLayout.setVisibility(chooseClassMode ? View.GONE : View.VISIBLE);
        }
    }

    public void setCoverImageUrl(String url) {
        ImageViewExtKt2.displayImage(coverImage, (Object) url);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Calls callback.onConfirm immediately unless the mobile-data check is enabled and the device
     * is not on Wi-Fi, which also covers having no network. Otherwise it pauses online playback
     * and waits for the user's answer in a dialog.
     */
    private void checkNetworkThen(final ConfirmListener callback) {
        dismissWifiDialog();
        if ((AppState.getInstance().isMobileNetworkCheckEnabled()
                && !NetworkUtils.isWifi(getActivity()))) {
            if (playerView != null && playerInitialized) {
                // 怕由于网络回调影响播放提示框，先停视频在后面再处理
                if (!playingOffline) {
                    PlayerController.getInstance().pause();
                    shouldResumeOnShow = true;
                }
            }

            wifiDialog = DialogHelper.showConfirmDialog(getActivity(),
                    getString(R.string.cc_course_not_wifi_tip),
                    getString(R.string.cc_course_not_wifi_go_on_live),
                    getString(R.string.cc_course_action_cancel), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming playback on mobile data stops the check asking again.
                            AppState.getInstance().setMobileNetworkCheckEnabled(false);
                            callback.onConfirm();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    });
        } else {
            callback.onConfirm();
        }
    }

    private void dismissWifiDialog() {
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
    }

    /**
     * studySchedule is in seconds and the player wants milliseconds. For example, 42 becomes
     * 42000. The tenant id is passed as a string.
     */
    private void playLessonDetail(LessonDetailVo lessonDetailVo) {
        if (lessonDetailVo == null) {
            return;
        }
        playOcsVideo(Long.parseLong(lessonDetailVo.getOcsId()),
                lessonDetailVo.getUserSign(),
                lessonDetailVo.getTenantId() + "",
                lessonDetailVo.getStudySchedule() * 1000,
                lessonDetailVo.getLessonId(),
                lessonDetailVo.getHlsUrl(),
                lessonDetailVo.getCoursewareId(),
                lessonDetailVo.getCourseId());
    }

    /**
     * Builds the entity and picks the source. If a user sign exists, it checks for a finished
     * download, otherwise it streams the HLS URL as plain video. It returns early if the activity
     * is gone.
     */
    private void playOcsVideo(final long ocsId, String userSign, String tenantId, int playPosition,
            final long lessonId, final String hlsUrl, long coursewareId, long courseId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final OCSItemEntity entity = new OCSItemEntity();
        entity.mClassID = courseId;
        entity.mLessonID = ocsId;
        entity.mXUserSign = userSign;
        entity.mIsOnline = true;
        entity.mXTenantID = tenantId;
        entity.mUserID = String.valueOf(AccountLoginManager.getInstance().getUserId());
        entity.mUserName = UserPreferences.getInstance().getUserName();
        entity.mUserToken = CcAccountStore.getInstance().getAccessToken();
        entity.mVersion = "5";
        // set the lesson schedule.
        entity.mPlayPosition = playPosition;
        entity.mUseVideoGesture = true;
        // The plain-video branch plays under the courseware id when it is positive, or under the
        // lesson id otherwise.
        final long playId = coursewareId > 0 ? coursewareId : lessonId;
        // compare the train-lesson record
        OCSUserPlayDataDto dto = PlayerLauncher.getInstance()
                .loadUserPlayData(String.valueOf(AccountLoginManager.getInstance().getUserId()), lessonId);
        // The later of the server position and the locally saved exit time wins. For example, a
        // schedule of 42000 and an exit of 60000 starts at 60000, while an exit of 30000 keeps
        // 42000.
        if (dto != null && dto.getExitTimeInMills() > 0) {
            int pos = dto.getExitTimeInMills();
            if (pos > playPosition) {
                entity.mPlayPosition = pos;
            }
        }
        Bundle bundle = new Bundle();
        // The bundle ids come from the lessonInfo field, not from the parameters, so lessonInfo
        // must already be set for the lesson being opened.
        bundle.putString("video_id", String.valueOf(lessonInfo.getLessonId()));
        bundle.putString(COURSEWARE_ID_KEY, String.valueOf(lessonInfo.getCoursewareId()));
        bundle.putInt(CONTENT_TYPE_KEY, 1);
        entity.mBundle = bundle;

        Logger.debug(TAG, "--------play ocs video--------");
        Logger.debug(TAG, "--courseWareId-- : " + entity.mLessonID);
        Logger.debug(TAG, "--userSign-- : " + (TextUtils.isEmpty(entity.mXUserSign) ? entity.mXUserSign : "***"));
        Logger.debug(TAG, "--tenantId-- : " + entity.mXTenantID);
        Logger.debug(TAG, "--------play ocs video--------");
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                originalAudioMode = audioManager.getMode();
            }
        }
        // The player is reset and shown and the cover hidden before the source is known, so the
        // screen shows the player while the download lookup or dialog is pending.
        playerView.reset();
        playBar.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        playTipContainer.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        courseLogoView.setVisibility(View.VISIBLE);

        enableOrientationListener();

        playingOffline = false;

        // 查询课件是否已经下载
        if (!TextUtils.isEmpty(entity.mXUserSign)) {
            OcsDownloadApi.getInstance().queryLessonDownloads(AccountLoginManager.getInstance().getUserId(),
                    entity.mLessonID,
                    new Observable2.Matcher2<OCSDownloadInfo>() {
                        @Override
                        public boolean match(int downloadStatus, OCSDownloadInfo[] result) {
                            try {
                                if (result != null && result.length > 0) {
                                    OCSDownloadInfo info = result[0];
                                    // Only a first record with status 305 and an existing file
                                    // plays locally. If the file is missing, a toast is shown and
                                    // playback falls through to online.
                                    if (info.getStatus() == 305) {
                                        if (FileUtils3.isFileExists(info.getFilePath())) {
                                            // 已经下载的视频
                                            playVideoOffline(info, entity);
                                            return true;
                                        } else {
                                            ToastUtils.makeText(getActivity(),
                                                    getString(R.string.cc_course_downloaded_file_destroyed),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                playEntityOnline(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Returns true on every path, including after an exception that is
                            // only printed.
                            return true;
                        }
                    });
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // 没有userSign，走纯视频播放
            checkNetworkThen(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    final OCSPlayerConfig config = new OCSPlayerConfig();
                    config.setClickToToggleControl(true);
                    config.setVideoMode(true);
                    config.setEnableBackgroundPlay(true);
                    // set the lesson id anyway.
                    entity.mLessonID = playId;
                    entity.mMediaPath = hlsUrl;
                    applyPlayer(entity, config);
                    reportPlayCount(entity);
                }

                @Override
                public void onCancel() {
                    getActivity().finish();
                    ActivityTransitions.exitAnim(getActivity());
                }
            });
        }
    }

    /**
     * Same confirmation flow as the plain-video branch, but opened in non-video mode. Cancelling
     * closes the activity with the exit animation.
     */
    private void playEntityOnline(final OCSItemEntity entity) {
        // 在线播放
        checkNetworkThen(new ConfirmListener() {
            @Override
            public void onConfirm() {
                final OCSPlayerConfig config = new OCSPlayerConfig();
                config.setClickToToggleControl(true);
                config.setVideoMode(false);
                config.setEnableBackgroundPlay(true);
                applyPlayer(entity, config);
                reportPlayCount(entity);
            }

            @Override
            public void onCancel() {
                getActivity().finish();
                ActivityTransitions.exitAnim(getActivity());
            }
        });
    }

    /**
     * The host is told before the entity is stored and opened. currentEntity and playerConfig are
     * kept for resumePlayback.
     */
    private void applyPlayer(final OCSItemEntity entity, final OCSPlayerConfig config) {
        if (playerListener != null) {
            playerListener.onLessonPlayStart(lessonInfo);
        }
        // the lesson played (the plain video and the downloaded copy set their own id) is also its evaluation and barrage source
        entity.mBusinessId = entity.mEvaluateBusinessId = entity.mBarrageBusinessId = entity.mLessonID;
        currentEntity = entity;
        playerConfig = config;
        playerView.setPlayerConfig(config);
        playerView.openLesson(entity);
    }

    /**
     * The lesson id sent is the bundle's video id, or an empty string when there is no bundle. The
     * response and any failure are ignored. The disposable is kept so onDestroy cancels a request
     * still in flight.
     */
    private void reportPlayCount(final OCSItemEntity entity) {
        String videoId = entity.mBundle != null ?
                entity.mBundle.getString("video_id") : "";
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("lessonId", videoId);
        disposables.add(ResponseTransformsKt.transform(courseService.increasePlayCount(map))
                .subscribe(new Consumer<CourseIncreasePlayCountVo>() {
                    @Override
                    public void accept(@NonNull CourseIncreasePlayCountVo courseIncreasePlayCountVo) throws Exception {
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int code, String msg) {
                    }
                }));
    }


    /**
     * 离线播放
     *
     * @param result 下载对象
     */
    private void playVideoOffline(final OCSDownloadInfo result, final OCSItemEntity entity) {
        if (result == null) {
            return;
        }

        Logger.debug(TAG, "--------playVideoOffline-------- mLessonID: " + result.getLessonId());
        Logger.debug(TAG, "--------playVideoOffline-------- mXUserSign: " + (TextUtils.isEmpty(result.getUserSign()) ? result.getUserSign() : "***"));
        Logger.debug(TAG, "--------playVideoOffline-------- mediaPath: " + result.getFilePath());

        // On mobile data only a toast is shown; no confirmation dialog is needed to play a local
        // file.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && !NetworkUtils.isWifi(getActivity())) {
            ToastUtils.makeText(getActivity(), getString(R.string.cc_course_downloaded_not_wifi_toast), Toast.LENGTH_SHORT).show();
        }

        // With any network, the decrypter's status check runs on a background executor and
        // playback does not wait for it.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    CoursewareDecrypter.checkStatus(
                            String.valueOf(AccountLoginManager.getInstance().getUserId()),
                            result.getLessonId(), result.getUserSign(), result.getTenantId());
                }
            });
        }

        // Set before opening so the network listener and checkNetworkThen will not pause this
        // playback.
        playingOffline = true;
        playerView.reset();
        playerView.setVisibility(View.VISIBLE);
        // The ids, sign and tenant from the download record replace those built in playOcsVideo.
        // The bundle and start position built there are kept.
        entity.mLessonID = result.getLessonId();
        entity.mXUserSign = result.getUserSign();
        entity.mXTenantID = result.getTenantId();
        entity.mIsOnline = false;
        entity.mUserID = String.valueOf(AccountLoginManager.getInstance().getUserId());
        entity.mUserName = UserPreferences.getInstance().getUserName();
        entity.mUserToken = CcAccountStore.getInstance().getAccessToken();
        entity.mVersion = "5";
        // for the media path.
        entity.mMediaPath = FileUtils3.toPlayablePath(result.getFilePath());

        final OCSPlayerConfig config = new OCSPlayerConfig();
        config.setClickToToggleControl(true);
        config.setVideoMode(false);
        config.setEnableBackgroundPlay(true);
        applyPlayer(entity, config);
        reportPlayCount(entity);
    }

    public void setPlayerListener(final PlayerActionListener listener) {
        playerListener = listener;
    }

    public void setStayTypeProvider(StayTypeProvider stayTypeProvider) {
        this.stayTypeProvider = stayTypeProvider;
    }

    /**
     * difendence interface for activity.
     */
    public interface PlayerActionListener {
        void onShareClicked();

        void onLessonPlayStart(LessonInfoVo lesson);

        void onLessonCompleted(LessonInfoVo lesson);

        void onBackClicked();
    }

    /**
     * Supplies the page name used as the BI "type" parameter and in stay-duration logs.
     */
    public interface StayTypeProvider {
        String getPageName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_player_play_layout || id == R.id.course_player_study_play) {
            // A logged-out user is sent to login and nothing plays. The tap has to be repeated
            // afterwards.
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                AccountLoginManager.getInstance().login(getActivity(), false, null);
                return;
            }
            if (lessonInfo != null) {
                BIReportBuilder.create()
                        .initEvent(getActivity(), "LearnCourse_Play")
                        .addParam("userid", AccountLoginManager.getInstance().getUserId())
                        .addParam("courseid", courseId)
                        .addParam("lessonid", lessonInfo.getLessonId())
                        .sendEvent();
                // The BI play event is sent before playback starts. A missing lessonInfo only logs
                // an error.
                playLesson(this.lessonInfo);
            } else {
                Logger.error(TAG, "LessonInfoVo is NULL !!! ");
            }
        } else if (id == R.id.course_player_back_btn) {
            if (playerListener != null) {
                playerListener.onBackClicked();
            }
        } else if (id == R.id.course_player_share_btn) {
            if (playerListener != null) {
                playerListener.onShareClicked();
            }
        }
    }

    /**
     * Off Wi-Fi or offline, a finished download is tried first. On Wi-Fi the lesson detail is
     * always fetched from the server.
     */
    private void playLesson(final LessonInfoVo lesson) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 没有网络或者网络不是wifi. 进入离线模式.
        if (!NetworkUtils3.isConnected(getActivity()) || !NetworkUtils.isWifi(getActivity())) {
            // 判断课件是否缓存
            OcsDownloadApi.getInstance().queryLessonDownloads(AccountLoginManager.getInstance().getUserId(),
                    lesson.getOcsId(), new Observable2.Matcher2<OCSDownloadInfo>() {
                        @Override
                        public boolean match(int downloadStatus, OCSDownloadInfo[] result) {
                            try {
                                // Safe guard for player activity is still a live instance.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    // The query answers asynchronously, so the activity is checked
                                    // again before touching views.
                                    return true;
                                }

                                if (result != null && result.length > 0) {
                                    OCSDownloadInfo info = result[0];
                                    if (info.getStatus() == 305) {
                                        final boolean fileExists = FileUtils3.isFileExists(info.getFilePath());
                                        if (fileExists) {
                                            // A download is used here only if its extra JSON holds
                                            // a non-empty hlsUrl. Records without one fall through
                                            // to the online or no-network branch.
                                            if (!TextUtils.isEmpty(info.getExtra()) && info.getExtra().contains("hlsUrl")) {
                                                final OCSDownloadExtraVo extraVo = JsonUtils.fromJson(info.getExtra(), OCSDownloadExtraVo.class);
                                                if (extraVo != null && !TextUtils.isEmpty(extraVo.getHlsUrl())) {
                                                    // 已经下载的视频
                                                    lessonInfo.setLessonType(lesson.getLessonType());
                                                    lessonInfo.setDuration(lesson.getDuration());
                                                    lessonInfo.setCoursewareId(lesson.getCoursewareId());
                                                    lessonInfo.setIsTrail(lesson.isIsTrail());
                                                    lessonInfo.setMaterialType(lesson.getMaterialType());
                                                    // A lesson watched to the end restarts from zero.
                                                    // For example, with a duration of 600 and a schedule
                                                    // of 600 it starts at 0, while a schedule of 300
                                                    // starts at 300000 ms.
                                                    if (lesson.getStudySchedule() == lesson.getDuration()) {
                                                        lesson.setStudySchedule(0);
                                                    }
                                                    lessonInfo.setStudySchedule(lesson.getStudySchedule());
                                                    lessonInfo.setUnitId(lesson.getUnitId());
                                                    lessonInfo.setUnitName(lesson.getUnitName());
                                                    lessonInfo.setShowWatermark(lesson.getShowWatermark());
                                                    playOcsVideo(info.getLessonId(),
                                                            info.getUserSign(), info.getTenantId(),
                                                            lesson.getStudySchedule() * 1000,
                                                            lesson.getLessonId(),
                                                            extraVo.getHlsUrl(),
                                                            lesson.getCoursewareId(),
                                                            info.getClassId());
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Connected but not on Wi-Fi fetches the lesson online, which then
                                // goes through the mobile-data check. With no connection, only a
                                // toast is shown.
                                if (NetworkUtils3.isConnected(getActivity())) {
                                    loadLessonDetail(lesson);
                                } else {
                                    ToastUtils.showToast(getActivity(), R.string.cc_course_no_network_play_download);
                                }
                                return true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
        } else {
            // 在线播放
            loadLessonDetail(lesson);
        }

    }

    private void loadLessonDetail(final LessonInfoVo lesson) {
        // The detail result overwrites the fields of lessonInfo, the lesson currently held here,
        // before playback.
        disposables.add(ResponseTransformsKt.transform(courseService.getLessonInfo(lesson.getLessonId(), 0))
                .subscribe(new Consumer<LessonDetailVo>() {
                    @Override
                    public void accept(@NonNull LessonDetailVo lessonDetailVo) throws Exception {
                        if (lessonDetailVo != null) {
                            lessonInfo.setLessonType(lessonDetailVo.getLessonType());
                            lessonInfo.setDuration(lessonDetailVo.getDuration());
                            lessonInfo.setCoursewareId(lessonDetailVo.getCoursewareId());
                            lessonInfo.setIsTrail(lessonDetailVo.isTrial());
                            lessonInfo.setMaterialType(lessonDetailVo.getMaterialType());
                            // Same rule as for downloads: a schedule equal to the duration
                            // restarts the lesson at zero.
                            if (lessonDetailVo.getStudySchedule() == lessonDetailVo.getDuration()) {
                                lessonDetailVo.setStudySchedule(0);
                            }
                            lessonInfo.setStudySchedule(lessonDetailVo.getStudySchedule());
                            lessonInfo.setUnitId(lessonDetailVo.getUnitId());
                            lessonInfo.setUnitName(lessonDetailVo.getUnitName());
                            lessonInfo.setShowWatermark(lessonDetailVo.getShowWatermark());
                            playLessonDetail(lessonDetailVo);
                        } else {
                            Logger.error(TAG, "LessonDetailVo is NULL !!! ");
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int code, String msg) {
                        // The course-lesson-not-found code gets its own toast; any other failure
                        // goes to the shared error handler with the generic network message.
                        if (code == LESSON_NOT_FOUND_CODE) {
                            ToastUtils.showToast(getActivity(), R.string.cc_course_lesson_no_exist);
                        } else {
                            RequestErrorHandler.handle(getActivity(), code, getActivity().getString(R.string.cc_pubres_network_error_tip));
                        }
                    }
                }));
    }

    /**
     * Sizes are given in dp and converted to pixels: 18 dp text and a shadow offset of 1 dp by 2
     * dp with a radius of 0.
     */
    private void setupSecurityView() {
        // 设置安全水印
        securityView.setTextColor(getResources().getColor(R.color.cc_course_security_text_color));
        securityView.setVelocity(SECURITY_VELOCITY);
        securityView.setTextSize(DensityUtils.toPixels(getActivity(), 18));
        securityView.setTickTime(SECURITY_TICK_TIME);
        float dx = DensityUtils.toPixels(getActivity(), 1);
        float dy = DensityUtils.toPixels(getActivity(), 2);
        int color = getResources().getColor(R.color.cc_course_security_text_shadow_color);
        securityView.setShadowLayer(0, dx, dy, color);
    }

    private void loadProtectionConfig() {
        // Nothing is requested without a positive course id. A logged-out user sends an empty
        // token.
        if (courseId > 0) {
            String token = "";
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                token = CcAccountStore.getInstance().getAccessToken();
            }
            // load remote data.
            ServiceLocator.getInstance().getCacheRepository()
                    .loadProtectionConfig(token, 1, courseId, new ResultCallback<ProtectionConfigVo>() {
                        @Override
                        public void onSuccess(ProtectionConfigVo protectionConfigVo) {
                            if (protectionConfigVo != null) {
                                // The content id and business type are stamped on the result
                                // before it is applied and saved. A failed or null load leaves any
                                // earlier config in place.
                                protectionConfig = protectionConfigVo;
                                protectionConfig.setContentId(courseId);
                                protectionConfig.setBusinessType(1);
                                applyProtection(protectionConfig);

                                // refresh the mark if is playing.
                                if (playerInitialized) {
                                    updateSecurityMark();
                                }

                                if (protectionConfig != null) {
                                    StoreProvider.getSessionSettingStore().saveProtectionConfig(protectionConfig);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String message) {
                        }
                    });
        }
    }

    private void applyProtection(ProtectionConfigVo protection) {
        // Reset first, so a config with protection off clears any watermark left from before.
        securityView.reset();
        if (protection != null && protection.isOpenProtection()) {
            ReadingPreferences pref = protection.getCopyrightProtection();
            if (pref != null) {
                SecurityView.MarkConfig config = new SecurityView.MarkConfig();
                int markType = 0;
                if (pref.getCopyrightType() == 0) {
                    markType = 1;
                    config.setAlpha(pref.getOpacityRate());
                    config.setFontSize(pref.getFontSize());
                    config.setFreqRate(pref.getFreqRate());
                    config.setSpeedRate(pref.getSpeedRate());
                } else if (pref.getCopyrightType() == 1) {
                    markType = 2;
                    config.setAlpha(pref.getOpacityRate());
                    config.setFontSize(pref.getFontSize());
                }
                securityView.setUp(markType, config);
            }
        }
    }

    private void updateSecurityMark() {
        // Logged-out users never see the watermark changed here; the same rule holds in
        // showSecurityText and stopSecurityMark.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        if (protectionConfig != null && protectionConfig.isOpenProtection()) {
            securityView.showSecurityMark();
        } else {
            securityView.hideSecurityMark();
        }
    }

    private void showSecurityText() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        if (protectionConfig != null && protectionConfig.isOpenProtection()) {
            // The watermark text is the logged-in user's name, set each time playback starts.
            securityView.setText(CcAccountStore.getInstance().getUserName());
            securityView.showSecurityMark();
        }
    }

    private void stopSecurityMark() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        // stop the running animation if is normal-security
        if (protectionConfig != null && protectionConfig.isOpenProtection()) {
            ReadingPreferences pref = protectionConfig.getCopyrightProtection();
            if (pref != null && pref.getCopyrightType() == 0) {
                securityView.stop();
            }
        }
    }

    public void postStudyRecord(long courseId) {
        // Nothing is reported before the player is initialized or when no lesson is held.
        if (!playerInitialized || lessonInfo == null) {
            return;
        }
        // Both values are converted from milliseconds to seconds, and a zero or negative value in
        // either skips the report.
        long duration = playerView.getDuration() / 1000;
        int studyTime = PlayerBusiness.getInstance().getUserStudyTime() / 1000;
        if (duration <= 0 || studyTime <= 0) {
            Logger.error(TAG, "屏蔽学习进度为0的情况");
            return;
        }
        try {
            // The rate is rounded to two decimals with US symbols, so the decimal point parses
            // back in every locale. For example, 40 of 120 seconds gives 0.33.
            DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            lessonInfo.setScheduleRate(Double.parseDouble(decimalFormat.format((double)studyTime/duration)));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        CourseStudyRecordVo record = new CourseStudyRecordVo();
        record.setCourseId(courseId);
        record.setLessonId(lessonInfo.getLessonId());
        record.setLessonName(lessonInfo.getLessonName());
        record.setLessonDuration(duration);
        record.setStudyTime((long) studyTime);

        Logger.debug(TAG, "postStudyRecord --> StudyRecordVo :: " + record.toString());

        // Logged-in users send one record on the fixed pool and the response and failures are
        // ignored. Logged-out users have it saved in the local course cache instead.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            ReportCompleteLessonVo reportCompleteLessonVO = new ReportCompleteLessonVo();
            List<ReportCompleteLessonVo.Record> recordsList = new ArrayList<>();
            ReportCompleteLessonVo.Record recordVO = new ReportCompleteLessonVo.Record();
            recordVO.setCourseId(record.getCourseId());
            recordVO.setLessonId(record.getLessonId());
            recordVO.setStudySchedule(record.getStudyTime());
            recordVO.setTotalSchedule(record.getLessonDuration());
            recordsList.add(recordVO);
            reportCompleteLessonVO.setRecordList(recordsList);
            disposables.add(courseService.reportFinishLesson(reportCompleteLessonVO)
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponseSingleData<CommonResultVo<Boolean>>>() {
                        @Override
                        public void accept(@NonNull BaseResponseSingleData<CommonResultVo<Boolean>> commonResultVoBaseResponseSingleData) throws Exception {
                        }
                    }, new RemoteConsumer() {
                        @Override
                        public void onFail(int code, String msg) {
                        }
                    }));
        } else {
            CourseCacheManager.getInstance().saveCourse(record);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the listener created by enableOrientationListener; onPause disables it again.
        if (orientationListener != null) {
            orientationListener.enable();
        }
        resumed = true;
        // While the mobile-data dialog is open, resuming is left to the dialog's confirm callback.
        if (!playerWifiDialogShowing() && shouldResumeOnShow) {
            resumePlayback(currentEntity, playerConfig);
        }
    }

    private boolean playerWifiDialogShowing() {
        return wifiDialog != null && wifiDialog.isShowing();
    }

    /**
     * True for both landscape variants; sensor landscape values are not included.
     */
    public boolean isLandscape(int requestedOrientation) {
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * resume the play back.
     */
    private void resumePlayback(final OCSItemEntity entity, final OCSPlayerConfig config) {
        if (needsRestart) {
            needsRestart = false;
            playerView.reset();
            entity.mPlayPosition = (int) (this.savedPosition);
            applyPlayer(entity, config);
        } else {
            playerView.continuePlayback();
        }
        // 设置播放标志位, 准备播放任务 ...
        AppState.getInstance().setPlaying(true);
        ServiceLocator.getInstance().getTaskRepository().getUserState();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // When the activity is finishing, the player's own orientation handling stops here and
        // onDestroy skips its repeated cleanup.
        if (getActivity().isFinishing()) {
            playerView.disableOrientationListener();
            finishing = true;
        }
    }

    /**
     * Player time captured in onStop when needsRestart is set; it stays -1 until then.
     */
    private long savedPosition = -1;

    @Override
    public void onStop() {
        super.onStop();
        // Cleared first, so only a player that is actually playing at stop time is resumed by
        // onResume.
        shouldResumeOnShow = false;
        Logger.debug("SOUND_TEST", "0");
        if (playerView.isPlaying()) {
            shouldResumeOnShow = true;
            // A restart records the current time and resets the player, so onResume reopens the
            // lesson; otherwise it is only paused.
            if (needsRestart) {
                savedPosition = playerView.getCurrentTime();
                playerView.reset();
            } else {
                PlayerController.getInstance().pause();
            }
        }
        // 释放播放标志位 ...
        AppState.getInstance().setPlaying(false);
        ServiceLocator.getInstance().getTaskRepository().getUserState();
        // release count down.
        CourseRatingManager.getInstance().resetCountDown();
    }

    @Override
    public void onDestroy() {
        // If onPause never saw the activity finishing, the player and global flags are released
        // here instead.
        if (!finishing) {
            playerView.disableOrientationListener();
            // 释放播放标志位 ...
            AppState.getInstance().setPlaying(false);
            ServiceLocator.getInstance().getTaskRepository().getUserState();
            // release count down.
            CourseRatingManager.getInstance().resetCountDown();
        }
        securityView.reset();
        // Cancels pending detail, play-count and report requests so their callbacks cannot run
        // after the fragment is gone.
        disposables.clear();
        unregisterListeners();
        super.onDestroy();
    }

    /**
     * release player, call from outside.
     */
    public void releasePlayer() {

        shouldResumeOnShow = false;
        needsRestart = false;
        playerInitialized = false;
        playing = false;
        pendingPlay = false;
        playingOffline = false;
        lessonInfo = null;

        notifyHostActivity(true);
        securityView.reset();
        if (playerView != null) {
            playerView.reset();
            playerView.setVisibility(View.GONE);
            courseLogoView.setVisibility(View.GONE);
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setImageResource(R.drawable.cc_course_pic_cover_brand);
        }
    }

    /**
     * Continues the existing player without the mobile-data check and clears pendingPlay.
     */
    public void resumePlayer() {
        if (playerView != null) {
            playerView.continuePlayback();
        }
        notifyHostActivity(false);
        pendingPlay = false;
    }

    public void hideControls() {
        // Has no effect until the player has reported onInitialized.
        if (playerInitialized && controlView != null) {
            controlView.setWindowToggled(true);
        }
    }

    public boolean isPendingPlay() {
        return pendingPlay;
    }

    public void setPendingPlay(boolean pendingPlay) {
        this.pendingPlay = pendingPlay;
    }

    public boolean isPlayerInitialized() {
        return playerInitialized;
    }

    public void setNeedsRestart(boolean needsRestart) {
        this.needsRestart = needsRestart;
    }

    /**
     * Called by the program-state observable registered in registerListeners. Only a
     * StatusNotifier source is handled.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (isFragmentDetached()) {
            return;
        }
        if (observable instanceof StatusNotifier) {
            // A resumed screen that requested either landscape goes back to portrait. The change
            // is posted to the UI thread because the notification may arrive on another thread,
            // and auto true leaves the sensor waiting for the device to match.
            if (resumed && isLandscape(getActivity().getRequestedOrientation())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                    }
                });
            }
        }
    }

    /**
     * Returns null when no FragmentRouter is registered.
     */
    IdPair getPlayDurationHelper(Context context) {
        final FragmentRouter router = ServiceRegistry.getInstance().get(FragmentRouter.class);
        return router != null ? router.getIdPair(context) : null;
    }

    /**
     * The second id of the pair, in milliseconds, or 0 when there is none. onViewCreated then
     * skips the default countdown and onPlay marks the course rated.
     */
    long getPlayDuration(Context context) {
        final IdPair idPair = getPlayDurationHelper(context);
        return idPair != null ? idPair.getSecondId() : 0L;
    }

    /**
     * Position in seconds, read only by onPlay's countdown check.
     */
    public void setPlayPosition(double playPosition) {
        this.playPositionSeconds = playPosition;
    }
}
