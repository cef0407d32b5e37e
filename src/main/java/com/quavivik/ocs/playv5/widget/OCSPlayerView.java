/*
 * Hosts the courseware player screen: it inflates a layout holding a player box with courseware
 * pages, a control bar, a loading container, a barrage (bullet) view and an alert view, and it
 * acts as the listener for gestures, player events and internal page commands. Opening a lesson
 * runs through openLessonAt, then either openVideoLesson or loadEntity, which decrypts or checks
 * permission off the main thread, sizes the display and calls loadLesson to restore story history
 * and start playback. Player callbacks keep the control bar, current page and loading or error
 * views in step with shared singletons such as PlayerController, PlayerBusiness and
 * PlayStateManager. Flags such as jumpingToPage, seekDirection, buffering and buffered carry state
 * from one callback to the next. Most methods dereference views that initPlayer creates, so
 * initPlayer must run first. reset and disableOrientationListener save progress, report study time
 * and release the shared managers.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.OCSPlayerManager;
import app.core.OcsReporter;
import app.core.FileUtils3;
import app.core.Logger;
import app.core.NetworkUtils3;
import app.core.StatisticsManager;
import app.core.PlayerBusiness;
import app.core.Barrage;
import app.core.CoursewareDecrypter;
import app.core.PlayStateManager;
import app.core.DialogUtils;
import app.core.SatisfactionUtils;
import app.core.SettingsStore;
import app.core.MediaPlaybackManager;
import app.core.PlayerController;
import app.core.StoryHistoryManager;
import app.core.VariableManager;
import app.core.SimpleOCSTask;
import app.core.TaskExecutor4;
import app.core.FontManager;
import app.core.ViewListener;
import app.core.EmptyPlaybackListener;
import app.core.BitmapCallback;
import app.core.Player;
import app.core.ItemEntityHub;
import app.core.AudioVideoManager;
import app.core.PlayerEventNotifier;
import app.core.DisplayScaler;
import app.core.ResourceCache;
import app.core.PlayerUtils;
import app.core.CourseUrlBuilder;
import app.core.ViewScreenshot;
import app.core.PreferenceUtils;
import app.core.RecordManager;
import app.core.PlayerHints;
import app.core.PlaybackControl;
import app.core.ControlView;
import app.core.PlayerErrorDisplay;
import app.core.SelectionMenuController;
import app.core.DrawingHandler;
import app.core.PlaybackTimer;
import app.core.DanmakuItem;

import org.json.JSONObject;

public class OCSPlayerView extends BaseOCSPlayerView implements ViewListener {
	/** 播放器回调对象 */
	protected OCSPlayerCallback callback;

	/**
	 * Barrage overlay; resizeView sets its height to a third of the display height, and the
	 * pauseBarrage, startBarrageIfIdle and seekBarrage helpers act on it only while it is running.
	 */
	private LMSBulletHellView bulletHellView;
	/**
	 * Loading view shown inside loadingContainer; setLoadingView replaces it, and showLoading and
	 * hideLoading skip it when it is null.
	 */
	private PlayerErrorDisplay loadingView;
	private Context context;
	private RelativeLayout controlLayout;
	private RelativeLayout customLayout;

	private OCSLoadingContainer loadingContainer;
	private ControlView controlView;

	/**
	 * Set by decryptEntity when the final status is nonzero, after it has already reported the
	 * failure; loadEntity's onSuccess then skips its own error reports. clearPlaybackState clears
	 * it so the next lesson reports again.
	 */
	private boolean decryptFailed;
    /**
     * Captured in onFling: true only when the controller was playing and a media track is playing.
     * onScroll uses it to resume playback only when the scrub lands on a different page.
     */
    private boolean autoPlay;
	/**
	 * Whether the controller was not paused when the fling began; onScroll resumes playback after
	 * the seek only when this was true.
	 */
	private boolean playing;
	/**
	 * Set by onBuffer when the seek target lies between the current position and the buffered
	 * position. While true, onVideoSize neither shows the buffering message nor reports a network
	 * error.
	 */
	private boolean buffering;
	/**
	 * Cleared when buffering starts (code 701 in onVideoSize) or when a seek leaves the buffered
	 * range, and set when buffering ends (code 702). onStateChanged and onStart hide the loading
	 * view only while it is true.
	 */
	private boolean buffered;
	private OCSPlayerCourseware courseware;

	/**
	 * Set just before a programmatic page jump or a resume seek. The next onSeek then only updates
	 * the control bar and clears it, and onProgress skips page advancement while it is set.
	 */
	private boolean jumpingToPage;

	private OCSAlertView alertView;
	private QuestionAlertDialog questionDialog;
	private OCSGuideView guideView;
	private OCSFeedBackDialog feedBackDialog;
	private OCSPlayErrorView errorView;
	private OCSPlayerUIConfig uiConfig;
	private PlayerBoxView playerBox;
	/**
	 * 1 for a forward seek and -1 for a backward one, set by onBuffer. onSeek passes it to
	 * findPageIndexInRange and resets it to 0 at the end; onVideoSize reports a stall only while
	 * it is 0, that is, when no seek is underway.
	 */
	private int seekDirection;
	/**
	 * Set by resumeBarrage when the bullet view is not running. prepared() then skips its reset;
	 * stopBarrage and entering fullscreen clear it.
	 */
	private boolean barragePending = false;
	/**
	 * Absolute buffered position in ms, derived in onProgress(Player, int): a 300000 ms lesson at
	 * 25 percent gives 75000. onBuffer compares seek targets against it.
	 */
	private int bufferPosition;
	private boolean hasPlayerSource;
	/**
	 * Set by the retry click listener so that the next onPrepared restores the saved per-lesson
	 * speed instead of 1.0; onPrepared clears it afterwards.
	 */
	private boolean speedRestore;

	public OCSPlayerView(Context context) {
		this(context, null);
	}

	public OCSPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Builds the view tree and wires listeners: the courseware pages sit inside the player box and
	 * send their commands and gestures to this view, the control bar gets the listener from
	 * createControlListener, and the bullet view is given its drawing callback and kept stopped.
	 * The player box stays hidden until loadLesson shows it.
	 */
	@Override
	public void initPlayer(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_player_view, this);
		setBackgroundColor(getResources().getColor(R.color.white));

		playerBox = (PlayerBoxView) rootView.findViewById(R.id.player_box);
		// This view receives the page commands through onData and the page gestures through the
		// ViewListener methods.
		courseware = new OCSPlayerCourseware(context);
		courseware.setNotifyCommand(this);
		courseware.setGestureListener(this);
		playerBox.setMainView(courseware);
		playerBox.showMainView();
		playerBox.setVisibility(View.GONE);
		playerBox.setGestureListener(this);
		// These callbacks read controlView when they fire, so they reach whichever control bar is
		// current, including one installed later by setControlView.
		playerBox.setWindowToggledListener(new PlayerBoxView.WindowToggleListener() {
			@Override
			public void onWindowToggled(boolean hidden) {
				controlView.setWindowToggled(hidden);
			}

			@Override
			public void onSmallViewVisibilityChanged(boolean visible) {
				controlView.setSmallViewVisibility(visible);
			}
		});

		controlLayout = (RelativeLayout) rootView.findViewById(R.id.player_control);
		controlView = new OCSPlayerControlView(context);
		((OCSPlayerControlView) controlView).setPlaybackListener(createControlListener());
		controlLayout.addView((View) controlView);

		customLayout = (RelativeLayout) findViewById(R.id.custom_layout);

		loadingContainer = (OCSLoadingContainer) rootView.findViewById(R.id.player_loading);
		loadingContainer.setNotifyCommand(this);

		loadingView = new OCSPlayerLoadingView(context);
		loadingContainer.addView((View) loadingView);

		bulletHellView = (LMSBulletHellView) rootView.findViewById(R.id.bullet_hell);
		// When the barrage is ready: it is moved to the current playback position if that is past
		// 0, paused on question pages or while the guide is shown, and reset only when the barrage
		// switch is on and no resumeBarrage request is pending.
		bulletHellView.setCallback(new DrawingHandler.Callback() {
			@Override
			public void prepared() {
				boolean isQuestionPage = PlayerBusiness.getInstance().isCurrentQuestionPage();
				if (PlayerController.getInstance().getPosition() > 0) {
					int currentTime = PlayerController.getInstance().getPosition();
					seekBarrage(currentTime);
				}
				if (isQuestionPage || (guideView != null && guideView.isShown())) {
					pauseBarrage();
				}
				// The barrage switch defaults to on when the setting has never been stored.
				boolean withBarrage = SettingsStore.getBoolean("com.quavivik.ocs.barrage.switch", true);
				if (withBarrage && !barragePending) {
					bulletHellView.reset();
				}
			}

			@Override
			public void updateTimer(PlaybackTimer timer) {

			}

			@Override
			public void danmakuShown(DanmakuItem danmakuItem) {

			}

			@Override
			public void drawingFinished() {

			}
		});
		// Kept stopped until prepared() or a fullscreen change.
		bulletHellView.stop();

		alertView = (OCSAlertView) rootView.findViewById(R.id.player_alert_dialog);

		// Focus is needed so that onKeyDown receives the back key.
		setFocusableInTouchMode(true);
		requestFocus();
		setGestureListener(this);
		// First layout pass with false; loadEntity, openVideoLesson and loadLesson later call it
		// again with values from the loaded lesson.
		updateLayout(false);
	}

	/**
	 * 设置播放器回调
	 * 
	 * @param callback
	 *            回调对象
	 */
	public void setPlayerCallback(OCSPlayerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void resizeView(int displayWidth, int displayHeight) {
		playerBox.updateLayout();
		// For example, a 1080 px tall display gives a 360 px barrage band; the text scale is 1 in
		// landscape and 0.6 otherwise.
		bulletHellView.getLayoutParams().height = displayHeight / 3;
		bulletHellView.setScaleTextSize(PlayerUtils.isLandscape() ? 1f : 0.6f);

		courseware.refreshPages();
		alertView.refreshView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (controlView != null) {
			controlView.setOrientation(newConfig.orientation);
		}
	}

	/**
	 * 设置加载界面
	 * 
	 * @param loadingView
	 *            加载界面
	 */
	public void setLoadingView(PlayerErrorDisplay loadingView) {
		// The container is cleared first so that it holds only the new loading view.
		this.loadingView = loadingView;
		loadingContainer.removeAllViews();
		loadingContainer.addView((View) this.loadingView);

	}

	/**
	 * 设置自定义视图，可以是任意类型的视图
	 * 
	 * @param layoutView
	 *            待设置的视图
	 */
	public void setCustomView(View layoutView) {
		customLayout.removeAllViews();
		customLayout.addView(layoutView);
	}

	/**
	 * 获取播放器界面配置
	 * 
	 * @return 界面配置
	 */
	public OCSPlayerUIConfig getUIConfig() {
		return this.uiConfig;
	}

	/**
	 * 设置播放器界面配置
	 * 
	 * @param config
	 *            界面配置
	 */
	public void setUIConfig(OCSPlayerUIConfig config) {
		// A null config is stored as well, but then the custom layout is left untouched; otherwise
		// the config fills the custom layout.
		this.uiConfig = config;
		if (uiConfig != null)
			uiConfig.onCustomViewConfig(context, customLayout);
	}

	/**
	 * 设置播放器控制部分
	 *
	 * @param newControlView
	 *            实现ControlView接口的控制条对象
	 */
	public void setControlView(ControlView newControlView) {
		// The old control bar is removed from the layout and replaced; later callbacks use the new
		// one.
		this.controlView = newControlView;
		controlLayout.removeAllViews();
		controlLayout.addView((View) controlView);
		// Only control bars that implement PlaybackControl get the listener from
		// createControlListener; any other bar receives none of those events.
		if (newControlView instanceof PlaybackControl) {
			((PlaybackControl) newControlView).setPlaybackListener(createControlListener());
		}

	}

	/**
	 * 获取播放器控制部分
	 * 
	 * @return 视图
	 */
	public ControlView getControlView() {
		return controlView;
	}

	/**
	 * A single tap on the content is routed as command 1000, which toggles the control bar when
	 * the config allows it.
	 */
	@Override
	public void onHide(View view) {
		onData(1000, null, null);
	}

	@Override
	public void onClick2(View view) {
		// Command 1002 toggles play and pause, with the question-page rules applied in onData.
		onData(1002, null, null);
	}

	/**
	 * Long press and onShow act only on the video view, moving one page forward or back
	 * respectively.
	 */
	@Override
	public void onLongClick(View view) {
		if (view instanceof OCSVideoView) {
			PlayerController.getInstance().nextPage();
		}
	}

	@Override
	public void onShow(View view) {
		if (view instanceof OCSVideoView) {
			PlayerController.getInstance().previousPage();
		}
	}

	/**
	 * Records the playing state before pausing, because onScroll needs the state from before the
	 * drag; the control bar shows the preview offset without seeking.
	 */
	@Override
	public void onFling(long lOffset, long time) {
		playing = !PlayerController.getInstance().isPaused();
		autoPlay = playing && MediaPlaybackManager.getInstance().hasPlayingTrack();
		if (playing) {
			PlayerController.getInstance().pause();
		}
		controlView.updateProgress((int) lOffset, (int) time);
	}

	@Override
	public void onScroll(long lOffset, long time) {
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		// since is the page that contains the target time, and increased is true when that page is
		// the current one.
		int since = PlayerBusiness.getInstance().findPageIndexByTime((int) lOffset);
		boolean increased = since == PlayerBusiness.getInstance().getPageIndex();
		// The target is blocked when it is a question page that cannot be shown while the item
		// plays through question pages, or when the page itself cannot be shown.
		if ((entity.mPlayWhenQuestionPage && !PlayStateManager.getInstance().canShowQuestion(since)) || !PlayStateManager
				.getInstance().canShowPage(since)) {
			PlayerController.getInstance().pause();
			// && binds tighter than ||, so the lock holds when the target's widgets are incomplete
			// under the play-through flag, or when any earlier page is incomplete; the index
			// passed below is 2 in that case and 1 otherwise.
			boolean isLockEffective = entity.mPlayWhenQuestionPage && !PlayerBusiness.getInstance()
					.areWidgetsCompleted(since) || !PlayerBusiness.getInstance().arePagesCompletedBefore(since);
			PlayStateManager.getInstance().setCurrentIndex(isLockEffective ? 2 : 1);
			// A hint is shown while the current question is still locked; otherwise the
			// item-detached notification is sent.
			if (!PlayStateManager.getInstance().canShowCurrentQuestion()) {
				PlayerHints.showHint(getContext());
			} else {
				ItemEntityHub.getInstance().notifyItemDetached();
			}
		} else {
			boolean isQuestion = PlayerBusiness.getInstance().isQuestionPage(since);
			// With autoPlay, playback resumes only if the scrub crossed into another page; without
			// it, this part never blocks resuming.
			boolean autoAdvance = autoPlay ? PlayerBusiness.getInstance().getPageIndex() != PlayerBusiness
					.getInstance().findPageIndexByTime((int) lOffset) : true;
			// A question page blocks resuming when it is a different page, or when it is the same
			// page and its question cannot be shown yet.
			boolean isSeekable = isQuestion && !increased || isQuestion && increased
					&& !PlayStateManager.getInstance().canShowQuestion(since);
			// Example: playing before the drag, not a question target, and a new page gives a seek
			// that keeps playing.
			PlayerController.getInstance().seekWithState((int) lOffset, playing && autoAdvance && !isSeekable);
		}
	}

	/**
	 * Maps control bar events: stop saves a screenshot to the cache directory, seek rewinds by 5
	 * seconds, media info adds a barrage item, fullscreen resets or stops the barrage, skip,
	 * completion and prepared try guide phase 1, and destroy toggles the small view.
	 */
	private EmptyPlaybackListener createControlListener() {
		return new EmptyPlaybackListener() {
			@Override
			public void onStop() {
				String imagePath = ResourceCache.getCacheRootDir() + File.separator + "courseware_screenshot.jpg";
				ViewScreenshot.saveScreenshot(OCSPlayerView.this, null, imagePath);
			}

			@Override
			public void onSeek() {
				rewindPlayback();
			}

			@Override
			public void setMediaInfo(Barrage item) {
				bulletHellView.addBarrage(item);
			}

			// Entering fullscreen restarts the barrage and drops any pending resumeBarrage
			// request; leaving it stops the barrage.
			@Override
			public void onFullscreen(boolean isFullscreen) {
				if (isFullscreen) {
					bulletHellView.reset();
					barragePending = false;
				} else {
					bulletHellView.stop();
				}
			}

			// applyOrientation(1) shows guide step 1 only once, when its first-run flag allows it.
			@Override
			public void onSkip() {
				applyOrientation(1);
			}

			@Override
			public void onCompletion() {
				applyOrientation(1);
			}

			@Override
			public void onPrepared() {
				applyOrientation(1);
			}

			@Override
			public void onDestroy() {
				playerBox.toggleSmallViewVisibility();
			}
		};
	}

	/**
	 * Loads one entry off the main thread: version "5" goes through decryptEntity and version "3"
	 * through a permission check followed by loading index.xml. For any other version the result
	 * stays 0 and is treated as success. onSuccess turns the result code into either a loaded
	 * lesson or an error view, a callback and reports.
	 */
	private void loadEntity(final OCSItemEntity entity, final boolean reload) {
		if (entity == null) {
			showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
			callback.onError(entity, -2, getResources().getString(R.string.ocs_error_parse));
			return;
		}
		controlView.setTitle(entity.mLessonName);
		// A reload first saves and clears the lesson that is playing now.
		if (reload) {
			reset();
		}
		new SimpleOCSTask() {

			@Override
			public Object doInBackground() throws Exception {
				int result = 0;
				if ("5".equals(entity.mVersion)) {
					result = decryptEntity(entity);
				} else if ("3".equals(entity.mVersion)) {
					// A nonzero permission result becomes DECRYPT_ERROR. For example, a missing
					// index.hjmp3 gives -2, and that reaches onSuccess as DECRYPT_ERROR's code,
					// not -2.
					result = checkResourcePermission(entity.mUserID, entity.mUserToken, entity.mLessonID,
							entity.mMediaPath) == 0 ? PlayerBusiness.getInstance()
							.loadLesson(entity.mMediaPath, "index.xml") :
							OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
				}

				return result;
			}

			// Runs with the code from doInBackground: 0 loads the lesson, a set of parse codes,
			// network and resource codes map to their own tips, PLAYER_CANCELED ends silently, and
			// every other code is shown as an authorisation failure.
			@Override
			public void onSuccess(Object result) {
				int errorCode = (Integer) result;
				OCSPlayerErrors errorType = OCSPlayerErrors.UNEXPECTED_ERROR;
				String errorTip = OCSPlayerErrors.UNEXPECTED_ERROR.toString();
				if (errorCode == 0) {
					CourseUrlBuilder.checkCdnHosts(PlayerBusiness.getInstance().getCourseware());
					LessonInfo lesson = PlayerBusiness.getInstance().getLessonInfo();
					boolean isVideoLesson = lesson != null && lesson.getLessonMediaType() == MediaType.VIDEO;
					// Default design size of 985 by 625; a non-video lesson with a style replaces
					// it with the style's width and height, truncated to int.
					int lessonW = 985;
					int lessonH = 625;
					if (lesson != null && !isVideoLesson && lesson.getStyle() != null) {
						lessonW = (int) lesson.getStyle().getWidth();
						lessonH = (int) lesson.getStyle().getHeight();
					}
					// Design size and layout must be set before loadLesson, which starts playback
					// and shows the pages.
					DisplayScaler.getInstance().setDesignSize(lessonW, lessonH);
					SelectionMenuController.setDefaultLang(entity.mLessonLanguage);
					updateLayout(true);
					PlayStateManager.getInstance().load();
					loadLesson(false);
					OcsReporter.reportEventWithParams("10000107", new String[] { "lessonId",
							"currentTime", "playEnv" }, new String[] { String.valueOf(entity.mLessonID),
							String.valueOf(getCurrentPosition()), PlayerBusiness.getInstance().isOnline() ? "1" : "2" });
				} else if (errorCode == -2 || errorCode == -4
						|| errorCode == OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue()) {
					// Codes -2 and -4 share the parse-error tip with DATA_PARSE_ERROR.
					errorType = OCSPlayerErrors.DATA_PARSE_ERROR;
					errorTip = getResources().getString(R.string.ocs_error_parse);
				} else if (errorCode == OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue()) {
					errorType = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
					errorTip = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toString();
				} else if (errorCode == OCSPlayerErrors.RESOURCE_CHANGED_ERROR.toIntValue()) {
					errorType = OCSPlayerErrors.RESOURCE_CHANGED_ERROR;
					errorTip = getResources().getString(R.string.ocs_error_resource_changed);
				} else if (errorCode == OCSPlayerErrors.PLAYER_CANCELED.toIntValue()) {
					// A cancelled open returns before the error handling, so no error view,
					// callback or report follows.
					return;
				} else {
					errorType = OCSPlayerErrors.DECRYPT_ERROR;
					errorTip = getResources().getString(R.string.ocs_error_auth);
				}
				if (errorCode != 0) {
					showErrorView(errorType, errorCode);
					if (callback != null) {
						callback.onError(PlayerBusiness.getInstance().getCurrentItem(), errorCode, errorTip);
					}
					// decryptEntity has already reported a failed decrypt, so these reports are
					// sent only for failures from other stages.
					if (!decryptFailed) {
						StatisticsManager.getInstance().reportError(null, "com.quavivik.ocs",
								String.valueOf(errorCode), "[" + entity.mLessonID + "]");
						OcsReporter.reportEventWithParams("ocs_player_error", new String[] {
								"lessonId", "tenantId", "userSign", "errorInfo" }, new String[] {
								String.valueOf(entity.mLessonID), entity.mXTenantID, entity.mXUserSign, errorTip });
					}
				}
			}

			// Reached when doInBackground throws; every such failure is shown and reported as a
			// parse error.
			@Override
			public void onError(int errorCode, String message) {
				showError(OCSPlayerErrors.DATA_PARSE_ERROR);
				if (callback != null) {
					callback.onError(PlayerBusiness.getInstance().getCurrentItem(),
							OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue(), getResources().getString(
									R.string.ocs_error_parse));
				}
				StatisticsManager.getInstance().reportError(null, "com.quavivik.ocs",
						OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "[" + entity.mLessonID + "]");
			}
		}.execute();
	}

	/**
	 * Runs on the background thread. It fills in the user sign from the initializer when it is
	 * missing, fetches the courseware, and retries once after a refresh or with a new sign from
	 * the callback for specific status codes. A successful status loads the courseware and returns
	 * loadLessonFromContent's result. Any final nonzero status triggers a prefetch, sets
	 * decryptFailed and sends error reports, and a timing event is reported in every case that
	 * gets past the sign check.
	 */
	private int decryptEntity(OCSItemEntity item) {
		long startTime = System.currentTimeMillis();
		// With no sign and no initializer, or an empty sign from it, PARAM_NULL is returned before
		// any fetch or report.
		if (TextUtils.isEmpty(item.mXUserSign)) {
			String userSign = null;
			if (OCSPlayerManager.getInstance().initializer != null) {
				userSign = OCSPlayerManager.getInstance().initializer.getUserSign(item.mUserID, item.mXTenantID,
						item.mLessonID);
			}
			if (TextUtils.isEmpty(userSign)) {
				return OCSPlayerErrors.PARAM_NULL.toIntValue();
			}
			item.mXUserSign = userSign;
		}
		OCSDecryptData decrypt = CoursewareDecrypter.getCourseware(item.mUserID, item.mLessonID, item.mXUserSign,
				item.mXTenantID);
		int status = decrypt.status;
		// For this status, offline playback fails with RESOURCE_CHANGED_ERROR; online, the
		// courseware is refreshed and its new status is used below.
		if (status == -994) {
			boolean isOnline = PlayerBusiness.getInstance().isOnline();
			if (!isOnline) {
				return OCSPlayerErrors.RESOURCE_CHANGED_ERROR.toIntValue();
			} else {
				decrypt = CoursewareDecrypter.refreshCourseware(item.mUserID, item.mLessonID, item.mXUserSign,
						item.mXTenantID);
				status = decrypt.status;
			}
		}
		// Both of these statuses load the returned data; status then becomes the lesson-loading
		// result, so a parse failure still counts as failure.
		if (status == -995 || status == 0) {
			PlayerBusiness.getInstance().loadCourseware(decrypt.data);
			status = PlayerBusiness.getInstance().loadLessonFromContent();
		} else if (status == -2127560622 || status == -2127560623 || status == -888) {
			if (callback != null) {
				String newSign = callback.onRefreshUserSign(item);
				if (!TextUtils.isEmpty(newSign)) {
					item.mXUserSign = newSign;
					decrypt = CoursewareDecrypter.getCourseware(item.mUserID, item.mLessonID, newSign, item.mXTenantID);
					status = decrypt.status;
					if (status == 0) {
						PlayerBusiness.getInstance().loadCourseware(decrypt.data);
						status = PlayerBusiness.getInstance().loadLessonFromContent();
					}
				}
			}
		}
		// status is nonzero here when decryption failed or when loading the decrypted content
		// failed.
		if (status != 0) {
			CoursewareDecrypter.prefetch(item.mUserID, item.mLessonID);
			decryptFailed = true;
			if (decrypt.data != null) {
				StatisticsManager.getInstance().reportError(null, "com.quavivik.ocs",
						OCSPlayerErrors.DATA_PARSE_ERROR.toString(),
						"lessonID: " + item.mLessonID + " status: " + decrypt.status);
			} else {
				StatisticsManager.getInstance().reportError(null, "com.quavivik.ocs",
						OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "" + item.mLessonID);
			}

			// Local wall-clock time added to the decryption error report.
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String clientTime = format.format(curDate);
			OcsReporter.reportEventWithParams("ocs_decryption_error", new String[] { "lessonId",
					"tenantId", "userSign", "errorInfo" }, new String[] { String.valueOf(item.mLessonID),
					item.mXTenantID, item.mXUserSign,
					" status: " + decrypt.status + " ,message: " + decrypt.message + " ,client time: " + clientTime });
		}
		// Elapsed time covers the sign lookup, every fetch and the loading, in ms; the mode
		// strings are sent as written.
		long endTime = System.currentTimeMillis();
		long costTime = endTime - startTime;
		OcsReporter.reportEventWithParams("ocs_decryption_time", new String[] {
				"lessonId", "tenantId", "userSign", "other", "playerMode", "duration" }, new String[] {
				String.valueOf(item.mLessonID), item.mXTenantID,
				item.mXUserSign, "status:" + decrypt.status + ", message:" + decrypt.message,
				item.mIsOnline ? "onine" : "offine", String.valueOf(costTime) });
		return status;
	}

	/**
	 * Returns the permission code from TrunkFileUtils when it is nonzero. Otherwise it returns -2
	 * unless index.hjmp3 exists in the lesson directory, and 0 when it does.
	 */
	private int checkResourcePermission(String userID, String userToken, long lesson, String url) {
		int permission = TrunkFileUtils.checkPermission(OCSPlayerManager.getInstance().getApplication(), lesson, userID,
				userToken);

		if (permission != 0) {
			return permission;
		} else {
			// A file path is reduced to its directory so that index.hjmp3 is looked for next to
			// it.
			String path = new File(url).isFile() ? FileUtils3.getDirectoryPath(url) : url;
			if (!new File(path, "index.hjmp3").exists()) {
				return -2;
			}
			return 0;
		}
	}

	/**
	 * Shows the player box and starts playback for the current item. On a first load it restores
	 * saved story histories; on a reload it re-reads the pages instead. Without a media path it
	 * hides loading and notifies removal instead of playing. It always ends by setting playState
	 * to 1, refreshing the layout and checking for an evaluation.
	 */
	private void loadLesson(boolean reload) {
		if (PlayerBusiness.getInstance().getCurrentItem() == null) {
			showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
			if (callback != null) {
				callback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
			}
			return;
		}
		resetGesture();
		playerBox.setVisibility(View.VISIBLE);
		if (PlayerBusiness.getInstance().hasMediaPath()) {
			showLoading(R.string.ocs_player_state_initialized);
			if (!reload) {
				List<StoryHistory> histories = loadSavedStoryHistories();
				// Histories are kept only when the latest one names a story that exists in this
				// lesson, so history from another lesson version is ignored.
				if (histories != null && histories.size() > 0) {
					StoryHistory history = histories.get(histories.size() - 1);
					LessonInfo lesson = PlayerBusiness.getInstance().getLessonInfo();
					if (lesson != null && history != null) {
						HashMap<String, StoryInfo> storyInfoMap = lesson.getStoryInfoMap();
						if (storyInfoMap != null) {
							for (Map.Entry<String, StoryInfo> entry : storyInfoMap.entrySet()) {
								if (entry.getKey().equals(history.storyId)) {
									StoryHistoryManager.getInstance().setHistory(histories);
									break;
								}
							}
						}

					}
				}
			} else {
				PlayerBusiness.getInstance().reloadPages();
			}
			continuePlayback();
		} else {
			hideLoading();
			PlayerEventNotifier.getInstance().notifyItemRemoved(null);
		}
		FontManager.getInstance().refresh();
		PlayerController.getInstance().playState = 1;
		updateLayout(PlayerBusiness.getInstance().hasVideoGesture());
		checkEvaluation();
	}

	/**
	 * Clears the current playback and loads the same item again with reload set, so the pages are
	 * re-read instead of restoring history.
	 */
	private void restartLesson() {
		clearPlaybackState();
		loadLesson(true);
	}

	/**
	 * Picks the resume position in order: control bar progress when positive, then the entry's
	 * play position when it lies within 0 to the duration, then the story history time. A positive
	 * history time is raised to the start of its page; for example, history 12000 on a page
	 * starting at 15000 gives 15000, while 0 stays 0.
	 */
	private int getCurrentPosition() {
		if (controlView != null && controlView.getProgress() > 0) {
			return controlView.getProgress();
		}
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		int duration = PlayerController.getInstance().getDuration();
		if (entity != null && entity.mPlayPosition >= 0 && entity.mPlayPosition <= duration) {
			return entity.mPlayPosition;
		}
		int time = 0;
		StoryHistory history = StoryHistoryManager.getInstance().getCurrentHistory();
		if (history != null) {
			time = (int) history.time;
		}

		int pageIndex = getCurrentPageIndex();
		if (time > 0) {
			time = Math.max(time, PlayerBusiness.getInstance().getPageInfo(pageIndex).startTime);
		}
		return time;
	}

	/**
	 * Uses the same order as getCurrentPosition, without the control bar: page of the entry's play
	 * position, then the history's page index, then 0.
	 */
	private int getCurrentPageIndex() {
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		int duration = PlayerController.getInstance().getDuration();
		if (entity != null && entity.mPlayPosition >= 0 && entity.mPlayPosition <= duration) {
			return PlayerBusiness.getInstance().findPageIndexByTime(entity.mPlayPosition);
		} else {
			StoryHistory history = StoryHistoryManager.getInstance().getCurrentHistory();
			if (history != null) {
				return history.pageIndex;
			}
		}
		return 0;
	}

	/**
	 * Returns null when no user play data exists; loadUserPlayData is called a second time to read
	 * the histories.
	 */
	private List<StoryHistory> loadSavedStoryHistories() {
		if (PlayerBusiness.getInstance().loadUserPlayData() != null) {
			return PlayerBusiness.getInstance().loadUserPlayData().getStoryHistories();
		}
		return null;
	}

	/**
	 * 打开单个课件
	 * 
	 * @param item
	 *            课件条目
	 */
	public void openLesson(OCSItemEntity item) {
		List<OCSItemEntity> items = new ArrayList<OCSItemEntity>();
		items.add(item);
		openLessons(items);
	}

	/**
	 * 打开课件列表
	 * 
	 * @param items
	 *            课件条目列表
	 */
	public void openLessons(List<OCSItemEntity> items) {
		openLessonAt(items, 0);
	}

	/**
	 * 打开课件列表中特定课件
	 * 
	 * @param items
	 *            课件条目列表
	 * @param index
	 *            打开课件位置
	 */
	public void openLessonAt(List<OCSItemEntity> items, int index) {
		// hasPlayerSource is taken before validation and reflects whether a player existed when
		// the open began. onPlayStarted and onStart (paused) hide loading only when it was false.
		showLoading(R.string.ocs_player_state_loading);
		// Taken here, before the list is checked, so it reflects whether a player existed when
		// this open began.
		hasPlayerSource = PlayerController.getInstance().getPlayerProxy() != null;
		if (items == null || items.size() == 0) {
			showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
			if (callback != null) {
				callback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
			}
			return;
		}
		// An out-of-range index falls back to the first entry instead of failing.
		if (index < 0 || index >= items.size()) {
			index = 0;
		}
		final OCSItemEntity entity = items.get(index);
		if (entity == null) {
			showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
			if (callback != null) {
				callback.onError(entity, OCSPlayerErrors.DATA_SOURCE_ERROR);
			}
			return;
		}
		// The items and the index are stored in PlayerBusiness before loading, since later steps
		// read the current item from there.
		OCSPlayerConfig config = OCSPlayerManager.getInstance().getConfig();
		OcsReporter.setTenantId(entity.mXTenantID);
		PlayerBusiness.getInstance().setItems(items);
		PlayerBusiness.getInstance().setPageIndex(index);
		if (callback != null) {
			callback.onOpen(entity);
		}
		// Video mode skips loadEntity entirely and builds the lesson from the entry's own fields.
		if (config.isVideoMode()) {
			openVideoLesson(entity);
		} else {
			playerBox.setVideoMode(false);
			loadEntity(entity, false);
		}
	}

	/**
	 * Builds a video LessonInfo from the entry with a fixed 1280 by 720 design size, so no
	 * decryption or permission check runs. The layout, player-box mode and loadLesson are posted
	 * to the view's message queue so they run after the current pass.
	 */
	private void openVideoLesson(final OCSItemEntity entity) {
		controlView.setTitle(entity.mLessonName);
		LessonInfo lesson = new LessonInfo(String.valueOf(entity.mClassID), String.valueOf(entity.mLessonID),
				entity.mLessonName, entity.mMediaPath, 0.0, MediaType.VIDEO, 0, null, XmlVersion.FIFTH, null, null, null,
				null, null, null, null, null, null);
		PlayerBusiness.getInstance().setLessonInfo(lesson);
		DisplayScaler.getInstance().setDesignSize(1280, 720);
		StoryHistoryManager.getInstance().setLesson(lesson);
		post(new Runnable() {
			@Override
			public void run() {
				updateLayout(true);
				playerBox.setVideoMode(true);
				PlayStateManager.getInstance().load();
				loadLesson(false);
				OcsReporter.reportEventWithParams("10000112", new String[] { "lessonId", "url",
						"currentTime" }, new String[] { String.valueOf(entity.mLessonID), entity.mMediaPath,
						String.valueOf(getCurrentPosition()) });
			}
		});
	}

	/**
	 * 设置播放器选项
	 * 
	 * @param config
	 *            配置项
	 */
	public void setPlayerConfig(OCSPlayerConfig config) {
		// The config is stored even when null; the barrage button is updated only for a non-null
		// config.
		OCSPlayerManager.getInstance().setConfig(config);
		if (config != null) {
			controlView.setBarrageEnabled(config.isBarrageOn());
		}
	}

	/**
	 * 获取当前播放状态
	 * 
	 * @return 播放状态
	 */
	public boolean isPlaying() {
		return PlayerController.getInstance().isPlaying();
	}

	/**
	 * 暂停播放
	 */
	public void createOrientationListener() {
		// Pauses playback if it is playing and cancels the player box's timer animation; guide
		// display, the continue dialog and several player callbacks call it.
		if (PlayerController.getInstance().isPlaying()) {
			PlayerController.getInstance().pause();
		}
		if (playerBox != null) {
			playerBox.cancelTimerAnimation();
		}
	}

	/**
	 * 清除音频视图
	 */
	public void clearAudioView() {
		MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);
	}

	/**
	 * 清除录音视图
	 */
	public void clearRecordView() {
		RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
	}

	/**
	 * 保存当前播放器状态
	 */
	private void savePlaybackState() {
		// Skipped while the duration is not yet known (0 or less).
		if (PlayerController.getInstance().getDuration() <= 0) {
			return;
		}
		int progress = 0;
		if (controlView != null) {
			progress = controlView.getProgress();
		}
		// At the very end of the lesson, progress and page index are saved as 0 so the next open
		// starts over.
		boolean finished = progress == PlayerController.getInstance().getDuration();
		if (finished) {
			progress = 0;
			PlayerBusiness.getInstance().setPageIndex(0);
		}
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		if (entity != null) {
			// The stored per-lesson speed is always written as 1.0 here; onPrepared reads this key
			// only when speedRestore is set.
			float speed = 1.0f;
			PreferenceUtils.putFloat2(String.format("ocs_play_speed_%s", entity.mLessonID), speed);
		}
		PlayerBusiness.getInstance().saveProgress(progress);
	}

	/**
	 * Tears the player down: tasks and variables are cleared, progress is saved while the
	 * controller and control bar still hold it, and views are released. Study-time events are
	 * reported and onClose is called with the duration and position before the player is stopped
	 * and destroyed, and only then are the shared managers released.
	 */
	@Override
	public void disableOrientationListener() {
		super.disableOrientationListener();
		FontManager.getInstance().release();
		TaskExecutor4.getInstance().cancelAll();
		VariableManager.getInstance().clearVariables();
		// Must run before PlayerBusiness.release and the player stop below, since it reads the
		// duration, progress and current item.
		savePlaybackState();
		if (playerBox != null) {
			playerBox.release();
		}
		if (courseware != null) {
			courseware.destroy();
		}
		bulletHellView.refresh();
		removeCallbacks(bufferingRunnable);
		final OCSItemEntity currentItem = PlayerBusiness.getInstance().getCurrentItem();
		int resultTime = PlayerBusiness.getInstance().getExtraStudyTime();
		int totalTime = PlayerBusiness.getInstance().getUserStudyTime();
		if (currentItem != null && PlayerBusiness.getInstance().loadUserPlayData() != null) {
			int endStudy = PlayerBusiness.getInstance().loadUserPlayData().getExitTimeInMills();
			OcsReporter.reportEventWithParams("10000111", new String[] { "lessonId",
					"studyTime", "currentTime" }, new String[] { String.valueOf(currentItem.mLessonID),
					String.valueOf(resultTime), String.valueOf(endStudy) });
			OcsReporter.reportEventWithParams("10000108", new String[] { "lessonId", "studyTime",
					"currentTime" }, new String[] { String.valueOf(currentItem.mLessonID), String.valueOf(resultTime),
					String.valueOf(endStudy) });
		}
		if (callback != null) {
			callback.onClose(currentItem, PlayerController.getInstance().getDuration(), PlayerController.getInstance()
					.getPosition(), resultTime, totalTime);
		}
		if (MediaPlaybackManager.getInstance().getCurrentTrack() != null) {
			MediaPlaybackManager.getInstance().getCurrentTrack().release();
		}
		// Listeners are unregistered before the player is stopped, so the stop produces no further
		// callbacks to this view.
		unregisterListeners();
		if (PlayerController.getInstance().getPlayerProxy() != null) {
			PlayerController.getInstance().stop();
			PlayerController.getInstance().destroy();
		}
		OCSPlayerManager.getInstance().setConfig(null);
		PlayStateManager.getInstance().release();
		PlayerBusiness.getInstance().release();
		OcsReporter.refreshSessionId();
		OCSPlayerManager.getInstance().setConfig(null);
	}

	/**
	 * 播放器继续播放
	 */
	public void continuePlayback() {
		OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
		if (item == null) {
			return;
		}
		if (PlayerBusiness.getInstance().isCurrentQuestionPage()) {
			if (!PlayStateManager.getInstance().canShowCurrentQuestion() || !item.mPlayWhenQuestionPage) {
				applyOrientation(0);
				PlayerController.getInstance().pause();
			} else {
				PlayerController.getInstance().play();
			}
		} else {
			PlayerController.getInstance().play();
		}
	}

	/**
	 * 拖动进度条
	 * 
	 * @param progress
	 *            播放进度
	 * @param isPlay
	 *            是否播放
	 */
	public void seekTo(int progress, boolean isPlay) {
		// Online playback without a network posts the error 100 ms later instead of seeking.
		if (PlayerBusiness.getInstance().isOnline() && !NetworkUtils3.isNetworkAvailable(context)) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
					if (callback != null) {
						callback.onError(PlayerBusiness.getInstance().getCurrentItem(),
								OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
					}
				}
			}, 100);
		} else {
			PlayerController.getInstance().seekWithState(progress, isPlay);
		}
	}

	/**
	 * 退格到前一时间点
	 */
	public void rewindPlayback() {
		int position = PlayerController.getInstance().getPosition();
		// Example: position 32000 on a page starting at 30000 with backward disabled gives 27000,
		// then 30000.
		position = position - 5000;
		position = position > 0 ? position : 0;
		int index = PlayerBusiness.getInstance().getPageIndex();
		PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(index);
		OCSPageInfo internalInfo = PlayerBusiness.getInstance().getPageInfo(index);
		if (pageInfo != null && !pageInfo.getPageBackwardEnabled() && position <= internalInfo.startTime) {
			position = internalInfo.startTime;
		}
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		OcsReporter.reportEventWithParams("10000104", new String[] { "lessonId", "currentTime" },
				new String[] { String.valueOf(entity.mLessonID), String.valueOf(position) });
		boolean hasQuestion = PlayerBusiness.getInstance().isQuestionAtTime(position);
        AudioVideoManager track = MediaPlaybackManager.getInstance().getCurrentTrack();
		// Playback stays paused when the target time holds a question; otherwise it follows the
		// current pause state.
		boolean isPlay = hasQuestion ? false : !PlayerController.getInstance().isPaused();
		// When a media track is active and the target stays on the current page, the controller's
		// own playing state is used instead.
		isPlay = track != null && track.updateActiveView() && PlayerBusiness.getInstance().findPageIndexByTime(
				position) == PlayerBusiness.getInstance().getPageIndex() ? PlayerController.getInstance().isPlaying()
				: isPlay;
		PlayerController.getInstance().seekWithState(position, isPlay);
	}

	/**
	 * 重置播放器，保存退出时的时间点
	 */
	public void reset() {
		// Does nothing without a current item.
		OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
		if (item == null) {
			return;
		}
		hideErrorView();
		// Saving comes first, while the progress and duration are still available.
		savePlaybackState();
		TaskExecutor4.getInstance().cancelAll();
		VariableManager.getInstance().clearVariables();
		if (controlView != null) {
			controlView.setItem(item, 0, 0);
			((View) controlView).setVisibility(View.GONE);
		}
		if (alertView.getVisibility() == View.VISIBLE) {
			alertView.setVisibility(View.GONE);
		}
		removeCallbacks(bufferingRunnable);
		unregisterListeners();
		int resultTime = PlayerBusiness.getInstance().getExtraStudyTime();
		int totalTime = PlayerBusiness.getInstance().getUserStudyTime();
		// Read before clearPlaybackState resets the shared state, so the report carries the real
		// position.
		int currentTime = getCurrentPosition();
		OcsReporter.reportEventWithParams("10000111",
				new String[] { "lessonId", "studyTime", "currentTime" }, new String[] { String.valueOf(item.mLessonID),
						String.valueOf(resultTime), String.valueOf(currentTime) });
		if (callback != null) {
			callback.onReset(item, PlayerController.getInstance().getDuration(), PlayerController.getInstance()
					.getPosition(), resultTime, totalTime);
		}
		// The lesson info is cleared and PlayerBusiness is released after the state is cleared, so
		// the next load starts from nothing.
		clearPlaybackState();
		PlayerBusiness.getInstance().setLessonInfo(null);
		PlayerBusiness.getInstance().release();
	}

	/**
	 * Destroys the pages, hides and resets the control bar and player box, resets the controller
	 * and PlayerBusiness, clears a running barrage, reports study time, starts a new report
	 * session and clears decryptFailed.
	 */
	private void clearPlaybackState() {
		if (courseware != null) {
			courseware.destroy();
		}
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		if (controlView != null) {
			controlView.setItem(entity, 0, 0);
			((View) controlView).setVisibility(View.GONE);
		}
		if (playerBox != null) {
			playerBox.reset();
		}
		// The controller is reset only when a player exists; PlayerBusiness.reset runs again below
		// in either case.
		if (PlayerController.getInstance().getPlayerProxy() != null) {
			PlayerController.getInstance().reset();
			PlayerBusiness.getInstance().setLessonInfo(null);
			PlayerBusiness.getInstance().reset();
		}
		PlayerBusiness.getInstance().reset();
		OCSPlayerManager.getInstance().setConfig(null);
		if (bulletHellView != null && bulletHellView.isRunning()) {
			bulletHellView.clearAll();
			bulletHellView.release();
		}
		int resultTime = PlayerBusiness.getInstance().getExtraStudyTime();
		int currentTime = getCurrentPosition();
		OcsReporter.reportEventWithParams("10000111",
				new String[] { "lessonId", "studyTime", "currentTime" }, new String[] {
						entity != null ? String.valueOf(entity.mLessonID) : null, String.valueOf(resultTime),
						String.valueOf(currentTime) });
		OcsReporter.refreshSessionId();
		decryptFailed = false;
	}

	/**
	 * 播放器显示上一步
	 */
	public void previousPage() {
		int index = PlayerBusiness.getInstance().getPageIndex();
		int historyCount = StoryHistoryManager.getInstance().getHistorySize();
		boolean hasPrevious = historyCount > 1;
		// Within a story it goes back one page; on the first page it returns to the previous story
		// when more than one history entry exists and reloads the lesson from it.
		if (index > 0) {
			PlayerController.getInstance().previousPage();
		} else if (hasPrevious) {
			StoryHistoryManager.getInstance().popStory();
			restartLesson();
		}
	}

	/**
	 * 播放器显示下一步
	 */
	public void nextPage() {
		int index = PlayerBusiness.getInstance().getPageIndex();
		int count = PlayerBusiness.getInstance().getPageCount();
		// Moving forward is refused with a hint while the current question is locked; on the last
		// page nothing happens.
		boolean canShow = PlayStateManager.getInstance().canShowCurrentQuestion();
		if (canShow) {
			if (index < count - 1) {
				PlayerController.getInstance().nextPage();
			}
		} else {
			PlayerHints.showHint(getContext());
		}
	}

	/**
	 * 播放器获取当前播放进度点
	 * 
	 * @return 播放进度点
	 */
	public long getCurrentTime() {
		return PlayerController.getInstance().getPosition();
	}

	/**
	 * 播放器获取课件总时长
	 * 
	 * @return 课件总时长
	 */
	public long getDuration() {
		return PlayerController.getInstance().getDuration();
	}

	/**
	 * 捕获正在播放的课件图片
	 * 
	 * @param callback
	 *            图片回调
	 */
	public void showOverlay(BitmapCallback callback) {
		// The control layout is passed as a cover view for the asynchronous capture.
		View[] coverViews = { controlLayout };
		ViewScreenshot.captureAsync(this, coverViews, callback);
	}

	/**
	 * Only when a next item exists: pauses playback and shows at most one question dialog at a
	 * time. Confirming hides the player box and loads the next item with reload, which saves and
	 * clears the current one first.
	 */
	private void showContinueDialog() {
		if (PlayerBusiness.getInstance().hasNextItem()) {
			if (PlayerController.getInstance().isPlaying()) {
				createOrientationListener();
			}

			if (questionDialog != null && questionDialog.isShowing()) {
				return;
			}

			final String content = getResources().getString(R.string.ocs_continue_to_next);
			questionDialog = DialogUtils.showQuestionDialog(context, content, false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					questionDialog.dismiss();
				}
			}, new View.OnClickListener() {
				// The second listener is the confirm action; the first only closes the dialog.
				@Override
				public void onClick(View v) {
					questionDialog.dismiss();
					playerBox.setVisibility(View.GONE);
					OCSItemEntity item = PlayerBusiness.getInstance().nextItem();
					loadEntity(item, true);
				}
			});
		}
	}

	private void dismissAlertView() {
		// Shows the study-complete alert on alertView.
		alertView.showStudyComplete();
	}

	private void showLoading(int text) {
		if (loadingContainer != null && !loadingContainer.isShown()) {
			loadingContainer.setVisibility(View.VISIBLE);
		}
		if (loadingView != null) {
			loadingView.showMessage(getResources().getString(text));
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.hide();
		}
		if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
			loadingContainer.setVisibility(View.GONE);
		}
	}

	private void showError(OCSPlayerErrors errorType) {
		showErrorView(errorType, errorType.toIntValue());
	}

	/**
	 * Hides loading and shows the error view, creating it once and adding it to this view. The tip
	 * and retry text depend on the error type, with a default tip and a refresh label for all
	 * other types. The numeric code is appended in colour when the config asks for it, for example
	 * " (-2)".
	 */
	private void showErrorView(OCSPlayerErrors errorType, int errorCode) {
		hideLoading();
		if (errorView == null) {
			errorView = new OCSPlayErrorView(context);
			errorView.setOCSPlayErrorListener(new OCSPlayErrorView.OCSPlayErrorListener() {
				@Override
				public void onBack(View v) {
					// Back on the error view is handled like a back-key press in onKeyDown.
					onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}

				@Override
				public void onRetry(View v) {
					// Retry runs playClickListener, which reopens the lesson or seeks back to the
					// saved progress.
					errorView.showLoading();
					playClickListener.onClick(v);
				}
			});
			addView(errorView);
		}
		int errorTipResId = R.string.ocs_loading_error;
		int tryRetryResId = R.string.ocs_refresh;
		switch (errorType) {
		case NETWORK_UNAVAILABLE_ERROR:
			errorTipResId = R.string.ocs_network_unvailable;
			tryRetryResId = R.string.ocs_retry;
			break;
		case RESOURCE_CHANGED_ERROR:
			errorTipResId = R.string.ocs_error_resource_changed;
			break;
		case DECRYPT_ERROR:
			errorTipResId = R.string.ocs_decrypt_error;
			break;
		default:
			break;
		}
		String tip = getResources().getString(errorTipResId);
		SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
		if (OCSPlayerManager.getInstance().getConfig().includeErrorCode()) {
			String code = " (" + errorCode + ")";
			ssb.append(code);
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ocs_exe_text_bg_wrong_stoke)), ssb
					.length() - code.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The back button is hidden only when a UI config exists and disables it.
		if (uiConfig != null && !uiConfig.isShowBack) {
			errorView.hideBackButton();
		}
		errorView.showError(ssb, getResources().getString(tryRetryResId));
	}

	private void hideErrorView() {
		if (errorView != null) {
			errorView.hide();
		}
	}

	/**
	 * Shows the control bar and adds the guide view, created once with a listener that notifies
	 * the control bar of the guide action and, on dismiss, removes the guide and resumes playback
	 * if the controller is not paused.
	 */
	private void showGuide() {
		((View) controlView).setVisibility(View.VISIBLE);
		if (guideView == null) {
			guideView = new OCSGuideView(context);
			guideView.setOnDismissListener(new OCSGuideView.DismissListener() {
				@Override
				public void onActionClick() {
					if (controlView != null) {
						controlView.onGuideDismissed();
					}
				}

				@Override
				public void onDismiss(View v) {
					if (v != null) {
						v.setVisibility(View.GONE);
						removeView(v);
					}
					if (!PlayerController.getInstance().isPaused()) {
						continuePlayback();
					}
				}
			});
		}
		// The guide is detached from any previous parent first, since Android refuses to add a
		// view that already has a parent.
		if (guideView.getParent() != null) {
			ViewGroup parent = (ViewGroup) guideView.getParent();
			parent.removeView(guideView);
		}
		addView(guideView);
	}

	/**
	 * 显示引导图标
	 */
	public void showGuideOverlay() {
		// Pauses and shows guide step 0 without checking the first-run flag.
		createOrientationListener();
		showGuide();
		guideView.setStep(0);
		if (!guideView.isShown()) {
			guideView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the guide at the given step only when shouldShowGuide allows it, and returns whether
	 * it was shown.
	 */
	private boolean applyOrientation(int phase) {
		if (!shouldShowGuide(phase)) {
			return false;
		}
		showGuide();
		guideView.setStep(phase);
		if (!guideView.isShown()) {
			guideView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * Phase 0 uses the "guide_first" key and phase 1 "guide_second"; any other phase returns
	 * false. Short-circuiting checks only the key for the given phase.
	 */
	private boolean shouldShowGuide(int phase) {
		return (phase == 0 && PreferenceUtils.checkAndMarkFirstRun(context, "guide_first"))
				|| (phase == 1 && PreferenceUtils.checkAndMarkFirstRun(context, "guide_second"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes, in this order, the guide, the alert and the control bar's active overlay,
		// consuming the key; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (guideView != null && guideView.isShown()) {
				guideView.dismiss();
				return true;
			} else if (alertView.getVisibility() == View.VISIBLE) {
				alertView.hideIfCancelable();
				return true;
			} else if (controlView != null && controlView.getActiveOverlay() != null) {
				controlView.getActiveOverlay().dismiss();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * When the bullet view is running, the player is not paused and the page is not a question
     * page, this calls the bullet view's pause; the local flag shadows the playing field.
     */
    private void startBarrageIfIdle() {
		boolean playing = bulletHellView.isRunning() && !PlayerController.getInstance().isPaused()
				&& !PlayerBusiness.getInstance().isCurrentQuestionPage();
		if (playing) {
			bulletHellView.pause();
		}
	}

	/**
	 * When the bullet view is running, this calls its start, and on question pages its release as
	 * well.
	 */
	private void pauseBarrage() {
		if (bulletHellView.isRunning()) {
			bulletHellView.start();
			if (PlayerBusiness.getInstance().isCurrentQuestionPage()) {
				bulletHellView.release();
			}
		}
	}

	/**
	 * Only a running bullet view is moved to the given time in ms.
	 */
	private void seekBarrage(long timeMs) {
		if (bulletHellView.isRunning()) {
			bulletHellView.seekTo(timeMs);
		}
	}

	@Override
	public void onTime(long seekTime) {
	}

	@Override
	public void onItemUpdated(OCSItemEntity item, int position, int arg2, int arg3) {
	}

	@Override
	public void onItemAttached(OCSItemEntity item) {
	}

	/**
	 * Shows the question alert; its left button jumps with animation to the next question index.
	 * jumpingToPage is set first so the seek that follows is not treated as a scrub. The click
	 * listener is replaced on every call.
	 */
	@Override
	public void onItemDetached(OCSItemEntity item) {
		alertView.showQuestionAlert();
		alertView.setOnButtonClickListener(new OCSAlertView.OnButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				if (v.getId() == R.id.left_button) {
					int index = PlayStateManager.getInstance().getNextQuestionIndex();
					jumpingToPage = true;
					courseware.setCurrentItem(index, true);
				}
			}
		});
	}

	@Override
	public void onFrame(int index) {
		if (controlView != null) {
			int count = PlayerBusiness.getInstance().getPageCount();
			controlView.setPageInfo(index, count);
		}
		if (courseware != null) {
			int count = PlayerBusiness.getInstance().getPageCount();
			courseware.setCurrentItemWrapped(index, count);
		}
		boolean hasSummaryEle = PlayerBusiness.getInstance().isSummaryControlPage(index);

		Logger.debug("SatisfactionUtils pageIndex = " + index + " hasSummaryEle = " + hasSummaryEle);

		if (NetworkUtils3.isNetworkAvailable(context.getApplicationContext())) {
			if (hasSummaryEle) {
				showSatisfactionDialog();
			}
		}
	}

	private void checkEvaluation() {
		new SimpleOCSTask() {

			@Override
			public Object doInBackground() throws Exception {
				return fetchEvaluationFlag();
			}

			// Defaults to false when there is no current item, so the dialog may then be
			// considered.
			public Boolean fetchEvaluationFlag() {
				Boolean evaluated = false;
				String userId = "";
				String classId = "";
				String businessId = "";
				OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
				if (entity != null) {
					userId = entity.mUserID;
					classId = "" + entity.mClassID;
					businessId = "" + entity.mBusinessId;
					evaluated = SatisfactionUtils.isEvaluated(userId, classId, businessId);
				}

				return evaluated;
			}

			@Override
			public void onSuccess(Object result) {
				if (result != null && result instanceof Boolean) {
					boolean evaluated = (Boolean) result;
					// The dialog is offered only when not yet evaluated, this view is shown and
					// the lesson has a summary control.
					if (!evaluated && isShown() && PlayerBusiness.getInstance().hasSummaryControl()) {
						showSatisfactionDialog();
					}
				}
				super.onSuccess(result);
			}

			@Override
			public void onError(int errorCode, String message) {
				super.onError(errorCode, message);
			}
		}.execute();
	}

	/**
	 * Only completed or special lessons show the dialog, and only when SatisfactionUtils allows it
	 * for this user, class and evaluation business ID. The dialog is created once with the URL
	 * from the first call and reused afterwards; any exception is printed and ignored.
	 */
	private void showSatisfactionDialog() {
		boolean isStudyStatus = PlayerBusiness.getInstance().isLessonCompleted();
		boolean isSpecialLesson = PlayerBusiness.getInstance().isSpecialLesson();

		Logger.debug("SatisfactionUtils isStudyStatus = " + isStudyStatus);

		if (isStudyStatus || isSpecialLesson) {
			try {
				OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
				if (entity == null) {
					return;
				}
				String userId = entity.mUserID;
				String classId = "" + entity.mClassID;
				String evaluateBusinessId = "" + entity.mEvaluateBusinessId;
				boolean isShow = SatisfactionUtils.isShow(userId, classId, evaluateBusinessId);
				Logger.debug("----->SatisfactionUtils get isShow ", "" + isShow);
				if (!isShow) {
					return;
				}
				String url = SatisfactionUtils.getFeedbackUrl(userId, classId, evaluateBusinessId);

				if (feedBackDialog == null) {
					feedBackDialog = new OCSFeedBackDialog(context, url, feedBackListener);
					feedBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
				}
				feedBackDialog.setContentBackgroundColor(Color.WHITE);
				feedBackDialog.setExitButtonImage(R.drawable.ocs_btn_close_expand_selector);
				if (!feedBackDialog.isShowing()) {
					feedBackDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In the background, for version "3" entries with an initializer and a network, fetches a user
	 * sign for the barrage business ID and stores it on the current item. On the main thread it
	 * then configures, starts and resumes the bullet view.
	 */
	private void initBarrage() {
		new SimpleOCSTask() {
			@Override
			public Object doInBackground() {
				final OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
				if (OCSPlayerManager.getInstance().initializer != null && NetworkUtils3.isNetworkAvailable(context) && item.mVersion
						.equals("3")) {
					String userSign = OCSPlayerManager.getInstance().initializer.getUserSign(item.mUserID, item.mXTenantID,
							item.mBarrageBusinessId);
					if (!TextUtils.isEmpty(userSign)) {
						PlayerBusiness.getInstance().getCurrentItem().mXUserSign = userSign;
					}
				}
				return null;
			}

			@Override
			public void onSuccess(Object result) {
				OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
				bulletHellView.configure(item.mXUserSign, item.mXTenantID, item.mBarrageBusinessId);
				// A non-numeric user ID leaves the user ID unset but still starts the barrage.
				try {
					bulletHellView.setUserId(Long.parseLong(item.mUserID));
				} catch (NumberFormatException e) {
					// 用户 ID 不是数字时不设置
				}
				bulletHellView.startBarrage();
				bulletHellView.resume();
			}
		}.execute();
	}

	/**
	 * Loading is hidden here only when no player existed when the open began; with an existing
	 * player, other callbacks hide it.
	 */
	@Override
	public void onPlayStarted() {
		if (NetworkUtils3.isNetworkAvailable(context) && !hasPlayerSource) {
			hideLoading();
		}
		if (controlView != null) {
			controlView.showPlayingState();
		}
		pauseBarrage();
	}

	/**
	 * Shows the connecting message, online only, and tells the control bar and the callback that
	 * the player is connecting.
	 */
	@Override
	public void onCompletion(Player player) {
		if (PlayerBusiness.getInstance().isOnline()) {
			showLoading(R.string.ocs_player_state_connecting);
		}
		if (controlView != null) {
			controlView.showConnecting();
		}
		if (callback != null) {
			callback.onConnecting(PlayerBusiness.getInstance().getCurrentItem());
		}
	}

	/**
	 * Playing state: loading is hidden once buffering has finished, the error view is hidden and
	 * onPlay is called. Playback is paused again when this view is not shown or the guide is
	 * visible.
	 */
	@Override
	public void onStateChanged(Player player) {
		if (NetworkUtils3.isNetworkAvailable(context)) {
			if (buffered) {
				hideLoading();
			}
		}
		hideErrorView();
		if (controlView != null) {
			controlView.onPlaying();
		}
		if (callback != null) {
			callback.onPlay(PlayerBusiness.getInstance().getCurrentItem(), PlayerController.getInstance().getDuration());
		}
		if (!isShown()) {
			createOrientationListener();
		}
		if (guideView != null && guideView.isShown()) {
			createOrientationListener();
		}
		startBarrageIfIdle();
	}

	@Override
	public void onProgress(Player mp, int percent) {
		// The long divisor keeps the division in long arithmetic; for example, a 300000 ms lesson
		// at 25 percent gives 75000.
		bufferPosition = (int) (mp.getDuration() * percent / 100L);
		if (controlView != null) {
			// The control bar gets the same fraction of the controller's duration, computed in
			// float.
			controlView.setBufferProgress((int) (percent / 100f * PlayerController.getInstance().getDuration()));
		}
		if (callback != null) {
			callback.onBufferingUpdate(PlayerBusiness.getInstance().getCurrentItem(), percent);
		}
	}

	/**
	 * Online only. Code 701 starts buffering, code 702 ends it, and with no network an error is
	 * shown unless the target is already buffered.
	 */
	@Override
	public void onVideoSize(Player mp, int what, int position) {
		if (PlayerBusiness.getInstance().isOnline()) {
			OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
			if (NetworkUtils3.isNetworkAvailable(context)) {
				if (what == 701) {
					if (!buffering) {
						showLoading(R.string.ocs_player_state_buffering);
					}
					buffered = false;
					// A stall is reported only when no seek is in progress (seekDirection is 0).
					if (seekDirection == 0) {
						OcsReporter.reportEventWithParams("ocs_playback_stalling", new String[] {
								"lessonId", "currentTime" }, new String[] { String.valueOf(entity.mLessonID),
								String.valueOf(mp.getVideoWidth()) });
					}
				} else if (what == 702) {
					// The delayed buffering message from onBuffer is cancelled before loading is
					// hidden.
					removeCallbacks(bufferingRunnable);
					hideLoading();
					// If the player is still buffering after the end code, it seeks again to the
					// control bar progress, playing unless a question sits at that time.
					if (isShown() && PlayerController.getInstance().isBuffering()) {
						position = 0;
						if (controlView != null) {
							position = controlView.getProgress();
						}
						boolean hasQuestion = PlayerBusiness.getInstance().isQuestionAtTime(position);
						PlayerController.getInstance().seekWithState(position, !hasQuestion);
					}
					buffered = true;
				}
			} else if (!buffering) {
				showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
				if (callback != null) {
					callback.onError(entity, OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
				}
			}
		}
	}

	/**
	 * Runs when the player is ready: the duration is stored, the resume position and page are
	 * taken from getCurrentPosition and getCurrentPageIndex, and the control bar and callback are
	 * initialised. Then it seeks to the resume point, sets up the pages, starts the barrage when
	 * configured and applies the speed.
	 */
	@Override
	public void onPrepared(Player player) {
		hideLoading();
		hideErrorView();
		((View) controlView).setVisibility(View.VISIBLE);
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		int duration = PlayerController.getInstance().getDuration();
		PlayerBusiness.getInstance().lessonDuration = duration;
		int position = getCurrentPosition();
		int pageIndex = getCurrentPageIndex();
		if (controlView != null) {
			int count = PlayerBusiness.getInstance().getPageCount();
			controlView.setItem(entity, position, duration);
			controlView.setPageInfo(pageIndex, count);
		}
		if (callback != null) {
			callback.onInitialized(entity);
		}
		// With a resume point on a locked page of an unfinished lesson, playback seeks to 0 paused
		// and the question alert path is triggered; otherwise it seeks to the resume point,
		// playing unless it is a question page.
		if (position > 0) {
			if (!PlayerBusiness.getInstance().isLessonCompleted()
					&& !PlayStateManager.getInstance().canShowPage(pageIndex)) {
				if (PlayerBusiness.getInstance().hasMediaPath()) {
					seekTo(0, false);
				}
				ItemEntityHub.getInstance().notifyItemDetached();
			} else {
				boolean hasQuestion = PlayerBusiness.getInstance().isQuestionPage(pageIndex);
				// Marks the resume seek so that onSeek does not recompute the page from the
				// offset.
				jumpingToPage = true;
				if (PlayerBusiness.getInstance().hasMediaPath()) {
					seekTo(position, !hasQuestion);
				}
			}
		}
		if (courseware != null) {
			courseware.setupAdapter();
			courseware.setCurrentItem(pageIndex, false, false);
		}
		if (OCSPlayerManager.getInstance().getConfig().isBarrageOn()) {
			initBarrage();
		}
		// The saved speed is used only after a retry (speedRestore); otherwise 1.0. The flag is
		// cleared either way.
		if (player != null) {
			float speed = speedRestore ? PreferenceUtils.getFloat2(
					String.format("ocs_play_speed_%s", entity.mLessonID), 1.0f) : 1.0f;
			PlayerController.getInstance().setSpeed(speed);
		}
		speedRestore = false;
	}

	/**
	 * Called with the seek target: it decides the seek direction, whether the target is already
	 * buffered, and whether to show a buffering message or a network error.
	 */
	@Override
	public void onBuffer(Player mp, int bufferedTime) {
		int currentTime = PlayerController.getInstance().getPosition();
		seekDirection = bufferedTime > currentTime ? 1 : -1;
		if (PlayerBusiness.getInstance().isOnline()) {
			// Example: position 10000, buffered to 60000, target 30000 gives true and no message;
			// target 70000 gives false.
			buffering = bufferedTime >= currentTime && bufferedTime <= bufferPosition;
			if (!buffering) {
				buffered = false;
				if (NetworkUtils3.isNetworkAvailable(context)) {
					// When the controller reports it is finished, the message is delayed 300 ms
					// through bufferingRunnable so that code 702 or a reset can cancel it.
					if (PlayerController.getInstance().isFinished()) {
						postDelayed(bufferingRunnable, 300);
					} else {
						showLoading(R.string.ocs_player_state_buffering);
					}
				} else {
					showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
					if (callback != null) {
						callback.onError(PlayerBusiness.getInstance().getCurrentItem(),
								OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
					}
				}
			}
		}
		int totalTime = PlayerController.getInstance().getDuration();
		OcsReporter.reportEventWithParams("10000113", new String[] { "currentTime",
				"duration" }, new String[] { String.valueOf(bufferedTime), String.valueOf(totalTime) });
		// Targets below 0 or beyond the duration are also reported as a separate event.
		if (bufferedTime < 0 || bufferedTime > totalTime) {
			OcsReporter.reportEventWithParams("10000115", new String[] {
					"currentTime", "duration" }, new String[] { String.valueOf(bufferedTime),
					String.valueOf(totalTime) });
		}
		seekBarrage(bufferedTime);
	}

	/**
	 * Delayed buffering message; reset, teardown and buffering end remove it.
	 */
	private Runnable bufferingRunnable = new Runnable() {
		@Override
		public void run() {
			showLoading(R.string.ocs_player_state_buffering);
		}
	};

	/**
	 * Called after a seek completes with the offset. A marked page jump only updates the control
	 * bar. Otherwise the page is found using the seek direction, the bar and pages follow it,
	 * playback is paused if the guide is shown, and seekDirection returns to 0.
	 */
	@Override
	public void onSeek(Player mp, int lOffset) {
		int index = PlayerBusiness.getInstance().getPageIndex();
		int count = PlayerBusiness.getInstance().getPageCount();
		if (jumpingToPage) {
			jumpingToPage = false;
			if (controlView != null) {
				controlView.setCurrentIndex(lOffset);
				controlView.setPageInfo(index, count);
			}
			return;
		}
		int currentIndex = PlayerBusiness.getInstance().findPageIndexInRange(lOffset, seekDirection == 1);
		if (controlView != null) {
			controlView.setCurrentIndex(lOffset);
			if (currentIndex != index) {
				controlView.setPageInfo(currentIndex, count);
			}
		}
		if (courseware != null) {
			courseware.setTimeInt(lOffset);
			if (courseware.getCurrentItem() != currentIndex) {
				courseware.setCurrentItem(currentIndex, false, false);
			}
		}

		if (guideView != null && guideView.isShown()) {
			createOrientationListener();
		}
		int duration = PlayerController.getInstance().getDuration();
		int position = PlayerController.getInstance().getPosition();
		OcsReporter.reportEventWithParams("10000114", new String[] { "currentTime", "duration" },
				new String[] { String.valueOf(position), String.valueOf(duration) });
		seekDirection = 0;
	}

	@Override
	public boolean onError(OCSPlayerErrors errors) {
		showError(errors);
		if (controlView != null) {
			controlView.showErrorState(errors);
		}
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		if (callback != null) {
			callback.onError(entity, errors);
		}
		if (entity != null) {
			OcsReporter.reportEventWithParams("10000109", new String[] { "lessonId", "errorData" },
					new String[] { String.valueOf(entity.mLessonID), errors.toString() });
			OcsReporter.reportEventWithParams("ocs_player_error", new String[] { "lessonId", "tenantId",
					"userSign", "errorInfo" }, new String[] { String.valueOf(entity.mLessonID), entity.mXTenantID,
					entity.mXUserSign, errors.toString() });
			StatisticsManager.getInstance().reportError(null, "com.quavivik.ocs",
					String.valueOf(errors.toIntValue()), "[" + entity.mLessonID + "]" + errors.toString());
		}
		pauseBarrage();
		// Returns false after showing the error, notifying the callback, reporting and adjusting
		// the barrage.
		return false;
	}

	/**
	 * Playback completed: progress is saved from the control bar, onComplete is called and the
	 * next item may be offered.
	 */
	@Override
	public void onStop() {
		if (controlView != null) {
			controlView.showCompleted();
			PlayerBusiness.getInstance().saveProgress(controlView.getProgress());
		}
		if (callback != null) {
			callback.onComplete(PlayerBusiness.getInstance().getCurrentItem(),
					PlayerController.getInstance().getDuration());
		}
		showContinueDialog();
	}

	@Override
	public void onStart() {
		// Loading is hidden here only after buffering has finished and when no player existed at
		// the open.
		if (NetworkUtils3.isNetworkAvailable(context) && buffered && !hasPlayerSource) {
			hideLoading();
		}
		if (controlView != null) {
			controlView.showPausedState();
		}
		if (courseware != null) {
			courseware.notifyPageShown();
		}
		if (callback != null) {
			callback.onPause(PlayerBusiness.getInstance().getCurrentItem(), PlayerController.getInstance()
					.getPosition(), PlayerController.getInstance().getDuration());
		}
		pauseBarrage();
	}

	/**
	 * 播放器内部通信接口数据交互
	 * 
	 * @param id
	 *            命令标记
	 * @param param
	 *            命令参数
	 * @param obj
	 *            命令对象
	 */
	@Override
	public void onData(int id, int[] param, Object obj) {
		// Dispatches internal commands by ID: 1000 toggles controls, 1002 plays or pauses, 1004
		// marks learning complete, 1006 continues after a page action, 1007 submits a summary,
		// 1010 and 1011 restart, 1012 previews progress and 1020 shows a note. Unknown IDs are
		// ignored. 1007, 1012 and 1020 read param without a null check.
		OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
		switch (id) {
		case 1000:
			if (OCSPlayerManager.getInstance().getConfig().isClickToToggleControl() && controlView != null) {
				controlView.toggleControls();
			}
			break;
		case 1002:
			if (!PlayerBusiness.getInstance().isNavigationBlocked()) {
				// On a question page that is locked or not played through, a tap shows the hint
				// when locked and otherwise goes to the next page instead of toggling playback.
				if (PlayerBusiness.getInstance().isCurrentQuestionPage() && (!PlayStateManager.getInstance()
						.canShowCurrentQuestion() || !entity.mPlayWhenQuestionPage)) {
					boolean isLocked = !PlayStateManager.getInstance().canShowCurrentQuestion();
					if (isLocked) {
						PlayerHints.showHint(getContext());
					} else {
						PlayerController.getInstance().nextPage();
					}
				} else {
					if (PlayerController.getInstance().isPlaying()) {
						PlayerController.getInstance().pause();
						PlayerController.getInstance().playState = 2;
						DialogUtils.showShortToast(context, R.string.ocs_tip_play_pause);
					} else {
						PlayerController.getInstance().playState = 1;
						// When the progress sits at the end, a play tap restarts from 0, playing
						// unless page 0 is a question page.
						if (controlView != null && controlView.getProgress() == PlayerController.getInstance()
								.getDuration()) {
							boolean hasQuestion = PlayerBusiness.getInstance().isQuestionPage(0);
							PlayerController.getInstance().seekWithState(0, !hasQuestion);
						} else {
							PlayerController.getInstance().play();
						}
					}
				}
			}
			break;
		case 1004:
			if (callback != null) {
				callback.onCompleteLearning(PlayerBusiness.getInstance().getCurrentItem());
			}
			// The completion flag is stored on the user play data after the callback is notified.
			PlayStateManager.getInstance().getUserPlayData().setIsStudyCompleted(true);
			break;
		case 1006: {
			// The delay is 1500 ms unless param[0] is 0; a null param also counts as the first
			// try.
			boolean firstTry = param == null || param[0] != 0;
			int delay = firstTry ? 1500 : 0;
			if (courseware != null) {
				final int index = courseware.getCurrentItem();
				courseware.postDelayed(new Runnable() {

					@Override
					public void run() {
						int latestIndex = courseware.getCurrentItem();
						// Acts only when the page has not changed during the delay: it resumes
						// playback under the play-through flag, and otherwise moves one page ahead
						// with animation.
						if (index == latestIndex) {
							if (entity != null && entity.mPlayWhenQuestionPage) {
								continuePlayback();
							} else {
								courseware.setCurrentItem(latestIndex + 1, true);
							}
						}
					}
				}, delay);
			}
		}

			break;

		case 1007:
			int bookId = param[0];
			int elementId = param[1];
			int errorIndex = param[2];
			if (callback != null) {
				callback.onSubmitSummaryPage(PlayerBusiness.getInstance().getCurrentItem(), bookId, elementId,
						errorIndex);
			}

			break;
		// Drops the saved play data and replays from 0.
		case 1010:
			PlayerBusiness.getInstance().removeUserPlayData();
			PlayerBusiness.getInstance().setPageIndex(0);
			seekTo(0, true);
			break;
		case 1011:
			restartLesson();
			break;
		case 1012:
			int progressValue = param[0];
			if (controlView != null) {
				controlView.updateProgress(progressValue, PlayerController.getInstance().getDuration());

			}
			break;
		// Shows a note alert with obj as the text and param[0] as its second argument.
		case 1020:
			alertView.showNoteAlert((String) obj, param[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * Periodic progress: loading is hidden once playback runs, the bar and callback are updated,
	 * and the page advances forward by at most one page per tick. Pages never move backward here,
	 * and nothing changes while a page jump is pending.
	 */
	@Override
	public void onProgress(int progress, int duration) {
		if (PlayerController.getInstance().isPlaying() && loadingContainer.getVisibility() == View.VISIBLE) {
			hideLoading();
		}
		if (controlView != null) {
			controlView.updateProgress(progress, duration);
		}
		OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
		int index = PlayerBusiness.getInstance().getPageIndex();
		int count = PlayerBusiness.getInstance().getPageCount();
		if (callback != null) {
			callback.onProgressChanged(item, progress, duration);
		}
		if (index >= 0 && index <= count - 1 && !jumpingToPage) {
			int currentIndex = PlayerBusiness.getInstance().findPageIndexByTime(progress);
			if (index < currentIndex) {
				// Example: on page 2 with progress inside page 5, only page 3 is shown on this
				// tick.
				if (index < currentIndex - 1) {
					currentIndex = index + 1;
					int startTime = PlayerBusiness.getInstance().getPageInfo(currentIndex).startTime;
                }
				if (controlView != null) {
					controlView.setPageInfo(currentIndex, count);
				}
				if (courseware != null) {
					courseware.setCurrentItem(currentIndex, false);
				}
			}
		}
	}

	@Override
	public void onResolutionChanged(int progress, int duration) {
		int index = PlayerBusiness.getInstance().getPageIndex();
		OCSPageInfo pageInfo = PlayerBusiness.getInstance().getPageInfo(index);
		PageInfo rawInfo = PlayerBusiness.getInstance().getRawPageInfo(index);
		// When a page forbids moving forward, playback pauses within 50 ms of its end; for
		// example, end 40000 and progress 39960 gives 40, so it pauses.
		if (pageInfo != null && rawInfo != null && !rawInfo.getPageForwardEnabled() && pageInfo.endTime - progress <= 50) {
			PlayerController.getInstance().pause();
		}
		if (courseware != null) {
			courseware.updateElementsForTime(progress, duration);
		}
	}

	/**
	 * Retry action: speedRestore is set first so the next onPrepared restores the saved speed.
	 * Progress 0 reopens the stored items at the stored page index; otherwise page index 0 is set
	 * and playback seeks to the progress.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (controlView != null) {
				speedRestore = true;
				int progress = controlView.getProgress();
				if (progress == 0) {
					openLessonAt(PlayerBusiness.getInstance().getItems(), PlayerBusiness.getInstance().getPageIndex());
				} else {
					PlayerBusiness.getInstance().setPageIndex(0);
					seekTo(progress, true);
				}
			}
		}
	};

	/**
	 * When the bullet view is not running, the request is remembered in barragePending.
	 * prepared() then skips its reset.
	 */
	public void resumeBarrage(){
		if (bulletHellView != null) {
			if (bulletHellView.isRunning()) {
				bulletHellView.stop();
			} else {
				barragePending = true;
			}
		}
	}

	/**
	 * Clears any pending request and resets the bullet view, as entering fullscreen does.
	 */
	public void stopBarrage(){
		barragePending = false;
		if (bulletHellView != null) {
			bulletHellView.reset();
		}
	}

	/**
	 * Feedback dialog listener: a message whose JSON has isEvaluate equal to 1 opens the
	 * evaluation page for the current user, class and evaluation business ID. Malformed JSON is
	 * printed and ignored.
	 */
	OCSFeedBackDialog.FeedBackListener feedBackListener = new OCSFeedBackDialog.FeedBackListener() {

		@Override
		public void onDismiss() {
		}

		@Override
		public void onMessage(String message) {
			try {
				JSONObject json = new JSONObject(message);
				if (json.has("isEvaluate") && json.getInt("isEvaluate") == 1) {
					OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
					if (entity == null) {
						return;
					}
					SatisfactionUtils.showEvaluation(
							SatisfactionUtils.buildEvaluationUrl(entity.mUserID, "" + entity.mClassID,
									"" + entity.mEvaluateBusinessId), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void close() {
			// Close dismisses the shared feedback dialog created in showSatisfactionDialog.
			feedBackDialog.dismiss();
		}
	};
}
