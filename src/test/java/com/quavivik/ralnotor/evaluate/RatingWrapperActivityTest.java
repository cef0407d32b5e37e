package com.quavivik.ralnotor.evaluate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivik.ralnotor.evaluate.ui.RatingWrapperActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.LeaveClassRatingState;
import app.core.EvaluateInitTask;
import app.core.EventReporter;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;

/**
 * The rating asked for when a live class is left: the evaluate module's reporter (as EvaluateInitTask registers it)
 * opens the rating wrapper screen, which shows the rating dialog and closes on the refresh notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ratingwrapperactivitytest")
public class RatingWrapperActivityTest extends MainScreenForTests {

    @Test
    public void theLeftClassIsOfferedForRating() throws Exception {
        LeaveClassRatingState.getInstance().setPending(false);

        ServiceRegistry.getInstance().get(EventReporter.class).reportPage(app, "30001");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        RatingWrapperActivity activity = Robolectric.buildActivity(RatingWrapperActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RatingViewDialog"));
        assertTrue(LeaveClassRatingState.getInstance().isPending());
        assertTrue(LeaveClassRatingState.getInstance().isLive());

        assertFalse(activity.isFinishing());
        ServiceLocator.getInstance().getWalletRepository().notifyRefreshSubject();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
