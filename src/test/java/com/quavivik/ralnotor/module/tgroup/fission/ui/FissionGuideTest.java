package com.quavivik.ralnotor.module.tgroup.fission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.core.PageNavigator;
import appserver.AppServer;

/** The app (MainApplication) started; the fission entry (PageNavigator.openFissionGuide): its guide until the guide's start is tapped, then the lesson choice. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "fissionguidetest")
public class FissionGuideTest {

    @Before
    public void setUp() throws Exception {
        AppServer.pointAppAt(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void theGuideShowsUntilItsStartIsTappedThenTheLessonChoiceOpens() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openFissionGuide(me);
        Intent opened = shadowOf(me).getNextStartedActivity();
        assertEquals(FissionGuideActivity.class.getName(), opened.getComponent().getClassName());

        FissionGuideActivity guide = Robolectric.buildActivity(FissionGuideActivity.class, opened).setup().get();
        guide.findViewById(R.id.startFission).performClick();
        assertEquals(FissionLessonChooseActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the guide once read, the entry opens the lesson choice at once
        PageNavigator.openFissionGuide(me);
        assertEquals(FissionLessonChooseActivity.class.getName(),
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
