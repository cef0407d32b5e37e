package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The category page as the discover home opens it: the server's category groups with their sub-categories. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "categoriestest")
public class CategoriesTest extends SignInFromStartForTests {

    @Test
    public void categoryGroupsAndTheirSubCategoriesAreShown() throws Exception {
        // the app tried as a guest: its main screen opens on the discover tab, whose categories entry is tapped
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        tap(main, R.id.categories);
        CategoriesActivity activity = open(CategoriesActivity.class, next());
        RecyclerView list = activity.findViewById(R.id.category_recyclerview);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Languages", ((TextView) list.getChildAt(0).findViewById(R.id.category_text)).getText().toString());
        assertEquals("[English, Japanese, ]", texts(list.getChildAt(0).findViewById(R.id.category_container)).toString());
        // four sub-categories fill the grid of the second group
        assertEquals("[IELTS, TOEFL, CET-4, CET-6, , ]", texts(list.getChildAt(1).findViewById(R.id.category_container)).toString());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
