package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.DiscoverNetworkServiceImpl;
import app.core.INetworkService;
import app.core.ServiceRegistry2;
import appserver.AppServer;

/** The category page as the discover home opens it: the server's category groups with their sub-categories. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoriesTest {

    @Before
    public void setUp() throws Exception {
        AppServer.pointAppAt(RuntimeEnvironment.getApplication());
        // as DiscoverModuleInitializer registers it at the application's start
        ServiceRegistry2.INSTANCE.register(INetworkService.class, new DiscoverNetworkServiceImpl());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void categoryGroupsAndTheirSubCategoriesAreShown() throws Exception {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.category_recyclerview);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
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
