package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.core.SchemeRouter2;
import appserver.AppServer;

/** The content page's ratings: a content link from the main screen, on the ratings tab, shows the video's ratings from the server. */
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
        ViewGroup ratings = page.get().findViewById(com.quavivik.hsrating.R.id.ratingRecyclerView);
        TextView first = (TextView) row(ratings, com.quavivik.hsrating.R.id.ratingItemContentTV)
                .findViewById(com.quavivik.hsrating.R.id.ratingItemContentTV);
        assertEquals("Very clear", first.getText().toString());
    }
}
