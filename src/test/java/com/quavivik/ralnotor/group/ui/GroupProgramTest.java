package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.widget.HJRecyclerViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A group's programmes (GroupProgramActivity with the group under "extra_group_id", as the group navigator opens it):
 * the programme from the server with the group's latest lessons; subscribing it is kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupProgramTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private static View page(HJRecyclerViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0);
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.tv_program_name)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ViewGroup latest(View card) {
        return card.findViewById(R.id.ll_latestProgram);
    }

    @Test
    public void theGroupsProgrammeIsShownAndSubscribed() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        server.records().remove("seriesSubscriptions", "seriesId", 501);
        Intent intent = new Intent(app, GroupProgramActivity.class).putExtra("extra_group_id", 20001L);
        GroupProgramActivity activity = Robolectric.buildActivity(GroupProgramActivity.class, intent).setup().get();

        HJRecyclerViewPager pager = activity.findViewById(R.id.programRecyclerViewpager);
        View card = null;
        for (int i = 0; i < 300 && (card == null || name(card).isEmpty() || latest(card).getChildCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            card = page(pager);
        }
        assertEquals("Everyday English", name(card));
        // the group's newest lesson first
        assertEquals("At the Shop", ((TextView) latest(card).getChildAt(0).findViewById(R.id.tv_lastest_program)).getText().toString());
        // its lessons counted, and the day that the last was added (of another year: its date, in any time zone)
        assertEquals("2 lessons", text(card, R.id.tv_videoCount));
        assertEquals("Updated 2030-09-02", text(card, R.id.tv_date));
        // the page shown of the group's one programme
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_current_page));
        assertEquals("/1", text(activity.getWindow().getDecorView(), R.id.tv_total_page));

        card.findViewById(R.id.rl_subscribe).performClick();
        for (int i = 0; i < 300 && server.records().where("seriesSubscriptions", "seriesId", 501).isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(10001, server.records().where("seriesSubscriptions", "seriesId", 501).get(0).get("userId").getAsLong());
    }
}
