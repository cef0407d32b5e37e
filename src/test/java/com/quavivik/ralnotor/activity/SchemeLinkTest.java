package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import com.quavivik.ralnotor.distribution.ui.PromoterDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.core.SchemeRouter2;
import appserver.AppServer;

/** A link to the app opened while it runs: SchemeActivity hands it to the main screen, whose router opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "schemelinktest")
public class SchemeLinkTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static Intent nextStarted(Application app, Class<?> expected) {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aLinkToTheMeTabOpensTheMainScreenOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup();
        // the task as Android reports it: the main screen, with the link's screen over it
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, IndexActivity.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // as Android resolves the link by the manifest's filter
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/tab_me")).setClass(app, SchemeActivity.class);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        assertTrue(scheme.isFinishing());

        Intent withLink = nextStarted(app, IndexActivity.class);
        assertEquals(link.getData(), withLink.getData());
        Robolectric.buildActivity(IndexActivity.class, withLink).setup();
        Intent onTab = nextStarted(app, IndexActivity.class);
        IndexActivity main = Robolectric.buildActivity(IndexActivity.class, onTab).setup().get();
        assertEquals(IndexActivity.TAB_ME, main.getSelectedTab());
    }

    @Test
    public void aPromoterDetailLinkOpensThePromotersDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        // the link as a screen's router call opens it (the distribution module registers its handler at the start)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(screen, "exampleapp://app.example/promoter_detail?userId=10002&nickName=Teacher"));
        Intent detail = nextStarted(app, PromoterDetailActivity.class);
        assertEquals(10002L, detail.getLongExtra("extra_promoter_user_id", 0));
        assertEquals("Teacher", detail.getStringExtra("extra_promoter_user_nick"));

        // a link that names no promoter opens nothing
        assertFalse(SchemeRouter2.getInstance().openLink(screen, "exampleapp://app.example/promoter_detail?nickName=Teacher"));
        assertEquals(app.getString(com.quavivik.ralnotor.distribution.R.string.scheme_parameter_lost), ShadowToast.getTextOfLatestToast());
    }
}
