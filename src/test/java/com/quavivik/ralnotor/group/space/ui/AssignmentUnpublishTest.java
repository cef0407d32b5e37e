package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A homework taken back from its group (AssignmentListActivity, the teacher's homework of a group as the manage screen
 * opens it): the row's "more" menu, "Unpublish" and its confirmation; the server no longer holds it in the group and
 * the row leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class AssignmentUnpublishTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The homework's name on the first row of the laid out list (the end row shows none), or null. */
    private static String name(RecyclerView rows) {
        SpaceScreens.layOut(rows);
        TextView name = rows.getChildCount() == 0 ? null : (TextView) rows.getChildAt(0).findViewById(R.id.assignment_name);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void theTeacherTakesAHomeworkBackFromTheGroup() throws Exception {
        AppServer server = SpaceScreens.start(app, "teacher", "teacher123");
        // the me tab's homework, the group's row tapped
        AssignmentManageActivity manage = SpaceScreens.manage();
        RecyclerView groups = manage.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> SpaceScreens.row(groups, R.id.group_name, "English Speaking Group") != null);
        Thread.sleep(510); // past the click throttle
        SpaceScreens.tap(SpaceScreens.row(groups, R.id.group_name, "English Speaking Group"));
        AssignmentListActivity list = GroupTestSession.user().opens(AssignmentListActivity.class);
        RecyclerView rows = list.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> "Introduce yourself".equals(name(rows)));

        Thread.sleep(510); // past the click throttle
        rows.getChildAt(0).findViewById(R.id.btn_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(BottomItemDialog.class, more.getClass());
        TextView unpublish = more.getWindow().getDecorView().findViewWithTag(1);
        assertEquals(app.getString(R.string.cc_group_space_cancel_publish), unpublish.getText().toString());
        Thread.sleep(510);
        unpublish.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();

        SpaceScreens.waitFor(() -> server.records().find("zoneThreads", "id", 50002L).get("businessId").getAsLong() == 0);
        SpaceScreens.waitFor(() -> !"Introduce yourself".equals(name(rows)));
    }
}
