package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupPreferenceHelper;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * Choosing a group's category (GroupCategoryActivity with the current "category_id"): the server's categories come
 * with the current entry marked, and a tapped entry goes back as "category-entry" with its id.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupCategoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private static RecyclerView laidOut(GroupCategoryActivity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview)).getText().toString();
    }

    @Test
    public void theCurrentEntryIsMarkedAndTheTappedOneGoesBack() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        // a new public group's category picked once (the second entry), then the picker opened again
        SelectGroupTypeActivity select = CreateGroupTest.openTypes(app);
        select.findViewById(R.id.group_public_type).performClick();
        CreateGroupActivity create = GroupTestSession.user().opens(CreateGroupActivity.class);
        GroupCategoryActivity first = GroupTestSession.user().tapOpens(create, R.id.create_group_category, GroupCategoryActivity.class);
        laidOut(first, R.id.cc_group_entry_recyclerview).getChildAt(1).performClick();
        shadowOf(create).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        GroupCategoryActivity activity = GroupTestSession.user().tapOpens(create, R.id.create_group_category, GroupCategoryActivity.class);
        RecyclerView categories = laidOut(activity, R.id.cc_group_category_recyclerview);
        assertEquals("Languages", text(categories, 0));
        assertEquals("Exams", text(categories, 1));
        RecyclerView entries = laidOut(activity, R.id.cc_group_entry_recyclerview);
        assertEquals(2, entries.getAdapter().getItemCount());
        // each entry's "category-entry" name is kept under the entry's id
        assertEquals("Languages-Spoken English", GroupPreferenceHelper.getCategoryId(app, 11));
        assertEquals("Languages-Japanese", GroupPreferenceHelper.getCategoryId(app, 12));
        // the group's current entry is the one marked
        assertEquals(activity.getResources().getColor(R.color.cc_blue_color1),
                ((TextView) entries.getChildAt(1).findViewById(R.id.textview)).getCurrentTextColor());

        entries.getChildAt(0).performClick();
        assertEquals(1002, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Languages-Spoken English", result.getStringExtra("category_name"));
        assertEquals(11, result.getIntExtra("category_id", 0));
    }
}
