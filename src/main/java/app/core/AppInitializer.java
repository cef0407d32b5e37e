/*
 * Runs app startup through a lazily created singleton in staged calls that share the Context saved
 * by init5. init5 must come first: it stores the context, sets the analytics channel and
 * initializes the runtime config, resources and config store that later steps read. initAll then
 * starts the Doraemon, DSP, Finger and CDN components and checks for updates.
 * initNotificationAndModules sets notification styling, starts push, and registers account and pay
 * delegates, services, feature modules and the live engine; prepare does nothing.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.asha.vrlib.R;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.finger.FingerSDK;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.icek.NativeEnumType;
import com.quavivik.pushsdk.ApplicationParticipant;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用初始化管理
 */
public class AppInitializer {

    /**
     * Volatile so that the double-checked read in getInstance never sees a partly built instance
     * from another thread.
     */
    private static volatile AppInitializer instance = null;
    private static byte[] lock = new byte[0];

    /**
     * Null until init5 runs; every other stage and getUmengChannel dereference it, so calling them
     * first throws a NullPointerException.
     */
    private Context context = null;

    private AppInitializer() {
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
     */
    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void prepare(){
    }

    public void init5(Context context) {
        // Must be assigned before the next lines, since getUmengChannel reads this.context for its
        // meta-data lookup.
        this.context = context;

        new CcModuleInitializer2().onEnter(this.context);
        AnalyticsConfig.setChannel(getUmengChannel());
        // Times only the runtime config initialization on the next line and logs the elapsed
        // milliseconds.
        long start = System.currentTimeMillis();
        AppConfig6.getInstance().init((Application) this.context.getApplicationContext(), "1.0", getUmengChannel());
        Logger.d("CCModuleBridge", String.format("RunTimeManager.instance().init() use time:[%d]", System.currentTimeMillis() - start));
        // The config store is filled here so that initDsp, run later from initAll, can read the
        // dsp_appkey entry; initAll therefore has to follow init5.
        ResourceInitializer.init(this.context.getApplicationContext());
        ConfigManager.getInstance().init(this.context.getApplicationContext());
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        ImageLoader2.Companion.setFactory(new PluginFactory());
    }

    /**
     * Depends on init5 having stored the context and initialized ConfigManager and AppConfig6,
     * which initDsp reads.
     */
    public void initAll(){
        initDoraemon(this.context);
        initDsp(this.context);
        initFinger(this.context);
        // Cast succeeds because getApplicationContext returns the Application object in an Android
        // app.
        CDNChecker.init((Application) this.context.getApplicationContext());
        // Passes the notification icon and the app name as shown in the update prompt, and checks
        // updates for this package name.
        new UpgradeChecker(this.context, com.quavivik.ralnotor.R.drawable.icon_notification,
                this.context.getString(R.string.app_name)).checkUpdate(this.context.getPackageName());
    }

    /**
     * Sets notification options before starting push and registering modules, so components
     * started afterwards see the configured app name, color and icons.
     */
    public void initNotificationAndModules() {
        CCNotificationManager.INSTANCE.setNotificationOptions(new CCNotificationOptions(
                R.string.app_name,
                com.quavivik.dsp.R.color.theme_color,
                com.quavivik.ralnotor.R.drawable.icon_notification,
                com.quavivik.ralnotor.R.drawable.icon_notification_c));
        // the push SDK, which "is called by application": no push properties resource ships (-1)
        new ApplicationParticipant().onCreate(this.context, -1);
        initModules();
    }

    private void initDsp(Context context) {
        // Initializes DSP only in the main process or the data process; other processes of the app
        // skip it.
        if (AppPackageHelper.isMainProcess(context) || AppPackageHelper.isDataProcess(context)) {
            long startTime = System.currentTimeMillis();
            Logger.d("useTime", String.format("RunTimeManager.instance().init() use time:[%d]", (System.currentTimeMillis() - startTime)));
            // The context is cast directly rather than through getApplicationContext, so the
            // Context given to init5 must itself be an Application or this throws
            // ClassCastException.
            DSPSdk.initialize((Application) context,
                    ConfigManager.getInstance().getConfig("dsp_appkey"),
                    getUmengChannel(),
                    AppConfig6.getInstance().getUserAgent());
            DSPSdk.setDebugMode(false);
        }
    }

    private void initFinger(Context context) {
        // Uses the application context, so any Context given to init5 works here.
        FingerSDK.getInstance().init((Application) context.getApplicationContext());
        FingerSDK.getInstance().setDebug(false);
    }

    private void initDoraemon(Context context) {
        long startTime = System.currentTimeMillis();
        // Loads the backup domain configuration into the Doraemon SDK instance and logs how long
        // that took.
        BackupDomainConfig.getInstance().loadConfig(context, DoraemonSDK.getInstance());
        Logger.d("CCModuleBridge", String.format("ralnotor init switch host use time:[%d]", (System.currentTimeMillis() - startTime)));
    }

    private void initModules() {
        // Runs first because it hands the Application to CcAccountStore. Account reads after this
        // point depend on that.
        initBugly(this.context);

        // Pairs the account adapter with a login delegate that routes every login request through
        // the privacy policy dialog, passing the flag and callback on unchanged.
        AccountFacade.getInstance().setDelegates(new PassAccountAdapter(), new LoginDelegate() {
            @Override
            public void delegateLogin(Context context, boolean flag, LoginDelegate.LoginDelegateCallback callback) {
                PrivacyPolicyDialogHelper
                        .getInstance()
                        .show(context, flag, callback);
            }
        });

        CCBrowserHammer.getInstance().inject(new BrowserApiImpl());
        // Creates a fresh CcModuleInitializer2 here, separate from the instance entered in init5.
        PaySdkProxy.getInstance().setDelegates(new CcModuleInitializer2(), new PayModuleBridge());
        // Each call maps an interface class to the implementation that other code looks up through
        // the registry; registering the same class again would go to the registry's own handling
        // of duplicates.
        ServiceRegistry.getInstance().register(LifecycleHandler.class, new GroupKickOutHandler());
        ServiceRegistry.getInstance().register(LiveNotifyHandler.class, new ChatNotificationBridge());
        ServiceRegistry.getInstance().register(LiveSwitches.class, new FeatureFlags());
        ServiceRegistry.getInstance().register(BindChecker.class, new WechatBindChecker());
        ServiceRegistry.getInstance().register(WxBindRouter.class, new WxBindRouterImpl());
        ServiceRegistry.getInstance().register(ActivityNavigator.class, new AppNavigatorImpl());

        // Modules are registered in this order; CoreInitializer receives the album style and the
        // action-bar bounds built by the helpers below.
        ModuleManager.getInstance().registerModule(new CoreInitializer(createAlbumConfig(this.context),
                createActionBarConfig(this.context)));
        ModuleManager.getInstance().registerModule(new AppInitTask());
        ModuleManager.getInstance().registerModule(new DistributionApplication());
        ModuleManager.getInstance().registerModule(new CcModuleInitializer(createAppInfo()));
        ModuleManager.getInstance().registerModule(new LiveInitTask());
        ModuleManager.getInstance().registerModule(new PersonalModule());
        ModuleManager.getInstance().registerModule(new ContentModule());
        ModuleManager.getInstance().registerModule(new GroupInitTask(createPhotoPickerConfig(this.context)));
        ModuleManager.getInstance().registerModule(new EvaluateInitTask());
        ModuleManager.getInstance().registerModule(new CommentModule());
        ModuleManager.getInstance().registerModule(new GroupSpaceInitializer());
        ModuleManager.getInstance().registerModule(new SearchModule());
        ModuleManager.getInstance().registerModule(new DiscoverModuleInitializer());
        ModuleManager.getInstance().registerModule(new CourseModule());
        ModuleManager.getInstance().registerModule(new GroupFileModule());
        ModuleManager.getInstance().registerModule(new CoreModuleInitializer());

        // Sets up the live engine last, after the account store was given the Application in
        // initBugly, with providers for app info and account tokens.
        LiveEngineManager.getInstance().setupEngine(context.getApplicationContext(),
                new LiveEngineAppInfoProvider(), new AccountTokenProvider(), true);
    }

    private void initBugly(Context context) {
        // When the crash reporter is enabled, Umeng stops capturing uncaught exceptions, leaving
        // them to the crash reporter.
        if (CrashReporter.isEnabled()) {
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

        CrashReporter.initCrashReport(context);
        CrashReporter.setDevelopmentDevice(context, false);
        // Must precede the token and id reads below, which go through this store.
        CcAccountStore.getInstance().setApplication((Application) context.getApplicationContext());
        int tokenType = CcAccountStore.getInstance().getTokenType();
        boolean isLogin = true;
        // Either an unknown token type or an anonymous login counts as not logged in; every other
        // token type counts as logged in.
        if (tokenType == NativeEnumType.LoginTokenFromType.UUNKOWN_TOKEN_TYPE.value()
                || tokenType == NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value()) {
            isLogin = false;
        }
        // A logged-in user is reported by register id; otherwise the id is replaced by the
        // anonymous id, so an anonymous session with anonymous id 77 reports the user id "77".
        String userId = String.valueOf(CcAccountStore.getInstance().getRegisterId());

        if (!isLogin) {
            userId = String.valueOf(CcAccountStore.getInstance().getAnonymousId());
        }

        CrashReporter.setUserId(context, userId);
        Logger.d("CCModuleBridge", "initBugly userId = " + userId);
    }

    /**
     * Returns null until init5 has run.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Supplies fixed values for the module config: the user token and app key are constant
     * strings, and the device id is read from the app name resource rather than from the device.
     */
    private CcModuleInitializer.ModuleConfig createAppInfo() {
        return new CcModuleInitializer.ModuleConfig() {
            @Override
            public String getUserToken() {
                return "com.example.app.main";
            }

            @Override
            public String getDeviceId(Context context) {
                return context.getString(R.string.app_name);
            }

            @Override
            public String getAppKey() {
                return "7.2.8";
            }
        };
    }

    /**
     * Builds the photo picker style for GroupInitTask; colors are resolved to ARGB values now,
     * while the spinner, check and padding settings receive drawable resource ids.
     */
    private SelectorStyle createPhotoPickerConfig(Context context) {
        SelectorStyle result = new SelectorStyle.Builder()
                .setPrimaryColor(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_blue_color1))
                .setTextColor(context.getResources().getColor(com.quavivik.dsp.R.color.white))
                .setSpinnerBackground(com.quavivik.ralnotor.R.drawable.group_album_select)
                .setBorderWidth(46)
                .setFilterColor(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_black_color7))
                .setCheckIcon(com.quavivik.ralnotor.R.drawable.group_pic_select)
                .setSpinnerPadding(com.quavivik.ralnotor.R.drawable.cc_back_black_icon)
                .build();
        return result;
    }

    /**
     * Builds the album style passed to CoreInitializer; the getColor calls resolve colors from the
     * current resources at call time.
     */
    public StyleOptions createAlbumConfig(Context context) {
        StyleOptions result = new StyleOptions.StyleOptionsBuilder()
                .setStatusBarColor(context.getResources().getColor(com.quavivik.dsp.R.color.transparent))
                .setToolbarColor(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_white))
                .setToolbarTitleSize(44)
                .setBackgroundColor(com.quavivik.ralnotor.R.drawable.icon_album_select)
                .setToolbarTitleColor(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_black_color7))
                .setNavigationIconRes(com.quavivik.ralnotor.R.drawable.bg_circle_check_selector)
                .setTextColor(com.quavivik.ralnotor.R.drawable.cc_back_black_icon)
                .setTextSize(com.quavivik.dsp.R.color.white)
                .setCheckIconRes(com.quavivik.ralnotor.R.drawable.cc_btn_grey_selector)
                .setCheckedColor(com.quavivik.ralnotor.R.drawable.bg_btn_send_in_preview)
                .setCropMaskColor(com.quavivik.ralnotor.R.drawable.circle_check_selector)
                .setCameraIconRes(com.quavivik.ralnotor.R.drawable.icon_fold_select)
                .setDividerColor(com.quavivik.ralnotor.R.color.cc_blue_color1)
                .setItemHeight( com.quavivik.ralnotor.R.drawable.cc_back_white_icon)
                .setItemPadding(com.quavivik.dsp.R.color.white)
                .setDividerHeight(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_blue_color1))
                .build();
        return result;
    }

    /**
     * Builds the action-bar bounds for CoreInitializer; only the bottom value is resolved through
     * getResources, the others are passed as they stand.
     */
    public RectBounds createActionBarConfig(Context context) {
        RectBounds result = new RectBounds.Builder()
                .setRight(com.quavivik.ralnotor.R.color.app_bar_text_color)
                .setLeft(com.quavivik.ralnotor.R.drawable.cc_core_back_icon)
                .setTop(0xff333333)
                .setBottom(context.getResources().getColor(com.quavivik.ralnotor.R.color.cc_app_sub_actionbar_color))
                .build();
        return result;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry and falls back to "newnoChannel" when it is absent;
     * needs init5 to have set the context first.
     */
    public String getUmengChannel(){
        String channel = AppInfo.getMetaData(this.context, "UMENG_CHANNEL");
        Logger.d("SystemContext", "meta-data  " + channel);
        return channel == null ? "newnoChannel" : channel;
    }
}
