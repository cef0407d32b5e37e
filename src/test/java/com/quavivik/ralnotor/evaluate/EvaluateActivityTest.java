package com.quavivik.ralnotor.evaluate;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.hsrating.create.RatingViewDialog;
import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;
import com.quavivik.ralnotor.evaluate.ui.EvaluateFragment;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.core.EventReporter;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * A course rated by the logged-in student on its rating page (EvaluateActivity, as the course's ratings block opens it): the
 * rate button opens the rating dialog, the stars and words go to the rating service and the page shows the rating.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "evaluateactivitytest")
public class EvaluateActivityTest extends MainScreenForTests {

    @Test
    public void theStudentRatesTheCourse() throws Exception {
        AppServer server = AppServer.start();
        logIn(10001, "student", "student123", "Student");
        // the course's ratings block opens its page ("more") through the module's reporter
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(EventReporter.class)
                .reportToggle(course, EvaluateFragment.BUSINESS_TYPE_COURSE, "30001", true);
        Intent intent = Shadows.shadowOf(course).getNextStartedActivity();
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        TextView count = activity.findViewById(com.quavivik.hsrating.R.id.ratingHeaderCount);
        until(3000, () -> "0 ratings".equals(count.getText().toString()));
        assertEquals("0 ratings", count.getText().toString());

        activity.findViewById(com.quavivik.hsrating.R.id.ratingHeaderRateBT).performClick();
        ShadowLooper.idleMainLooper();
        RatingViewDialog dialog = (RatingViewDialog) activity.getSupportFragmentManager().findFragmentByTag("RatingViewDialog");
        ((RatingBar) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingBar)).setRating(4);
        ((EditText) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingContentET)).setText("Clear lessons");
        dialog.getView().findViewById(com.quavivik.hsrating.R.id.submit).performClick();

        until(3000, () -> !server.records().where("ratings", "objectId", 30001L).isEmpty() && !dialog.isAdded());
        List<JsonObject> ratings = server.records().where("ratings", "objectId", 30001L);
        assertEquals(1, ratings.size());
        assertEquals(10001, ratings.get(0).get("ratingUserId").getAsInt());
        assertEquals(4, ratings.get(0).get("stars").getAsInt());
        assertEquals("Clear lessons", ratings.get(0).get("ratingContent").getAsString());
        assertFalse(dialog.isAdded());
        // the page shows the new rating
        until(3000, () -> "1 ratings".equals(count.getText().toString()));
        assertEquals("1 ratings", count.getText().toString());
    }
}
