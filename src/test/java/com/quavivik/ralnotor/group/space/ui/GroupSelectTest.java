package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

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
 * Picking the group to set a new homework in (GroupSelectActivity.start): the user's groups from the server, and the
 * one picked handed to the new homework screen (through the router the group space registers) with the view
 * status of a class group.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class GroupSelectTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theUsersGroupsAreListedAndThePickedOneOpensANewHomework() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        Activity publisher = Robolectric.buildActivity(Activity.class).setup().get();
        GroupSelectActivity.start(publisher);
        Intent intent = shadowOf(publisher).getNextStartedActivity();

        GroupSelectActivity activity = Robolectric.buildActivity(GroupSelectActivity.class, intent).setup().get();
        RecyclerView list = ((LoadMoreRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        View row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount() && row == null; c++) {
                row = list.getChildAt(c).findViewById(R.id.group_name) != null ? list.getChildAt(c) : null;
            }
        }
        assertEquals("English Speaking Group", ((TextView) row.findViewById(R.id.group_name)).getText().toString());

        row.performClick();
        Intent homework = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAssignmentActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals(20001, homework.getLongExtra("business", 0));
        assertEquals(1, homework.getIntExtra("viewStatus", 0));
        assertTrue(activity.isFinishing());
    }
}
