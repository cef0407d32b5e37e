package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.LiveRoomForTests;
import app.core.PreferenceStore;
import app.core.SchemeRouter2;
import appserver.AppServer;

/**
 * A course's rating changed from its study page (a first rating waits for the study time that the course asks): the
 * rating dialog offers a course's tags, and the rating is kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as PlayerFromMainScreenTest's
@Config(instrumentedPackages = "coursestudyratingtest")
public class CourseStudyRatingTest extends MainScreenForTests {

    @Test
    public void theStudyPagesRateButtonChangesTheCoursesRatingWithOneOfItsTags() throws Exception {
        // the student's rating of the course, without tags
        JsonObject rating = rateCourse(3, new JsonArray());
        DialogFragment dialog = openRatingDialog();
        ((RatingBar) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingBar)).setRating(5);
        ViewGroup tags = dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingTags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("Clear", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Practical", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        ((EditText) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingContentET)).setText("Useful every day");
        dialog.getView().findViewById(com.quavivik.hsrating.R.id.submit).performClick();

        for (int tick = 0; tick < 300 && rating.get("stars").getAsInt() != 5; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, rating.get("stars").getAsInt());
        assertEquals("[2]", rating.get("tagIds").toString());
        // five stars: the app's own rating prompt is due
        for (int tick = 0; tick < 300 && !PreferenceStore.getInstance().hasEvaluatedAboveFourStar(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PreferenceStore.getInstance().hasEvaluatedAboveFourStar());
    }

    @Test
    public void aRatingsTagsStayWhenItsTextIsChanged() throws Exception {
        // the student's rating of the course, with the tag it was given
        JsonArray tagIds = new JsonArray();
        tagIds.add(2);
        JsonObject rating = rateCourse(4, tagIds);
        DialogFragment dialog = openRatingDialog();
        // the tag it was given shows chosen
        ViewGroup tags = dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingTags);
        assertTrue(tags.getChildAt(1).isSelected());
        ((EditText) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingContentET)).setText("Useful every day");
        dialog.getView().findViewById(com.quavivik.hsrating.R.id.submit).performClick();

        for (int tick = 0; tick < 300 && !"Useful every day".equals(rating.get("ratingContent").getAsString()); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Useful every day", rating.get("ratingContent").getAsString());
        assertEquals("[2]", rating.get("tagIds").toString());
    }

    /** The student's rating of course 30001 on the server, the student logged in. */
    private JsonObject rateCourse(int stars, JsonArray tagIds) throws Exception {
        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", 30001);
        rating.addProperty("businessType", 3);
        rating.addProperty("ratingUserId", 10001);
        rating.addProperty("stars", stars);
        rating.addProperty("ratingContent", "Fine");
        rating.add("tagIds", tagIds);
        rating.addProperty("createdTime", "2030-09-02 10:00:00");
        rating.addProperty("updatedTime", "2030-09-02 10:00:00");
        rating.addProperty("stickSet", false);
        AppServer.start().records().add("ratings", rating);
        logIn(10001, "student", "student123", "Student");
        return rating;
    }

    /** The course's study page opened from the main screen, and the rating dialog that its rate button opens. */
    private DialogFragment openRatingDialog() throws Exception {
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "course_study?courseId=30001");
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class,
                started(CourseStudyActivity.class.getName())).setup().visible().get();
        // the course shown, then its rate button
        row(study.findViewById(R.id.course_study_recycler_view), R.id.course_study_lesson_name_text_view);
        LiveRoomForTests.touch(study.getWindow().getDecorView(), study.findViewById(R.id.course_study_rate));
        DialogFragment dialog = null;
        for (int tick = 0; tick < 300 && dialog == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag("RatingViewDialog");
        }
        return dialog;
    }
}
