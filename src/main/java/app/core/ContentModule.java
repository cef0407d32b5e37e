package app.core;

import android.app.Application;
import android.content.Intent;

import com.quavivik.ralnotor.content.download.service.DownloadMonitorService;

import io.reactivex.Observable;

/**
 * The content module's start: hands the content code the application context and registers the
 * courseware player with the app's modules, which gives it the application; starts the service that announces
 * finished and failed lesson downloads and the tray notice it shows them in; registers the content screens' navigator
 * and the programme links. On login
 * and logout (the module's connect and start, as ModuleLifecycle dispatches them) it hands the player module the
 * user and token, whose downloads the store then keeps and lists.
 */
public class ContentModule extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);
        ContentEnvironment.getInstance().init(application);
        AppConfig6.getInstance().registerModule(OCSPlayerManager.class, OCSPlayerManager.getInstance());
        application.startService(new Intent(application, DownloadMonitorService.class));
        ServiceRegistry.getInstance().register(AnalyticsTracker.class, new ContentNavigator());
        ServiceRegistry.getInstance().register(ActivityLauncher.class, new TrayNoticeLauncher());
        SchemeRouter2.getInstance().registerModule(new SchemeRouteProvider());
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        OCSPlayerManager.getInstance().setConfigKeyValue(String.valueOf(AccountLoginManager.getInstance().getUserId()),
                CcAccountStore.getInstance().getAccessToken());
        return super.connect(application);
    }

    @Override
    public Observable<Boolean> start(Application application) {
        OCSPlayerManager.getInstance().setConfigKeyValue(OCSDownloadManager.DEFAULT_USER_ID, "");
        return super.start(application);
    }

    @Override
    public void stop() {
        super.stop();
        ServiceRegistry.getInstance().unregister(AnalyticsTracker.class);
        ServiceRegistry.getInstance().unregister(ActivityLauncher.class);
        SchemeRouter2.getInstance().unregisterModule(SchemeRouteProvider.class);
    }
}
