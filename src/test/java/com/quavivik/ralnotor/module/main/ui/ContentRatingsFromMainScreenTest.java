package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.SchemeRouter2;
import appserver.AppServer;

/**
 * The content page's ratings: a content link from the main screen, on the ratings tab, shows the video's ratings from
 * the server; the page's rate button opens the rating dialog with the tags a video's rating offers, and the rating
 * picked there is kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as ContentPlayerFromMainScreenTest's
@Config(instrumentedPackages = "contentratingsfrommainscreentest")
public class ContentRatingsFromMainScreenTest extends MainScreenForTests {

    private ActivityController<ContentActivity> page;

    /** The page closed, so that its player leaves no listener behind. */
    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void aContentLinksRatingsTabShowsTheVideosRatings() throws Exception {
        // the teacher's rating of the video (a video's ratings are of business type 0)
        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", 40005L);
        rating.addProperty("businessType", 0);
        rating.addProperty("ratingUserId", 10002L);
        rating.addProperty("stars", 5);
        rating.addProperty("ratingContent", "Very clear");
        rating.add("tagIds", new JsonArray());
        rating.addProperty("createdTime", "2030-09-02 09:00:00");
        rating.addProperty("updatedTime", "2030-09-02 09:00:00");
        rating.addProperty("stickSet", false);
        AppServer.start().records().add("ratings", rating);
        logIn(10001, "student", "student123", "Student");
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "program?videoId=40005&tab=" + ContentActivity.TAB_EVALUATE);
        page = Robolectric.buildActivity(ContentActivity.class, started(ContentActivity.class.getName())).setup();

        // the rating page's list (its LoadMoreRecyclerView holds the rows' RecyclerView)
        // (the rating tab is added once the page's content has come from the server)
        for (int tick = 0; tick < 1000 && page.get().findViewById(com.quavivik.hsrating.R.id.ratingRecyclerView) == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ViewGroup ratings = page.get().findViewById(com.quavivik.hsrating.R.id.ratingRecyclerView);
        View item = row(ratings, com.quavivik.hsrating.R.id.ratingItemContentTV);
        TextView first = (TextView) item.findViewById(com.quavivik.hsrating.R.id.ratingItemContentTV);
        assertEquals("Very clear", first.getText().toString());
        // not replied to: no teacher's reply under it
        assertEquals(View.GONE, item.findViewById(com.quavivik.hsrating.R.id.ratingTeacherReplyTV).getVisibility());
    }

    @Test
    public void theRateButtonOpensTheRatingDialogWithTheVideosTagsAndTheRatingIsKept() throws Exception {
        onWifi();
        logIn(10001, "student", "student123", "Student");
        openMain(IndexActivity.TAB_ME, SchemeRouter2.getSchemePrefix() + "program?videoId=40005");
        page = Robolectric.buildActivity(ContentActivity.class, started(ContentActivity.class.getName())).setup();
        playUntilPlaying();

        // once the playing page knows the student has not rated the video yet, its rate button opens the dialog
        View rate = page.get().findViewById(R.id.live_content_bottom_evaluate_llayout);
        DialogFragment dialog = null;
        for (int tick = 0; tick < 300 && dialog == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            rate.performClick();
            dialog = (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("RatingViewDialog");
        }
        ShadowLooper.idleMainLooper();
        ((RatingBar) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingBar)).setRating(5);
        ViewGroup tags = dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingTags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("Easy to follow", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Good pace", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(0).performClick();
        ((EditText) dialog.getView().findViewById(com.quavivik.hsrating.R.id.ratingContentET)).setText("Clear steps");
        dialog.getView().findViewById(com.quavivik.hsrating.R.id.submit).performClick();

        JsonObject kept = null;
        for (int tick = 0; tick < 300 && kept == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            kept = AppServer.start().records().find("ratings", "ratingUserId", 10001);
        }
        assertEquals(5, kept.get("stars").getAsInt());
        assertEquals("[11]", kept.get("tagIds").toString());
    }
}
