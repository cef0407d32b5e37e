package com.quavivik.ralnotor.module.discover.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppDataCache;
import app.core.PreferenceStore;
import app.core.ServiceLocator;
import appserver.AppServer;

import com.quavivik.ralnotor.discover.DiscoverScreens;

/** The discover tab on the web: its page in the app's browser, and the rate-the-app prompt that the app's configuration brings. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nativediscovertest")
public class NativeDiscoverTest {
    private static final long FOUR_MONTHS = 4L * 31 * 24 * 3600 * 1000;

    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
        AppDataCache.getInstance().setAppEvaluationInfo(null);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NativeDiscoverFragment()).commitNow();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        screen.destroy();
        AppServer.stop();
    }

    /** The app configuration as the server lists it, with the rate-the-app prompt. */
    public static void configure(boolean noOpen) throws Exception {
        JsonObject prompt = new JsonObject();
        prompt.addProperty("title", "Enjoying the classes?");
        prompt.addProperty("content", "Rate us");
        prompt.addProperty("noOpen", noOpen);
        JsonObject config = new JsonObject();
        config.addProperty("id", 2);
        config.addProperty("key", "APPPositive");
        config.addProperty("value", prompt.toString());
        AppServer.start().records().add("appConfigs", config);
        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        for (int i = 0; i < 300 && (AppDataCache.getInstance().getAppEvaluationInfo() == null
                || AppDataCache.getInstance().getAppEvaluationInfo().isNoOpen() != noOpen); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void discoverPageOpensInTheAppBrowserWithTheAppBridge() {
        X5HJWebViewFragment page = (X5HJWebViewFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.web_container);
        assertTrue(shadowOf(page.webView()).getJavascriptInterface("HJApp") instanceof CoreWebBrowserJSEvent);
    }

    /** The rate-the-app prompt, if it was started among the screens that the app's start opened. */
    private Intent startedPrompt() {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (AppEvaluationActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void promptOpensOnceForAFourStarRaterAfterThreeMonths() throws Exception {
        PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(true);
        PreferenceStore.getInstance().setGuideEvaluateTime(System.currentTimeMillis() - FOUR_MONTHS);
        configure(false);
        // started once the configuration's observer, told on a pool thread, has run on the main thread
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = startedPrompt()) != null);
        assertEquals(AppEvaluationActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(PreferenceStore.getInstance().hasEvaluatedAboveFourStar());

        AppEvaluationActivity prompt = Robolectric.buildActivity(AppEvaluationActivity.class, started[0]).setup().get();
        assertEquals("Enjoying the classes?", ((android.widget.TextView) prompt.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void promptStaysShutWhenTheServerSaysNoOpenOrWithinThreeMonths() throws Exception {
        PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(true);
        PreferenceStore.getInstance().setGuideEvaluateTime(System.currentTimeMillis() - FOUR_MONTHS);
        configure(true);
        assertNull(startedPrompt());

        PreferenceStore.getInstance().setGuideEvaluateTime(System.currentTimeMillis());
        configure(false);
        assertNull(startedPrompt());
    }
}
