package com.quavivik.ralnotor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppConfig6;
import app.core.BrowserApiImpl;
import app.core.CourseModule;
import app.core.DiscoverModuleInitializer;

/** The app's own page calls (CoreWebBrowserJSEvent) reach the specs that the modules register at the start, as AppInitializer joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBridgeTest {

    @Test
    public void aPageOpensTheDiscoverTabAndIsAnsweredForAProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().setApplication(app);
        CCBrowserHammer.getInstance().inject(new BrowserApiImpl());
        CCBrowserSDK.getInstance().init(app);
        new DiscoverModuleInitializer().install(app);
        new CourseModule().install(app);

        CCBrowserSDK.getInstance().startWebActivity(app, "FAQ", "https://www.classroom.example/faq");
        Intent page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            page = shadowOf(app).getNextStartedActivity();
        }
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        CoreWebBrowserJSEvent bridge = (CoreWebBrowserJSEvent) shadowOf(activity.getFragment().webView())
                .getJavascriptInterface("HJApp");

        bridge.go_discovery("{}", "onDiscover");
        ShadowLooper.idleMainLooper();
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals(1, index.getIntExtra("extra_select_index", -1));

        bridge.enter_programme_page("{\"videoId\":\"30101\"}", "onProgramme");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(activity.getFragment().webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onProgramme") && answer.contains("\\\"status\\\":0"));
    }
}
