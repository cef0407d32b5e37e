/*
 * Lifecycle of the personal module: install registers the PersonNavigator service, the scheme
 * handler and the browser delegate, logging each step's time and the total; stop unregisters all
 * three.
 */
package app.core;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;

public class PersonalModule extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);
        // Start time for the total logged below, in milliseconds.
        long Load_mainIn = System.currentTimeMillis();
        // Routers go first, so PersonNavigator is registered before the browser delegate whose
        // processors look it up.
        initRouters();
        initScheme();
        initBrowser();
        Logger.debug("CCModuleBridge", String.format("personal initTask.onSyncTask use time:[%d]", System.currentTimeMillis() - Load_mainIn));
    }

    @Override
    public void stop() {
        super.stop();
        // Unregisters by class, matching the types registered in install.
        CCBrowserSDK.getInstance().unregisterBrowserDelegate(PersonalBrowserDelegate.class);
        SchemeRouter2.getInstance().unregisterModule(PersonSchemeHandler.class);
        // After this, the browser processors find no PersonNavigator and skip navigation, but they
        // still report success.
        ServiceRegistry.getInstance().unregister(PersonNavigator.class);
    }

    private void initBrowser() {
        long Load_main = System.currentTimeMillis();
        CCBrowserSDK.getInstance().registerBrowserDelegate(new PersonalBrowserDelegate());
        Logger.debug("CCModuleBridge",String.format("personal_browser init  use time:[%d]", System.currentTimeMillis() - Load_main));
    }

    private void initRouters() {
        long Load_main = System.currentTimeMillis();
        // Registered under the interface class, the key the browser processors use to fetch it.
        ServiceRegistry.getInstance().register(PersonNavigator.class, new PersonNavigatorImpl());
        Logger.debug("CCModuleBridge",String.format("personal_routers init  use time:[%d]", System.currentTimeMillis() - Load_main));
    }

    private void initScheme() {
        long Load_main = System.currentTimeMillis();
        SchemeRouter2.getInstance().registerModule(new PersonSchemeHandler());
        Logger.debug("CCModuleBridge",String.format("personal_scheme init  use time:[%d]", System.currentTimeMillis() - Load_main));
    }
}
