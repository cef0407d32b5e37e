package app.core;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;

/**
 * The distribution (promoter) module in the module bridge. AppInitializer registers it; it runs
 * the default bridge steps, answers the web pages' calls that open the promoter management and the
 * promoted goods' management, and opens the promoter detail links.
 */
public class DistributionApplication extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);
        CCBrowserSDK.getInstance().registerBrowserDelegate(new DistributionBrowserDelegate());
        SchemeRouter2.getInstance().registerModule(new PromoterDetailScheme());
    }
}
