/*
 * Plays one lesson at a time in a full-screen landscape activity. The courseware is parsed off the
 * UI thread, then the audio service is bound, and once it connects a ViewPager of pages is driven
 * from the playback position. A once-per-second runnable copies the position into
 * currentPositionMillis and sends a message to a PlayHandler built with this activity as its
 * listener. handleTick then moves the seek bar, advances pages and stops for timed or open-ended
 * question pauses. Page swipes, seek-bar drags and page events feed the same position fields and
 * the step index kept in PlayerBusiness. finish() saves progress and releases the service and
 * receivers.
 */
package com.quavivik.ocs.player.activity;

import org.aspectj.lang.JoinPoint;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.player.receiver.PlayerReceiver;
import com.quavivik.ocs.player.ui.OCSViewPager;
import com.quavivik.ocs.player.ui.PlayerControlPane;
import com.quavivik.ocs.player.ui.PlayerTopBarPane;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import android.support.v4.view.ViewPager;
import com.quavivik.ocs.player.ui.page.BasePageView;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSFeedBackDialog;
import com.quavivik.supermenu.controller.SplitController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.core.Barrage;
import app.core.CallbackHub;
import app.core.Conversions;
import app.core.CountdownDialog;
import app.core.DrawingHandler;
import app.core.DanmakuItem;
import app.core.PlaybackTimer;
import app.core.DialogUtils;
import app.core.EmptyPlaybackListener;
import app.core.EventConstants;
import org.aspectj.runtime.reflect.Factory;
import app.core.LoadingDialog;
import app.core.Logger;
import app.core.MenuConfig;
import app.core.OCSPlayerManager;
import app.core.PermissionAspect;
import app.core.PlayHandler;
import app.core.PlayStateManager;
import app.core.PlaybackLoader;
import app.core.PlayerActivityRestoreTask;
import app.core.PlayerActivityStartTask;
import app.core.PlayerBusiness;
import app.core.PlayerLauncher;
import app.core.PreferenceUtils;
import app.core.ResourceCache;
import app.core.SatisfactionUtils;
import app.core.SelectionMenuController;
import app.core.SettingsStore;
import app.core.TaskScheduler;
import app.core.ViewScreenshot;

import org.json.JSONObject;

/**
 * Serves as the PlayHandler.EventListener that receives ticks in handleTick. initPagerAdapter also
 * registers it with BasePageView, so page views deliver their commands to onEvent.
 */
public class OCSPlayerActivity extends FragmentActivity implements PlayHandler.EventListener,
		CallbackHub.DataCallback
{
	/**
	 * closeReceiver is registered for this action in onCreateImpl and calls finish() when it
	 * arrives; finish() unregisters it.
	 */
	public static final String ACTION_CLOSE = "com.quavivik.ralnotor.ocsplayer.close";

	/**
	 * Tick period of the progress runnable. Each next tick is aligned to the next multiple of this
	 * value on the uptime clock.
	 */
	private static final int POLL_INTERVAL_MILLIS = 1000;

	/** 媒体文件相对路径 */
	private String mediaSubPath = "/index.hjmp3";

	/** 页面切换时是否同步播放进度 */
	private boolean isPageListenerActive = true;
	private Timer timer;
	/**
	 * resetState puts this back to -100, so the first tick of a following lesson always pushes its
	 * position to the pager adapter.
	 */
	private int lastPositionMillis = -100; // Initialze to a value no time interval can result in (assuming its not Integer.MIN_VALUE).
	/**
	 * Written by the progress runnable, whose first run is on a separate thread, and by UI-thread
	 * code on seeks and page changes. It is read by handleTick.
	 */
	private volatile int currentPositionMillis;
	/**
	 * While true, each progress tick sends a message to playHandler and adds 1000 ms of study
	 * time. pausePlayback, discarded ticks and playback completion clear it; resumePlayback,
	 * stopCountdown and clearQuestionPause set it.
	 */
	private boolean isAutoPlaying = true;
	/**
	 * Applies only to media type 5. The first playing tick reads the service position, and every
	 * later tick adds 1000 ms to it instead.
	 */
	private boolean isFirstTick = true; // Track first tick for video.
	/**
	 * The progress runnable checks this first and stops re-posting itself once finish() has set
	 * it.
	 */
	private boolean isFinished = false;
	
	/**
	 * Set only when the audio service connects. onBackPressed ignores the back key while it is
	 * false, and parseCoursewareAsync and showNextLessonDialog clear it.
	 */
	protected boolean isReady = false;
	
	/**
	 * Created at most once, by registerPhoneReceiver, after the service connects. finish()
	 * unregisters it and logs the exception thrown if it was never registered.
	 */
	private PlayerReceiver playerReceiver;
	
	/** 是否在后台 */
	private boolean isInBackground;
	/**
	 * Set when handleTick advances a page while the activity is paused. onResume then calls
	 * notifyDataSetChanged once and clears the flag.
	 */
	private boolean pendingRefresh;
	
	/**
	 * The switch state is always saved, even on question or summary pages. The bullet view is only
	 * started or stopped where canShowBarrage allows it; onPageSelected applies the saved choice
	 * on later page changes.
	 */
	CompoundButton.OnCheckedChangeListener barrageSwitchListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// 保存弹幕开关
			SettingsStore.putBoolean("com.quavivik.ocs.barrage.switch", isChecked);

			if (!canShowBarrage())
			{
				return;
			}

			if (isChecked)
			{
				resumeBarrage();
			}
			else
			{
				pauseBarrage();
			}
		}
	};

	/**
	 * Opens the barrage-writing dialog. It releases page loaders, remembers whether audio was
	 * playing, pauses, and shows the dialog set to the current whole second. A barrage the dialog
	 * reports through setMediaInfo is added to bulletHellView.
	 */
	View.OnClickListener writeBarrageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			getPagerAdapter().releaseLoaders();
			// The question-button handler in initTopBarListeners shares this flag. Each dialog's
			// dismiss listener reads it to decide whether to resume.
			wasPlayingBeforeDialog = audioService.isPlaying();
			if (wasPlayingBeforeDialog)
			{
				pausePlayback();
			}
			
			// The dialog and its dismiss listener are built only once, so repeated clicks do not
			// stack listeners.
			if (countdownDialog == null)
			{
				countdownDialog = new CountdownDialog(context, new EmptyPlaybackListener()
				{
					@Override
					public void setMediaInfo(Barrage barrage)
					{
						bulletHellView.addBarrage(barrage);
					}
				});
				
				countdownDialog.setOnDismissListener(new OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if (wasPlayingBeforeDialog)
						{
							resumePlayback();
						}
					}
				});
			}
			
			// getCurrentSecond truncates. For example, a position of 83,456 ms gives 83, and the
			// countdown is set to 83,000.
			countdownDialog.setCountdown(getCurrentSecond() * 1000);
			pausePlayback();
			countdownDialog.show();
		}
	};


	/**
	 * Filled from audioService.getDuration() in initPagerAdapter and used as the seek-bar maximum.
	 * A user drag that lands exactly on it triggers onPlaybackComplete.
	 */
	private int mediaDuration;
	/**
	 * Created with the activity on the main thread. After its first run on a new thread, the
	 * progress runnable re-posts itself here, so later ticks run on the main looper.
	 */
	Handler handler = new Handler();
	Runnable progressRunnable = null;
	/**
	 * Seek-bar value at the start of a drag. seekToPosition puts the bar back to it when the drag
	 * target is blocked by a question.
	 */
	private int seekStartProgress;
	/**
	 * Resume point read from the saved user play data in initPagerAdapter. A page number of 0
	 * means the page is found from the saved time.
	 */
	private int exitPageNo;
	private int exitTimeMillis;

	/**
	 * Set by handleTick when a countdown entry of 0 is reached. While it is true, ticks are
	 * discarded. A page change or the play button clears it through clearQuestionPause.
	 */
	private boolean isPausedForQuestion;

	private OCSPlayerCallback playerCallback;
	protected OCSItemEntity itemEntity;
	/**
	 * Non-null only while a timed question pause runs. handleTick discards ticks meanwhile, and
	 * stopCountdown cancels it and sets it back to null.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Built in initPagerAdapter just before startProgressTimer, so the runnable never sends to it
	 * while it is null.
	 */
	private PlayHandler playHandler;
	private QuestionAlertDialog continueDialog;

	private LinearLayout fragmentContainer;
	private LinearLayout loadingLayout;
	private OCSViewPager pager;
	private OCSPagerAdapter pagerAdapter;
	private ProgressBar timerProgressBar;

	protected PlayerControlPane controlPane;

	private OCSFeedBackDialog feedbackDialog;

	private int pageCount;

	/**
	 * Copy of currentPositionMillis taken on the last tick that was handled. It is reported
	 * through the pause and close callbacks.
	 */
	private int currentPosition;

	private boolean isDisplayOnly;
	/**
	 * Grows by 1000 on every auto-playing tick and is passed to PlayerBusiness as both extra and
	 * user study time. resetState zeroes it.
	 */
	private int playedMillis;

	private Context context;

	private OCSPlayerAudioService audioService;

	private PlayerTopBarPane topBarPane;
	private QuestionAlertDialog questionDialog;
	/**
	 * Set by onPlaybackComplete. If it is still set when the play button is pressed, playback
	 * restarts from the beginning. A user drag, resumePlayback, or selecting any page but the last
	 * clears it.
	 */
	private boolean isSeekPending;
	private OCSPlayerConfig playerConfig;

	private boolean wasPlayingBeforeDialog;
	private LMSBulletHellView bulletHellView; 
	private CountdownDialog countdownDialog;

	// onCreate 经切面执行，实际逻辑在 onCreateImpl 中
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Builds a join point for this call and hands PermissionAspect a closure whose argument
		// array follows onCreateImpl's parameter order. Any Throwable, checked or not, is rethrown
		// unchanged through sneakyThrow.
		try
		{
			JoinPoint joinPoint = Factory.makeJP(onCreatePointcut, this, this, savedInstanceState);
			PermissionAspect aspect = PermissionAspect.getInstance();
			Object[] args = {this, savedInstanceState, joinPoint};
			aspect.onActivityCreate(new PlayerActivityRestoreTask(args).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Static body of onCreate that works on the activity passed as me. The order matters: the
	 * config must be read before setupWindow uses it, the window must be set before the content
	 * view, the content view before initViews looks up views, and itemEntity must be checked
	 * before initViews reads the lesson name. If there is no current item, finish() runs at once;
	 * its unbind and unregister calls then throw, and it catches and logs them.
	 */
	public static final void onCreateImpl(OCSPlayerActivity me, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable 
	{
		me.superOnCreate(savedInstanceState);

		PreferenceUtils.init(OCSPlayerManager.getInstance().getContext());

		// An intent without this extra falls back to a default OCSPlayerConfig, so later calls
		// such as isScreenAlwaysOn never see null.
		me.playerConfig = (OCSPlayerConfig) me.getIntent().getSerializableExtra(EventConstants.KEY_PLAYER_CONFIG);

		if (me.playerConfig == null)
		{
			me.playerConfig = new OCSPlayerConfig();
		}

		me.setupWindow();

		me.initMainContainer();
		// Assigned only after the content view is set. Dialogs and isNetworkConnected use this
		// field rather than this.
		me.context = me;

		// get current item
		me.itemEntity = PlayerBusiness.getInstance().getCurrentItem();

		if (null == me.itemEntity)
		{
			me.finish();
			return;
		}

		me.initViews();

		// Subclass hook. It runs after initViews, so addExtendBottomBar and addExtendTopBar find
		// both panes already built.
		me.initExtensions();

		// Binding the audio service waits until parsing succeeds, so playback starts later, in
		// onServiceConnected.
		me.parseCoursewareAsync();

		// The survey only appears if the pager adapter and a current page already exist when the
		// background lookup returns. Otherwise the result is dropped.
		me.loadLessonStatus();

		if (me.playerCallback != null)
		{
			me.playerCallback.onOpen(me.itemEntity);
		}

		me.registerReceiver(me.closeReceiver, new IntentFilter(ACTION_CLOSE));

		if (me.playerConfig.isSelectedWordOn())
		{
			me.topBarPane.showWordSwitch();
		}
		else
		{
			me.topBarPane.hideWordSwitch();
		}
	}

	/**
	 * 检查是否已评价，未评价且当前为总结页时弹出满意度调查
	 */
	private void loadLessonStatus()
	{
		// SatisfactionUtils.isEvaluated runs on a plain background thread, and its boolean is
		// handed to the UI thread for the page checks.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final boolean isEvaluated = SatisfactionUtils.isEvaluated(
						itemEntity.mUserID,
						"" + itemEntity.mClassID,
						"" + itemEntity.mLessonID);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (!isEvaluated)
						{
							if (null == getPagerAdapter()
									|| null == getPagerAdapter().getCurrentPageView())
							{
								return;
							}

							if (getPagerAdapter().getCurrentPageView().getPageType() == PageType.SUMMARY)
							{
								checkSatisfactionSurvey();
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Target of the content-view advice. It calls setContentView on target with the layout id
	 * passed through the argument array.
	 */
	public static final void setContentViewImpl(OCSPlayerActivity me, OCSPlayerActivity target, int id, JoinPoint joinPoint) {
	       target.setContentView(id);
	   }
	
	// setContentView 经 FingerRootViewAspect 切面执行
	protected void initMainContainer() throws Throwable
	{
		// Routes setContentView through FingerRootViewAspect with arguments in
		// setContentViewImpl's order. It has to finish before initViews calls findViewById.
		int layoutId = R.layout.ocs_player_main_container;
		JoinPoint joinPoint = Factory.makeJP(setContentViewPointcut, this, this, Conversions.intObject(layoutId));
		FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
		Object[] args = {this, this, Conversions.intObject(layoutId), joinPoint};
		aspect.adviceActivityContentView(new PlayerActivityStartTask(args).linkClosureAndJoinPoint(4112));
	}

	protected void initExtensions()
	{

	}

	protected void addExtendBottomBar(View child, LinearLayout.LayoutParams lp)
	{
		controlPane.setExtendBottomBar(child, lp);
	}

	protected void addExtendTopBar(View child, LinearLayout.LayoutParams lp)
	{
		topBarPane.setExtendTopBar(child, lp);
	}

	@Override
	public void onBackPressed()
	{
		// Back presses are ignored until the audio service has connected and isReady is set.
		if (isReady) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// pager can be null when onCreateImpl finished early because there was no current item.
		if (pager != null)
		{
			// 学习界面有更新 刷新
			if (pendingRefresh)
			{
				pagerAdapter.notifyDataSetChanged();
			}
		}

		isInBackground = false;
		pendingRefresh = false;
	}



	@Override
	protected void onPause()
	{
		super.onPause();
		isInBackground = true;
	}

	@Override
	public void finish()
	{
		try
		{
			// isFinished is set first so the progress runnable stops posting ticks while the rest
			// of the teardown runs.
			Logger.log("finish the OCSPlayerActivity=====");

			// 先设置这个标识位，防止进度任务继续执行
			isFinished = true;
			isInBackground = false;
			pendingRefresh = false;

			// 记录学习进度
			if (controlPane != null)
			{
				// The value saved is the seek bar's current progress in milliseconds.
				PlayerBusiness.getInstance().saveProgress(controlPane.getProgress());
			}

			// 回调关闭事件
			if (playerCallback != null)
			{
				playerCallback.onClose(itemEntity, mediaDuration, currentPosition,
									   PlayerBusiness.getInstance().getExtraStudyTime(),
									   PlayerBusiness.getInstance().getUserStudyTime());
			}

			// 释放资源
			if (playHandler != null)
			{
				// Drops queued tick messages and any delayed page jump that onEvent 1006 posted
				// through playHandler.
				playHandler.removeCallbacksAndMessages(null);
			}

			if (countDownTimer != null)
			{
				// stopCountdown calls cancel on countDownTimer without a check, so this null test
				// is needed.
				stopCountdown();
			}

			if (audioService != null)
			{
				audioService.release();
			}

			if (timer != null)
			{
				timer.cancel();
			}

			isAutoPlaying = false;
			isFinished = true;

			if (pagerAdapter != null)
			{
				pagerAdapter.clearPageViews();
			}

			PlayStateManager.getInstance().release();
			PlayerBusiness.getInstance().release();

		}
		catch (Exception e)
		{
			// If a step above throws, the audio service is still released before the error is
			// logged.
			if (audioService != null)
			{
				audioService.release();
			}

			Logger.log("onDestroy Excption" + e.toString());
		}

		// 取消绑定服务
		try
		{
			// unbindService throws if nothing was bound, for example after a parse failure or an
			// early finish. The exception is caught and logged. Each cleanup call has its own try
			// so one failure does not skip the rest.
			unbindService(audioServiceConnection);
		}
		catch (Exception e)
		{
			Logger.log("unbindService(mServiceConnection) Exception" + e.toString());
		}

		try
		{
			unregisterReceiver(closeReceiver);
		}
		catch (Exception e)
		{
			Logger.log("unregisterReceiver(mBroadcastReceiver) Exception:" + e.toString());
		}

		try
		{
			unregisterReceiver(playerReceiver);
		}
		catch (Exception e)
		{
			Logger.log("unregisterReceiver(mPlayerReceiver) Exception:" + e.toString());
		}


		// Runs whether or not any cleanup step threw.
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bulletHellView != null && bulletHellView.isActive()) {
			bulletHellView.refresh();
		}
	}

	/**
	 * 开始播放
	 * <p>
	 * Start the media content playback
	 */
	private void startMediaPlayback()
	{
		// Loads mMediaPath + mediaSubPath; the boolean argument is true only for media type 5. The
		// OnReadyListener passed here calls onPlaybackComplete.
		audioService.load(this, itemEntity.mMediaPath + mediaSubPath, itemEntity.mMediaType == 5, new PlaybackLoader.OnReadyListener()
		{
			@Override
			public void onReady()
			{
				onPlaybackComplete();
			}
		});

		// For every media type except 5, playback starts and the pager is built at once. For type
		// 5, neither happens in this method.
		if(itemEntity.mMediaType != 5){
			resumePlayback();
			initPagerAdapter();
		}
	}

	/**
	 * 课件解析完毕，初始化viewpager
	 */
	public void initPagerAdapter()
	{
		// Swaps the loading layout for the pager, builds the adapter for pageCount pages, and
		// creates playHandler. It then restores the saved page and time and finally starts the
		// progress ticks.
		loadingLayout.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);

		// listener for element update event
		BasePageView.setNotifyCommandListener(OCSPlayerActivity.this);
		pagerAdapter = new OCSPagerAdapter(this, pageCount, String.valueOf(itemEntity.mLessonID));
		pager.setAdapter(pagerAdapter);

		playHandler = new PlayHandler(this);

		mediaDuration = audioService.getDuration(); //获取音频本身时长

		PlayerBusiness.getInstance().lessonDuration = audioService.getDuration();
		controlPane.setSeekBarMax(mediaDuration);

		exitTimeMillis = PlayStateManager.getInstance().getUserPlayData().getExitTimeInMills();
		exitPageNo = PlayStateManager.getInstance().getUserPlayData().getExitPageNO();

		// A saved page of 0 means the page is looked up from the saved time instead.
		if (exitPageNo == 0)
		{
			jumpToPage(PlayerBusiness.getInstance().findPageIndexByTime(exitTimeMillis), false);
		}
		else
		{
			jumpToPage(exitPageNo, false);
		}

		// Raises the saved time to the start of the saved page. For example, page 4 starting at
		// 120,000 ms with a saved time of 90,000 resumes at 120,000.
		if (exitTimeMillis < PlayerBusiness.getInstance().getPageInfo(exitPageNo).startTime)
		{
			exitTimeMillis = PlayerBusiness.getInstance().getPageInfo(exitPageNo).startTime;
		}

		// Passing true updates only the time text; the next line moves the bar.
		setPlaybackPosition(exitTimeMillis, true);

		// 设置进度条默认位置
		controlPane.setProgress(exitTimeMillis);

		// 判断退出时所在页是否是习题页
		if (PlayerBusiness.getInstance().isQuestionPage(exitPageNo))
		{
			pausePlayback();
		}

		// Must follow the creation of playHandler, because every auto-playing tick sends to it.
		startProgressTimer();
	}

	/**
	 * 初始化弹幕
	 */
	private void initBarrage()
	{
		// Called only when the config turns barrage on, after parsing succeeds. A user id that
		// fails Long.parseLong is printed, and the view is still configured with the other values.
		bulletHellView = (LMSBulletHellView) findViewById(R.id.bullet_hell);
		// 设置弹幕切换监听
		controlPane.setBarrageOnCheckedChangeListener(barrageSwitchListener);
		controlPane.setWriteBarrageListener(writeBarrageClickListener);

		controlPane.hideWriteBarrage();

		String tempToken = PlayerBusiness.getInstance().getCurrentItem().mXUserSign;
		String tempDomain = PlayerBusiness.getInstance().getCurrentItem().mXTenantID;
		long tempClassId = PlayerBusiness.getInstance().getCurrentItem().mLessonID;
		String tempUserId = PlayerBusiness.getInstance().getCurrentItem().mUserID;

		try
		{
			bulletHellView.setUserId((Long.parseLong(tempUserId)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		bulletHellView.configure(tempToken, tempDomain, tempClassId);
		bulletHellView.setCallback(new DrawingHandler.Callback()
		{
			@Override
			public void prepared()
			{
				// Moves to the UI thread and seeks the bullet view to the current whole second. It
				// is left paused on a question page or when audio is not playing. If saved play
				// data exists, the stored switch decides whether barrage runs.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
                        long currentTime = getCurrentSecond();
                        boolean needPause = PlayerBusiness.getInstance().isCurrentQuestionPage() || !audioService.isPlaying();
                        bulletHellView.seekToOptionalPause(Long.valueOf(currentTime * 1000), !needPause);
						if (PlayerBusiness.getInstance().loadUserPlayData() != null) {
							if (SettingsStore.getBoolean("com.quavivik.ocs.barrage.switch", false)) {
								bulletHellView.reset();
								controlPane.showWriteBarrage();
							} else {
								bulletHellView.stop();
								controlPane.hideWriteBarrage();
							}
						}
					}
				});
			}

			@Override
			public void updateTimer(PlaybackTimer timer)
			{
			}

			@Override
			public void danmakuShown(DanmakuItem item)
			{
			}

			@Override
			public void drawingFinished()
			{
			}
		});
		bulletHellView.resume();
	}

	/**
	 * 展示数据面板
	 * 
	 * @param fragment
	 */
	public void showFragment(Fragment fragment)
	{
		// Uses the platform FragmentManager and replaces whatever frg_container held before.
		fragmentContainer.setVisibility(View.VISIBLE);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.frg_container, fragment);
		transaction.commit();
	}

	/**
	 * Hides the pager behind the loading layout and clears isReady. It then runs loadLesson in the
	 * background and handles the status code on the UI thread.
	 */
	private void parseCoursewareAsync()
	{
		pager.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);

		isReady = false;

		TaskScheduler.runLegacyTask(new TaskScheduler.LegacyTask(null)
		{
			@Override
			protected Object onDoInBackground(Object params)
			{
				final int status = parseCourseware(params);
				return status;
			}

			@Override
			protected void onPostExecuteForeground(Object result)
			{
				onCoursewareParsed((Integer) result);
			}

			protected Integer parseCourseware(Object params)
			{
				int parseResult = 0; // 0：解析成功
				try
				{
					// If loadLesson throws, parseResult stays 0 and the post step continues as if
					// parsing had succeeded.
					parseResult = PlayerBusiness.getInstance().loadLesson(itemEntity.mMediaPath, "index.xml");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}

				return (parseResult == 0 ? 0 : parseResult);

			}

			protected void onCoursewareParsed(Integer parseResult)
			{
				/** Setup Audio service after extract Lesson info file */
				if (parseResult == 0)
				{
					try
					{
						// Loads PlayStateManager's saved state before binding, so initPagerAdapter
						// can read the exit page and time.
						clearStudyState();

						bindAudioService();
						pageCount = PlayerBusiness.getInstance().getPageCount();
						// The pager is still on index 0 here, so the label reads page 1 of
						// pageCount.
						controlPane.setPageInfo(pager.getCurrentItem() + 1, pageCount);

						// 根据PlayerConfig控制弹幕的显示隐藏
						if (playerConfig.isBarrageOn())
						{
							initBarrage();
						}
						else
						{
							controlPane.hideWriteBarrage();
							controlPane.getBarrageCheckBox().setVisibility(View.GONE);
						}
						SelectionMenuController.setDefaultLang(itemEntity.mLessonLanguage);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Any nonzero status is reported through onError, and the activity finishes.
					if (playerCallback != null)
					{
						playerCallback.onError(itemEntity, parseResult, "解析课件失败");
					}
					finish();
				}
			}
		});
	}

	private void clearStudyState()
	{
		PlayStateManager.getInstance().load();
	}

	private void bindAudioService()
	{
		Intent inten = new Intent(this, OCSPlayerAudioService.class);
		// BIND_AUTO_CREATE starts the service if needed; audioServiceConnection carries on once it
		// connects.
		bindService(inten, audioServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/***********************************************************************************
	 * <p>
	 * Initialize UI
	 */

	private void initViews()
	{
		fragmentContainer = (LinearLayout) findViewById(R.id.frg_container);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		pager = (OCSViewPager) findViewById(R.id.pager_mainpage_container);
		timerProgressBar = (ProgressBar) findViewById(R.id.timer_progress_bar);

		playerCallback = (OCSPlayerCallback) getIntent().getSerializableExtra(
				EventConstants.KEY_CALLBACK);
		
		OCSPlayerUIConfig settings =
			(OCSPlayerUIConfig) getIntent().getSerializableExtra(EventConstants.KEY_CONFIG_CALLBACK);

		isDisplayOnly = getIntent().getBooleanExtra(EventConstants.KEY_PLAYER_PLAYING_BACKGROUND, false);

		// seekBarListener and controlPaneCallback are field initializers, so they are already set
		// when onCreate runs.
		controlPane = new PlayerControlPane(this, seekBarListener, controlPaneCallback, this, settings);
		((LinearLayout) findViewById(R.id.control_pane_container)).addView(controlPane);

		topBarPane = new PlayerTopBarPane(this, finishClickListener, this, settings);
		// Made clickable again only in onServiceConnected, so the activity cannot be left through
		// this button before the service connects.
		topBarPane.getExitButton().setClickable(false);
		topBarPane.setTitleText(itemEntity.mLessonName);
		((LinearLayout) findViewById(R.id.topbar_pane_container)).addView(topBarPane);
		topBarPane.showWithDelay();

		// Init top bar pane listeners
		initTopBarListeners();

		controlPane.showControls();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(final int position)
			{
				// Runs for user swipes and for jumpToPage calls. isPageListenerActive tells the
				// two apart: it is false during a non-animated jump, so the audio position is left
				// alone.
				PlayerBusiness.getInstance().setPageIndex(position);

				SelectionMenuController.hideActiveMenu();

				// Selecting any page but the last clears the seek-pending state left by playback
				// completion.
				if (position < (pageCount - 1) && isSeekPending)
				{
					isSeekPending = false;
				}

				// 是习题页
				if (PlayerBusiness.getInstance().isQuestionPage(position))
				{
					// 上一页和下一页都是习题页则不处理
					if (PlayerBusiness.getInstance().getStepIndex() == 0
							&& (!PlayerBusiness.getInstance().isQuestionPage(position - 1) || !PlayerBusiness.getInstance().isQuestionPage(position + 1)))
					{
						int stepIndex = audioService.isPlaying() ? 1 : 2;

						PlayerBusiness.getInstance().setStepIndex(stepIndex);
					}

					pausePlayback();
					topBarPane.hideWithAnimation();
					controlPane.hideControls();

					if (isPageListenerActive)
					{
						// Moves the bar to the question page's start, but only forward, because
						// Math.max keeps any later progress.
						currentPositionMillis = PlayerBusiness.getInstance().getPageInfo(position).startTime;
						controlPane.setProgress(Math.max(currentPositionMillis, controlPane.getProgress()));
					}
				}

				// On a user-driven move to a non-question page, the audio seeks to the page start.
				// The saved step then restores the play state: 1 resumes, 2 pauses, and both reset
				// the step to 0. Example: a swipe from a question page that was entered while
				// playing resumes playback.
				if (isPageListenerActive && !PlayerBusiness.getInstance().isQuestionPage(position))
				{
					currentPositionMillis = PlayerBusiness.getInstance().getPageInfo(position).startTime;

					PlayerBusiness.getInstance().isQuestionPage(position - 1);
					audioService.seekTo(currentPositionMillis);
					if (!isAutoPlaying)
					{
						controlPane.setProgress(currentPositionMillis);
					}

					if (PlayerBusiness.getInstance().getStepIndex() == 1)
					{
						// play
						resumePlayback();
						// 重置WorkFlow
						PlayerBusiness.getInstance().setStepIndex(0);
					}
					else if (PlayerBusiness.getInstance().getStepIndex() == 2)
					{
						// pause
						pausePlayback();

						// 重置WorkFlow
						PlayerBusiness.getInstance().setStepIndex(0);
					}
				}

				// Any timed or open-ended question pause ends on a page change.
				if (countDownTimer != null)
				{
					stopCountdown();
				}

				if (isPausedForQuestion)
				{
					clearQuestionPause();
				}

				controlPane.setCurrentPage(position + 1);

				// 页面切换，弹幕弹出框状态
				if (canShowBarrage() && controlPane.getBarrageCheckBox().isChecked())
				{
					resumeBarrage();
				}
				else
				{
					pauseBarrage();
				}

				if (bulletHellView != null && bulletHellView.isActive() && isPageListenerActive)
				{
					bulletHellView.seekToOptionalPause(Long.valueOf(currentPositionMillis), !PlayerBusiness.getInstance().isQuestionPage(position) && audioService.isPlaying());
				}

				refreshPageViews();

				// 有网络且为总结页时检查满意度调查
				boolean isNetworkConnected = isNetworkConnected();
				
				// The survey check needs a connected network and a summary page.
				if (isNetworkConnected && PlayerBusiness.getInstance().isCurrentSummaryPage())
				{
					checkSatisfactionSurvey();
				}
			}
		});
	}

	private void refreshPageViews()
	{
		// Assumes the pager adapter exists, so it must not be reached before initPagerAdapter.
		for (Map.Entry<Integer, BasePageView> entry : getPagerAdapter().getPageViews().entrySet())
		{
			entry.getValue().refresh();
		}
	}

	private void pauseBarrage()
	{
		// Both barrage helpers do nothing when initBarrage never ran because barrage was off in
		// the config.
		if (bulletHellView != null)
		{
			bulletHellView.stop();
			controlPane.hideWriteBarrage();
		}
	}

	private void resumeBarrage()
	{
		if (bulletHellView != null)
		{
			bulletHellView.reset();
			controlPane.showWriteBarrage();
		}
	}

	private boolean canShowBarrage()
	{
		// Barrage is off on question pages and on summary pages.
		return !(PlayerBusiness.getInstance().isCurrentQuestionPage()
				 || PlayerBusiness.getInstance().isCurrentSummaryPage());
	}

	private void initTopBarListeners()
	{
		// Question button
		if (playerConfig.isFeedbackOn())
		{
			// The button is shown only when feedback is enabled, but its click listener is always
			// attached.
			topBarPane.showQuestionButton();
		}
		topBarPane.setQestionClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Like the barrage dialog, this remembers whether audio was playing so that
				// dismissing the feedback dialog resumes only in that case.
				getPagerAdapter().releaseLoaders();
				wasPlayingBeforeDialog = audioService.isPlaying();
				if (wasPlayingBeforeDialog)
					pausePlayback();

				if (feedbackDialog == null)
				{
					feedbackDialog = new OCSFeedBackDialog(OCSPlayerActivity.this);
					feedbackDialog.setOnDismissListener(new OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							if (wasPlayingBeforeDialog)
								resumePlayback();
						}
					});
				}
				// 问题反馈前先截屏
                String  path = ResourceCache.getCacheRootDir() + File.separator + "courseware_screenshot.jpg" ;
				// The decor view is saved as courseware_screenshot.jpg in the cache root before
				// the dialog is shown.
				ViewScreenshot.saveScreenshot(getWindow().getDecorView() , null , path);

				pausePlayback();

				feedbackDialog.show();
			}
		});
	}


	/**
	 * 进度如果到了某页没做的题，直接拖到之到了滚动条的index
	 * 
	 * @param progress
	 */
	private void seekToPosition(int progress)
	{
		// Finds the page for the target time. If PlayStateManager allows that page's question, it
		// jumps there. Otherwise the bar goes back to the drag start and the step index is set to
		// 2 if the target time is a question time, or to 1 if not. Playback then pauses and the
		// resume dialog opens for the drag start.
		int pageIndex = PlayerBusiness.getInstance().findPageIndexByTime(progress);

		if (PlayStateManager.getInstance().canShowQuestion(pageIndex))
		{
			// play the audio file
			jumpToPage(pageIndex, false);

			if (!isAutoPlaying)
			{
				controlPane.setCurrentTimeText(progress);
			}
		}
		else
		{
			controlPane.setProgress(seekStartProgress);

			if (PlayerBusiness.getInstance().isQuestionAtTime(progress))
			{
				PlayerBusiness.getInstance().setStepIndex(2);
			}
			else
			{
				PlayerBusiness.getInstance().setStepIndex(1);
			}

			pausePlayback();

			showResumeDialog(seekStartProgress);
		}
	}

	private void showResumeDialog(final int progress)
	{
		// The dialog is built once. Its buttons are rebound on every call, so each click uses the
		// progress from the latest call.
		if (questionDialog == null)
		{
			questionDialog = new QuestionAlertDialog(this);
			questionDialog.setFirstDescription("开始做题");
			questionDialog.setFirstDescriptionSize(15);
			questionDialog.setCancelable(false);
		}

		questionDialog.setLeftButton("开始", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The "开始" button seeks to progress, jumps to the page PlayStateManager names as
				// the next question, and marks auto-play.
				questionDialog.dismiss();
				controlPane.setProgress(progress);
				currentPositionMillis = progress;
				audioService.seekTo(progress);

				int index = PlayStateManager.getInstance().getNextQuestionIndex();
				jumpToPage(index, false);
				isAutoPlaying = true;
			}
		});

		questionDialog.setRightButton("继续学习", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The "继续学习" button seeks audio, bar and bullet view to progress, jumps to the
				// page containing that time, and resumes.
				currentPositionMillis = progress;

				questionDialog.dismiss();

				controlPane.setProgress(progress);
				audioService.seekTo(progress);
				
				if (bulletHellView != null && bulletHellView.isActive()) {
					bulletHellView.seekTo(Long.valueOf(progress));
				}
				
				jumpToPage(PlayerBusiness.getInstance().findPageIndexByTime(currentPositionMillis), false);

				resumePlayback();

				isAutoPlaying = true;
			}
		});
		questionDialog.show();
	}

	/**
	 * 
	 ******************************************************************************
	 * Page Jump, Play, Pause etc Functions
	 ****************************************************************************
	 */
	/**
	 * Goto NextPage
	 */
	public void nextPage()
	{
		// Passing true makes onPageSelected treat the jump like a swipe and seek the audio to the
		// new page's start.
		jumpToPage(pager.getCurrentItem() + 1, true);
	}

	/**
	 * Goto Previous page
	 */
	public void previousPage()
	{
		jumpToPage(pager.getCurrentItem() - 1, true);
	}

	/**
	 * Stop playing
	 */
	public void pausePlayback()
	{
		// Clearing isAutoPlaying stops ticks and study-time counting. controlPane is used without
		// a check, so this needs initViews to have run.
		isAutoPlaying = false;
		if (audioService != null)
		{
			audioService.pause();
		}

		controlPane.showPlayButton();

		if (playerCallback != null)
		{
			playerCallback.onPause(itemEntity, currentPosition, mediaDuration);
		}
		
		if (bulletHellView != null && bulletHellView.isActive()) {
			bulletHellView.start();
		}
	}

	/**
	 * Play
	 */
	public void resumePlayback()
	{
		// Needs a connected audio service; audioService is not null-checked here.
		isSeekPending = false;
		audioService.play();
		controlPane.showPauseButton();
		isAutoPlaying = true;

		if (playerCallback != null)
		{
			playerCallback.onPlay(itemEntity, mediaDuration);
		}
		
		if (bulletHellView != null && bulletHellView.isActive()) {
			bulletHellView.pause();
		}
	}

	/**
	 * Setup Window feature
	 */
	private void setupWindow()
	{
		// setup activity element
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before any content view is set, which is why setupWindow
		// runs before initMainContainer.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (playerConfig.isScreenAlwaysOn())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Timer Task to refresh timer
	 */
	@Override
	public void handleTick(Message msg)
	{
		// Handles one tick. It syncs the bar and pager to the latest position and auto-advances
		// pages. It also starts question pauses from the countdown table. Any exception ends the
		// tick quietly, and the next tick runs as usual.
		try
		{
			if (audioService != null)
			{

				/**
				 * Discard the ui update if there are question showing in page
				 */
				if (isPausedForQuestion || countDownTimer != null
						|| (questionDialog != null && questionDialog.isShowing()))
				{
					isAutoPlaying = false;
					return;
				}

				currentPosition = currentPositionMillis;
				controlPane.setProgress(currentPosition);

				// The pager adapter is only told about a position that differs from the last one
				// pushed.
				if (lastPositionMillis != currentPosition)
				{
					pagerAdapter.updateCurrentPage(currentPosition);
					lastPositionMillis = currentPosition;
				}

				// 视频文件自动完成
				if (itemEntity.mMediaType == 5
						&& currentPositionMillis >= mediaDuration)
				{
					onPlaybackComplete();
				}

				int currentPage = pager.getCurrentItem();

				/*********************************************************************************
				 * Start timer countdown event process **/
				if (!PlayerBusiness.getInstance().isQuestionPage(currentPage)
						&& PlayerBusiness.getInstance().pageInfos.get(currentPage).endTime <= currentPosition
						&& pageCount - 1 != currentPage)
				{
					jumpToPage(currentPage + 1, false);

					if (isInBackground)
					{
						pendingRefresh = true;
					}

				}

				if (!PlayerBusiness.getInstance().isQuestionPage(currentPage))
				{
					// Keys are exact millisecond positions, so an entry fires only on a tick whose
					// position equals its key.
					Integer timeInterval = (Integer) PlayerBusiness.getInstance().getTimerCountdowns()
							.get((long) currentPosition);

					if (timeInterval != null)
					{
						// A value of 0 pauses until the user acts. A positive value pauses for
						// that many milliseconds, with the bar animated every 100 ms, and then
						// resumes.
						if (timeInterval == 0)
						{
							isPausedForQuestion = true;
							int stepIndex = audioService.isPlaying() ? 1 : 2;
							PlayerBusiness.getInstance().setStepIndex(stepIndex);
							pausePlayback();
						}
						else
						{
							startCountdown(timeInterval);

							countDownTimer = new CountDownTimer(timeInterval, 100)
							{
								public void onTick(long millisUntilFinished)
								{
									ObjectAnimator animation = ObjectAnimator.ofInt(
											timerProgressBar, "progress", (int) (millisUntilFinished));
									animation.setDuration(350);
									animation.setInterpolator(new DecelerateInterpolator());
									animation.start();
								}

								public void onFinish()
								{
									stopCountdown();
									resumePlayback();
								}
							};

							countDownTimer.start();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Saves whether audio was playing as step 1 or 2, pauses, and shows the bar with max equal to
	 * the pause length. For example, 5000 gives a bar that onTick drains toward 0.
	 */
	private void startCountdown(int millisInFuture)
	{
		int stepIndex = audioService.isPlaying() ? 1 : 2; // 记录当前状态
		PlayerBusiness.getInstance().setStepIndex(stepIndex);

		pausePlayback();

		timerProgressBar.setVisibility(View.VISIBLE);
		timerProgressBar.setMax(millisInFuture);
	}

	private void hideProgressBar()
	{
		timerProgressBar.setProgress(0);
		timerProgressBar.setMax(0);
		timerProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Requires a non-null countDownTimer. It sets auto-play again, but resuming audio is left to
	 * the caller.
	 */
	private void stopCountdown()
	{
		isAutoPlaying = true;
		countDownTimer.cancel();
		countDownTimer = null;
		hideProgressBar();
	}

	private void clearQuestionPause()
	{
		isAutoPlaying = true;
		isPausedForQuestion = false;
	}

	private LoadingDialog progressDialog;

	/**
	 * 显示加载框
	 */
	private void showLoadingDialog()
	{
		// Nothing is shown once the activity is finishing. The dialog is created once and reused.
		if (isFinishing())
		{
			return;
		}
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Starts the tick chain only once. The first run happens on a new thread; each run then posts
	 * the next to handler at the next whole second. For example, uptime 12,345 gives the next tick
	 * at 13,000.
	 */
	private void startProgressTimer()
	{
		if (progressRunnable == null)
		{
			progressRunnable = new Runnable()
			{
				public void run()
				{
					try
					{
						// Ends the chain without re-posting once finish() has run.
						if (isFinished)
						{
						    return;
						}

						// 音频文件，直接获取，视频文件每次加1s
						if (audioService.isPlaying())
						{
							if(PlayerBusiness.getInstance().getCurrentItem()!=null &&
									PlayerBusiness.getInstance().getCurrentItem().mMediaType==5)
							{
								if(isFirstTick)
								{
									currentPositionMillis = audioService.getCurrentPosition();
									isFirstTick = false;
								}
								else
								{
									currentPositionMillis +=1000;
								}
							}
							else
							{
								currentPositionMillis = audioService.getCurrentPosition();
							}
						}

						if (isAutoPlaying)
						{
							playHandler.sendEmptyMessage(0);
							playedMillis += 1000;
							PlayerBusiness.getInstance().setExtraStudyTime(playedMillis);
							PlayerBusiness.getInstance().setUserStudyTime(playedMillis);
						}

						/**
						 * Schedule the next tick at the next whole second
						 */
						final long start = SystemClock.uptimeMillis();
						final long next = start + (POLL_INTERVAL_MILLIS - start % POLL_INTERVAL_MILLIS);
						handler.postAtTime(progressRunnable, next);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};

			new Thread(progressRunnable).start();
		}
	}

	/**
	 * 回到课件开头
	 */
	private void resetPlayback()
	{
		// Passing false moves the seek bar to 0 as well as the audio.
		setPlaybackPosition(0, false);
		jumpToPage(0, false);
		if (bulletHellView != null && bulletHellView.isActive()) {
			bulletHellView.seekTo(Long.valueOf(0));
		}
	}
	
	/**
	 * Sets the shared position and seeks the service if it is bound. true updates only the time
	 * text, for cases where the bar is already there; false moves the bar.
	 */
	protected void setPlaybackPosition(int positionMillis, boolean fromAudioService)
	{
		currentPositionMillis = positionMillis;
		if (audioService != null)
		{
			audioService.seekTo(positionMillis);
		}
		if (fromAudioService) {
			controlPane.setCurrentTimeText(positionMillis);
		}
		else {
			controlPane.setProgress(positionMillis);
		}
	}

	protected void onSeekProgress(int progress)
	{
		// Moves audio and bar first; seekToPosition may then undo the bar move if the target is
		// blocked.
		setPlaybackPosition(progress, false);
		seekToPosition(progress);
	}

	/**
	 * 完成播放将会执行此方法 音频播放完毕
	 */
	private void onPlaybackComplete()
	{
		try
		{
			// Marks seek pending so the next play press restarts from the beginning. It then jumps
			// to the last page, pauses, saves progress, reports completion, and offers the next
			// lesson.
			isSeekPending = true;
			isAutoPlaying = false;

			setPlaybackPosition(audioService.getDuration(), false);
			
			controlPane.showPlayButton();

			if (pageCount - 1 != pager.getCurrentItem())
			{
				jumpToPage(pagerAdapter.getCount() - 1, false);
			}

			if (audioService.isPlaying())
			{
				audioService.pause();
			}


			// 保存学习记录
			PlayerBusiness.getInstance().saveProgress(controlPane.getProgress());

			if (playerCallback != null)
			{
				playerCallback.onComplete(itemEntity, mediaDuration);
			}

			showNextLessonDialog();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 切换到index的位置
	 * 
	 * @param index
	 */
	private void jumpToPage(int index, boolean animated)
	{
		// animated only sets isPageListenerActive for the duration of setCurrentItem. ViewPager
		// calls onPageSelected from inside setCurrentItem when the page changes, and the flag is
		// then set back to true.
		PlayerBusiness.getInstance().setPageIndex(index);

		isPageListenerActive = animated;
		pager.setCurrentItem(index);
		isPageListenerActive = true;
	}

	/**
	 * 页面发出的命令事件
	 */
	@Override
	public void onEvent(int eventType, int[] data, Object source)
	{
		switch (eventType)
		{
		/**
		 * 显示隐藏播放控制栏
		 */
		case 1000:
			// 1000 toggles both bars; 1003 shows them.
			controlPane.toggleControls();
			topBarPane.toggleVisibility();
			break;
		case 1003:
			topBarPane.showWithDelay();
			controlPane.showControls();
			break;

		/**
		 * 完成学习
		 */
		case 1004:
			// complete this lesson
			if (playerCallback != null)
			{
				playerCallback.onCompleteLearning(itemEntity);
			}
			PlayStateManager.getInstance().getUserPlayData().setIsStudyCompleted(true);
			break;

		/**
		 * 停止学习
		 */
		case 1005:

			// data[0] of 0 pauses playback; any other value resumes it.
			int isTrueAnswer = data[0];
			// stop this lesson
			if (isTrueAnswer == 0)
			{
				pausePlayback();
			}
			else
			{
				resumePlayback();
			}

			break;
		/**
		 * 继续学习
		 */
		case 1006:
			int nextPageTime = 1500;
			if (data != null)
			{
				int isTrue = data[0];
				// The default delay is 1500 ms, or 0 when data[0] is 0. The jump happens only if
				// the page is unchanged when the delay ends, so a swipe in the meantime cancels
				// it.
				nextPageTime = isTrue == 0 ? 0 : 1500;
			}
			final int index = pager.getCurrentItem();

			playHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					final int newIndex = pager.getCurrentItem();
					if (index == newIndex)
					{
						jumpToPage(newIndex + 1, true);
					}
				}
			}, nextPageTime);

			break;

		/**
		 * 测试结果上传成功 code为 1007
		 */
		case 1007:
			// Expects at least three values: question count, correct count and score.
			int totalQuestionCount = data[0];
			int totalTrueQuestionCount = data[1];
			int userScore = data[2];

			if (playerCallback != null)
			{
				playerCallback.onSubmitSummaryPage(itemEntity, totalQuestionCount,
						totalTrueQuestionCount, userScore);
			}

			break;
		/**
		 * 载入声音 控件
		 */
		case 1009:
			// Moves the audio service's view into the LinearLayout given as source, first clearing
			// every child of its previous parent.
			if (null != audioService && null != audioService.getView())
			{
				if (null != audioService.getView().getParent())
				{
					((LinearLayout) audioService.getView().getParent()).removeAllViews();
				}
				((LinearLayout) source).addView(audioService.getView());
			}
			break;
		/**
		 * 重新播放课程 code 1010
		 **/
		case 1010:
			// Restarts from 0 on page 0, resumes, and removes the saved user play data.
			resetPlayback();
			resumePlayback();
			PlayerBusiness.getInstance().removeUserPlayData();
			break;
		}
	}

	/**
	 * 用户满意度反馈
	 */
	OCSFeedBackDialog.FeedBackListener feedbackCallback = new OCSFeedBackDialog.FeedBackListener()
	{

		@Override
		public void onShow()
		{

		}

		@Override
		public void onResult(String data)
		{
			try
			{
				JSONObject obj = new JSONObject(data);
				
				// When the result has isEvaluate equal to 1, state false is saved under the key
				// built from user, class and lesson ids.
				if (obj.has("isEvaluate"))
				{
					int isEvaluate = obj.getInt("isEvaluate");
					
					if (1 == isEvaluate)
					{
						OCSItemEntity  item = PlayerBusiness.getInstance().getCurrentItem();
						if (item == null)
						{
							return;
						}
						
						String key = SatisfactionUtils.buildKey(item.mUserID, item.mClassID+"", item.mLessonID+"");
						SatisfactionUtils.saveState(key, false);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void close()
		{
			evaluateDialog.dismiss();
		}
	};
	private OCSFeedBackDialog evaluateDialog;

	
	private void checkSatisfactionSurvey() 
	{
		// Acts only for a completed or special lesson, and only when SatisfactionUtils.isShow
		// allows it. The URL is used only when the dialog is first created; later calls reuse that
		// dialog.
		final boolean isSpecialLesson = PlayerBusiness.getInstance().isSpecialLesson();
		final boolean isComplete = PlayerBusiness.getInstance().isLessonCompleted();

		if (isComplete || isSpecialLesson)
		{
			try
			{
				OCSItemEntity  item = PlayerBusiness.getInstance().getCurrentItem();

				String userId = item.mUserID;
				String classId = item.mClassID+"";
				String lessonId = item.mLessonID+"";

				boolean isShow = SatisfactionUtils.isShow(userId, classId,lessonId );
				Logger.debug("----->SatisfactionUtils get isShow ", isShow+"");
				
				if (!isShow){
				    return;
				}
				
				String url = SatisfactionUtils.getFeedbackUrl(userId, classId, lessonId);
				
				if(evaluateDialog == null){
					evaluateDialog = new OCSFeedBackDialog(context, url, feedbackCallback);
					evaluateDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
						}
					});
				}

				evaluateDialog.setContentBackgroundColor(Color.WHITE); // 白色背景
				evaluateDialog.setExitButtonImage(R.drawable.ocs_btn_close_expand_selector); // 订制大关闭按钮的图片

				if (!evaluateDialog.isShowing()) 
				{
					evaluateDialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/***
	 * 提示是否继续播放下一课
	 */
	private void showNextLessonDialog()
	{
		// Without a next item, nothing is shown. isReady is cleared here and is set again only by
		// onServiceConnected.
		if (PlayerBusiness.getInstance().hasNextItem())
		{
			isReady = false;
			if (continueDialog != null && continueDialog.isShowing()) {
				return;
			}
			continueDialog = DialogUtils.showQuestionDialog(context, "继续播放下一课？", false,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						continueDialog.dismiss();
					}
				}, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						continueDialog.dismiss();
						pager.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);

						TaskScheduler.runLegacyTask(new TaskScheduler.LegacyTask(null)
						{
							@Override
							protected Object onDoInBackground(Object params)
							{
								return loadLesson(params);
							}

							protected Integer loadLesson(Object params)
							{
								// Runs in the background. A permission result of 0 clears the
								// lesson info, loads the next lesson's index.xml and resets
								// PlayerBusiness.
								itemEntity = PlayerBusiness.getInstance().nextItem();

								// 0：权限匹配
								int permissionCheckResult = PlayerLauncher.getInstance().checkPermission(
										itemEntity.mUserID, itemEntity.mUserToken, itemEntity.mLessonID,
										itemEntity.mMediaPath);

								if (0 == permissionCheckResult)
								{
									PlayerBusiness.getInstance().setLessonInfo((LessonInfo) null);
									PlayerBusiness.getInstance().loadLesson(itemEntity.mMediaPath, "index.xml");
									PlayerBusiness.getInstance().reset();
								}

								return (permissionCheckResult);
							}

							@Override
							protected void onPostExecuteForeground(Object parseResult)
							{
								onLessonLoaded((Integer) parseResult);
							}

							protected void onLessonLoaded(Integer parseResult)
							{
								if (parseResult == 0)
								{
									// On success, state is reset and the audio service released.
									// startMediaPlayback then reuses the service that is still
									// bound.
									resetState();
									pageCount = PlayerBusiness.getInstance().getPageCount();
									// Reset audio service
									audioService.release();
									startMediaPlayback();
									controlPane.setPageInfo(pager.getCurrentItem() + 1, pageCount);
									topBarPane.setTitleText(itemEntity.mLessonName);

								}
								else if (parseResult != -2 && parseResult != -4)
								{
									if (playerCallback != null)
									{
										playerCallback.onError(itemEntity, parseResult, "权限认证不通过");
									}
                                    finish();
								}
								else
								{
									if (playerCallback != null)
									{
										playerCallback.onError(itemEntity, parseResult, "解析课件失败");
									}
                                    finish();
								}
							}
						});
					}
				});
		}
	}

	/**
	 * Reset variable state for playing next lesson for the current player
	 */
	private void resetState()
	{
		// Restores per-lesson fields to their starting values so ticks and page syncing begin
		// afresh for the next lesson.
		mediaDuration = 0;
		seekStartProgress = 0;
		isPageListenerActive = true;
		currentPosition = 0;
		pageCount = 0;
		isPausedForQuestion = false;

		lastPositionMillis = -100;
		currentPositionMillis = 0;

		isSeekPending = false;
		isFirstTick = true;
		playedMillis = 0;
	}

	public OCSPagerAdapter getPagerAdapter()
	{
		return pagerAdapter;
	}

	public OCSViewPager getViewPager()
	{
		return pager;
	}

	/***********************************************************************************************
	 * API Function
	 */

	protected int getCurrentSecond()
	{
		// Whole seconds, truncated, or 0 before the service connects. For example, 47,800 ms gives
		// 47.
		return audioService != null ? (audioService.getCurrentPosition() / 1000) : 0;
	}

	protected boolean isMediaPlaying()
	{
		return audioService != null ? audioService.isPlaying() : false;
	}


	public boolean isVideoMedia()
	{
		return itemEntity.mMediaType == 5;
	}

	public String getMediaUrl()
	{
		return itemEntity.mMediaPath + mediaSubPath;
	}

	private View.OnClickListener finishClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};

	private PlayerControlPane.PlayerPlayBackListener controlPaneCallback = new PlayerControlPane.PlayerPlayBackListener()
	{
		@Override
		public void onPlay()
		{
			// After completion, pressing play restarts from the beginning before resuming.
			if (isSeekPending)
			{
				resetPlayback();
			}
			resumePlayback();

			if (null != getPagerAdapter())
			{
				getPagerAdapter().releaseLoaders();
			}

			if (countDownTimer != null)
			{
				stopCountdown();
			}
			
			if (isPausedForQuestion)
			{
				clearQuestionPause();
			}
		}

		@Override
		public void onPause()
		{
			pausePlayback();
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (fromUser)
			{
				// Dragging exactly to the end counts as completion. Other user moves seek the
				// audio and update only the time text. The progress callback fires for both user
				// and program changes.
				if (progress == mediaDuration) // 拖到末尾了
				{
					onPlaybackComplete();
				}
				else
				{
					if (isSeekPending)
					{
						isSeekPending = false;
					}

					setPlaybackPosition(progress, fromUser);
				}
			}

			if (playerCallback != null)
			{
				playerCallback.onProgressChanged(itemEntity, currentPositionMillis, mediaDuration);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// Playback pauses while dragging, and the starting value is kept for the case where
			// the drop is blocked.
			OCSPlayerActivity.this.pausePlayback();

			seekStartProgress = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (bulletHellView != null && bulletHellView.isActive()) {
				bulletHellView.seekTo(Long.valueOf(seekBar.getProgress()));
			}
			
			if (playerCallback != null)
			{
				playerCallback.onSeek(itemEntity, seekStartProgress, seekBar.getProgress(),
						mediaDuration);
			}
			// Uses the service's whole-second position, which onProgressChanged has already moved,
			// not the raw bar value. Playback resumes only if the page at that time is allowed.
			OCSPlayerActivity.this.seekToPosition(getCurrentSecond() * 1000);

			int position = PlayerBusiness.getInstance().findPageIndexByTime(getCurrentSecond() * 1000);
			if(PlayStateManager.getInstance().canShowQuestion(position)){
				OCSPlayerActivity.this.resumePlayback();
			}
		}
	};

	private ServiceConnection audioServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			OCSPlayerAudioService.LocalBinder binder = (OCSPlayerAudioService.LocalBinder) service;

			// The binder is cast to the service's LocalBinder. Playback then starts, receivers are
			// registered, and the exit button and back key are enabled.
			audioService = binder.getService();

			startMediaPlayback();
			registerPhoneReceiver();
			topBarPane.getExitButton().setClickable(true);
			isReady = true;
		}
	};

	private BroadcastReceiver closeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ACTION_CLOSE.equals(intent.getAction()))
			{
				finish();
			}
		}
	};

	private void registerPhoneReceiver()
	{
		// Listens for three actions, including outgoing-call and phone-state broadcasts, and is
		// registered at most once per activity.
		if (playerReceiver == null)
		{
			playerReceiver = new PlayerReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("hujiangclass.action.capture");
			intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
			intentFilter.addAction("android.intent.action.PHONE_STATE");
			registerReceiver(playerReceiver, intentFilter);
		}
	}

	/**
	 * 取消当前页面正在进行的加载
	 */
	public void refreshCurrentPage()
	{
		if (pagerAdapter != null)
		{
			pagerAdapter.releaseLoaders();
		}
	}

	private boolean isNetworkConnected()
	{
		// Returns true if any network reported by the ConnectivityManager is in the CONNECTED
		// state.
		ConnectivityManager conne = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conne == null)
			return false;

		NetworkInfo[] info = conne.getAllNetworkInfo();

		if (info != null && info.length > 0)
		{
			for (NetworkInfo networkInfo : info)
			{
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}

		return false;
	}

	public OCSPlayerAudioService getAudioService()
	{
		return audioService;
	}

	private static void initJoinPoints()
	{
		// Builds the static join-point parts that onCreate and initMainContainer pass to their
		// aspects. The static block calls this when the class loads.
		Factory factory = new Factory("OCSPlayerActivity.java",
				OCSPlayerActivity.class);

		onCreatePointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.activity.OCSPlayerActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 185);
		setContentViewPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ocs.player.activity.OCSPlayerActivity", "int", "layoutResID", "", "void"), 248);

	}

	/**
	 * These null initializers come before the static block in the source, so they run first and
	 * the block's assignments stand.
	 */
	private static JoinPoint.StaticPart setContentViewPointcut = null;
	private static JoinPoint.StaticPart onCreatePointcut = null;

	private static void enableExtensionFeature()
	{

		// 添加开启特性
		// {\n:，}
		List<Character> extra = new ArrayList<Character>();
		// Passes newline, colon, ASCII comma and full-width comma to
		// SplitController.extensionFeatureChar.
		extra.add('\n');
		extra.add(':');
		extra.add(',');
		extra.add('，');

		SplitController.extensionFeatureChar(extra);
	}

	static
	{
		// Runs once per class load. It sets the menu defaults for every instance; enableCourseFlag
		// can later turn the cursor on.
		initJoinPoints();

		SelectionMenuController.setDefaultLang("en"); // 默认是英语切词
		MenuConfig.debugEnabled = false; // 打印Log
		MenuConfig.contextMenuEnabled = false; // 长按弹出上下文菜单
		MenuConfig.cursorEnabled = false; // 划词选择允许

		enableExtensionFeature();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so any Throwable leaves without a checked-exception
		// declaration. The method never returns, and its return type lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}

	/**
	 * 调用父类 onCreate
	 */
	private void superOnCreate(Bundle savedInstanceState)
	{
		// Gives the static onCreateImpl a way to reach the superclass onCreate.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 开启划词功能
	 */
	public void enableCourseFlag()
	{
		// Changes a static MenuConfig flag, so the change reaches beyond this activity instance.
		MenuConfig.cursorEnabled = true;
	}

}
