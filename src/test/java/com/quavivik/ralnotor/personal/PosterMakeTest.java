package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;
import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import app.core.PageNavigator;
/**
 * Making a group's poster, as the app opens it (PageNavigator.openPosterGuide): the guide on the first visit, its
 * button on to the choice of the student's groups; the next visit skips the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterMakeTest {

    @Test
    public void theGuideLeadsToTheGroupsOnceRead() {
        GroupTestSession.startAnonymous();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openPosterGuide(host);
        Intent guideIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PosterMakeGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(PosterMakeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_make).performClick();
        assertTrue(guide.isFinishing());

        Intent chooser = shadowOf(guide).getNextStartedActivity();
        assertEquals(PosterGroupChooseAcitivty.class.getName(), chooser.getComponent().getClassName());

        // the guide is read: the next visit goes straight to the groups
        PageNavigator.openPosterGuide(host);
        assertEquals(PosterGroupChooseAcitivty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
