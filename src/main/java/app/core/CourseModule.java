package app.core;

import android.app.Application;

import com.quavivik.ralnotor.browser.CCBrowserSDK;

/**
 * The course module in the module bridge. AppInitializer registers it after the discover module;
 * it runs the default bridge steps and answers the web pages' programme and micro-lesson calls.
 */
public class CourseModule extends AppInitializer2 {

    @Override
    public void install(Application application) {
        super.install(application);
        CCBrowserSDK.getInstance().registerBrowserDelegate(new ProgrammeBrowserDelegate());
        CCBrowserSDK.getInstance().registerBrowserDelegate(new WeikeBrowserDelegate());
    }
}
