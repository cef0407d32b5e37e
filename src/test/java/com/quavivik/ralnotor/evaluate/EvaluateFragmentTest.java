package com.quavivik.ralnotor.evaluate;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.evaluate.ui.EvaluateFragment;
import com.quavivik.ralnotor.method.model.LimitedEvaluateUIConfig;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.FragmentRouter;
import app.core.RatingChangeManager;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * A course's ratings block as the module's fragment router builds it (EvaluateFragment, the rating service on
 * "rating_base_url"): the summary, the first ratings and "more"; a rating changed elsewhere reloads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "evaluatefragmenttest")
public class EvaluateFragmentTest extends MainScreenForTests {

    private static final long COURSE = 30001;

    private void rate(long userId, int stars, String content) throws Exception {
        JsonObject rating = new JsonObject();
        rating.addProperty("objectId", COURSE);
        rating.addProperty("businessType", EvaluateFragment.BUSINESS_TYPE_COURSE);
        rating.addProperty("ratingUserId", userId);
        rating.addProperty("stars", stars);
        rating.addProperty("ratingContent", content);
        JsonArray tags = new JsonArray();
        tags.add(1);
        rating.add("tagIds", tags);
        rating.addProperty("createdTime", "2024-01-0" + stars + " 10:00:00.000");
        rating.addProperty("updatedTime", "2024-01-0" + stars + " 10:00:00.000");
        rating.addProperty("stickSet", false);
        AppServer.start().records().add("ratings", rating);
    }

    private View open(boolean visibleByResult) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ServiceRegistry.getInstance().get(FragmentRouter.class).createEvaluateFragment(
                        EvaluateFragment.BUSINESS_TYPE_COURSE, COURSE, 10002, "Everyday English", "",
                        new LimitedEvaluateUIConfig(true, true, visibleByResult)))
                .commitNow();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void showsTheCoursesRatingsAndReloadsWhenOneChanges() throws Exception {
        rate(10001, 5, "Clear lessons");
        rate(10002, 4, "Good");
        View view = open(false);
        TextView count = view.findViewById(com.quavivik.hsrating.R.id.ratingHeaderCount);
        until(3000, () -> "2 ratings".equals(count.getText().toString()));
        assertEquals("2 ratings", count.getText().toString());
        TextView average = view.findViewById(com.quavivik.hsrating.R.id.ratingHeaderAvgStar);
        assertEquals("4.5", average.getText().toString());
        RecyclerView list = (RecyclerView) ((ViewGroup) view.findViewById(R.id.limited_view_evaluate)).getChildAt(1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_evaluate_more).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(com.quavivik.hsrating.R.id.ratingHeaderRateBT).getVisibility());

        // a third student, whom the server knows, rates it too
        JsonObject learner = new JsonObject();
        learner.addProperty("user_id", 10003);
        learner.addProperty("user_name", "learner");
        AppServer.start().records().add("users", learner);
        rate(10003, 3, "Fine");
        RatingChangeManager.INSTANCE.notifyListeners(RatingChangeManager.INSTANCE.getACTION_TYPE_REFRESH(), "30002");
        RatingChangeManager.INSTANCE.notifyListeners(RatingChangeManager.INSTANCE.getACTION_TYPE_REFRESH(), "30001");
        until(3000, () -> "3 ratings".equals(count.getText().toString()));
        assertEquals("3 ratings", count.getText().toString());
        assertEquals("4.0", average.getText().toString());
    }

    @Test
    public void aResultsOnlyBlockStaysHiddenWithoutRatings() throws Exception {
        View view = open(true);
        TextView count = view.findViewById(com.quavivik.hsrating.R.id.ratingHeaderCount);
        until(3000, () -> "0 ratings".equals(count.getText().toString()));
        assertEquals(View.GONE, view.findViewById(R.id.ll_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_evaluate_more).getVisibility());
    }
}
