/*
 * Process-wide singleton that keeps the ordered module registry and runs app startup and shutdown.
 * init6 must run first. It stores the app and server info, sets up preferences, connectivity and
 * the account login manager (handing it a ModuleLifecycle that shares this registry), migrates old
 * account data once, calls each module's install synchronously, and then merges every module's
 * disconnect stream on the fixed pool. destroyEngine undoes this unless debug mode is on.
 * unregisterModule and the info getters depend on init6 having run.
 */
package app.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import android.app.Application;
import android.content.Context;

import com.quavivik.icek.NativeEnumType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 模块桥：管理所有模块的初始化，
 * APP入口和公共参数的初始化。
 */
public class ModuleManager {

    private final String tag = ModuleManager.class.getSimpleName();

    /**
     * Set true by init6 and false by destroyEngine; unregisterModule only acts while it is true.
     */
    private boolean initialized = false;
    /**
     * Set in init6; when true, the startup re-login runs after module init and destroyEngine skips
     * its cleanup.
     */
    private boolean debugMode = false;
    /**
     * Keyed by each module's concrete class, in registration order; the same map object goes to
     * ModuleLifecycle, so changes made here are seen there.
     */
    private LinkedHashMap<Class<? extends ModuleBridge>, ModuleBridge> modules = new LinkedHashMap<>();
    /**
     * Zero-length array used only as the monitor inside getInstance.
     */
    private static byte[] lock = new byte[0];
    private static volatile ModuleManager instance = null;
    private ServerInfo callback;
    private AppInfoProvider sdkInfo;
    private String sdkVersionName;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        // Double-checked locking: the volatile instance lets this unlocked check see a fully built
        // object, and the second check inside the lock keeps two threads from creating two
        // instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void registerModule(ModuleBridge module) {
        // Registration is by concrete class, so a second instance of the same class is ignored
        // with a warning and the first one stays. A null module throws NullPointerException at
        // getClass, so no null entry is ever stored.
        if (modules.containsKey(module.getClass())) {
            Logger.warn(tag, module.getClass().getSimpleName() + " has been register.");
        } else {
            modules.put(module.getClass(), module);
            Logger.info(tag, module.getClass().getSimpleName() + " register.");
        }
    }

    public void unregisterModule(Class<? extends ModuleBridge> clazz) {
        // Before init6 nothing is removed; the call only logs.
        if (!initialized) {
            Logger.debug(tag, "You should unregister module, before setupEngine.");
        } else {
            if (modules.containsKey(clazz)) {
                // The removed module gets stop; containsKey has just shown it is present.
                modules.remove(clazz).stop();
                Logger.info(tag, clazz.getSimpleName() + " unregister.");
            } else {
                Logger.warn(tag, clazz.getSimpleName() + " does not register.");
            }
        }
    }

    public void init6(Context context, AppInfoProvider sdkInfo, ServerInfo uuKit, String sdkVersionName, boolean debug) {
        initialized = true;
        debugMode = debug;
        callback = uuKit;
        this.sdkInfo = sdkInfo;
        this.sdkVersionName = sdkVersionName;
        // The timing covers getDeviceId and the AppConfig6 init, in milliseconds.
        long s = System.currentTimeMillis();
        // getDeviceId reads sdkInfo.getAppSecret(), so sdkInfo has to be assigned above first.
        String deviceId = getDeviceId();
        AppConfig6.getInstance().init((Application) context.getApplicationContext(), "1.0", deviceId);
        Logger.info("CCModuleBridge", String.format("RunTimeManager.instance().init() use time:[%d]", (System.currentTimeMillis() - s)));
        ConnectivityHelper.with((Application) context.getApplicationContext());
        // The preference stores get their context before migrateAccountData reads them below.
        PreferenceStore.getInstance().setContext(context);
        UserPreferences.getInstance().setContext(context);
        RalnoTorPreferences.getInstance().init(context);
        ChatSettingsStore.getInstance().setContext(context);
        // The device id goes in as the versionName argument, so DisplayInfoAdapter.getTitle returns
        // it.
        DisplayInfoAdapter displayInfoProvider = new DisplayInfoAdapter(sdkInfo, deviceId, getSdkVersionName());
        ResultInfo resultInfo = new SdkInfoAdapter(uuKit);
        AccountListeners accountListeners = new ModuleLifecycle(modules);
        TimedSource timedSource = new SyncConfig(debug);
        // Dependencies are injected before AccountLoginManager.init, and accountListeners holds
        // the live registry.
        AccountLoginManager.getInstance().injectDependencies(displayInfoProvider, resultInfo, accountListeners, timedSource);
        AccountLoginManager.getInstance().init((Application) context.getApplicationContext());
        AccountVersionStore.getInstance().setApplication((Application) context.getApplicationContext());
        // The client id and server url go to the migration as its access and refresh tokens.
        String accessToken = uuKit.getClientId();
        String refreshToken = uuKit.getServerUrl();
        migrateAccountData(accessToken, refreshToken);
        final Application app = (Application) context.getApplicationContext();
        // Module install runs on this thread before any async work starts.
        this.executeSyncInit(app);
        Logger.debug("CCModuleBridge", "buildInitObservable start");
        Logger.debug("CCModuleBridge", "all initTask.onAsyncTask start");
        // The result is observed on the main thread; outside debug mode neither terminal branch
        // does more than log.
        buildInitObservable(app).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(@NonNull Boolean value) throws Exception {
                Logger.debug("CCModuleBridge", "initTask.onAsyncTask onNext");
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Logger.debug("CCModuleBridge", "initTask.onAsyncTask onError: throwable = " + throwable.getMessage());
                if (isDebugMode()) {
                    startAccountSync(app);
                }
            }
        }, new Action() {

            @Override
            public void run() throws Exception {
                Logger.debug("CCModuleBridge", "all initTask.onAsyncTask onComplete");
                if (isDebugMode()) {
                    startAccountSync(app);
                }
            }
        });
    }

    public void destroyEngine(Application application) {
        Logger.debug(tag, "destroyEngine.");
        // initialized is cleared in every mode, but logout, notification teardown and module stop
        // happen only when debug mode is off.
        initialized = false;
        if (!isDebugMode()) {
            AccountLoginManager.getInstance().logout(application, null);
            NotifyActionManager.getInstance().destroy();
            callback = null;
            if (modules != null) {
                for (ModuleBridge module : modules.values()) {
                    module.stop();
                }
                // Clearing also empties the map ModuleLifecycle holds, so later lifecycle
                // dispatches reach no module.
                modules.clear();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Every info getter forwards to sdkInfo, which is null until init6, and reads a differently
     * named method: getVersionCode returns getChannelId, getBuildCode returns getVersionCode,
     * getChannel returns getAppKey, getAppKey returns getDeviceId(context), and getDeviceId
     * returns getAppSecret.
     */
    public String getSdkName() {
        return sdkInfo.getAppName();
    }

    public String getSdkVersionName() {
        // Logs the value on every call.
        Logger.info("CCModuleBridge", "mSdkVersionName = " + sdkVersionName);
        return sdkVersionName;
    }

    public int getVersionCode() {
        return sdkInfo.getChannelId();
    }

    public int getBuildCode() {
        return sdkInfo.getVersionCode();
    }

    public String getChannel() {
        return sdkInfo.getAppKey();
    }

    public String getAppKey(Context context) {
        return sdkInfo.getDeviceId(context);
    }

    public String getDeviceId() {
        return sdkInfo.getAppSecret();
    }

    private void migrateAccountData(String accessToken, String refreshToken) {
        int lastAccountSdkVersionCode = AccountVersionStore.getInstance().getLastVersionCode();
        int currentAccountSdkVersionCode = AccountLoginManager.getInstance().getPlatformType();
        Logger.info("cc_account_sdk", "migrate: lastAccountSdkVersionCode = " + lastAccountSdkVersionCode);
        Logger.info("cc_account_sdk", "migrate: currentAccountSdkVersionCode = " + currentAccountSdkVersionCode);

        // Runs only while the stored last version code is 0. It then saves the account and stores
        // the current platform type as the version code, so later launches skip it.
        if (lastAccountSdkVersionCode == 0) {
            int tokenType = UserPreferences.getInstance().getLoginTokenType();
            // Only token types other than unknown and anonymous count as a logged-in user; for the
            // rest the names stay empty strings.
            boolean loginUser = tokenType != NativeEnumType.LoginTokenFromType.UUNKOWN_TOKEN_TYPE.value()
                    && tokenType != NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value();

            // The stored user id, read with "0" passed in, must parse as an int, or
            // NumberFormatException propagates out of init6.
            int registerId = Integer.valueOf(PreferenceStore.getInstance().getUserId("0"));
            int anonymousId = UserPreferences.getInstance().getAnonymousId();
            String loginName = "";
            String nickName = "";
            if (loginUser) {
                loginName = UserPreferences.getInstance().getUserName();
                nickName = UserPreferences.getInstance().getUserNickname();
            }

            Logger.info("cc_account_sdk", "migrate: registerId = " + registerId);
            Logger.info("cc_account_sdk", "migrate: anonymousId = " + anonymousId);
            Logger.info("cc_account_sdk", "migrate: tokenType = " + tokenType);
            // 令牌不写入日志，只记录是否存在
            Logger.info("cc_account_sdk", "migrate: accessToken = " + (accessToken == null ? "null" : "***"));
            Logger.info("cc_account_sdk", "migrate: refreshToken = " + (refreshToken == null ? "null" : "***"));
            Logger.info("cc_account_sdk", "migrate: userName = " + loginName);
            Logger.info("cc_account_sdk", "migrate: nickName = " + nickName);

            // The account is saved before the version code is updated, so if saveAccount throws
            // the code stays 0 and migration runs again on the next launch.
            CcAccountStore.getInstance().saveAccount(registerId, anonymousId, tokenType, accessToken, refreshToken, loginName, nickName);
            AccountVersionStore.getInstance().setLastVersionCode(currentAccountSdkVersionCode);
        }
    }

    private void executeSyncInit(Application application) {
        long start = System.currentTimeMillis();
        Logger.debug("CCModuleBridge", "executeSyncInit start");
        if (modules != null) {
            for (ModuleBridge module : modules.values()) {
                if (module != null) {
                    // Each install is wrapped separately, so a module that throws is logged and
                    // the remaining modules still install.
                    try {
                        module.install(application);
                    } catch (Exception e) {
                        Logger.info(module.getClass().getSimpleName() + "onSyncInit Exception");
                        e.printStackTrace();
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        Logger.debug("CCModuleBridge", "executeSyncInit end : use_time = " + (end - start));
    }

    /**
     * Merges each module's disconnect stream into one running on the fixed pool, so each module's runs (a zip
     * ended at the first module whose stream is empty, DefaultModuleBridge's). An empty registry yields an empty
     * stream that completes immediately.
     */
    private Observable<Boolean> buildInitObservable(Application application) {
        List<Observable<Boolean>> observables = new ArrayList<Observable<Boolean>>();
        if (modules != null) {
            for (ModuleBridge module : modules.values()) {
                observables.add(module.disconnect(application));
            }
        }
        if (observables.size() != 0) {
            // merge passes items on as each module emits them, stops at the first error, and
            // completes only after every stream completes.
            return Observable.merge(observables).subscribeOn(ExecutorManager.getFixedPoolScheduler());
        }
        return Observable.empty();

    }

    private void startAccountSync(Application application) {
        // Re-login with true and no callback; this is reached only in debug mode, after module
        // init ends.
        AccountLoginManager.getInstance().loginAndReconnect(application, true, null);
    }
}
