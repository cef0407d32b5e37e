package com.quavivik.ralnotor.discover.core.trend;

import static com.quavivik.ralnotor.discover.DiscoverScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.SchemeRouter2;
import appserver.AppServer;

/** The rank list as the discover home opens it: free contents ranked by plays, and the paid tab by purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ranklisttest")
public class RankListTest {

    @Before
    public void setUp() throws Exception {
        AppServer.pointAppAt(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void theAppsRankListLinkOpensTheRankList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter2.getInstance().openLink(host, SchemeRouter2.getSchemePrefix() + "openDiscover?page=ranklist&params=%7B%7D");
        assertEquals(RankListctivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeAndPaidTabsShowTheirRankedContents() throws Exception {
        RankListctivity activity = Robolectric.buildActivity(RankListctivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("[Free, Paid]", texts(activity.findViewById(R.id.magic_indicator)).toString());

        RecyclerView free = waitForRows(pager, 0);
        assertEquals("Travel Phrases", row(free, 0, R.id.list_item_title));
        assertEquals("Everyday English", row(free, 1, R.id.list_item_title));

        // the paid tab's title opens its page
        withText(activity.findViewById(R.id.magic_indicator), "Paid").performClick();
        RecyclerView paid = waitForRows(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("IELTS Speaking", row(paid, 0, R.id.list_item_title));
        assertEquals("Business Writing", row(paid, 1, R.id.list_item_title));
    }

    private static RecyclerView waitForRows(ViewPager pager, int page) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            list = (RecyclerView) pager.getChildAt(page).findViewById(R.id.recyclerview);
            if (list.getAdapter().getItemCount() > 0) {
                break;
            }
            Thread.sleep(10);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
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
