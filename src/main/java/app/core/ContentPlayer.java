/*
 * Wraps an OCSPlayerView so a program can be played from a downloaded file, from a direct or HLS
 * URL, or online, and tears the session down again. The constructor wires a control view and a
 * player callback that forward events to an optional OCSPlayerCallback and PlayerListener2, and
 * that report watch duration on reset and close. play derives the start position and lesson id,
 * then picks one of three play paths; each path resets the view and opens an OCSItemEntity. The
 * audio mode, the keep-screen-on flag and an orientation listener are set up in play and undone by
 * releasePlayer or reset, so those calls must be paired.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.ContentOCSPlayerUIConfig;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

/**
 * Manages OCS player lifecycle including orientation handling.
 */
public class ContentPlayer {

    private static final String TAG = ContentPlayer.class.getSimpleName();
    /**
     * Marks that no start position is pending; play treats any value at or below zero as missing,
     * so this value and 0 behave alike.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Callbacks to the host screen: orientation requests (fromUser is true for buffering events
     * and false for the sensor), lifecycle notices, and the navigation actions forwarded from the
     * UI config and the control view.
     */
    public interface PlayerListener2 {
        void setRequestedOrientation2(int orientation, boolean fromUser);
        void onPlayerStopped();
        void onPlayPrepare();
        void onBackClick();
        void onNextClick();
        void onPreviousClick();
        void onReplayClick();
    }

    /**
     * Notified only from the offline play path, after the lesson has been opened.
     */
    public interface PlaybackStartListener {
        void onPlaybackStart();
    }

    private Context context;
    private OCSPlayerView playerView;
    private CcControlView controlView;
    private ContentOCSPlayerUIConfig uiConfig;

    private AudioManager audioManager;
    /**
     * Mode read from AudioManager at the start of play and written back by releasePlayer and
     * reset.
     */
    private int savedAudioMode;

    private OrientationEventListener orientationListener;
    /**
     * Orientation the host reports it is showing; only setCurrentOrientation changes it, and the
     * sensor listener compares each reading against it.
     */
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Stays false until the device has been held in currentOrientation at least once; only after
     * that do sensor readings request a different orientation, so no rotation is requested the
     * moment the listener starts. Only setOrientationArmed clears it.
     */
    private boolean orientationArmed = false;

    private OCSPlayerCallback playerCallback;
    private PlayerListener2 playerListener;
    private PlaybackStartListener startListener;

    private ProgramInfoVo programInfo;
    /**
     * Start position for the next openLesson; play fills it from saved or default data, and each
     * play path sets it back to INVALID_POSITION after opening.
     */
    private int resumePosition = INVALID_POSITION;
    /**
     * When true, play always looks up the saved exit time, and a positive saved time wins over the
     * position passed to the constructor.
     */
    private boolean isReplay;

    /**
     * Set by the onInitialized callback and cleared by releasePlayer and reset; it gates the
     * orientation enable and disable methods and the play_duration figure.
     */
    private boolean initialized = false;
    /**
     * Set to true only by the offline path, and set to false at the start of play, in
     * releasePlayer and in reset; read through isPlaying.
     */
    private boolean playing = false;
    /**
     * Only set through setPendingReset and cleared by releasePlayer and reset; nothing in this
     * class acts on it.
     */
    private boolean pendingReset = false;
    /**
     * Set by each play path just before playerView.reset(). While it is set, onReset skips its
     * duration report, and every onReset clears it.
     */
    private boolean playRequested = false;

    /**
     * The context is cast to Activity in play, releasePlayer and reset, so it must be one.
     * position is the caller's start position; pass zero or less to let play choose one.
     */
    public ContentPlayer(Context ctx, OCSPlayerView player, int position, boolean replay) {
        this.context = ctx;
        this.playerView = player;
        this.resumePosition = position;
        this.isReplay = replay;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Wiring happens here so the control view and the callback are in place before the first
        // play.
        initPlayer();
    }

    private void initPlayer() {
        // Each UI action is forwarded as written: share goes to onNextClick, edit to
        // onPreviousClick and evaluate to onReplayClick. Nothing happens when no PlayerListener2
        // is set.
        uiConfig = new ContentOCSPlayerUIConfig();
        uiConfig.setContentOCSPlayerUIAction(new ContentOCSPlayerUIConfig.ContentOCSPlayerUIAction() {
            @Override
            public void onShareClick() {
                if (playerListener != null) {
                    playerListener.onNextClick();
                }
            }

            @Override
            public void onEditClick() {
                if (playerListener != null) {
                    playerListener.onPreviousClick();
                }
            }

            @Override
            public void onEvaluateClick() {
                if (playerListener != null) {
                    playerListener.onReplayClick();
                }
            }
        });

        // Control view events drive either the player view or the host: prepared pages back,
        // completion pages forward, and an error acts as a back click.
        controlView = new CcControlView(context);
        controlView.setUIConfig(uiConfig);
        controlView.setControlViewListener(new ControlViewListener() {
            @Override
            public void onPrepared() {
                playerView.previousPage();
            }

            @Override
            public void onBuffering(boolean isBuffering) {
                if (playerListener != null) {
                    // Buffering requests landscape and the end of buffering requests portrait.
                    // Both are marked as user requests so the host can tell them apart from
                    // sensor-driven changes.
                    int orientation = isBuffering ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    playerListener.setRequestedOrientation2(orientation, true);
                }
            }

            @Override
            public void onCompletion() {
                playerView.nextPage();
            }

            @Override
            public void onError() {
                if (playerListener != null) {
                    playerListener.onBackClick();
                }
            }
        });

        // The control view is attached before the callback, and both are attached before any
        // openLesson in the play paths.
        playerView.setControlView(controlView);

        // Most overrides call the base OCSPlayerCallback and then pass the event to the externally
        // set callback if one is present. onRefreshUserSign instead works out a sign itself and
        // returns it.
        playerView.setPlayerCallback(new OCSPlayerCallback() {
            @Override
            public void onInitialized(OCSItemEntity lesson) {
                super.onInitialized(lesson);
                Logger.log("OCSPlayerCallback", "onInitialized");
                // Marks the player ready, which turns on the orientation toggles and a real
                // play_duration in reportPlayDuration.
                initialized = true;
                if (playerCallback != null) {
                    playerCallback.onInitialized(lesson);
                }
            }

            @Override
            public void onPlay(OCSItemEntity lesson, int position) {
                Logger.log("OCSPlayerCallback", "onPlay");
                super.onPlay(lesson, position);
                if (playerCallback != null) {
                    playerCallback.onPlay(lesson, position);
                }
            }

            @Override
            public void onPause(OCSItemEntity lesson, int currentPosition, int duration) {
                Logger.log("OCSPlayerCallback", "onPause");
                super.onPause(lesson, currentPosition, duration);
                if (playerCallback != null) {
                    playerCallback.onPause(lesson, currentPosition, duration);
                }
            }

            @Override
            public void onProgressChanged(OCSItemEntity lesson, int currentPosition, int duration) {
                Logger.log("OCSPlayerCallback", "onProgressChanged");
                super.onProgressChanged(lesson, currentPosition, duration);
                if (playerCallback != null) {
                    playerCallback.onProgressChanged(lesson, currentPosition, duration);
                }
            }

            @Override
            public void onComplete(OCSItemEntity lesson, int duration) {
                Logger.log("OCSPlayerCallback", "onComplete");
                super.onComplete(lesson, duration);
                if (playerCallback != null) {
                    playerCallback.onComplete(lesson, duration);
                }
            }

            @Override
            public String onRefreshUserSign(OCSItemEntity lesson) {
                // Returns a fresh user sign for the lesson to the player, or null when none can be
                // obtained. The external callback is notified through a main-thread post, while
                // the signing request runs on whichever thread called this method and its result
                // is returned directly.
                Logger.log("OCSPlayerCallback", "onRefreshUserSign");
                runOnUiThreadRefreshUserSign(lesson);

                // Needs both the lesson and the program last passed to play; the video id comes
                // from the bundle that the play paths attach.
                if (lesson == null || programInfo == null) {
                    return null;
                }

                String videoId = null;
                if (lesson.mBundle != null) {
                    videoId = lesson.mBundle.getString("video_id");
                }

                if (TextUtils.isEmpty(videoId)) {
                    return null;
                }

                // An empty token is sent when no user is logged in.
                String accessToken = "";
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    accessToken = CcAccountStore.getInstance().getAccessToken();
                }

                String userSign = null;
                ProgramService repo = ServiceLocator.getInstance().getCacheRepository();
                // Signs against the video id from the lesson bundle and the courseware id of the
                // current program.
                OCSUserSignResVo response = repo.signUserSession(accessToken, videoId, programInfo.getCoursewareId());

                if (response != null) {
                    // On success, the new sign is also written into the download record for this
                    // class and lesson.
                    if (response.isSuccess()) {
                        userSign = response.getUserSign();
                        OcsDownloadApi.getInstance().updateDownloadUrl(lesson.mClassID, lesson.mLessonID, userSign);
                    } else if (response.getStatus() == -3500092) {
                        final String msg = context.getResources().getString(R.string.cc_content_ocs_authority_courseware_deprecate);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                return userSign;
            }

            @Override
            public void onReset(OCSItemEntity lesson, int totalStayDuration, int videoDurations,
                               int progress, int duration) {
                Logger.log("OCSPlayerCallback", "onReset");
                super.onReset(lesson, totalStayDuration, videoDurations, progress, duration);

                // Reports only when no play path has just requested a new lesson and the player
                // gave a positive duration. The duration is divided by 1000 with integer division:
                // 125000 becomes 125, and 999 becomes 0.
                if (!playRequested && duration > 0) {
                    String videoId = null;
                    String programStation = null;
                    String programType = null;
                    // When the lesson has no bundle, the three fields stay null and are reported
                    // as null.
                    if (lesson.mBundle != null) {
                        videoId = lesson.mBundle.getString("video_id");
                        programStation = lesson.mBundle.getString("PROGRAM_STATION");
                        programType = lesson.mBundle.getString("PROGRAM_TYPE");
                    }
                    long stayDuration = duration / 1000;
                    reportPlayDuration(videoId, programStation, programType, stayDuration);
                    Logger.log("StayDuration", "Content: onReset stayDuration = " + stayDuration);
                }

                // Cleared on every reset, whether or not it reported, so only the first reset
                // after a play path is skipped.
                playRequested = false;
                if (playerCallback != null) {
                    playerCallback.onReset(lesson, totalStayDuration, videoDurations, progress, duration);
                }
            }

            @Override
            public void onClose(OCSItemEntity lesson, int totalStayDuration, int videoDurations,
                               int progress, int duration) {
                Logger.log("OCSPlayerCallback", "onClose");
                super.onClose(lesson, totalStayDuration, videoDurations, progress, duration);

                // Unlike onReset, close reports whenever the duration is positive, whatever
                // playRequested holds.
                if (duration > 0) {
                    String videoId = null;
                    String programStation = null;
                    String programType = null;
                    if (lesson.mBundle != null) {
                        videoId = lesson.mBundle.getString("video_id");
                        programStation = lesson.mBundle.getString("PROGRAM_STATION");
                        programType = lesson.mBundle.getString("PROGRAM_TYPE");
                    }
                    long stayDuration = duration / 1000;
                    reportPlayDuration(videoId, programStation, programType, stayDuration);
                    Logger.log("StayDuration", "Content: onClose stayDuration = " + stayDuration);
                }

                if (playerCallback != null) {
                    playerCallback.onClose(lesson, totalStayDuration, videoDurations, progress, duration);
                }
            }

            // Posts to the main looper so the external callback runs on the UI thread even when
            // onRefreshUserSign is called from another thread.
            private void runOnUiThreadRefreshUserSign(final OCSItemEntity lesson) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerCallback != null) {
                            playerCallback.onRefreshUserSign(lesson);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ignored when there is no view or no program. Otherwise it stores the program for later
     * callbacks, sets up the screen, audio and orientation listener, shows warning dialogs,
     * computes the start position and chooses a play path.
     */
    public void play(ProgramInfoVo videInfo, String programType) {
        if (playerView == null || videInfo == null) {
            return;
        }
        this.programInfo = videInfo;

        Logger.log(TAG, "--------play ocs video--------");
        Logger.log(TAG, "--videoId-- : " + programInfo.getVideoId());
        Logger.log(TAG, "--courseWareId-- : " + programInfo.getCoursewareId());
        Logger.log(TAG, "--userSign-- : <hidden>");
        Logger.log(TAG, "--tenantId-- : " + programInfo.getTenantId());
        Logger.log(TAG, "--------play ocs video--------");

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The mode is saved on every call, so the mode restored later is the one seen by the most
        // recent play.
        if (audioManager != null) {
            savedAudioMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Either condition shows the video tip. The mic tip below is checked separately, so both
        // dialogs can appear.
        if (AppState.getInstance().isSynced() || AppState.getInstance().isVideoOpen()) {
            String message = context.getResources().getString(R.string.cc_content_program_video_down_tip);
            showMessageDialog(message);
        }

        if (AppState.getInstance().isMicOpen()) {
            String message = context.getResources().getString(R.string.cc_content_program_mic_down_tip);
            showMessageDialog(message);
        }

        Logger.log("MediaSessionLive", "ContentPlayer --> playVideo --> close live voice");
        // Marks playback in the shared app state and then reloads the user state; releasePlayer,
        // resume and pause use the same pair of calls.
        AppState.getInstance().setPlaying(true);
        ServiceLocator.getInstance().getTaskRepository().getUserState();
        // Creates the sensor listener only if none exists yet.
        startOrientationListener();

        if (playerListener != null) {
            playerListener.onPlayPrepare();
        }

        // The lesson id comes from the courseware id and falls back to the video id when parsing
        // fails or yields 0. With courseware id "x" and video id "123" the result is 123, and it
        // stays 0 if both fail. A null id also throws NumberFormatException, which is caught.
        long lessonId = 0;
        try {
            lessonId = Long.parseLong(programInfo.getCoursewareId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (lessonId == 0) {
            try {
                lessonId = Long.parseLong(programInfo.getVideoId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without replay, a caller position above zero is kept. Otherwise the saved exit time is
        // used if it is positive, or else the program's videoCut times 1000, so a cut of 30 starts
        // at 30000.
        if (!isReplay) {
            if (resumePosition <= 0) {
                String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
                OCSUserPlayDataDto data = PlayerLauncher.getInstance().loadUserPlayData(userId, lessonId);
                if (data == null || data.getExitTimeInMills() <= 0) {
                    resumePosition = programInfo.getVideoCut() * 1000;
                } else {
                    resumePosition = data.getExitTimeInMills();
                }
            }
        } else {
            // With replay, a positive saved exit time always wins: caller 5000 with saved 20000
            // gives 20000, while caller 5000 with no saved data keeps 5000.
            String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
            OCSUserPlayDataDto data = PlayerLauncher.getInstance().loadUserPlayData(userId, lessonId);
            if (data == null || data.getExitTimeInMills() <= 0) {
                if (resumePosition <= 0) {
                    resumePosition = programInfo.getVideoCut() * 1000;
                }
            } else {
                resumePosition = data.getExitTimeInMills();
            }
        }

        // Only the offline path sets this back to true.
        playing = false;

        // Without a user sign, or with OCS unavailable, the program plays straight from its URL;
        // otherwise the download records decide between offline and online play.
        if (TextUtils.isEmpty(programInfo.getUserSign()) || !programInfo.isOCSAvailable()) {
            playByUrl(programType);
        } else {
            long userId = AccountLoginManager.getInstance().getUserId();
            String coursewareId = programInfo.getCoursewareId();
            OcsDownloadApi.getInstance().queryLessonDownloads(userId, coursewareId,
                    new Observable2.Matcher2<OCSDownloadInfo>() {
                        @Override
                        public boolean match(int code, OCSDownloadInfo[] infos) {
                            try {
                                // Only the first download record is checked. Status 305 with the
                                // file on disk plays offline, status 305 with the file gone shows
                                // a toast and plays online, and every other case plays online.
                                if (infos != null && infos.length > 0) {
                                    OCSDownloadInfo info = infos[0];
                                    if (info.getStatus() == 305) {
                                        if (FileUtils3.isFileExists(info.getFilePath())) {
                                            playOffline(info, programType);
                                        } else {
                                            String msg = context.getResources().getString(R.string.cc_content_downloaded_file_destroyed);
                                            ToastUtils.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            playOnline(programType);
                                        }
                                    } else {
                                        playOnline(programType);
                                    }
                                } else {
                                    playOnline(programType);
                                }
                            } catch (Exception e) {
                                // Exceptions thrown while choosing are printed and swallowed, and
                                // the matcher returns true in every case.
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Both the confirm and the cancel handlers are empty, so the dialog only informs.
     */
    private void showMessageDialog(String message) {
        DialogHelper.showDialog(context, message,
                context.getResources().getString(R.string.common_known),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Plays a downloaded lesson from its local file, using the sign and tenant stored with the
     * download rather than those of the program.
     */
    private void playOffline(final OCSDownloadInfo downloadInfo, String programType) {
        if (downloadInfo == null) {
            return;
        }

        Logger.log(TAG, "--------playVideoOffline-------- mLessonID: " + downloadInfo.getLessonId());
        Logger.log(TAG, "--------playVideoOffline-------- mXUserSign: <hidden>");
        Logger.log(TAG, "--------playVideoOffline-------- mediaPath: " + downloadInfo.getFilePath());

        // A connection that is not Wi-Fi only triggers a toast; playback goes ahead either way.
        if (NetworkUtils.isConnected(context) && !NetworkUtils.isWifi(context)) {
            String msg = context.getResources().getString(R.string.cc_content_downloaded_not_wifi_toast);
            ToastUtils.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        // With any connection, the courseware status check runs on a concurrent executor so it
        // does not hold up opening the lesson.
        if (NetworkUtils.isConnected(context)) {
            ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    CoursewareDecrypter.checkStatus(
                            String.valueOf(AccountLoginManager.getInstance().getUserId()),
                            downloadInfo.getLessonId(),
                            downloadInfo.getUserSign(),
                            downloadInfo.getTenantId());
                }
            });
        }

        // playRequested is set before the view reset so that the next onReset skips its duration
        // report.
        playing = true;
        playRequested = true;
        playerView.reset();

        OCSItemEntity lesson = new OCSItemEntity();
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }

        lesson.mLessonID = downloadInfo.getLessonId();
        // The business, evaluate and barrage ids all reuse the lesson id.
        lesson.mBusinessId = lesson.mEvaluateBusinessId = lesson.mBarrageBusinessId = lesson.mLessonID;
        lesson.mXUserSign = downloadInfo.getUserSign();
        lesson.mXTenantID = downloadInfo.getTenantId();
        lesson.mIsOnline = false;
        lesson.mUserID = String.valueOf(AccountLoginManager.getInstance().getUserId());
        lesson.mUserName = UserPreferences.getInstance().getUserName();
        lesson.mUserToken = accessToken;
        lesson.mVersion = "5";
        // The stored file path is converted to a playable path. Both the online flag and video
        // mode are off for this path.
        lesson.mMediaPath = FileUtils3.toPlayablePath(downloadInfo.getFilePath());
        lesson.mPlayPosition = resumePosition;
        lesson.mUseVideoGesture = true;

        Logger.log(TAG, "mPlayPosition : " + resumePosition);

        // The bundle carries the video id, a station name derived from the live status, and the
        // program type; onReset, onClose and onRefreshUserSign read these same keys.
        Bundle bundle = new Bundle();
        bundle.putString("video_id", programInfo.getVideoId());
        bundle.putString("PROGRAM_STATION", ProgramTracker.programTypeName(programInfo.getLiveStatus()));
        bundle.putString("PROGRAM_TYPE", programType);
        lesson.mBundle = bundle;

        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setClickToToggleControl(true);
        config.setVideoMode(false);
        config.setEnableBackgroundPlay(true);
        playerView.setPlayerConfig(config);

        playerView.openLesson(lesson);

        // Cleared after opening so that the next play derives a fresh start position.
        resumePosition = INVALID_POSITION;
        if (playerListener != null) {
            playerListener.onPlayerStopped();
        }

        String coursewareId = programInfo != null ? programInfo.getVideoId() : "";
        // The local play is tracked with the program's video id.
        ProgramTracker.trackOcsLocalPlay(context, AccountLoginManager.getInstance().getUserId(), coursewareId);

        if (startListener != null) {
            startListener.onPlaybackStart();
        }
    }

    /**
     * Plays straight from the program's URL, marks the lesson online and turns video mode on,
     * unlike the other two paths; it does not set the playing flag.
     */
    private void playByUrl(String programType) {
        Logger.log(TAG, "--------playVideoByUrl--------");

        playRequested = true;
        playerView.reset();

        OCSItemEntity lesson = new OCSItemEntity();

        // Uses the same lesson-id fallback as play: the courseware id first, then the video id,
        // else 0.
        long lessonId = 0;
        try {
            lessonId = Long.parseLong(programInfo.getCoursewareId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (lessonId == 0) {
            try {
                lessonId = Long.parseLong(programInfo.getVideoId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }

        // Prefers the HLS URL and falls back to the plain video URL when the HLS URL is null or
        // empty.
        String mediaPath = TextUtils.isEmpty(programInfo.getHlsUrl()) ? programInfo.getVideoUrl() : programInfo.getHlsUrl();

        lesson.mLessonID = lessonId;
        lesson.mBusinessId = lesson.mEvaluateBusinessId = lesson.mBarrageBusinessId = lesson.mLessonID;
        lesson.mXUserSign = programInfo.getUserSign();
        lesson.mIsOnline = true;
        lesson.mXTenantID = programInfo.getTenantId();
        lesson.mUserID = String.valueOf(AccountLoginManager.getInstance().getUserId());
        lesson.mUserName = UserPreferences.getInstance().getUserName();
        lesson.mUserToken = accessToken;
        lesson.mVersion = "5";
        lesson.mMediaPath = mediaPath;
        lesson.mPlayPosition = resumePosition;
        lesson.mUseVideoGesture = true;

        Logger.log(TAG, "mPlayPosition : " + resumePosition);

        Bundle bundle = new Bundle();
        bundle.putString("video_id", programInfo.getVideoId());
        bundle.putString("PROGRAM_STATION", ProgramTracker.programTypeName(programInfo.getLiveStatus()));
        bundle.putString("PROGRAM_TYPE", programType);
        lesson.mBundle = bundle;

        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setClickToToggleControl(true);
        config.setVideoMode(true);
        config.setEnableBackgroundPlay(true);
        playerView.setPlayerConfig(config);

        playerView.openLesson(lesson);

        resumePosition = INVALID_POSITION;
        if (playerListener != null) {
            playerListener.onPlayerStopped();
        }
    }

    /**
     * No media path is set here, unlike the URL and offline paths; the lesson is described only by
     * its ids, sign, tenant and user, and video mode stays off.
     */
    private void playOnline(String programType) {
        Logger.log(TAG, "--------playVideoOnline --------");

        playRequested = true;
        playerView.reset();

        OCSItemEntity lesson = new OCSItemEntity();

        long lessonId = 0;
        try {
            lessonId = Long.parseLong(programInfo.getCoursewareId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (lessonId == 0) {
            try {
                lessonId = Long.parseLong(programInfo.getVideoId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lesson.mLessonID = lessonId;
        lesson.mBusinessId = lesson.mEvaluateBusinessId = lesson.mBarrageBusinessId = lesson.mLessonID;

        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }

        lesson.mXUserSign = programInfo.getUserSign();
        lesson.mXTenantID = programInfo.getTenantId();
        lesson.mIsOnline = true;
        lesson.mUserID = String.valueOf(AccountLoginManager.getInstance().getUserId());
        lesson.mUserName = UserPreferences.getInstance().getUserName();
        lesson.mUserToken = accessToken;
        lesson.mVersion = "5";
        lesson.mPlayPosition = resumePosition;
        lesson.mUseVideoGesture = true;

        Logger.log(TAG, "mPlayPosition : " + resumePosition);

        Bundle bundle = new Bundle();
        bundle.putString("video_id", programInfo.getVideoId());
        bundle.putString("PROGRAM_STATION", ProgramTracker.programTypeName(programInfo.getLiveStatus()));
        bundle.putString("PROGRAM_TYPE", programType);
        lesson.mBundle = bundle;

        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setClickToToggleControl(true);
        config.setVideoMode(false);
        config.setEnableBackgroundPlay(true);
        playerView.setPlayerConfig(config);

        playerView.openLesson(lesson);

        // Unlike the other paths, this one notifies the listener before clearing the start
        // position; nothing in between reads the position.
        if (playerListener != null) {
            playerListener.onPlayerStopped();
        }

        resumePosition = INVALID_POSITION;
    }

    /**
     * Builds and enables one sensor listener per session. releasePlayer and reset disable it and
     * drop the reference, so the next play creates a new one.
     */
    private void startOrientationListener() {
        if (orientationListener != null) {
            return;
        }

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                // Readings are ignored while system auto-rotate is off and whenever the angle is
                // unknown.
                if (!NetworkUtils.isAutoRotateEnabled(context)) {
                    return;
                }
                if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                // The bands exclude their limits: 76 to 104 degrees maps to reverse landscape, 256
                // to 284 to landscape, and below 15 or above 345 to portrait; a reading between
                // bands, such as 45, changes nothing. Once armed, a band that differs from
                // currentOrientation requests that orientation with fromUser false, and the
                // request repeats on each reading until the host updates currentOrientation.
                if (orientationArmed) {
                    if (angle > 75 && angle < 105) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            if (playerListener != null) {
                                playerListener.setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, false);
                            }
                        }
                    } else if (angle > 255 && angle < 285) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            if (playerListener != null) {
                                playerListener.setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
                            }
                        }
                    } else if (angle < 15 || angle > 345) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            if (playerListener != null) {
                                playerListener.setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
                            }
                        }
                    }
                } else {
                    // Before arming, a reading counts only when it matches the orientation already
                    // shown. With portrait shown, an angle of 5 arms the listener, while 90 is
                    // ignored.
                    if (angle > 75 && angle < 105) {
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            orientationArmed = true;
                        }
                    } else if (angle > 255 && angle < 285) {
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            orientationArmed = true;
                        }
                    } else if (angle < 15 || angle > 345) {
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            orientationArmed = true;
                        }
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Undoes what play set up: the screen flag, the audio mode, the sensor listener and the shared
     * playing state, then clears the local flags. It leaves the player view's content in place and
     * only asks the view to disable its own orientation listener.
     */
    public void releasePlayer() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (audioManager != null) {
            audioManager.setMode(savedAudioMode);
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        Logger.log("MediaSessionLive", "ContentPlayer --> releasePlayer --> open live voice");
        AppState.getInstance().setPlaying(false);
        ServiceLocator.getInstance().getTaskRepository().getUserState();

        playing = false;
        pendingReset = false;
        initialized = false;
        Logger.log("ContentPlayer", "releasePlayer");
        playerView.disableOrientationListener();
    }

    /**
     * Works like releasePlayer but also resets the player view, and it leaves the shared app
     * playing state and the user state untouched.
     */
    public void reset() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (audioManager != null) {
            audioManager.setMode(savedAudioMode);
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        playerView.reset();

        playing = false;
        pendingReset = false;
        initialized = false;
    }

    /**
     * Acts only when the view is not playing, and marks playback in app state before continuing.
     */
    public void resume() {
        if (!playerView.isPlaying()) {
            Logger.log("MediaSessionLive", "ContentPlayer --> resumeOCSPlayer --> close live voice");
            AppState.getInstance().setPlaying(true);
            ServiceLocator.getInstance().getTaskRepository().getUserState();
            playerView.continuePlayback();
        }
    }

    /**
     * Pauses through the PlayerController singleton rather than the view, and only when the view
     * reports that it is playing.
     */
    public void pause() {
        if (playerView.isPlaying()) {
            AppState.getInstance().setPlaying(false);
            ServiceLocator.getInstance().getTaskRepository().getUserState();
            PlayerController.getInstance().pause();
        }
    }

    public void seekTo(int position) {
        // Passes true as the second argument on every seek.
        playerView.seekTo(position, true);
    }

    public void showControls() {
        controlView.showControls();
    }

    /**
     * True from the player's onInitialized until the next releasePlayer or reset.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPlayerPlaying() {
        return playerView.isPlaying();
    }

    /**
     * Does nothing before initialization or when no listener exists, for example after
     * releasePlayer or reset.
     */
    public void enableOrientationListener() {
        if (isInitialized() && orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void disableOrientationListener() {
        if (isInitialized() && orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setPlayerListener(PlayerListener2 listener) {
        this.playerListener = listener;
    }

    public void setPlayerCallback(OCSPlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setStartListener(PlaybackStartListener listener) {
        this.startListener = listener;
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    public void setCurrentOrientation(int orientation) {
        this.currentOrientation = orientation;
    }

    public void setOrientationArmed(boolean armed) {
        this.orientationArmed = armed;
    }

    public boolean isPendingReset() {
        return pendingReset;
    }

    public void setPendingReset(boolean pending) {
        this.pendingReset = pending;
    }

    /**
     * Returns the local flag, which is true only after an offline start; use isPlayerPlaying for
     * the view's own state.
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Reads progress from the control view; reportPlayDuration divides this value by 1000.
     */
    public int getPlayerPosition() {
        return controlView.getProgress();
    }

    public ContentOCSPlayerUIConfig getUiConfig() {
        return uiConfig;
    }

    public CcControlView getControlView() {
        return controlView;
    }

    /**
     * Sends one analytics event per report. play_duration is the control-view progress divided by
     * 1000 when the player is initialized and 0 otherwise, so 45500 gives 45; stay_duration is the
     * value the caller has already computed.
     */
    private void reportPlayDuration(String id, String station, String type, long stayDuration) {
        int playDuration = isInitialized() ? (getPlayerPosition() / 1000) : 0;
        BIReportBuilder.create()
                .initEvent(context, "cc_program_play_duration")
                .addParam("programid", id)
                .addParam("programstation", station)
                .addParam("programtype", type)
                .addParam("play_duration", String.valueOf(playDuration))
                .addParam("stay_duration", String.valueOf(stayDuration))
                .sendEvent();
    }
}
