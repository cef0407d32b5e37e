/*
 * Runs the launch screen: it shows a splash ad view and a 4.2-second countdown. In the background
 * it asks for phone and storage permissions, loads the full tag list, the user's chosen tags and a
 * gray-release flag into AppDataCache, and captures a deferred deep-link URL. The splash
 * listener's onDismiss and the countdown's onFinish each check the other's state, so
 * navigateToNextPage runs only once both events have happened. navigateToNextPage then picks one
 * destination: the index for a configured channel, the intent's data path, the deep link, the
 * interest guide or the intro guide. Denying the permissions finishes the activity without
 * navigating.
 */
package com.quavivik.ralnotor;

import org.aspectj.lang.JoinPoint;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.js.JSSDK;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AppDataCache;
import app.core.AppInfo;
import app.core.AppState;
import app.core.AppInitializer;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.CountdownHelper;
import app.core.DeepLinkSdk;
import app.core.DensityUtils;
import app.core.NoticeDialog;
import app.core.ConfigManager;
import app.core.IndexLauncher;
import app.core.InterestGuideManager;
import app.core.Logger;
import app.core.PageNavigator;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.ResultCallback;
import app.core.SchemeRouter2;
import app.core.ServiceLocator;
import app.core.SplashOptions;
import app.core.TagLikeListener;
import app.core.TagLikeSubmitter;
import app.core.UserPreferences;
import app.core.VerticalAppConfigHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoadingActivity extends AbstractActivity {

    /**
     * Besides returning false to the base class, this sets up the window: it lets the activity
     * draw behind the system bars and calls setWindowMode with -1.
     */
    @Override
    protected boolean shouldRunAspectHooks() {
        // 沉浸式状态栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setWindowMode(-1);
        return false;
    }

    private static final String TAG = LoadingActivity.class.getSimpleName();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * loaded the class; it is static and shared, which is why onDestroy must remove
     * checkLikeTagsTask from it.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Becomes true only when the logged-in user's tag request succeeds; navigateToNextPage
     * requires it before showing the interest guide, and the guest branch never reads it.
     */
    private boolean likeTagsLoaded = false;

    /**
     * Retries itself every 100 ms until the user id is positive; each retry for a logged-in user
     * also repeats the tag request.
     */
    private Runnable checkLikeTagsTask = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "开始发起请求猜你喜欢的内容");

            boolean isLogined = AccountLoginManager.getInstance().isLoggedIn();
            // Guests get an empty token, but it is only read in the logged-in branch below.
            final String accessToken = isLogined ? CcAccountStore.getInstance().getAccessToken() : "";
            // Picks the id the same way onCreate does: the registered id when logged in, otherwise
            // the anonymous id.
            final int userId = AccountLoginManager.getInstance().isLoggedIn() ?
                    CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
            if (isLogined) {
                // Runs asynchronously, so likeTagsLoaded may still be false when the countdown and
                // splash both finish.
                ServiceLocator.getInstance().getCacheRepository().loadUserLikeTags(accessToken, new ResultCallback<UserLikeTagsVo>() {
                    @Override
                    public void onSuccess(UserLikeTagsVo result) {
                        Logger.i("InterestGuide", "猜你喜欢获得用户选择标签[%d][%s]", userId, result);
                        // 请求网络成功  存储数据
                        if (result != null && result.getTags() != null && !result.getTags().isEmpty()) {
                            // 标签非空 设置在请求
                            UserPreferences.getInstance().setSkipInterestGuide(true);
                            AppDataCache.getInstance().setSelectedLikeTags(result);
                        }
                        likeTagsLoaded = true;
                    }

                    @Override
                    public void onFailure(Integer errCode, String errMsg) {
                        Logger.e("InterestGuide", "猜你喜欢获得用户选择标签fail[%d][%d],【%s】", userId, errCode.intValue(), errMsg);
                        // 请求网络失败
                        likeTagsLoaded = false;
                    }
                });
            } else {
                // Guests get no network call: the locally cached user tags are copied into the
                // selected tags as-is.
                UserLikeTagsVo userLikeTagsVo = AppDataCache.getInstance().getUserLikeTags();
                AppDataCache.getInstance().setSelectedLikeTags(userLikeTagsVo);
            }
            // 获得猜你喜欢灰度情况
            if (userId > 0) {
                loadUserLikeStatus(userId);
            } else {
                Logger.d(TAG, "获得猜你喜欢灰度情况时，用户id 还是为 0 ,继续延时执行");
                mainHandler.postDelayed(checkLikeTagsTask, 100);
            }

        }
    };

    private static final String URL_KEY = "url";

    private boolean splashDismissed;

    private DSPSplashView splashView;

    private Uri dataUri;

    private Bundle extras;

    private String deepLinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("useTime", "----------------LoadingActivity onCreate start----------------");
        // Applied before super.onCreate so the splash is full screen from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // If this activity sits on top of an existing task and was started by a launcher MAIN
        // intent, it finishes at once, and the user returns to the running task instead of seeing
        // the splash again.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        long operTime = System.currentTimeMillis();
        // The layout must be set before findViewById below, and initSplashAd needs the splashView
        // it provides.
        setContentView(R.layout.welcome);
        // Started early so its callback can fill deepLinkUrl before navigation; navigateToNextPage
        // reads the field once, so a callback that arrives later has no effect.
        initDeepLink();

        boolean isNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        Logger.d(TAG, "isNotificationsEnabled = " + isNotificationsEnabled);
        // Reports the notification permission state as 1 when enabled and 0 when disabled.
        BIReportBuilder.create().initEvent(getApplicationContext(), "app_push_permission")
                .addParam("state", isNotificationsEnabled ? 1 : 0)
                .sendEvent();

        // The countdown starts here, but the task posted below cancels it on the next loop pass
        // and restarts it only after the permissions are granted.
        startCountDown();

        splashView = (DSPSplashView) findViewById(R.id.splash_view);
        Logger.d("useTime", String.format("LoadingActivity onCreate setContentView use time:[%d]", System.currentTimeMillis() - operTime));
        operTime = System.currentTimeMillis();
        Logger.d("useTime", String.format("LoadingActivity onCreate JNInf.IsEngineLoaded() use time:[%d]", System.currentTimeMillis() - operTime));

        dataUri = getIntent().getData();
        extras = getIntent().getExtras();

        AppState.getInstance().update(false, 0L);

        // init ad
        initSplashAd();

        // Posted rather than run inline, so the permission request happens after onCreate returns
        // and the window is set up.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                countDownTimer.cancel();
                requestStoragePermission(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        // Resumes the countdown, so the 4200 ms wait only moves toward navigation
                        // once permissions are held.
                        countDownTimer.restart();

                        DeviceIdUtils.getDeviceUniqueId(LoadingActivity.this, 1);
                        Environment.getExternalStorageDirectory();
                    }

                    @Override
                    public void permissionDenied() {
                        // On denial the activity finishes with no navigation; the app closes from
                        // the splash.
                        LoadingActivity.this.finish();
                    }
                });
            }
        });

        // Fills the full tag list that navigateToNextPage needs before it offers the interest
        // guide.
        fetchAllLikeTags();

        // 如果是游客状态 等待 userId 更新后再请求用户猜你喜欢选择标签
        int userId = AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
        // A zero id means the guest id has not arrived yet, so the first check waits 500 ms; a
        // known id is checked at once.
        int delayPeriod = userId == 0 ? 500 : 0;
        mainHandler.postDelayed(checkLikeTagsTask, delayPeriod);
        Logger.d("useTime", "----------------LoadingActivity onCreate end----------------");
    }

    private void initDeepLink() {
        // This local variable shadows the field; only the callback below writes the field.
        String deepLinkUrl = ConfigManager.getInstance().getConfig("ct_deep_link");
        Logger.d(TAG, "DeepLinkSDK-deepLinkUrl = " + deepLinkUrl);
        DeepLinkSdk.Companion.handleDeepLink(this, deepLinkUrl, new Function1<Map<String, String>, Unit>() {
            @Override
            public Unit invoke(Map<String, String> data) {
                Logger.d(TAG, "DeepLinkSDK...callback...");
                if (data != null && data.containsKey(URL_KEY)) {
                    String value = data.get(URL_KEY);
                    if (!TextUtils.isEmpty(value)) {
                        // Percent-decodes the value, for example "a%2Fb" becomes "a/b"; an empty
                        // or missing "url" entry leaves the field unchanged.
                        LoadingActivity.this.deepLinkUrl = URLDecoder.decode(value);
                    }
                }
                // Returns null to satisfy the Kotlin Unit return type.
                return null;
            }
        });
    }

    private void fetchAllLikeTags() {
        // A failure only logs, so the cache keeps whatever it held, and an empty or null list
        // makes navigateToNextPage skip the guide.
        ServiceLocator.getInstance().getCacheRepository().loadLikeTags(new ResultCallback<List<LikeTagVo>>() {
            @Override
            public void onSuccess(List<LikeTagVo> result) {
                Logger.i(TAG, "猜你喜欢获得全部标签[%s]", result);
                AppDataCache.getInstance().setLikeTags(result);
            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {
                Logger.e(TAG, "猜你喜欢获得全部标签fail[%d],【%s】", errCode.intValue(), errMsg);
            }
        });
    }

    private void loadUserLikeStatus(final int userId) {
        if (userId <= 0) {
            return;
        }


        // 请求猜你喜欢的灰度信息
        ServiceLocator.getInstance().getCourseListRepository().queryGrayDegree("", 1001, userId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean abTest) {
                Logger.i(TAG, "猜你喜欢灰度情况userid[%s],【%s】", userId, abTest);

                AppDataCache.getInstance().setAbTestFlag(userId, abTest.booleanValue());

                AppDataCache.getInstance().setPendingSync(true);
            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {
                Logger.e(TAG, "猜你喜欢灰度情况fail[%d],【%s】", errCode.intValue(), errMsg);

                AppDataCache.getInstance().setPendingSync(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause: it resumes the splash countdown if paused and restarts the timer if it
        // was cancelled, whether by onPause or by the permission request.
        if (null != splashView && splashView.isPaused()) {
            splashView.resumeCountDown();
        }
        if(null != countDownTimer && countDownTimer.isCancelled()){
            countDownTimer.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing both timers keeps navigation from firing while the activity is in the
        // background.
        if (null != splashView) {
            splashView.pauseCountDown();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // JS回调设置，用于清理消息
        JSSDK.getInstance().setOnJSEventAddListener(null);
        JSSDK.getInstance().setOnDebugInfoListener(null);
        // Stops the 100 ms retry loop so the static handler does not keep running the task after
        // the activity is gone.
        mainHandler.removeCallbacks(checkLikeTagsTask);
    }

    /**
     * Null until startCountDown runs in onCreate, which is why the lifecycle methods check it.
     */
    CountdownHelper countDownTimer;

    // 开始进入欢迎页面后的计时器
    private void startCountDown() {
        // Waits 4200 ms, ticking at the helper's default interval; each tick only logs.
        countDownTimer = new CountdownHelper(4200L, CountdownHelper.defaultInterval);
        countDownTimer.setListener(new CountdownHelper.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d(TAG, "millisUntilFinished = " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // If the splash is still showing, this does nothing; onDismiss later sees
                // isFinished() and navigates instead.
                if (splashDismissed) {
                    navigateToNextPage();
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * 提示退出App
     *
     * @param title        title
     * @param message      message
     * @param opButtonText opButtonText
     */
    private void showExitDialog(String title, String message, String opButtonText) {
        NoticeDialog.Builder builder = new NoticeDialog.Builder();
        builder.setTitle(title)
                .setMessage(message)
                .setSureText(opButtonText)
                .setListener(new NoticeDialog.Listener() {

                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        LoadingActivity.this.finish();
                        Process.killProcess(Process.myPid());
                    }

                });

        builder.create(this).show();
    }

    /**
     * Builds the splash options, attaches the listener that drives navigation, starts loading the
     * ad for the configured placement id, and adds a channel logo when one is packaged.
     */
    private void initSplashAd() {
        final String splashPlacementId = VerticalAppConfigHolder.instance.getConfig().getSplashPlacementId();
        SplashOptions.Builder builder = new SplashOptions.Builder();
        builder.withShowLogo(true);
        builder.withSkippable(true);
        builder.withListener(new DSPSplashView.SplashListener() {
            @Override
            public void onDismiss() {
                Logger.d(TAG, "DSP Splash event: onDismiss");
                // The other half of the handshake in onFinish. Whichever of the two events comes
                // second calls navigateToNextPage, so it runs once.
                if (countDownTimer != null && countDownTimer.isFinished()) {
                    navigateToNextPage();
                } else {
                    splashDismissed = true;
                }
            }

            @Override
            public void onAdClick(DSPEntity.DataBean data) {
                Logger.d(TAG, "DSP Splash event: onClick");
                // An ad click navigates directly and skips the dismiss and countdown handshake.
                onSplashAdClick(data);
            }

            @Override
            public void onLoadStart() {
                Logger.d(TAG, "DSP Splash event: onLoadSuccess");
            }

            @Override
            public void onLoadFail() {
                Logger.d(TAG, "DSP Splash event: onLoadFail");
                // A failed load is treated as a dismissal, so the handshake with the countdown
                // still completes and navigation is not blocked.
                onDismiss();
            }
        });
        builder.withImageResId(R.drawable.welcome_bg);
        builder.withTextColor(Color.WHITE);
        builder.withGravity(Color.GRAY);
        builder.withSkipSeconds(R.drawable.welcome_slogan);
        builder.withFullScreen(true);
        builder.withClickable(true);

        // Everything below depends on the view from the welcome layout; without it, neither the ad
        // nor the logo is shown.
        if (null != splashView) {
            splashView.setDSPSplashOptions(builder.build());
            splashView.setImageScaleType(ImageView.ScaleType.FIT_XY);
            splashView.setImageBottomMargin();
            splashView.showSplash(splashPlacementId);

            // getIdentifier returns 0 when the package has no drawable named icon_channel_logo, so
            // the logo appears only in builds that include it.
            int imgChannelLogoId = getResources().getIdentifier("icon_channel_logo", "drawable", getPackageName());
            if (0 != imgChannelLogoId) {
                Logger.d(TAG, "id:" + getResources().getIdentifier("icon_channel_logo", "drawable", getPackageName()));
                ImageView channelLogo = new ImageView(this);
                channelLogo.setImageResource(getResources().getIdentifier("icon_channel_logo", "drawable", getPackageName()));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Places the logo 8 dp above the bottom, centered horizontally, in the splash's
                // logo layout.
                params.bottomMargin = DensityUtils.dip2px(this, 8.0f);
                splashView.getLogoLayout().addView(channelLogo, params);
            }
        }
    }



    /**
     * Requests READ_PHONE_STATE and both external-storage permissions as one item. The rationale
     * and denial texts come from string resources, and needGotoSetting lets the user grant them
     * from system settings. The dispatcher's result is passed straight to the caller's callback.
     */
    final void requestStoragePermission(final PermissionCallback callback) {
        Logger.d("requestPermissionOfApp", "requestPermissionOfApp");
        PermissionItem item = new PermissionItem("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        item.settingText(getString(R.string.cc_permission_setting_text))
                .needGotoSetting(true)
                .rationalButton(getString(R.string.cc_permission_sure))
                .rationalMessage(getString(R.string.cc_permission_loading_rational_message))
                .deniedMessage(getString(R.string.cc_permission_loading_deny_message))
                .deniedButton(getString(R.string.cc_permission_cancel));

        PermissionDispatcher.getInstance(this).checkPermission(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Logger.d("requestPermissionOfApp", "permissionGranted");
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger.d("requestPermissionOfApp", "permissionDenied");
                callback.permissionDenied();
            }
        });
    }

    private void navigateToNextPage() {
        // 进入首页
        if (AppInitializer.getInstance().getUmengChannel().equals(AppInfo.getMetaData(this, "DIRECT_GOTO_INDEX_CHANNEL"))) {
            IndexLauncher.openIndexWithLoginCheck(this, extras, dataUri);
            finish();
            return;
        }
        // An intent with a non-empty data path opens the index and passes that URI along; this
        // takes priority over the deferred deep link.
        if (null != dataUri && !TextUtils.isEmpty(dataUri.getPath())) {
            IndexLauncher.openIndexWithLoginCheck(this, extras, dataUri);
            finish();
            return;
        }
        Logger.d(TAG, "DeepLink......start......");
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            // 本地话
            String schemeUrl = SchemeRouter2.getInstance().resolveLink(this, deepLinkUrl);
            Logger.d(TAG, "DeepLink......schemeUrl = " + schemeUrl);
            if (TextUtils.isEmpty(schemeUrl)) {
                schemeUrl = deepLinkUrl;
            }
            Logger.d(TAG, "DeepLink......action = " + schemeUrl);
            dataUri = Uri.parse(schemeUrl);
            PageNavigator.openIndexWithExtras(this, 1, extras, dataUri);
            finish();
            // The jump is reported after finish() is called.
            BIReportHelper.reportEvent(this, "deeplink_app_jump", null);
            return;
        }
        // 如果延时后,异步任务执行完成,并且数据已经获得,就直接判断是否进首页
        boolean isLogined = AccountLoginManager.getInstance().isLoggedIn();
        int userId = isLogined ? CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
        boolean isSkipInterestGuide = UserPreferences.getInstance().isSkipInterestGuide();
        // Reads the per-user flag stored by loadUserLikeStatus; if that request failed or never
        // ran, no flag was stored for this id.
        boolean isAllowLoadInterestGuideByABTest = AppDataCache.getInstance().isAbTestEnabled(userId);

        List<LikeTagVo> allLikeTags = AppDataCache.getInstance().getLikeTags();

        Logger.i("InterestGuide", "userType[%s]", isLogined ? "登录用户" : "匿名用户");

        Logger.i("InterestGuide", "isSkipInterestGuide[%s]", isSkipInterestGuide);
        Logger.i("InterestGuide", "isAllowLoadInterestGuideByABTest[%s]", isAllowLoadInterestGuideByABTest);
        Logger.i("InterestGuide", "allLikeTags == null || allLikeTags.isEmpty()[%s]", allLikeTags == null || allLikeTags.isEmpty());
        Logger.i("InterestGuide", "isGetUserLikeSucc [%s]", likeTagsLoaded);

        if (isLogined) {
            // 已登录 进首页 or 引导页面
            if (!isSkipInterestGuide && isAllowLoadInterestGuideByABTest && allLikeTags != null && !allLikeTags.isEmpty() && likeTagsLoaded) {

                if (VerticalAppConfigHolder.instance.getConfig().isInterestGuideEnabled()) {
                    Logger.d("InterestGuide", "登录用户进兴趣引导页");
                    // Unlike every other branch, this does not finish; tagLikeListener opens the
                    // index and finishes once the user picks tags or skips.
                    InterestGuideManager.getInstance().start(this, allLikeTags, null, false, new TagLikeSubmitter(tagLikeListener));
                } else {
                    // The guide was otherwise allowed but is turned off in config, so the index
                    // opens with page 1 directly.
                    PageNavigator.openIndex(this, 1);
                    finish();
                }
            } else {
                Logger.d("InterestGuide", "登录用户进首页");
                IndexLauncher.openIndexWithLoginCheck(this, extras, dataUri);
                finish();
            }

        } else {
            boolean isShowedLoginIntro = UserPreferences.getInstance().isShowedLoginIntro();
            // 游客模式　进登录页面 or 引导页面
            if (!isShowedLoginIntro && VerticalAppConfigHolder.instance.getConfig().isLoginGuideEnabled()) {
                Logger.d("InterestGuide", "匿名用户未显示登录引导页 ，进登录引导页");
                PageNavigator.openIntroGuide(this);

                finish();
            } else {
                Logger.d("InterestGuide", "匿名用户显示登录引导页 ，进首页");

                IndexLauncher.openIndexWithLoginCheck(this, extras, dataUri);

                finish();
            }
        }
    }

    /**
     * The ad leads somewhere only when it carries a target URL; otherwise the click is ignored and
     * the splash keeps running.
     */
    private void onSplashAdClick(DSPEntity.DataBean data) {
        if (null != data) {
            if (null != data.getAd() && null != data.getAd().getTargetUrl()) {
                // The intent may have had no extras, so a bundle is created to carry the is_dsp
                // marker to the index.
                if (null == extras) {
                    extras = new Bundle();
                }
                extras.putBoolean("is_dsp", true);

                IndexLauncher.openIndexWithLoginCheck(this, extras, Uri.parse(data.getAd().getTargetUrl()));
                finish();
            }
        }
    }

    // 兴趣引导页选择或跳过后进首页
    TagLikeListener tagLikeListener = new TagLikeListener() {
        @Override
        public void onTagsUpdated() {
            Logger.d("InterestGuide", "选择页或跳过后进首页");

            PageNavigator.openIndex(LoadingActivity.this, 1);
            finish();
        }

    };

    /**
     * The woven form of onCreate that LoadingCreateTask runs: the body this activity has.
     */
    public static final void performOnCreate(LoadingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that LoadingViewTask runs.
     */
    public static final void setContentViewAdvice(LoadingActivity activity, LoadingActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
