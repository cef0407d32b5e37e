/*
 * Shows one program's video inside a larger screen and controls its playback. It reads the content
 * id, group id, seek position and origin from the fragment arguments, builds a ContentPlayer on
 * the inflated player view, and uses each bound program's live and review status to either show a
 * mask state or start playback. Player callbacks update shared singletons (FlowManager, AppState)
 * that decide when the rating dialog may appear, and they look up the following program as the
 * video nears its end. Everything registered in onCreate is unregistered in onDestroy. The host
 * receives events through ContentPlayerListener, must call bindProgram only after the view exists,
 * and calls resetState before reusing the fragment for other content.
 */
package com.quavivik.ralnotor.content.ui.content;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;
import com.quavivik.ralnotor.content.ui.ContentOCSPlayerUIConfig;
import com.quavivik.ralnotor.content.ui.widget.ContentMaskView;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.LeaveClassRatingState;
import app.core.AppState;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.CollectionUtils;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import app.core.ContentPlayer;
import app.core.ContentStudyRecord;
import app.core.CoverCache;
import app.core.DialogHelper;
import app.core.EventReporter;
import app.core.FileUtils3;
import app.core.FlowManager;
import app.core.FragmentRouter;
import app.core.IdPair;
import app.core.ImageLoaderHelper;
import app.core.ImageViewExtKt2;
import app.core.LessonNavigator;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.MediaListenerManager;
import app.core.MessageChannel;
import app.core.NetworkUtils;
import app.core.Observable2;
import app.core.ObserverWrappers;
import app.core.PlaybackStateListener;
import app.core.PlayerController;
import app.core.PreferenceStore;
import app.core.PrioritizedNetworkListener;
import app.core.ProgramRepository;
import app.core.ProgramTracker;
import app.core.ReadingPreferences;
import app.core.OcsDownloadApi;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StoreProvider;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import app.core.VoConverter;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Acts as the ContentPlayer start listener, the media-session playback state listener, and an
 * Observer of the wallet repository's command observable, which calls update.
 */
public class ContentPlayerFragment extends AbstractFragment implements ContentPlayer.PlaybackStartListener, PlaybackStateListener, Observer {

    /**
     * Holds the program lookup subscription started in onCountDownFinished; it is cleared in
     * onDestroy so a late result does not reach a destroyed fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ContentMaskView maskView;
    private SecurityView securityView;
    private OCSPlayerView playerView;
    private TextView nextPlayTip;
    private ImageView coverImage;

    /**
     * Set by the ConnectivityHelper listener on disconnect and cleared on reconnect; its only
     * reader is the skip tracking in openNextProgram, where it becomes "yes" or "no".
     */
    private boolean suspended;
    private ContentPlayer.PlayerListener2 controllerCallback;
    private OCSPlayerCallback playerCallback;
    private ContentPlayerListener contentListener;
    private ContentPlayer playerController;
    private DisplayImageOptions coverOptions;
    /**
     * The listener is created in bindProgram and referenced here only weakly, and it is passed
     * straight to the image loader.
     */
    private WeakReference<CoverLoadingListener> coverListener;
    /**
     * Last known rating of the current content. It is filled from checkEvaluate or from a
     * rating-created callback, stays null while unrated or unknown, and is passed to
     * submitEvaluate as the dialog's starting data.
     */
    private RatingVo rating;

    private boolean fromProgramList;
    private boolean charged;
    private boolean evaluateShown;
    private boolean reachConditionShown;
    /**
     * Makes checkEvaluate run on the first onPlay of each content only; resetState sets it back to
     * true.
     */
    private boolean firstPlay = true;
    /**
     * True only between onComplete and the next play, pause or progress event. The dialog-close
     * and rating-created callbacks use it to decide whether to go on to the next program.
     */
    private boolean playedToEnd;

    /**
     * Last network status handled, so repeated notifications of the same status are ignored.
     */
    private NetworkStatus networkStatus = NetworkStatus.none;

    /**
     * Seeded with the total duration in onInitialized and then overwritten with the play position;
     * onEvaluateRequired compares it with the duration threshold.
     */
    private int currentPosition;
    /**
     * Content id captured when the player last initialized. onBackCheckEvaluate offers the rating
     * dialog only when this equals contentId, so content that never loaded cannot trigger it.
     */
    private String lastContentId;

    private ProtectionConfigVo protectionConfig;
    private ProgramInfoVo currentProgram;
    /**
     * Cached result of the following-program lookup; once it is non-null, loadProgramInfo reuses
     * it without another request until resetState clears it.
     */
    private ProgramInfoVo nextProgram;

    /**
     * Start position handed to ContentPlayer in initPlayer.
     */
    private int seekPosition;

    /**
     * 0 when bindProgram gets no group and -1 after resetState; it is cast to int for tracking and
     * study records.
     */
    private long groupId;
    /**
     * Passed as a string to both program lookups and to skip tracking.
     */
    private long startTime;

    private String contentId;

    /**
     * The seek position goes in with putLong and onCreate reads it with getLong, then casts it to
     * int, so both sides must keep the long type under "seek_pos".
     */
    public static ContentPlayerFragment newInstance(String contentId,
                                                    long groupId,
                                                    int seekPosition,
                                                    boolean fromProgramList) {
        ContentPlayerFragment fragment = new ContentPlayerFragment();
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        args.putLong("extra_group_id", groupId);
        args.putLong("seek_pos", seekPosition);
        args.putBoolean("from_program_list", fromProgramList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, contentId stays null and the other fields keep their defaults until
        // bindProgram sets them; a missing "content_id" key gives an empty string.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            contentId = bundle.getString("content_id", "");
            groupId = bundle.getLong("extra_group_id");
            seekPosition = (int) bundle.getLong("seek_pos");
            fromProgramList = bundle.getBoolean("from_program_list");
        }

        coverOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_content_review_placeholder);

        // Both listeners are removed in onDestroy; the network listener's early-return check
        // depends on networkStatus starting at none.
        ListenerManager.getInstance().addNetworkListener(networkListener);
        ConnectivityHelper.getInstance(getAppContext()).addListener(audioFocusListener);

        // Four wallet-repository callbacks are registered under the same "recorded" key and
        // removed under it in onDestroy. This one only asks the host to refresh its evaluation
        // state.
        ServiceLocator.getInstance().getWalletRepository().setStringCallbackByKey("recorded", new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                String tag = (String) result;
                onRecorded(tag);
            }

            public void onRecorded(String tag) {
                if (contentListener != null) {
                    contentListener.onEvaluateStateChanged();
                }
            }
        });

        // Hands control to handlePlayFinished, so the host treats this notification like the
        // player being finished.
        ServiceLocator.getInstance().getWalletRepository().setStringCallbackB("recorded", new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                String tag = (String) result;
                onRecordedNext(tag);
            }

            public void onRecordedNext(String tag) {
                handlePlayFinished();
            }
        });

        // Runs when the rating dialog is closed. If the video had already completed, the
        // next-program step deferred by onComplete is run now. The cancel is tracked in every
        // case.
        ServiceLocator.getInstance().getWalletRepository().setStringCallbackC("recorded", new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                String tag = (String) result;
                onRecordedClose(tag);
            }

            public void onRecordedClose(String tag) {
                String log = "收到关闭评价弹框通知, 视频播放" + (playedToEnd ? "结束，开始播放下一节" : "未完");
                Logger.d("ContentPlayerFragment", log);

                // onComplete skips loading the next program while a rating is pending, so this
                // branch completes that step.
                if (playedToEnd) {
                    loadProgramInfo(false, false);
                }

                ProgramTracker.trackEvaluationDialogCancel(getActivity());
            }
        });

        // Runs when a rating is created. Results for any other content id are ignored, so a late
        // response cannot mark the wrong video as rated.
        ServiceLocator.getInstance().getWalletRepository().setRatingCallback("recorded", new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                RatingCreateVo vo = (RatingCreateVo) result;
                onRatingCreated(vo);
            }

            public void onRatingCreated(RatingCreateVo vo) {
                if (isCurrentContent(vo.getContentId())) {
                    // An existing rating object is updated in place; otherwise a new one is
                    // created, so rating is non-null from here on.
                    rating = rating == null ? new RatingVo() : rating;

                    // RatingInfo and RatingVideoInfo are inner classes and need an enclosing
                    // RatingVo instance, which a throwaway RatingVo provides.
                    RatingVo.RatingInfo ratingInfo = new RatingVo().new RatingInfo();
                    ratingInfo.setRated(true);
                    ratingInfo.setAllTags(LeaveClassRatingState.getInstance().getEvaluateTags());
                    ratingInfo.setTags(vo.getData().getTags());
                    ratingInfo.setStarAvg(vo.getData().getStarAvg());
                    ratingInfo.setStarSum(vo.getData().getStarSum());
                    ratingInfo.setRatingCount(vo.getData().getRatingCount());

                    RatingVo.RatingVideoInfo videoInfo = new RatingVo().new RatingVideoInfo();
                    videoInfo.setVideoId(vo.getContentId());

                    // Without a bound program, the video name and creator stay unset while the ids
                    // and rating data are still filled.
                    if (currentProgram != null) {
                        videoInfo.setVideoName(currentProgram.getVideoName());
                        videoInfo.setVideoUserId(currentProgram.getCreateUserId());
                    }

                    ratingInfo.setRatingVideo(videoInfo);

                    UserRatingInfo info = new UserRatingInfo();
                    if (currentProgram != null) {
                        info.setVideoUserId(currentProgram.getCreateUserId());
                        info.setVideoName(currentProgram.getVideoName());
                    }
                    // The isCurrentContent check above guarantees contentId equals the response's
                    // content id here.
                    info.setVideoId(contentId);
                    info.setRatingContent(vo.getData().getRatingContent());
                    info.setCreateTime(vo.getData().getCreateTime());
                    info.setRatingUserId(vo.getData().getRatingUserId());
                    info.setStars(vo.getData().getRatingStar());
                    info.setUpdateTime(vo.getData().getUpdateTime());
                    info.setTags(vo.getData().getTags());

                    ratingInfo.setUserRatingInfo(info);
                    rating.setData(ratingInfo);

                    // The rated flag is recorded in shared flow state and then the host is told
                    // about both the state change and the submitted rating with its new count.
                    FlowManager.getInstance().setRated(true);

                    if (contentListener != null) {
                        contentListener.onEvaluateStateChanged();
                        contentListener.onRatingSubmitted(info, vo.getData().getRatingCount());
                    }

                    // As in the dialog-close callback, a video that already completed goes on to
                    // the next program once the rating is in.
                    if (playedToEnd) {
                        loadProgramInfo(false, false);
                    }
                }
            }
        });

        // Commands arrive through update; the observer is deleted in onDestroy.
        ServiceLocator.getInstance().getWalletRepository().getCommandObservable().addObserver(this);

        // Needs an attached activity; the receiver pauses playback on ACTION_AUDIO_BECOMING_NOISY
        // and is unregistered in onDestroy.
        getActivity().registerReceiver(noisyReceiver, noisyFilter);

        // Media-session play, pause, next and previous commands reach onPlaybackStateChanged
        // through this registration.
        MediaListenerManager.getInstance().addPlaybackStateListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_content_fragment_player, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The player view stays hidden until showPlayer or the no-network play button reveals it,
        // so the cover and mask show first.
        coverImage = view.findViewById(R.id.content_cover);
        playerView = view.findViewById(R.id.content_ocs_player);
        playerView.setVisibility(View.GONE);
        maskView = view.findViewById(R.id.content_mask);
        securityView = view.findViewById(R.id.content_security_view);
        nextPlayTip = view.findViewById(R.id.content_next_play_info_tip);

        // The placeholder is used for loading, empty and failure states until bindProgram loads
        // the real cover.
        ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);

        // Must run before anything that uses playerController. refreshEvaluation then clears the
        // auto-popup flag and prefetches rating tags.
        initPlayer();

        updateSecurityText();

        initMaskView();

        refreshEvaluation();
    }

    /**
     * Builds the controller and wraps the host's playerCallback: each event first updates this
     * fragment's state and then forwards to playerCallback if one is set. controllerCallback is
     * read only here, so it must be set before the view is created.
     */
    private void initPlayer() {
        playerController = new ContentPlayer(getActivity(), playerView, seekPosition, fromProgramList);
        playerController.setStartListener(this);
        playerController.setPlayerListener(controllerCallback);
        playerController.setPlayerCallback(new OCSPlayerCallback() {
            @Override
            public void onInitialized(OCSItemEntity item) {

                // Seeds currentPosition with the total duration from the PlayerController
                // singleton and publishes it to FlowManager; lastContentId marks this content as
                // loaded.
                playedToEnd = false;
                currentPosition = PlayerController.getInstance().getDuration();
                FlowManager.getInstance().setDuration(currentPosition);

                lastContentId = contentId;

                if (playerCallback != null) {
                    playerCallback.onInitialized(item);
                }
            }

            @Override
            public void onPlay(OCSItemEntity item, int position) {
                // Play events for forecast programs are dropped entirely and are not forwarded to
                // the host.
                if (isForecast()) {
                    return;
                }

                // If this activity is no longer on top when playback starts, it is paused at once
                // instead of playing in the background.
                if (!ConnectivityHelper.getInstance(getActivity().getApplication()).isTopActivity(getActivity().getClass().getName())) {
                    playerController.pause();
                    return;
                }

                AppState.getInstance().setPlaying(true);

                ServiceLocator.getInstance().getTaskRepository().getUserState();

                playedToEnd = false;

                if (playerCallback != null) {
                    playerCallback.onPlay(item, position);
                }

                // The watermark is shown only once the controller reports it is initialized;
                // showSecurityWatermark also requires login and open protection.
                if (playerController.isInitialized()) {
                    showSecurityWatermark();
                }

                currentPosition = position;

                FlowManager.getInstance().setDuration(currentPosition);

                // The first play of each content triggers the server rating check; firstPlay is
                // reset only by resetState.
                if (firstPlay) {
                    firstPlay = false;
                    checkEvaluate(contentId);
                }
            }

            @Override
            public void onPause(OCSItemEntity item, int duration, int position) {
                AppState.getInstance().setPlaying(false);

                playedToEnd = false;

                if (playerCallback != null) {
                    playerCallback.onPause(item, duration, position);
                }

                if (playerController.isInitialized()) {
                    hideSecurityWatermark();
                }

                // When offline, the "recorded" flow is stopped, but only if the controller no
                // longer reports playing.
                if (!NetworkUtils.isConnected(getActivity())) {

                    if (playerController.isPlaying()) {
                        return;
                    }

                    FlowManager.stopFlow("recorded");
                }
            }

            @Override
            public void onComplete(OCSItemEntity item, int duration) {

                AppState.getInstance().setPlaying(false);

                if (playerCallback != null) {
                    playerCallback.onComplete(item, duration);
                }

                hideSecurityWatermark();

                // The study record is saved before next-program handling so it captures the
                // finished content's position.
                saveStudyRecord(false);

                // A video shorter than the duration threshold from getVideoDuration meets the
                // rating condition on completion. For example, with a threshold of 300 and a
                // reported duration of 200, showEvaluateReached runs here.
                if (duration < getVideoDuration(getActivity())) {
                    showEvaluateReached();
                }

                // While a rating is pending, the next program is not loaded here; the dialog-close
                // or rating-created callback does it later because of playedToEnd.
                if (!LeaveClassRatingState.getInstance().isPending()) {
                    loadProgramInfo(false, false);
                }
                // Set last so callbacks that arrive after completion see the finished state.
                playedToEnd = true;
            }

            @Override
            public void onProgressChanged(OCSItemEntity item, int position, int duration) {
                Logger.d("ContentPlayerFragment", "onProgressChanged :: " + position / 1000);

                playedToEnd = false;

                // Runs on every progress tick: once fewer than 15 seconds remain, the next program
                // is looked up and the tip shown; at exactly 5 seconds left, the rating condition
                // is checked.
                updateNextPlayHint(position, duration);

                checkNextPlayWindow(position, duration);
            }

            @Override
            public void onError(OCSItemEntity item, int errorCode, String errorMessage) {
                super.onError(item, errorCode, errorMessage);

                if (playerCallback != null) {
                    playerCallback.onError(item, errorCode, errorMessage);
                }
            }

            @Override
            public String onRefreshUserSign(OCSItemEntity item) {
                if (playerCallback != null) {
                    return playerCallback.onRefreshUserSign(item);
                }
                return super.onRefreshUserSign(item);
            }
        });
    }

    /**
     * Truncating division to whole seconds decides the window. For example, with duration 600000
     * and position 586000, 600 - 586 = 14 ≤ 15, so the tip is loaded; with position 584999 it is
     * 600 - 584 = 16 and the tip is hidden. Videos of 15000 or less always get the tip.
     */
    private void updateNextPlayHint(int position, int duration) {
        if (duration <= 15 * 1000) {
            loadProgramInfo(true, false);
            return;
        }

        int length = duration / 1000;
        int time = position / 1000;
        if (length - time <= 15) {
            loadProgramInfo(true, false);
            return;
        }

        hideNextPlayTip();
    }

    /**
     * At the 5-second mark, videos at least as long as the threshold only notify the host, and
     * only if the dialog was not opened, the reach condition is set and the program is not a
     * forecast; shorter videos mark the condition directly.
     */
    private void checkNextPlayWindow(int position, int duration) {
        if (isNextPlayWindow(position, duration)) {
            if (duration >= getVideoDuration(getActivity())) {
                if (!FlowManager.getInstance().isEvaluateOpened() && FlowManager.getInstance().isReachCondition() && !isForecast()) {
                    if (contentListener != null) {
                        contentListener.onEvaluateStateChanged();
                    }
                }
            } else {
                showEvaluateReached();
            }
        }
    }

    /**
     * True only in the second where exactly 5 whole seconds remain. For example, with duration
     * 120000, any position from 115000 to 115999 gives 120 - 115 = 5. Durations of 5000 or less
     * never qualify.
     */
    private boolean isNextPlayWindow(int position, int duration) {
        if (duration <= 5 * 1000) {
            return false;
        }

        int length = duration / 1000;
        int time = position / 1000;

        if (length - time == 5) {
            return true;
        }

        return false;
    }

    /**
     * Runs at the lowest listener priority and reacts only to a change of status.
     */
    private PrioritizedNetworkListener networkListener = new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus status) {
            try {
                if (status == networkStatus) {
                    return;
                }

                Logger.d("SOUND_TEST", "ContentPlayerFragment-onNetworkStatusChanged...");

                networkStatus = status;

                // On a switch to mobile data, a player that is already playing keeps playing. An
                // initialized but idle player is paused with the pending-reset flag, and mask
                // status 8 is shown while the mobile check is on and Wi-Fi is absent.
                if (NetworkStatus.mobile.equals(status)) {
                    if (playerController != null && playerController.isInitialized()) {
                        if (playerController.isPlaying()) {
                            return;
                        }
                        if (AppState.getInstance().isMobileNetworkCheckEnabled() && !NetworkUtils.isWifi(getActivity())) {
                            playerController.setPendingReset(true);
                            playerController.pause();
                            maskView.setVisibility(View.VISIBLE);
                            maskView.setStatus(8);
                        }
                    }
                } else if (NetworkStatus.wifi.equals(status)) {
                    // Switching to Wi-Fi only hides the mask; playback resumes later through
                    // resumeIfNeeded or the mask's play button.
                    maskView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles ConnectivityHelper disconnect and reconnect: a disconnect marks the fragment
     * suspended and saves the study record so the position is not lost.
     */
    ConnectivityHelper.ConnectivityListener audioFocusListener = new ConnectivityHelper.ConnectivityListener() {
        @Override
        public void onDisconnected() {
            suspended = true;
            saveStudyRecord(false);
        }

        @Override
        public void onReconnected() {
            suspended = false;
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Playback paused with the pending-reset flag is resumed when the fragment returns.
        playerController.enableOrientationListener();

        resumeIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();

        playerController.disableOrientationListener();
    }

    /**
     * Pauses playback only when the app has left the foreground with the screen on and unlocked
     * while playing. For example, turning the screen off returns early and keeps playback going,
     * while pressing Home pauses and sets pending reset so onResume can resume.
     */
    @Override
    public void onStop() {
        super.onStop();

        boolean screenOn = false;

        // Clearing the flag first means it is set again only when this method itself pauses, so
        // onResume does not resume a pause made elsewhere.
        playerController.setPendingReset(false);

        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // isInteractive exists from API 20; older versions use isScreenOn.
            screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
        }

        boolean lock = false;
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(getActivity().KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // True while the lock screen is showing.
            lock = keyguardManager.inKeyguardRestrictedInputMode();
        }

        if (ConnectivityHelper.getInstance(getAppContext()).isForeground() || lock || !screenOn || !playerController.isPlayerPlaying()) {
            return;
        }

        playerController.setPendingReset(true);
        playerController.pause();
    }

    @Override
    public void onDestroy() {
        Logger.d("MediaSession", "ContentPlayerFragment onDestroy --> ");

        // Shared flow state and the watermark are reset before the player is released, and then
        // each listener, receiver and callback registered in onCreate is removed.
        resetStudyState();

        hideSecurityWatermark();

        disposables.clear();

        maskView.stopChargeLiveAnimation();

        if (playerController != null) {
            playerController.releasePlayer();
        }

        getActivity().unregisterReceiver(noisyReceiver);

        MediaListenerManager.getInstance().removePlaybackStateListener(this);

        ListenerManager.getInstance().removeNetworkListener(networkListener);
        ConnectivityHelper.getInstance(getAppContext()).removeListener(audioFocusListener);

        // These FlowManager values are process-wide, so they are cleared here so the next player
        // screen starts clean.
        FlowManager.getInstance().setAutoPopupShown(false);
        FlowManager.getInstance().setDuration(0);

        ServiceLocator.getInstance().getWalletRepository().removeGroupCallback(groupId);
        ServiceLocator.getInstance().getWalletRepository().removeStringCallbackC("recorded");
        ServiceLocator.getInstance().getWalletRepository().removeStringCallbackByKey("recorded");
        ServiceLocator.getInstance().getWalletRepository().removeRatingCallback("recorded");
        ServiceLocator.getInstance().getWalletRepository().removeStringCallbackB("recorded");
        ServiceLocator.getInstance().getWalletRepository().getCommandObservable().deleteObserver(this);

        // super.onDestroy runs last so getActivity is still available for unregistering the
        // receiver.
        super.onDestroy();
    }

    private void handlePlayFinished() {
        if (contentListener != null) {
            contentListener.onPlayFinished();
        }
    }

    /**
     * Must be called after onViewCreated because it uses the cover view, mask and controller. A
     * null group gives groupId 0 and free playback, and skips loading the protection config.
     * currentProgram is set first because the offline download check in applyProgramStatus reads
     * it.
     */
    public void bindProgram(ProgramInfoVo program, GroupStatBaseInfo group, boolean isReviewing, boolean isVideoOnlyMode, long startTime) {
        currentProgram = program;
        contentId = program.getVideoId();
        groupId = group != null ? group.getGroupId() : 0;
        charged = group != null && group.isCharge();
        this.startTime = startTime;
        coverListener = new WeakReference<>(new CoverLoadingListener());
        ImageLoaderHelper.getInstance().displayImage(program.getCoverUrl(), coverImage, coverOptions, coverListener.get());
        applyProgramStatus(program, isReviewing, isVideoOnlyMode);
        loadProtectionConfig(group);
    }

    /**
     * Returns the fragment to its pre-bind state so it can be bound to other content. It clears
     * cached rating and next program, restores the placeholder cover, hides the player, mask and
     * tip, and resets the controller if one exists.
     */
    public void resetState() {
        contentId = "";
        groupId = -1;
        seekPosition = -1;
        currentProgram = null;
        charged = false;
        firstPlay = true;
        evaluateShown = false;
        currentPosition = 0;
        reachConditionShown = false;
        nextProgram = null;
        playedToEnd = false;
        rating = null;
        lastContentId = "";

        resetStudyState();
        hideSecurityWatermark();
        hideNextPlayTip();
        maskView.reset();
        securityView.reset();
        maskView.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
        nextPlayTip.setText("");
        nextPlayTip.setVisibility(View.GONE);

        ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);

        if (playerController != null) {
            playerController.reset();
        }
    }

    public ContentOCSPlayerUIConfig getUiConfig() {
        return playerController.getUiConfig();
    }

    public CcControlView getControlView() {
        return playerController.getControlView();
    }

    /**
     * Requires both the underlying player to be playing and the controller to be initialized.
     */
    public boolean isPlayingNow() {
        return playerController.isPlayerPlaying() && isControllerPlaying();
    }

    public boolean isControllerPlaying() {
        return playerController.isInitialized();
    }

    /**
     * Resumes only a player that is initialized and was paused with the pending-reset flag.
     */
    public void resumeIfNeeded() {
        if (canResumePlayer()) {
            playerController.resume();
        }
    }

    /**
     * The pending-reset flag is set by the pauses made for network, stop, media-session and
     * command reasons, and onStop clears it before deciding.
     */
    private boolean canResumePlayer() {
        return playerController != null && playerController.isInitialized() && playerController.isPendingReset();
    }

    public void stopPlayback() {
        playerController.reset();
    }

    public void startPlayback() {
        playerController.enableOrientationListener();
    }

    public void pausePlayback() {
        playerController.disableOrientationListener();
    }

    public void seekTo(int position) {
        playerController.seekTo(position);
    }

    public void setPlaybackEnabled(boolean enabled) {
        playerController.setOrientationArmed(enabled);
    }

    /**
     * Sets only the controller's pending-reset flag, which decides whether resumeIfNeeded and a
     * media-session play will resume.
     */
    public void setSuspended(boolean suspended) {
        playerController.setPendingReset(suspended);
    }

    private void initMaskView() {
        maskView.setOnClickActionListener(new ContentMaskView.OnClickActionListener() {
            @Override
            public void onGeneratingTipClick() {
                if (contentListener != null) {
                    contentListener.onGeneratingTipClick();
                }
            }

            @Override
            public void onEnterGroupClick() {
                ProgramTracker.trackGoToGroup(getActivity(), contentId, (int) groupId, AccountLoginManager.getInstance().getUserId());
                enterGroupWatch();
            }

            @Override
            public void onCountDownFinish() {
                Logger.d("ContentPlayerFragment", "initMaskView --> onTimeDownFinished");
                onCountDownFinished();
            }

            @Override
            public void onChargeTipClick() {
                ToastUtils.show(getActivity(), getString(R.string.cc_content_charge_tip));
            }

            // Choosing to play on the no-network mask turns the mobile-network check off in
            // AppState, so later switches to mobile data no longer pause. A paused player is
            // resumed; otherwise playback of the current program starts from scratch.
            @Override
            public void onNoNetworkPlayClick() {
                maskView.setVisibility(View.GONE);
                AppState.getInstance().setMobileNetworkCheckEnabled(false);

                if (canResumePlayer()) {
                    playerController.resume();
                    return;
                }

                playerView.setVisibility(View.VISIBLE);

                String type = charged ? "charge" : "free";
                playerController.play(currentProgram, type);
            }
        });
    }

    /**
     * Maps the program's live and review status to a mask status or to playback; the integer codes
     * are passed to ContentMaskView unchanged. liveStatus 0 is treated as a forecast, matching
     * isForecast. For other liveStatus values the mask is left untouched.
     */
    private void applyProgramStatus(ProgramInfoVo program, boolean isReviewing, boolean isVideoOnlyMode) {
        Integer status = null;
        switch (program.getLiveStatus()) {
            case 0:
                // forecast
                if (isForecastChanged(program.getForecastStartDate(), program.getForecastEndDate())) {
                    status = 4;
                } else if (isTimeBefore(program.getForecastStartDate(), program.getForecastEndDate())) {
                    status = 6;
                } else {
                    maskView.setForecastRestTime(program.getForecastStartDate());
                    status = 7;
                }
                break;
            case 11:
                if (program.getReviewStatus() == 11) {
                    status = 1;
                } else if (program.getReviewStatus() == 21 || program.getReviewStatus() == 30) {
                    // Among reviewed programs, video-only mode outside review gets 2, a deleted
                    // video resets the cover and gets 5, and a missing Wi-Fi connection with the
                    // check on first looks for a local download before deciding.
                    if (isVideoOnlyMode && !isReviewing) {
                        status = 2;
                    } else if (program.isVideoDeleted()) {
                        // video deleted
                        ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder, R.drawable.cc_content_review_placeholder);
                        status = 5;
                    } else if (isNoNetwork()) {
                        // currentProgram is the same object as program here because bindProgram
                        // assigns it before this call.
                        OcsDownloadApi.getInstance().queryLessonDownloads(AccountLoginManager.getInstance().getUserId(),
                                currentProgram.getCoursewareId(),
                                new Observable2.Matcher2<OCSDownloadInfo>() {
                                    @Override
                                    public boolean match(int what, OCSDownloadInfo[] arg) {
                                        // The query is asynchronous, so the no-network condition
                                        // is checked again. A finished download with status 305
                                        // whose file exists is played locally; every other
                                        // outcome, including the check being turned off meanwhile,
                                        // shows mask status 8.
                                        if (isNoNetwork()) {
                                            try {
                                                if (arg != null && arg.length > 0) {
                                                    OCSDownloadInfo info = arg[0];
                                                    if (info.getStatus() == 305 && FileUtils3.isFileExists(info.getFilePath())) {
                                                        showPlayer(program);
                                                        return false;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        showMaskStatus(8);
                                        return true;
                                    }
                                });
                        // Returns early so the shared showMaskStatus below does not also run; the
                        // download callback decides the mask.
                        return;
                    } else {
                        showPlayer(program);
                    }
                } else {
                    status = 0;
                }
                break;
            case 10:
                // Other liveStatus 10 cases keep the current mask.
                if (isVideoOnlyMode) {
                    status = 3;
                }
                break;
        }

        if (status != null) {
            showMaskStatus(status);
        }
    }

    /**
     * Every mask change through here tells the host the mask is now visible.
     */
    private void showMaskStatus(int status) {
        maskView.setVisibility(View.VISIBLE);
        maskView.setStatus(status);

        if (contentListener != null) {
            contentListener.onMaskVisibilityChanged(true);
        }
    }

    /**
     * Hides the mask, reveals the player and starts it as "charge" or "free" depending on the
     * bound group.
     */
    private void showPlayer(ProgramInfoVo program) {
        maskView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        String type = charged ? "charge" : "free";
        playerController.play(program, type);

        if (contentListener != null) {
            contentListener.onMaskVisibilityChanged(false);
        }
    }

    /**
     * While the mobile-network check is on, any non-Wi-Fi state, including no connection at all,
     * counts as no network; with the check off this is always false.
     */
    private boolean isNoNetwork() {
        return AppState.getInstance().isMobileNetworkCheckEnabled() && !NetworkUtils.isWifi(getActivity());
    }

    /**
     * When the forecast countdown ends, the reverse button is marked invalid and the mask switches
     * to status 6. The program is then fetched again and, if it is now live, the user is offered
     * the group. A fetch error is only logged.
     */
    private void onCountDownFinished() {
        if (contentListener != null) {
            contentListener.onReverseButtonStateChanged(ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode());
        }

        maskView.setStatus(6);

        ProgramRepository repository = new ProgramRepository();
        disposables.add(repository.getProgramInfo(contentId).subscribe(new Consumer<ProgramInfoVo>() {
            @Override
            public void accept(@NonNull ProgramInfoVo program) throws Exception {
                onProgramLoaded(program);
            }

            public void onProgramLoaded(@NonNull ProgramInfoVo program) throws Exception {
                Logger.d("ContentPlayerFragment", "倒计时结束请求节目信息正常");

                if (program != null && program.isInLive()) {
                    Logger.i("ContentPlayerFragment", "弹出直播已经开始对话框");
                    showForecastDialog();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                onLoadFailed(throwable);
            }

            public void onLoadFailed(@NonNull Throwable throwable) throws Exception {
                Logger.d("ContentPlayerFragment", "倒计时结束请求节目信息异常");
            }
        }));
    }

    private void showForecastDialog() {
        DialogHelper.showConfirmDialog(getActivity(), getResources().getString(R.string.cc_content_forecast_start_tip),
                getResources().getString(R.string.cc_content_enter_group_watch),
                getResources().getString(R.string.cc_content_action_cancel),
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        Logger.d("ContentPlayerFragment", "doPositiveAction");
                        enterGroupWatch();
                    }

                    @Override
                    public void onCancel() {
                        Logger.d("ContentPlayerFragment", "doNegativeAction");
                    }
                });
    }

    /**
     * Opens the group through LessonNavigator when one is registered and then tells the host
     * playback is finished either way.
     */
    private void enterGroupWatch() {
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openGroup(getActivity(), groupId);
        }

        handlePlayFinished();
    }

    /**
     * Delegates the start and end window check to TimeFormatter.isInRange with the pattern
     * yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric UTC offset.
     */
    private boolean isTimeBefore(String forecastStartTime, String forecastEndTime) {
        return TimeFormatter.isInRange(forecastStartTime, forecastEndTime, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /**
     * True only when both times are present and the local time from PreferenceStore is no longer
     * before the end; an empty start or end always gives false, so the window check decides
     * instead.
     */
    private boolean isForecastChanged(String forecastStartTime, String forecastEndTime) {
        if (!TextUtils.isEmpty(forecastStartTime) && !TextUtils.isEmpty(forecastEndTime)) {
            long activityStartTime = PreferenceStore.getInstance().getCurrentLocalTime();
            if (!TimeFormatter.isBefore(activityStartTime, forecastEndTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void updateSecurityText() {
        securityView.setText(CcAccountStore.getInstance().getUserName());
    }

    private void applySecurityConfig(ProtectionConfigVo config) {
        if (config != null && config.isOpenProtection() && config.getCopyrightProtection() != null) {
            ReadingPreferences preferences = config.getCopyrightProtection();

            SecurityView.MarkConfig markConfig = new SecurityView.MarkConfig();
            int mode = 0;
            if (preferences.getCopyrightType() == 0) {
                mode = 1;
                markConfig.setAlpha(preferences.getOpacityRate());
                markConfig.setFontSize(preferences.getFontSize());
                markConfig.setFreqRate(preferences.getFreqRate());
                markConfig.setSpeedRate(preferences.getSpeedRate());

            } else if (preferences.getCopyrightType() == 1) {
                mode = 2;
                markConfig.setAlpha(preferences.getOpacityRate());
                markConfig.setFontSize(preferences.getFontSize());
            }

            securityView.setUp(mode, markConfig);
        }
    }

    /**
     * The user name is set again each time so the watermark follows the current account;
     * logged-out users never see it.
     */
    private void showSecurityWatermark() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }

        if (protectionConfig != null && protectionConfig.isOpenProtection()) {
            securityView.setText(CcAccountStore.getInstance().getUserName());
            securityView.showSecurityMark();
        }
    }

    private void hideSecurityWatermark() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }

        if (protectionConfig != null && protectionConfig.isOpenProtection()) {
            securityView.hideSecurityMark();
        }
    }

    /**
     * Uses the groupId field set by bindProgram rather than reading it from the argument, which is
     * only checked for null. The config is tagged with the group id and business type 0 before it
     * is stored.
     */
    private void loadProtectionConfig(GroupStatBaseInfo program) {
        if (program != null) {
            ServiceLocator.getInstance().getCacheRepository().loadProtectionConfig(getUserIdString(), 0, groupId, new ResultCallback<ProtectionConfigVo>() {
                @Override
                public void onSuccess(ProtectionConfigVo config) {
                    if (config != null) {
                        protectionConfig = config;
                        protectionConfig.setContentId(groupId);
                        protectionConfig.setBusinessType(0);
                        applySecurityConfig(config);

                        // If playback has already started, the config is saved now; otherwise
                        // onPlaybackStart saves it when playback begins.
                        if (playerController.isPlaying()) {
                            StoreProvider.getSessionSettingStore().saveProtectionConfig(protectionConfig);
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String error) {
                }
            });
        }
    }

    @Override
    public void onPlaybackStart() {
        if (protectionConfig != null && protectionConfig.getCopyrightProtection() != null) {
            StoreProvider.getSessionSettingStore().saveProtectionConfig(protectionConfig);
        }
    }

    /**
     * Does nothing until the controller is initialized and a program is bound, or when no record
     * can be built. Logged-in users get a BI progress event and a server upload, followed by a
     * notification on success; logged-out users get a local save. isCompletion only adds clearing
     * of MessageChannel listeners on success.
     */
    public void saveStudyRecord(boolean isCompletion) {
        if (playerController == null || !playerController.isInitialized() || currentProgram == null) {
            return;
        }

        final StudyRecordVo record = buildStudyRecord(currentProgram);

        if (record == null) {
            return;
        }

        List<ContentStudyRecord> list = new ArrayList<>();
        list.add(VoConverter.toStudyRecord(record));

        if (AccountLoginManager.getInstance().isLoggedIn()) {
            BIReportBuilder.create().initEvent(getActivity(), "Program_Progress")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("menuid", String.valueOf(record.getContentId()))
                    .addParam("status", "review")
                    .addParam("CurrentTime", String.valueOf(record.getStudyTime()))
                    .addParam("length", String.valueOf(record.getContentDuration()))
                    .addParam("RecordTime", record.getCreatedTime())
                    .sendEvent();

            ServiceLocator.getInstance().getCacheRepository().batchUpdatePrograms(getUserIdString(),
                    list,
                    ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (isCompletion) {
                                MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                                if (messageChannel != null) {
                                    Logger.e("ContentPlayerFragment", "getService notifyAddStudyRecordFinished.............");
                                    messageChannel.clearListeners();
                                }
                            }

                            ServiceLocator.getInstance().getWalletRepository().notifyStudyRecord(record);
                        }

                        @Override
                        public void onFailure(Integer code, String error) {
                            Logger.e("ContentPlayerFragment", "postStudyRecordList fail.............");
                        }
                    }));
        } else {
            ServiceLocator.getInstance().getCacheRepository().saveRecord(record);
        }
    }

    /**
     * Returns null for a missing or non-numeric video id, or while the play position is 0. Times
     * are truncated to whole units by dividing by 1000, so a duration of 125500 and a position of
     * 60999 become 125 and 60.
     */
    private StudyRecordVo buildStudyRecord(ProgramInfoVo program) {
        if (program == null || TextUtils.isEmpty(program.getVideoId())) {
            return null;
        }

        if (playerController != null && playerController.getPlayerPosition() > 0) {
            StudyRecordVo record = new StudyRecordVo();
            try {
                record.setContentId(Long.parseLong(program.getVideoId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }

            record.setContentName(program.getVideoName());
            record.setCoverUrl(program.getCoverUrl());
            record.setContentDelete(program.getDeleteStatus());
            record.setContentStatus(1);
            record.setContentType(1);

            int duration = PlayerController.getInstance().getDuration() / 1000;
            int studyTime = playerController.getPlayerPosition() / 1000;

            record.setContentDuration(duration);
            record.setStudyTime(studyTime);
            // The long group id is narrowed to int for the record.
            record.setGroupId((int) groupId);
            record.setCreatedTime(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime()));

            return record;
        }

        return null;
    }

    /**
     * Gives the access token when logged in and an empty string otherwise; the repositories here
     * receive this as their user argument.
     */
    private String getUserIdString() {
        return AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
    }

    private void refreshEvaluation() {
        FlowManager.getInstance().setAutoPopupShown(false);
        loadEvaluateTags();
    }

    /**
     * Tags are fetched only while the shared cache is empty. A null or failed result stores null,
     * so the next call tries again.
     */
    private void loadEvaluateTags() {
        if (LeaveClassRatingState.getInstance().getEvaluateTags() == null || LeaveClassRatingState.getInstance().getEvaluateTags().size() < 1) {
            ServiceLocator.getInstance().getSyncRepository().getTags(new ResultCallback<RatingTagVo>() {
                @Override
                public void onSuccess(RatingTagVo tagVo) {
                    if (tagVo != null) {
                        LeaveClassRatingState.getInstance().setEvaluateTags(tagVo.getData());
                    } else {
                        LeaveClassRatingState.getInstance().setEvaluateTags((List) null);
                        Logger.d("EvaluateTAG", "evaluate tag is null...");
                    }
                }

                @Override
                public void onFailure(Integer code, String error) {
                    LeaveClassRatingState.getInstance().setEvaluateTags((List) null);
                    Logger.d("EvaluateTAG", "get evaluate tag error...");
                }
            });
        }
    }

    /**
     * The result is dropped if the activity is gone, the content changed while the request was in
     * flight, or the program is a forecast. A rated answer stores the rating; anything else,
     * including a failure, leads to onEvaluateRequired. Only the success path notifies the host.
     */
    private void checkEvaluate(final String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        String userId = getUserIdString();
        ResultCallback<RatingVo> callback = new ResultCallback<RatingVo>() {
            @Override
            public void onSuccess(RatingVo ratingVo) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (!isCurrentContent(contentId) || isForecast()) {
                    Logger.d("EvaluateTAG", "checkEvaluate-onSuccess-mIsForecast = " + isForecast());
                    return;
                }

                Logger.d("EvaluateTAG", "checkEvaluate-success...");

                if (ratingVo != null && ratingVo.getData() != null && ratingVo.getData().isRated()) {
                    rating = ratingVo;
                    FlowManager.getInstance().setRated(true);
                } else {
                    onEvaluateRequired();
                }

                if (contentListener != null) {
                    contentListener.onEvaluateStateChanged();
                }
            }

            @Override
            public void onFailure(Integer code, String error) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (!isCurrentContent(contentId) || isForecast()) {
                    Logger.d("EvaluateTAG", "checkEvaluate-onFailure-mIsForecast = " + isForecast());
                    return;
                }

                onEvaluateRequired();
            }
        };
        ServiceLocator.getInstance().getSyncRepository().getRating(userId, false, contentId, ObserverWrappers.adaptResultListener(callback));
    }

    /**
     * Marks the content unrated, clears the reach condition and records the start time. With a
     * positive threshold, the "recorded" flow starts only when currentPosition exceeds it, for
     * example 600 > 300 starts startFlow(2, 300, "recorded"). A zero threshold, as when no
     * FragmentRouter exists, meets the condition at once.
     */
    private void onEvaluateRequired() {
        FlowManager.getInstance().setRated(false);

        FlowManager.getInstance().setReachCondition(false);

        FlowManager.getInstance().setStartTime(System.currentTimeMillis());

        long duration = getVideoDuration(getActivity());
        if (duration > 0) {
            if (currentPosition > duration) {
                FlowManager.startFlow(2, duration, "recorded");
            }
        } else {
            FlowManager.getInstance().setReachCondition(true);
        }
    }

    /**
     * Returns null when no FragmentRouter is registered, which callers treat as a zero duration.
     */
    private IdPair getPlayerService(Context context) {
        FragmentRouter fragmentRouter = ServiceRegistry.getInstance().get(FragmentRouter.class);
        return fragmentRouter != null ? fragmentRouter.getIdPair(context) : null;
    }

    /**
     * Uses the second id of the router's IdPair as the duration threshold for the rating
     * condition, or 0 when unavailable; onBackCheckEvaluate uses the first id instead.
     */
    private long getVideoDuration(Context context) {
        IdPair service = getPlayerService(context);
        if (service != null) {
            return service.getSecondId();
        } else {
            return 0;
        }
    }

    /**
     * A logged-out user is only sent to login and the dialog is not opened; otherwise the dialog
     * is marked opened before it is shown.
     */
    public void onEvaluateClick() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
        } else {
            FlowManager.getInstance().setEvaluateOpened(true);
            submitEvaluate(rating);
        }
    }

    /**
     * Ignored for an empty content id. Without a known rating, a blank RatingVo with only the
     * cached tag list is shown; an existing rating with an empty tag list gets the cached tags
     * added. The BI event and tracking are sent even when no FragmentRouter exists.
     */
    private void submitEvaluate(RatingVo ratingVo) {
        if (!TextUtils.isEmpty(contentId)) {
            FragmentRouter fragmentRouter = ServiceRegistry.getInstance().get(FragmentRouter.class);
            if (ratingVo == null) {
                RatingVo vo = new RatingVo();
                RatingVo.RatingInfo ratingInfo = new RatingVo().new RatingInfo();
                ratingInfo.setAllTags(LeaveClassRatingState.getInstance().getEvaluateTags());
                vo.setData(ratingInfo);

                if (fragmentRouter != null) {
                    fragmentRouter.createDialog(getActivity(), 0, contentId, vo, 2);
                }
            } else {
                if (ratingVo.getData() != null && CollectionUtils.isEmpty(ratingVo.getData().getAllTags())) {
                    ratingVo.getData().setAllTags(LeaveClassRatingState.getInstance().getEvaluateTags());
                }

                if (fragmentRouter != null) {
                    fragmentRouter.createDialog(getActivity(), 0, contentId, ratingVo, 2);
                }
            }

            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("source", "android");
            parameters.put("commenttipsstatus", contentListener != null && contentListener.isCommentTipShowing() ? "yes" : "no");
            BIReportHelper.reportEvent(getActivity(), "vodplayer_evaluation", parameters);

            if (currentProgram != null) {
                ProgramTracker.trackEvaluationDialogShow(getActivity(),
                        contentId,
                        "" + currentProgram.getCreateUserId(),
                        ProgramTracker.payOrPublicType(charged),
                        ProgramTracker.programTypeName(currentProgram.getLiveStatus()));
            }
        }
    }

    /**
     * An empty or null id never matches, even when contentId is also empty.
     */
    private boolean isCurrentContent(String id) {
        return !TextUtils.isEmpty(id) && id.equals(contentId);
    }

    /**
     * Stops the "recorded" flow and returns the shared FlowManager fields to their defaults.
     */
    private void resetStudyState() {
        FlowManager.stopFlow("recorded");
        FlowManager.getInstance().setDuration(0);
        FlowManager.getInstance().setBackPressed(false);
        FlowManager.getInstance().setRated(false);
        FlowManager.getInstance().setReachCondition(false);
        FlowManager.getInstance().setEvaluateOpened(false);
        FlowManager.getInstance().setStartTime(0);
    }

    /**
     * False when no program is bound.
     */
    private boolean isForecast() {
        return currentProgram != null && currentProgram.getLiveStatus() == 0;
    }

    /**
     * Called when the user goes back. The rating dialog is offered only if this content actually
     * initialized, is not a forecast, has a positive duration from the first IdPair id,
     * FlowManager.canShow allows it, the dialog was not already opened and an EventReporter is
     * registered. Every other path finishes playback directly.
     */
    public void onBackCheckEvaluate() {
        FlowManager.getInstance().setBackPressed(true);
        Logger.d("EvaluateTAG", "onBackActionCheckEvaluate-mIsForecast = " + isForecast());

        long duration = 0;
        IdPair idPair = getPlayerService(getActivity());
        if (idPair != null) {
            duration = idPair.getFirstId();
        }

        if (!TextUtils.isEmpty(contentId)
                && contentId.equals(lastContentId)
                && !isForecast()
                && !evaluateShown
                && duration > 0) {
            if (FlowManager.canShow(duration) && !FlowManager.getInstance().isEvaluateOpened()) {
                EventReporter eventService = ServiceRegistry.getInstance().get(EventReporter.class);
                if (eventService != null) {
                    submitEvaluate(rating);
                } else {
                    handlePlayFinished();
                }
            } else {
                handlePlayFinished();
            }
        } else {
            handlePlayFinished();
        }
    }

    /**
     * Runs once per content until resetState. It sets the reach condition, stops the flow, and
     * moves the stored start time back by the threshold, for example 1000000 - 300 = 999700. The
     * host then gets a button-state update and an evaluation-state update.
     */
    private void showEvaluateReached() {
        if (!reachConditionShown) {
            reachConditionShown = true;
            FlowManager.getInstance().setReachCondition(true);
            FlowManager.stopFlow("recorded");
            long delay = FlowManager.getInstance().getStartTime() - getVideoDuration(getActivity());
            FlowManager.getInstance().setStartTime(delay);

            if (contentListener != null) {
                contentListener.onEvaluateButtonStateChanged(ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION.getCode());
            }

            if (contentListener != null) {
                contentListener.onEvaluateStateChanged();
            }
        }
    }

    /**
     * With showNextTip true only the tip is shown; otherwise the next program is opened. A cached
     * nextProgram skips the request. A non-numeric contentId is sent as id 0, and 1 is passed as
     * the lookup's fourth argument.
     */
    private void loadProgramInfo(final boolean showNextTip, final boolean manual) {
        if (nextProgram == null) {
            String userId = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
            long currentProgramId = 0;
            try {
                currentProgramId = Long.parseLong(contentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResultCallback<ProgramInfoVo> callback = new ResultCallback<ProgramInfoVo>() {
                @Override
                public void onSuccess(ProgramInfoVo program) {
                    // Results arriving after the activity finishes are ignored.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    nextProgram = program;

                    if (showNextTip) {
                        showNextPlayTip();
                    } else {
                        openNextProgram(program, manual);
                    }
                }

                @Override
                public void onFailure(Integer code, String error) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Except for code -400, a failed lookup falls back to the host's idea of the
                    // next program, which may be null. A -400 leaves nextProgram unchanged before
                    // the tip or open step.
                    if (code.intValue() != -400 && contentListener != null) {
                        nextProgram = contentListener.getNextProgram();
                    }

                    if (showNextTip) {
                        showNextPlayTip();
                    } else {
                        openNextProgram(nextProgram, manual);
                    }
                }
            };
            ServiceLocator.getInstance().getCacheRepository().loadProgramInfo(userId,
                    currentProgramId,
                    String.valueOf(startTime),
                    1,
                    callback);
        } else {
            if (showNextTip) {
                showNextPlayTip();
            } else {
                openNextProgram(nextProgram, manual);
            }
        }
    }

    /**
     * Used for the media-session previous command. Unlike loadProgramInfo, it never caches, passes
     * 0 as the fourth argument, and opens a found program as manual. A failure other than -400
     * falls back to the host's previous program.
     */
    private void loadNextProgram() {
        String userId = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        long currentProgramId = 0;
        try {
            currentProgramId = Long.parseLong(contentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResultCallback<ProgramInfoVo> callback = new ResultCallback<ProgramInfoVo>() {
            @Override
            public void onSuccess(ProgramInfoVo program) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (program != null) {
                    openNextProgram(program, true);
                }
            }

            @Override
            public void onFailure(Integer code, String error) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (code.intValue() != -400) {
                    playNextFallback();
                }
            }
        };
        ServiceLocator.getInstance().getCacheRepository().loadProgramInfo(userId,
                currentProgramId,
                String.valueOf(startTime),
                0,
                callback);
    }

    private void playNextFallback() {
        if (contentListener != null) {
            ProgramInfoVo vo = contentListener.getPreviousProgram();
            openNextProgram(vo, true);
        }
    }

    /**
     * Requires a program and a registered AnalyticsTracker; without either, nothing happens. It
     * reports a custom event and a BI event for the new video id, then tracks the skip from the
     * current contentId as "manual" or "auto" along with the suspended state.
     */
    private void openNextProgram(ProgramInfoVo program, boolean next) {
        if (program != null) {
            AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            if (tracker != null) {
                tracker.onCustomEvent(getActivity(), program.getVideoId(), String.valueOf(startTime));

                BIReportBuilder.create().initEvent(getActivity(), "undefined_contentId_verify_ContentProgramFragment")
                        .addParam("contentId", program.getVideoId())
                        .sendEvent();

                ProgramTracker.trackSkip(getActivity(),
                        contentId,
                        groupId,
                        startTime,
                        next ? "manual" : "auto",
                        suspended ? "yes" : "no",
                        "no");
            }
        }
    }

    /**
     * Forecasts and a missing next program leave the tip as it is.
     */
    private void showNextPlayTip() {
        if (!isForecast() && nextProgram != null) {
            nextPlayTip.setVisibility(View.VISIBLE);
            nextPlayTip.setText(getActivity().getResources().getString(R.string.cc_content_next_play_info, nextProgram.getVideoName()));
        }
    }

    private void hideNextPlayTip() {
        nextPlayTip.setVisibility(View.GONE);
    }

    /**
     * Read once in initPlayer, so a callback set after the view is created never reaches the
     * controller.
     */
    public void setControllerCallback(ContentPlayer.PlayerListener2 callback) {
        controllerCallback = callback;
    }

    /**
     * Read on every player event, so it can be set or replaced at any time.
     */
    public void setPlayerCallback(OCSPlayerCallback callback) {
        playerCallback = callback;
    }

    public void setContentListener(ContentPlayerListener listener) {
        contentListener = listener;
    }

    /**
     * Handles media-session commands only once the controller exists. Next opens the following
     * program as manual and previous goes through loadNextProgram. Play resumes only a
     * pending-reset pause while this activity is on top. Pause sets pending reset so a later play
     * can resume.
     */
    @Override
    public void onPlaybackStateChanged(MediaPlayBackState playbackState) {
        if (playerController != null) {
            Logger.d("MediaSession", "notifyUpdatePlayState --> playbackState :: " + playbackState);
            switch (playbackState) {
                case MEDIA_PLAY_BACK_STATE_NEXT:
                    loadProgramInfo(false, true);
                    break;
                case MEDIA_PLAY_BACK_STATE_PLAY:
                    if (canResumePlayer()) {
                        if (ConnectivityHelper.getInstance(getAppContext()).isTopActivity(getActivity().getClass().getName())) {
                            playerController.resume();
                            MediaListenerManager.getInstance().notifyProgress(3);
                        }
                    }
                    break;
                case MEDIA_PLAY_BACK_STATE_PAUSE:
                    if (playerController.isInitialized() && playerController.isPlayerPlaying()) {
                        playerController.setPendingReset(true);
                        playerController.pause();
                        MediaListenerManager.getInstance().notifyProgress(2);
                    }
                    break;
                case MEDIA_PLAY_BACK_STATE_PREVIOUS:
                    loadNextProgram();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The command observable may notify from another thread, so the work is posted to the UI
     * thread; forecasts ignore all commands. An Integer 1 finishes the activity and 2 pauses a
     * playing player with pending reset; other values are ignored.
     */
    @Override
    public void update(Observable observable, final Object arg) {
        if (isForecast()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof Integer) {
                    int value = (Integer) arg;
                    if (value == 1) {
                        getActivity().finish();
                    } else if (value == 2) {
                        if (playerController.isPlayerPlaying()) {
                            playerController.setPendingReset(true);
                            playerController.pause();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callbacks to the hosting screen; every call from this fragment is guarded by a null check on
     * contentListener.
     */
    public interface ContentPlayerListener {

        void onGeneratingTipClick();

        void onReverseButtonStateChanged(int state);

        void onMaskVisibilityChanged(boolean visible);

        void onPlayFinished();

        /**
         * Used as the fallback when the next-program lookup fails with any code other than -400.
         */
        ProgramInfoVo getNextProgram();

        void onEvaluateButtonStateChanged(int state);

        void onRatingSubmitted(UserRatingInfo userRatingInfo, int ratingCount);

        boolean isCommentTipShowing();

        void onEvaluateStateChanged();

        ProgramInfoVo getPreviousProgram();
    }

    /**
     * Static, so it holds no reference to the fragment. A loaded cover is cached in CoverCache and
     * pushed to media-session listeners as artwork; a null bitmap is ignored.
     */
    public static class CoverLoadingListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                CoverCache.getInstance().setCover(loadedImage);
                MediaListenerManager.getInstance().updateArtwork(CoverCache.getInstance().getCover());
            }
        }
    }

    /**
     * Pauses a playing, initialized player when audio output becomes noisy. Unlike the other pause
     * paths, it does not set the pending-reset flag itself.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Logger.d("MediaSession", "ACTION_AUDIO_BECOMING_NOISY --> pauseOCSPlayer");

                if (playerController != null && playerController.isInitialized() && playerController.isPlayerPlaying()) {
                    playerController.pause();
                }
            }
        }
    };
    /**
     * Initialized with the fragment instance, so it already exists when onCreate registers the
     * receiver.
     */
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

}
