package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.layOut;
import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The finished work of a homework: its thread (PostDetailActivity) opens the list of the students who finished it
 * (CompleteAssignmentListActivity) from its count, each student with the work's row, the total above.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class CompleteAssignmentListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theHomeworksFinishedWorkIsListedFromItsThread() throws Exception {
        AppServer server = SpaceScreens.start(app);
        SpaceScreens.addStudentsWork(server);
        GroupTestSession.signIn(app, "student", "student123");
        PostDetailActivity homework = SpaceScreens.open("postDetail?postId=50002", PostDetailActivity.class);
        RecyclerView thread = ((LoadMoreRecyclerView) homework.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 3);
        layOut(thread);
        SpaceScreens.tap(thread.getChildAt(0).findViewById(R.id.tv_assignment_count));
        Intent opened = shadowOf(homework).getNextStartedActivity();
        assertEquals(CompleteAssignmentListActivity.class.getName(), opened.getComponent().getClassName());

        CompleteAssignmentListActivity list = Robolectric.buildActivity(CompleteAssignmentListActivity.class, opened).setup().get();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        layOut(rows);
        assertEquals("Student", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        waitFor(() -> ((TextView) list.findViewById(R.id.assignment_total_tv)).getText().toString().contains("1"));
    }
}
