package com.quavivik.ralnotor.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.hsrating.detail.RatingItemDetailActivity;
import com.quavivik.ralnotor.evaluate.ui.EvaluateFragment;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.EvaluateInitTask;
import app.core.EventReporter;
import app.core.LiveRoomForTests;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * One rating shown on its own, opened through the evaluate module's reporter (as EvaluateInitTask registers it):
 * the content's title (the course's, which the app doesn't send), the rating's words and the creator's reply; a rating
 * that isn't there is told as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ratingitemdetailtest")
public class RatingItemDetailTest extends MainScreenForTests {

    @Test
    public void aRatingIsShownWithItsReply() throws Exception {
        AppServer server = AppServer.start();
        logIn(10001, "student", "student123", "Student");

        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", 30001L);
        rating.addProperty("businessType", EvaluateFragment.BUSINESS_TYPE_COURSE);
        rating.addProperty("ratingUserId", 10001L);
        rating.addProperty("stars", 5);
        rating.addProperty("ratingContent", "Clear lessons");
        rating.add("tagIds", new JsonArray());
        rating.addProperty("createdTime", "2024-03-01 10:00:00.000");
        rating.addProperty("updatedTime", "2024-03-01 10:00:00.000");
        rating.addProperty("replyContent", "Thank you");
        // replied by the course's teacher
        rating.addProperty("repliedUserId", 10002L);
        rating.addProperty("stickSet", false);
        server.records().add("ratings", rating);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(EventReporter.class)
                .reportCustom(host, EvaluateFragment.BUSINESS_TYPE_COURSE, "30001", "10001");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        RatingItemDetailActivity detail = Robolectric.buildActivity(RatingItemDetailActivity.class, started).setup().get();
        TextView content = detail.findViewById(com.quavivik.hsrating.R.id.ratingItemContentTV);
        for (int i = 0; i < 300 && !"Clear lessons".contentEquals(content.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Clear lessons", content.getText().toString());
        TextView source = detail.findViewById(com.quavivik.hsrating.R.id.ratingSourceTitle);
        assertEquals("From: Everyday English", source.getText().toString());
        TextView teacherReply = detail.findViewById(com.quavivik.hsrating.R.id.ratingTeacherReplyTV);
        assertTrue(teacherReply.getText().toString().contains("Thank you"));

        // a link to another user's rating that isn't there: the page says so and offers its retry, not a blank rating
        ServiceRegistry.getInstance().get(EventReporter.class)
                .reportCustom(host, EvaluateFragment.BUSINESS_TYPE_COURSE, "30001", "10003");
        RatingItemDetailActivity gone = Robolectric.buildActivity(RatingItemDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        View retry = gone.findViewById(com.quavivik.hsrating.R.id.loading_retry_bt);
        for (int i = 0; i < 300 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("The reply has been deleted", ShadowToast.getTextOfLatestToast());
        // the page's own Back, above the error view, takes the tap and leaves
        LiveRoomForTests.touch(gone.getWindow().getDecorView(), gone.findViewById(com.quavivik.hsrating.R.id.ratingItemActionBarBack));
        ShadowLooper.idleMainLooper();
        assertTrue(gone.isFinishing());
    }
}
