/*
 * Sets up the app process. attachBaseContext installs MultiDex before anything else. onCreate runs
 * the base and AppInitializer setup in every process, then, only in the main process, registers
 * network, maintenance and connectivity listeners and starts the audio and privacy components. The
 * two listener fields are held as members, so the same instances are registered with
 * ListenerManager and the wallet repository. The maintenance state is kept between callbacks in
 * BiConfig's debug flag, which the maintenance listener both reads and overwrites, while the
 * terminate and memory callbacks pass their signals on to the voice repository, audio engine,
 * Glide and the browser SDK.
 */
package com.quavivik.ralnotor.activity;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.support.multidex.MultiDex;

import com.quavivik.framework.app.BaseApplication;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.http.rxjava.DisposableManager;
import com.quavivik.crashcapture.NativeCrashCapture;

import java.io.File;

import app.core.BiConfig;
import app.core.AppInitializer;
import app.core.ListenerManager;
import app.core.PrioritizedNetworkListener;
import app.core.AppState;
import app.core.ServiceLocator;
import app.core.SuccessCallback;
import app.core.NetworkUtils;
import app.core.ConnectivityHelper;
import app.core.Logger;
import app.core.PageNavigator;
import app.core.NotificationBadgeManager;
import app.core.PreferenceStore;
import app.core.AppPackageHelper;
import app.core.StorageUtils2;
import app.core.FileUtils3;
import app.core.PrivacyManager;
import com.bumptech.glide.Glide;

public class MainApplication extends BaseApplication {

    /**
     * Given to the wallet repository in onCreate; each Boolean it receives is compared with the
     * state stored by the previous call, and a true result can open the maintenance page.
     */
    private SuccessCallback<Boolean> appMaintainingListener = new SuccessCallback<Boolean>() {

        @Override
        public void onSuccess(Boolean result) {

            handleMaintainingResult(result);
        }

        private void handleMaintainingResult(Boolean result) {

            // The previous result lives in BiConfig's debug flag, so this reads what the last
            // callback stored, or whatever the flag held before the first callback.
            boolean lastAppMaintaining = BiConfig.getInstance().isDebug();
            Logger.debug("AppMaintaining", "lastAppMaintaining = " + lastAppMaintaining);
            Logger.debug("AppMaintaining", "result = " + result);
            // The page opens only on a change from false to true: results true then true open it
            // once, because the second call sees lastAppMaintaining already true. A null result
            // throws on unboxing here, so nothing is stored for it.
            if (result && !lastAppMaintaining) {
                PageNavigator.openAppMaintain(MainApplication.this);
            }
            // Stored after the check so that the next callback compares against this result.
            BiConfig.getInstance().setDebug(result);
        }
    };

    /**
     * Registered with LOWEST priority in the main-process block of onCreate.
     */
    private PrioritizedNetworkListener networkStatusListener = new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus status) {

            if (status == null) {
                return;
            }
            // Only mobile and wifi trigger a configuration fetch; any other status leaves the
            // switch without doing anything.
            switch (status) {
                case mobile:
                case wifi:
                    ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {

        Logger.debug("useTime", "----------------application onCreate start----------------");
        // This setup runs in every process of the app, before the main-process check below.
        super.onCreate();
        BaseApplication.init(this);
        Context context = getApplicationContext();
        AppInitializer.getInstance().init5(context);
        AppInitializer.getInstance().initAll();
        Logger.enabled = false;
        Logger.debug("useTime", "onCreate getPackageName() =" + getPackageName());
        Logger.debug("useTime", "onCreate getCurrentProcessName(this) =" + AppPackageHelper.getCurrentProcessName(this));
        // Services, listeners and audio are set up only in the main process, so a secondary
        // process registers none of these listeners and does not start the audio engine.
        if (AppPackageHelper.isMainProcess(this)) {
            // The Runnable is invoked directly with run(), so its body executes synchronously on
            // the calling thread before onCreate returns.
            new Runnable() {
                @Override
                public void run() {

                    Logger.debug("useTime", "----------------application onCreate"
                            + "  Runnable start----------------");
                    // The measured time covers only the four init steps up to
                    // initNotificationAndModules.
                    long startTime = System.currentTimeMillis();
                    DisposableManager.INSTANCE.init(MainApplication.this);
                    ListenerManager.getInstance().addNetworkListener(networkStatusListener);
                    // Hands the maintenance listener to the wallet repository, which calls it with
                    // each maintenance result.
                    ServiceLocator.getInstance().getWalletRepository().setEnableCallback(appMaintainingListener);
                    AppInitializer.getInstance().initNotificationAndModules();
                    Logger.debug("useTime", String.format(
                            "SystemContext.getInstance().initContext() use time:[%d]",
                            System.currentTimeMillis() - startTime));
                    AudioEngineManager.INSTANCE.init(getApplicationContext());
                    PrivacyManager.init();
                    // Points the privacy manager at a bundled asset page; set right after
                    // PrivacyManager.init.
                    PrivacyManager.setDefaultPrivacyUrl("file:///android_asset/defaultPrivacy.html");
                    // Runs on each connectivity change: a reconnect refreshes state, and a
                    // disconnect clears the stored invitation code.
                    ConnectivityHelper.getInstance(MainApplication.this)
                            .addListener(new ConnectivityHelper.Callback() {
                                @Override
                                public void onConnected() {

                                    // Route audio to the speaker unless a wired headset is plugged in
                                    if (AppState.getInstance().isFlagE()
                                            || AppState.getInstance().isFlagG()) {
                                        AudioManager audioManager = (AudioManager)
                                                getSystemService(Context.AUDIO_SERVICE);
                                        // getSystemService can return null, in which case the
                                        // audio routing step is skipped.
                                        if (audioManager != null) {
                                            if (audioManager.isWiredHeadsetOn()) {
                                                // The current state is checked first, so
                                                // setSpeakerphoneOn is called only when the routing
                                                // actually changes.
                                                if (audioManager.isSpeakerphoneOn()) {
                                                    audioManager.setSpeakerphoneOn(false);
                                                }
                                            } else {
                                                if (!audioManager.isSpeakerphoneOn()) {
                                                    audioManager.setSpeakerphoneOn(true);
                                                }
                                            }
                                        }
                                    }
                                    // On every reconnect, in this order: the clipboard is checked
                                    // for an invite code, badges are cleared, the configuration is
                                    // fetched again and the browser SDK's club auth is refreshed.
                                    ServiceLocator.getInstance().getFileRepository().checkClipboardForInviteCode();
                                    NotificationBadgeManager.getInstance().clear();
                                    ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
                                    CCBrowserSDK.getInstance()
                                            .refreshClubAuthOnActivityResume(
                                            getApplicationContext());
                                }

                                @Override
                                public void onDisconnected() {

                                    // The invitation code is reset to an empty string whenever the
                                    // connection drops.
                                    PreferenceStore.getInstance().setInvitationCode("");
                                }
                            });
                    Logger.debug("useTime", "----------------application onCreate"
                            + " Runnable end----------------");
                }
            }.run();
        }
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        Logger.log("MainApplication onTerminate");
        // Releases the voice repository before the audio engine is terminated.
        ServiceLocator.getInstance().getVoiceRepository().release();
        AudioEngineManager.INSTANCE.terminateAudio();
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // Lets Glide drop its memory caches when the system is low on memory.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
        // The same trim level is forwarded to the browser SDK after Glide has trimmed.
        CCBrowserSDK.getInstance().refreshClubAuthOnTrimMemory(level);
    }

    private void initCrashCapture() {

        // Crash dumps go to a "CrashDump" directory under the storage dir, which ensureDirectory
        // creates first, tagged with the app version.
        NativeCrashCapture.init(
                FileUtils3.ensureDirectory(new File(StorageUtils2.getStorageDir(this), "CrashDump")).getAbsolutePath(),
                NetworkUtils.getAppVersion(getApplicationContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        Logger.debug("useTime", "----------------application attachBaseContext"
                + " MultiDex.install start----------------");
        long startTime = System.currentTimeMillis();
        // Runs right after super.attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded; the elapsed time is logged.
        MultiDex.install(this);
        Logger.debug("useTime", String.format("MultiDex.install use time:[%d]",
                System.currentTimeMillis() - startTime));
        Logger.debug("useTime", "----------------application attachBaseContext "
                + "MultiDex.install end----------------");
    }
}
