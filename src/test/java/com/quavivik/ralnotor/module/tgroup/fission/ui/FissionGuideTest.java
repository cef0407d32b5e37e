package com.quavivik.ralnotor.module.tgroup.fission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quavivik.ralnotor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.core.GroupTestSession;
import appserver.AppServer;

/** The app (MainApplication) started; the fission entry (PageNavigator.openFissionGuide): its guide until the guide's start is tapped, then the lesson choice. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "fissionguidetest")
public class FissionGuideTest {

    static final String LINK = "exampleapp://app.example/make_fission_invitation_card";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theGuideShowsUntilItsStartIsTappedThenTheLessonChoiceOpens() throws Exception {
        AppServer.pointAppAt(app);
        // the seller's link to make an invitation card, as the app's pages hand it to the app
        FissionGuideActivity guide = GroupTestSession.signIn(app, "teacher", "teacher123").link(LINK, FissionGuideActivity.class);
        guide.findViewById(R.id.startFission).performClick();
        assertEquals(FissionLessonChooseActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // the guide once read, the link opens the lesson choice at once
        GroupTestSession.user().link(LINK, FissionLessonChooseActivity.class);
    }
}
