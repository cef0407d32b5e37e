package com.quavivik.ralnotor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.AnalyticsTracker;
import app.core.AppConfig6;
import app.core.ContentModule;
import app.core.GroupTestSession;
import app.core.PreferenceStore;
import app.core.ResultInfo;
import app.core.SchemeRouter2;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * The content page: a content link opens it on the video's intro from the server (no edit button for a student); the
 * video's creator, opening it as a rating or a post does, edits it from its bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentPageTest {

    private ContentModule contentModule;
    private ActivityController<ContentActivity> page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        AccountManager2.getInstance().setApplication(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        PreferenceStore.getInstance().setContext(app);
        contentModule = new ContentModule();
        contentModule.install(app);
    }

    @After
    public void tearDown() {
        // the page closed, so that its player leaves no listener behind
        page.pause().stop().destroy();
        contentModule.stop();
        GroupTestSession.startAnonymous();
        AppServer.stop();
    }

    @Test
    public void aContentLinkOpensTheContentPageOnItsIntro() throws Exception {
        logIn(10001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(host, SchemeRouter2.getSchemePrefix() + "program?videoId=40005"));
        ContentActivity page = open(shadowOf(host).getNextStartedActivity());
        assertEquals("Five ways to say hello", introText(page).getText().toString());
        assertEquals("Greetings", ((TextView) page.findViewById(R.id.content_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.live_content_bottom_edit_llayout).getVisibility());
    }

    @Test
    public void theCreatorEditsTheContentFromItsPage() throws Exception {
        logIn(10002);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageExit(host, "40005");
        ContentActivity page = open(shadowOf(host).getNextStartedActivity());
        page.findViewById(R.id.live_content_bottom_edit_llayout).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ProgramEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("40005", edit.getStringExtra("content_id"));
    }

    private ContentActivity open(Intent intent) throws Exception {
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 10000;
        while (introText(page.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return page.get();
    }

    /** The intro's first text, as RichTextView renders it in its container; null until it is shown. */
    private static TextView introText(Activity page) {
        ViewGroup intro = page.findViewById(R.id.content_intro_rich_text);
        ViewGroup container = intro == null ? null : (ViewGroup) intro.getChildAt(0);
        return container == null || container.getChildCount() == 0 ? null : (TextView) container.getChildAt(0);
    }

    private static void logIn(int userId) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putIntTo("cc_account", "cc_account_register_id", userId);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return "token"; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
    }
}
