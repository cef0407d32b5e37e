package app.core;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;

/**
 * The course module in the module bridge. AppInitializer registers it after the discover module;
 * it runs the default bridge steps, answers the web pages' programme and micro-lesson calls, and
 * opens the micro-lesson screens (WeikeNavigatorImpl, the PageNavigator that the "weike" schemes,
 * the web pages, the subscriptions and the personal page ask for) and tells of their subscriptions changed there
 * (WeikeSubscribeReporter).
 */
public class CourseModule extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);
        CCBrowserSDK.getInstance().registerBrowserDelegate(new ProgrammeBrowserDelegate());
        CCBrowserSDK.getInstance().registerBrowserDelegate(new WeikeBrowserDelegate());
        ServiceRegistry.getInstance().register(PageNavigator.class, new WeikeNavigatorImpl());
        ServiceRegistry.getInstance().register(ProgressReporter2.class, new WeikeSubscribeReporter());
        SchemeRouter2.getInstance().registerModule(new WeikeSchemeProvider());
    }
}
