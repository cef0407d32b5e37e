package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
 * A group's space (GroupZoneActivity with the group as "extra_subject_id"): its posts from the server, homework left
 * out, with the title counting them; a post tapped opens its detail screen through the router the group space
 * registers.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class GroupZoneTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theGroupsPostsAreListedAndOneOpens() throws Exception {
        SpaceScreens.start(app, "student", "student123");
        GroupZoneActivity activity = SpaceScreens.groupSpace();
        RecyclerView list = activity.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        SpaceScreens.layOut(list);
        TextView title = list.getChildAt(0).findViewById(R.id.zone_common_content_text_title);
        assertEquals("Welcome to the group", title.getText().toString());
        // the time of its last reply, as the list's default order shows it
        assertEquals("2024-03-01", ((TextView) list.getChildAt(0).findViewById(R.id.zone_item_text_time)).getText().toString());
        assertEquals(activity.getString(R.string.cc_group_space_zone_title_count, "1"),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());

        SpaceScreens.tap(list.getChildAt(0).findViewById(R.id.zone_item_container));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavivik.ralnotor.group.space.ui.PostDetailActivity", detail.getComponent().getClassName());
        assertEquals("50001", detail.getStringExtra("threadId"));
    }
}
