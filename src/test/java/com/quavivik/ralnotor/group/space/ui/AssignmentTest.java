package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;

/**
 * A group's homework tab (AssignmentActivity, the group as "business"): the group's homework from the server, and a
 * homework tapped opens its screen through the router the group space registers.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class AssignmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theGroupsHomeworkIsListedAndOneOpens() throws Exception {
        SpaceScreens.start(app, "student", "student123");
        // the me tab marks "my homework": the group's homework is not handed in yet
        GroupTestSession.user().main.findViewById(com.quavivik.ralnotor.R.id.index_tab_me).performClick();
        SpaceScreens.waitFor(() -> GroupTestSession.user().main.findViewById(com.quavivik.ralnotor.R.id.text_me_assignment_dot) != null
                && GroupTestSession.user().main.findViewById(com.quavivik.ralnotor.R.id.text_me_assignment_dot).getVisibility() == View.VISIBLE);
        // the homework tab of the group, by its intent: no screen of the app starts it
        Intent intent = new Intent(app, AssignmentActivity.class).putExtra("business", 20001L);
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        SpaceScreens.layOut(list);

        list.getChildAt(0).findViewById(R.id.zone_item_container).performClick();
        Intent homework = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity",
                homework.getComponent().getClassName());
        assertEquals("50002", homework.getStringExtra("threadId"));
    }
}
