package app.core;

import android.app.Application;

import io.reactivex.Observable;

/**
 * The app's own module in the module bridge. AppInitializer registers it between the core and the
 * distribution modules; it runs the default bridge steps, its install registers the app's own
 * links (SchemeRouter: browser, activity, chat, orders, the main screen's tabs...), and its connect
 * after a sign-in resolves the user's like tags, whose notice the login guide waits for.
 */
public class AppInitTask extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);
        SchemeRouter2.getInstance().registerModule(new SchemeRouter());
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            ServiceLocator.getInstance().getCacheRepository().clearProgramCache(CcAccountStore.getInstance().getAccessToken());
        }
        return super.connect(application);
    }
}
