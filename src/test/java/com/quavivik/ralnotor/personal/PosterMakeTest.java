package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;
import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import app.core.PageNavigator;
import appserver.AppServer;

/**
 * Making a group's poster, as the app opens it (PageNavigator.openPosterGuide): the guide on the first visit, its
 * button on to the student's groups from the chat server, a group on to its poster's share screen; the next visit
 * skips the guide.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "postermaketest")
public class PosterMakeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.logOut(app);
    }

    @Test
    public void theGuideLeadsToTheChosenGroupsPoster() throws Exception {
        AppServer.pointAppAt(app);
        assertTrue(GroupTestSession.logIn(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openPosterGuide(host);
        Intent guideIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PosterMakeGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(PosterMakeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_make).performClick();
        assertTrue(guide.isFinishing());

        Activity chooser = Robolectric.buildActivity(PosterGroupChooseAcitivty.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ListView groups = chooser.findViewById(R.id.lv_group);
        long end = System.currentTimeMillis() + 10000;
        while ((groups.getAdapter() == null || groups.getAdapter().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("English Speaking Group", groups.getAdapter().getItem(0));
        groups.performItemClick(null, 0, 0);
        Intent share = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.quavivik.ralnotor.module.poster.ui.PosterShareActivity", share.getComponent().getClassName());
        assertEquals(20001L, share.getLongExtra("group_id", 0));

        // the guide is read: the next visit goes straight to the groups
        PageNavigator.openPosterGuide(host);
        assertEquals(PosterGroupChooseAcitivty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
