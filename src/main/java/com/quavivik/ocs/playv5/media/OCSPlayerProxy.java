/*
 * Wraps a Player made by PlayerFactory: it resolves the current lesson item's media source on a
 * background task, then opens the player and drives play, pause and seek through a small state
 * machine. prepareSource runs a SimpleOCSTask that fills either mediaUrl or urlItems, and its
 * onSuccess calls openPlayer, which creates and wires the player and marks it preparing. The
 * listener's onPrepared then applies whatever the caller asked for meanwhile, as recorded in
 * targetState, pendingSeekPosition and playAfterSeek. start, pause and seekTo fall back to
 * prepareSource when there is no usable player. initStartTime and preparedTime time each load for
 * the reports sent on prepare, reset and release.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.M3u8Model;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.core.Logger;
import app.core.OCSPlayerManager;
import app.core.OcsReporter;
import app.core.IdFormatter;
import app.core.PlayerBusiness;
import app.core.TimeFormatter4;
import app.core.StudyTimer;
import app.core.StoryHistoryManager;
import app.core.SimpleOCSTask;
import app.core.PlayerListener2;
import app.core.PlayerCallbacks;
import app.core.Player;
import app.core.PlayerFactory;
import app.core.PlayerEventNotifier;
import app.core.PlayerEventAdapter;
import app.core.PlayerUtils;
import app.core.CourseUrlBuilder;
import app.core.UrlUtils3;
import app.core.NetworkUtils3;

import tv.danmaku.ijk.media.player.HJMSUrlItem;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressWarnings("ALL")
public class OCSPlayerProxy {

  private Context context;

  private Player player;

  /**
   * Taken once from PlayerFactory.isVideoLesson() in the constructor; it gates the created-player
   * callback, the flag passed to PlayerUtils and the lesson log on release.
   */
  private boolean proxyEnabled;

  /**
   * Set between the listener's buffering-start and buffering-end info events; while true, start()
   * defers itself through startPending.
   */
  private boolean buffering;

  /**
   * Set by start() during buffering and consumed once by onVideoSize at buffering end, which then
   * calls start() again.
   */
  private boolean startPending;

  /**
   * Set by reset() so the next start or seekTo rebuilds the source through prepareSource instead
   * of reusing the reset player.
   */
  private boolean needsReload;

  /**
   * Remembered from the last seekTo so onSeek knows whether to start or pause after the seek
   * lands; onStop clears it.
   */
  private boolean playAfterSeek;

  /**
   * Holds the STATE_ constants, but also the ACTION_PLAY and ACTION_PAUSE values (3 and 4) once
   * playback is running or paused; isPrepared counts 2 to 5 as prepared.
   */
  private int playbackState = STATE_NONE;

  /**
   * What the caller last asked for; onPrepared pauses only when this is ACTION_PAUSE and otherwise
   * starts.
   */
  private int targetState = ACTION_STOP;

  /**
   * -1 means no deferred seek; any other value is a millisecond position that onPrepared passes
   * back into seekTo.
   */
  private int pendingSeekPosition = -1;

  /**
   * Tracks the last speed given to a live player; reset() puts it back to 1.0.
   */
  private float playbackSpeed = 1.0f;

  private static final int STATE_ERROR      = -1;
  private static final int STATE_NONE       = 0;
  private static final int STATE_PREPARING  = 1;
  private static final int STATE_PREPARED   = 2;
  private static final int STATE_COMPLETED  = 5;

  private static final int ACTION_STOP  = 0;
  private static final int ACTION_PLAY  = 3;
  private static final int ACTION_PAUSE = 4;


  /**
   * Set at the end of every openPlayer call; zero means there is no load left to report.
   */
  long initStartTime;
  /**
   * Receives the player once it has been created
   */
  private PlayerCallbacks.Callback callback;


  /**
   * Single-stream source; when both are set, openPlayer uses this one instead of urlItems.
   */
  private String mediaUrl;
  /**
   * Multi-segment source, built when the current primary resource list has more than one entry.
   */
  private List<HJMSUrlItem> urlItems;

  /**
   * Maps raw player events onto PlayerEventNotifier calls and updates the proxy state; callbacks
   * may re-enter start, pause and seekTo.
   */
  private PlayerListener2 playerListener = new PlayerEventAdapter() {

    @Override
    public void onCompletion(Player mp) {
      Logger.d("OCSPlayer onConnecting...");

      PlayerEventNotifier.getInstance().notifyItemAdded(mp);
    }

    @Override
    public void onProgress(Player mp, int currentTime) {
      PlayerEventNotifier.getInstance().notifyItemSelected(mp, currentTime);
    }


    @Override
    public void onVideoSize(Player mp, int tsNum, int duration) {
      Logger.d("OCSPlayer onInfo...");
      PlayerEventNotifier.getInstance().notifyItemMoved(mp, tsNum, duration);

      if (tsNum == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
        buffering = true;
      } else if (tsNum == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
        buffering = false;

        if (startPending) {
          startPending = false;
          start();
        }
      }
    }

    @Override
    public void onPrepared(Player mp) {
      playbackState =  STATE_PREPARED;
      // Integer division drops the remainder, so a 150000 ms stream logs as 2 minutes.
      Logger.d("OCSPlayer onPrepared. Stream Duration=" + mp.getDuration() / 60 / 1000 + " minutes");

      PlayerEventNotifier.getInstance().notifyItemRemoved(mp);

      if (pendingSeekPosition != -1) {
        seekTo(pendingSeekPosition, playAfterSeek);
      } else if (targetState == ACTION_PAUSE) {
        pause();
      } else {
        start();
      }

      // preparedTime is kept for reportInitDuration; the elapsed time since openPlayer is also
      // reported here as the load duration.
      preparedTime = System.currentTimeMillis();
      long preparingDuration = preparedTime - initStartTime;
      OCSItemEntity mCurItem = PlayerBusiness.getInstance().getCurrentItem();
      OcsReporter.reportEventWithParams("ocs_ijkplayer_load_duration",
          new String[]{"lessonId", "duration"},
          new String[]{mCurItem != null ? String.valueOf(mCurItem.mLessonID) : "", String.valueOf(preparingDuration)});

    }

    @Override
    public boolean onError(OCSPlayerErrors evt) {
      Logger.e("OCSPlayer onError:" + evt.toString());
      playbackState =  STATE_ERROR;

      PlayerEventNotifier.getInstance().notifyError(evt);
      StudyTimer.getInstance().stop();

      return false;
    }

    /**
     * Called to indicate the completion of the player's complete playback
     */
    @Override
    public void onStop() {
      // The state moves to COMPLETED only when no error occurred, so an earlier error stays
      // visible to isError.
      playAfterSeek = false;

      StudyTimer.getInstance().stop();
      Logger.d("OCSPlayer onCompletion.");

      if (playbackState != STATE_ERROR) {
        PlayerEventNotifier.getInstance().notifyPlayCompleted();

        playbackState = STATE_COMPLETED;
      }
    }

    @Override
    public void onStart() {
      Logger.d("OCSPlayer onPause.");
      playbackState = ACTION_PAUSE;

      PlayerEventNotifier.getInstance().notifyPlayPaused();
    }

    /**
     * Called when a seek to the given play progress starts
     *
     * @param mp mediaplayer currently playing the player
     */
    @Override
    public void onBuffer(Player mp, int bufferPercentage) {
      Logger.d("OCSPlayer onSeekStart...");
      PlayerEventNotifier.getInstance().notifyItemEvent(mp, bufferPercentage);
    }

    /**
     * Called when a seek to the given play progress has completed
     *
     * @param mp mediaplayer of the player currently playing
     */
    @Override
    public void onSeek(Player mp, int currentPositionSec) {
      Logger.d("OCSPlayer onSeekComplete.");
      PlayerEventNotifier.getInstance().notifyItemChanged(player, currentPositionSec);
      if (!isError()) {
        if (playAfterSeek) {
          start();
        } else {
          pause();
        }
      }
    }

    @Override
    public void onLayout(Player mp, int width, int height, int sar_num, int sar_den) {
      Logger.d("OCSPlayer onVideoSizeChanged: width:" + width +
          ",height:" + height + ",sar_num:" + sar_num + ",sar_den:" + sar_den);
      PlayerEventNotifier.getInstance().notifyItemResized(mp, width, height, sar_num, sar_den);
    }
  };

  /**
   * Offline use always counts as connected; connectivity is only checked when the business layer
   * reports online mode.
   */
  private boolean isNetworkAvailable() {
    boolean connected = true;
    if (PlayerBusiness.getInstance().isOnline()) {
      connected = NetworkUtils3.isConnected(context);
    }
    return connected;
  }

  public OCSPlayerProxy(Context context) {
    this.context = context;
    this.proxyEnabled = PlayerFactory.isVideoLesson();
  }

  /**
   * A missing item is reported as DATA_SOURCE_ERROR, but a missing lesson info returns without
   * starting any task or reporting anything.
   */
  private void prepareSource() {
    OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
    LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
    if (item == null) {
      playerListener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
      return;
    }

    if (lessonInfo == null) {
      return;
    }

    final String userId = item.mUserID;
    new SimpleOCSTask() {

      @Override
      public Object doInBackground() {
        // Both sources are cleared first, so a load that finds nothing reaches openPlayer with
        // neither set and reports DATA_SOURCE_ERROR.
        mediaUrl = null;
        urlItems = null;
        // Fifth-version lessons either play the item's media path directly in video mode or derive
        // their source from the courseware m3u8 models.
        if (lessonInfo != null && lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
          boolean videoMode = OCSPlayerManager.getInstance().getConfig().isVideoMode();
          if (videoMode) {
            mediaUrl = item.mMediaPath;
          } else {
            List<PrimaryRes> list = StoryHistoryManager.getInstance().getCurrentPrimaryList();
            if (list != null && list.size() > 0) {
              List<M3u8Model> m3u8Models = getM3u8Models();
              // With one primary resource, the model's url is used when online and remote,
              // otherwise its inline content; two or more go through buildUrlItems.
              if (list.size() > 1) {
                urlItems = buildUrlItems(m3u8Models);
              } else {
                PrimaryRes res = list.get(0);
                M3u8Model model = findModel(m3u8Models, res.getId());
                if (model != null) {
                  if (PlayerBusiness.getInstance().isOnline() && UrlUtils3.isRemoteUrl(model.url)) {
                    mediaUrl = model.url;
                  } else {
                    mediaUrl = model.content;
                  }
                }
              }
            }
          }
        } else {
          // Other lesson versions play "index.hjmp3" under the item's media path, and only when
          // that path is not blank.
          String rootPath = item.mMediaPath;
          if (!TimeFormatter4.isBlank(rootPath)) {
            mediaUrl = rootPath + File.separator + "index.hjmp3";
            final String unitId = TrunkFileUtils.getTrunkFile(userId);
            PlayerUtils.fillBackData(context, IdFormatter.format(item.mLessonID), userId, item.mUserToken, mediaUrl,
                unitId, !proxyEnabled);
          }
        }
        return null;
      }

      @Override
      public void onSuccess(Object obj) {
        openPlayer();
      }

      @Override
      public void onError(int errorCode, String errorMessage) {
        playerListener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
      }
    }.execute();
  }

  /**
   * Builds one item per primary resource that has a matching model; resources without a model are
   * skipped, so the result can be shorter than the list.
   */
  private List<HJMSUrlItem> buildUrlItems(List<M3u8Model> m3u8Models) {
    List<PrimaryRes> resList = StoryHistoryManager.getInstance().getCurrentPrimaryList();
    List<HJMSUrlItem> httpSourceList = new ArrayList<>();
    M3u8Model model;
    for (PrimaryRes res : resList) {
      model = findModel(m3u8Models, res.getId());
      if (model == null) {
        continue;
      }

      ByteBuffer m3u8Buff = toDirectBuffer(model.content);
      String customStr;
      // The descriptor has three forms: online with a remote url gives that url and playmode 0;
      // online otherwise gives the media host as prefix; offline gives the item's media path, both
      // with playmode 1.
      if (PlayerBusiness.getInstance().isOnline()) {
        if (UrlUtils3.isRemoteUrl(model.url)) {
          customStr = "url=" + model.url + "????prefix=????playmode=0????";
        } else {
          customStr = "url=????prefix=" + CourseUrlBuilder.getHostByType(HostType.MEDIA)
              + "????playmode=1????";
        }
      } else {
        customStr = "url=????prefix=" + PlayerBusiness.getInstance().getCurrentItem().mMediaPath
            + "????playmode=1????";
      }
      // Start and end times are multiplied by 1000 and truncated, so 12.5 becomes 12500.
      httpSourceList.add(new HJMSUrlItem(customStr, (int) (res.getStartTime() * 1000),
          (int) (res.getEndTime() * 1000), m3u8Buff, 1));
    }

    return httpSourceList;
  }

  /**
   * Returns the first model whose resourceId equals resId, or null when none matches.
   */
  private M3u8Model findModel(List<M3u8Model> models, String resId) {
    for (M3u8Model model : models) {
      if (resId.equals(model.resourceId)) {
        return model;
      }
    }

    return null;
  }

  /**
   * Sizes a direct buffer to the platform-default encoding of content and copies it in; a null
   * content throws inside the try and yields null.
   */
  private ByteBuffer toDirectBuffer(String content) {
    try {
      ByteBuffer buffer = ByteBuffer.allocateDirect(content.getBytes().length);
      buffer.put(content.getBytes());
      return buffer;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns null when no courseware is loaded.
   */
  private List<M3u8Model> getM3u8Models() {

    CoursewareModel model = PlayerBusiness.getInstance().getCourseware();
    if (model != null) {
      return model.m3u8s;
    }

    return null;
  }

  private void openPlayer() {
    if (mediaUrl != null) {

      // The network check applies only to the single-URL branch; segment lists open without it.
      if (!isNetworkAvailable()) {
        playerListener.onError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
        return;
      }

      // The previous player is dropped before a new one is built, so only one player is ever held.
      releaseCurrentPlayer();
      player = PlayerFactory.createPlayer(context, OCSPlayerManager.getInstance().getConfig());
      if (player == null) {
        playerListener.onError(OCSPlayerErrors.MEDIA_PLAYER_BROKEN_PIPE);
        return;
      }

      player.setListener(playerListener);
      player.setDataSource2(mediaUrl);
      // The created-player callback fires only when proxyEnabled is set, and only for the
      // single-URL branch.
      if (proxyEnabled) {
        if (callback != null) {
          callback.onPlayerCreated(player);
        }
      }

      try {
        player.stop();
        // Reached only if the call above returns normally; onPrepared later moves the state on.
        playbackState =  STATE_PREPARING;
      } catch (Exception e) {
        playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
      }
    } else if (urlItems != null) {
      releaseCurrentPlayer();
      player = PlayerFactory.createPlayer(context, OCSPlayerManager.getInstance().getConfig());
      if (player == null) {
        playerListener.onError(OCSPlayerErrors.MEDIA_PLAYER_BROKEN_PIPE);
        return;
      }

      player.setListener(playerListener);
      player.setUrls(urlItems, 0L);
      try {
        player.stop();
        playbackState =  STATE_PREPARING;
      } catch (Exception e) {
        playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
      }
    } else {
      playerListener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
    }

    // Runs on every path, including failures, so reportInitDuration can time this attempt.
    initStartTime = System.currentTimeMillis();
  }

  /**
   * Exceptions from the shutdown calls are swallowed, and the reference is cleared either way.
   */
  private void releaseCurrentPlayer() {
    if (player != null) {
      try {
        player.prepare();
        player.pause();
      } catch (Exception e) {
        e.printStackTrace();
      }
      player = null;
    }
  }

  /**
   * Sends the current mediaUrl together with the item's ids to PlayerUtils on a background task; a
   * failure is reported as DATA_PARSE_ERROR.
   */
  private void sendLessonLog() {
    final OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
    if (item != null) {
      final String userId = item.mUserID;
      new SimpleOCSTask() {

        @Override
        public Object doInBackground() throws Exception {
          PlayerUtils.digOutData(context, IdFormatter.format(item.mLessonID), userId, item.mUserToken, mediaUrl,
              !proxyEnabled);
          return null;
        }

        @Override
        public void onSuccess(Object obj) {

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
          playerListener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
        }
      }.execute();
    }
  }

  /**
   * Sets the callback that receives the player once it has been created
   *
   * @param callback Callback interface
   */
  public void setCallback(PlayerCallbacks.Callback callback) {
    this.callback = callback;
  }

  public void seekTo(int msec, boolean seekAndPlay) {
    if (!isNetworkAvailable()) {
      playerListener.onError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
      return;
    }

    // Stored before any early branch, so onPrepared and onSeek see the caller's choice even after
    // a reload.
    playAfterSeek = seekAndPlay;

    // reset() sets needsReload, so an errored player always takes the reload branch below.
    if (isError()) {
      reset();
    }

    // The position is parked in pendingSeekPosition, and onPrepared calls seekTo with it once the
    // new source is ready.
    if (player == null || needsReload) {
      needsReload = false;
      pendingSeekPosition = msec;
      prepareSource();
    } else {
      int duration = getDuration();
      msec = Math.min(msec, duration);
      // With a duration of 60000, a request for 59500 is 500 short, so it drops by 1500 + 500 to
      // 57500; 61000 clamps to 60000 and drops by 1500 to 58500.
      if (duration > 0 && msec - duration >= -2 * 1000) {
        // Keep a seek close to the end a little before the end of the stream
        msec -= (1500 + Math.abs(msec - duration) %
            1000);
      }

      // Study time pauses during the seek; onSeek restarts it through start or keeps it stopped
      // through pause.
      StudyTimer.getInstance().stop();
      try {
        if (isPrepared()) {
          playerListener.onBuffer(player, msec);
          player.seekTo(msec);
          pendingSeekPosition = -1;
        } else if (!isError()) {
          pendingSeekPosition = msec;
          playbackState =  STATE_PREPARING;
        }
      } catch (Exception e) {
        e.printStackTrace();
        playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
      }

      targetState =
          (seekAndPlay) ? ACTION_PLAY : ACTION_PAUSE;
    }
  }

  /**
   * With no usable player, this loads the source and sets targetState to PLAY, so onPrepared then
   * calls start again.
   */
  public void start() {
    if (player == null || needsReload) {
      needsReload = false;
      prepareSource();
      targetState = ACTION_PLAY;
    } else {
      if (isPrepared()) {
        try {
          // Playback is not started mid-buffer; startPending makes onVideoSize retry at buffering
          // end.
          if (buffering) {
            startPending = true;
          } else {
            // Already playing: only restart when a seek asked to play
            if (playbackState != ACTION_PLAY || playAfterSeek) {
              player.open();
              playbackState = ACTION_PLAY;

              PlayerEventNotifier.getInstance().notifyStateChanged(player);
            }

            // Runs even when playback was already running, so the study timer is resumed after
            // every successful start call.
            StudyTimer.getInstance().start();
          }
        } catch (Exception e) {
          e.printStackTrace();
          playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
        }
      } else if (isError()) {
        prepareSource();
      }

      targetState = ACTION_PLAY;
    }
  }

  public void pause() {
    // Covers no player, preparing and error alike: each reloads the source and relies on
    // targetState PAUSE for onPrepared to pause.
    if (!isPrepared()) {
      needsReload = false;
      targetState = ACTION_PAUSE;
      prepareSource();
    } else {
      try {
        StudyTimer.getInstance().stop();
        player.start();
        playbackState = ACTION_PAUSE;
      } catch (Exception e) {
        e.printStackTrace();
        playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
      }

      targetState = ACTION_PAUSE;
    }
  }

  /**
   * Does nothing without a player; otherwise the target becomes STOP even if the call throws.
   */
  public void stop() {
    if (player != null) {
      try {
        StudyTimer.getInstance().stop();
        player.prepare();

        PlayerEventNotifier.getInstance().notifyPlayStarted();
      } catch (Exception e) {
        e.printStackTrace();
        playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
      }
      targetState = ACTION_STOP;
    }
  }

  /**
   * Reports the pending load time first, while initStartTime and the error state still describe
   * the load being discarded.
   */
  public void reset() {
    reportInitDuration();

    needsReload = true;
    pendingSeekPosition = -1;
    playbackSpeed = 1.0f;
    if (player != null) {
      player.reset();
      playbackState = STATE_NONE;

      StudyTimer.getInstance().reset();
    }
  }

  /**
   * Ignored when there is no player, so the stored speed always matches the last one applied.
   */
  public void setPlaybackSpeed(float speed) {
    if (player != null) {
      player.setSpeed(speed);
      playbackSpeed = speed;
    }
  }

  public float getPlaybackSpeed() {
    return playbackSpeed;
  }

  public boolean isPlaying() {
    return player != null && isPrepared() && player.isPlaying();
  }

  public int getCurrentPosition() {
    if (isPrepared()) {
      return player.getVideoWidth();
    }

    return -1;
  }

  public int getDuration() {
    if (isPrepared()) {
      return player.getDuration();
    }

    return -1;
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * True only while a player exists, the target is PLAY and the state is NONE, PREPARING or
   * PREPARED, meaning playback was asked for but has not begun.
   */
  public boolean isBuffering() {
    return player != null && playbackState !=  STATE_ERROR && playbackState != ACTION_PLAY
        && playbackState != STATE_COMPLETED && playbackState != ACTION_PAUSE && targetState == ACTION_PLAY;
  }

  /**
   * STATE_PREPARED, the ACTION_PLAY and ACTION_PAUSE values and STATE_COMPLETED all count as
   * prepared.
   */
  public boolean isPrepared() {
    return player != null && playbackState !=  STATE_ERROR && playbackState != STATE_NONE && playbackState != STATE_PREPARING;
  }

  public boolean isError() {
    return playbackState ==  STATE_ERROR;
  }

  /**
   * If a shutdown call throws, the reference is kept, but the state still becomes NONE.
   */
  public void release() {
    reportInitDuration();
    StudyTimer.getInstance().reset();

    if (player != null) {
      try {
        player.prepare();
        player.pause();
        player = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

      playbackState = STATE_NONE;
    }

    LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
    // The lesson log is sent only for third-version lessons when proxyEnabled is set.
    if (lessonInfo != null && lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD && proxyEnabled) {
      sendLessonLog();
    }
  }

  /**
   * Set in onPrepared and cleared after each report; zero means the last load never prepared.
   */
  long preparedTime;

  private void reportInitDuration() {
    // Captured now because the task runs later, after reset or release may already have changed
    // the state.
    final boolean errorAtCall = isError();
    new SimpleOCSTask() {
      @Override
      public Object doInBackground() throws Exception {
        // Skipped when nothing is pending or the load ended in error, so a second call after a
        // report sends nothing.
        if (initStartTime != 0 && !errorAtCall) {
          String ip = "";
          try {
            // Resolves the media host to an IP for the report; any failure leaves it empty.
            URL url = new URL(CourseUrlBuilder.getHostByType(HostType.MEDIA));
            InetAddress address = InetAddress.getByName(url.getHost());
            if (address != null) {
              ip = address.getHostAddress();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          OCSItemEntity mCurItem = PlayerBusiness.getInstance().getCurrentItem();
          long duration;
          boolean isPrepared = false;
          // An unprepared load reports the time elapsed so far; otherwise, with init at 1000 and
          // prepared at 3500, the report gives 2500 and isPrepared:true.
          if (preparedTime == 0) {
            duration = System.currentTimeMillis() - initStartTime;
          } else {
            isPrepared = true;
            duration = preparedTime - initStartTime;
          }

          OcsReporter.reportEventWithParams("ocs_player_initialize_duration",
              new String[] { "lessonId", "userSign", "ip", "duration", "playerInfo" },
              new String[] { String.valueOf(mCurItem.mLessonID), mCurItem.mXUserSign, ip,
                  String.valueOf(duration), "isPrepared:" + isPrepared });

          // Clearing both timestamps ensures each load is reported at most once.
          initStartTime = 0;
          preparedTime = 0;
        }
        return null;
      }
    }.execute();

  }
}
