package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMemberChildVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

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
 * A group's members (GroupMemberActivity with the group under "extra_group_id", as the group navigator opens it):
 * the member list from the chat server (the teacher and the student), their count in the title.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupMemberTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theGroupsMembersAreListedWithTheirCount() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        Intent intent = new Intent(app, GroupMemberActivity.class).putExtra("extra_group_id", 20001);
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();

        ExpandableListView list = ((PullToRefreshPinnedHeaderExpandableListView) activity.findViewById(R.id.lv_group_member_list))
                .getRefreshableView();
        for (int i = 0; i < 300 && (list.getExpandableListAdapter().getGroupCount() == 0
                || list.getExpandableListAdapter().getChildrenCount(0) < 2); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ExpandableListAdapter members = list.getExpandableListAdapter();
        assertEquals(2, members.getChildrenCount(0));
        assertEquals(10002 + 10001, ((TGroupMemberChildVo) members.getChild(0, 0)).getUserListItemVo().getUserId()
                + ((TGroupMemberChildVo) members.getChild(0, 1)).getUserListItemVo().getUserId());
        assertEquals(app.getString(R.string.cc_group_member_with_count, 2),
                ((TextView) activity.findViewById(R.id.header_mid_ib)).getText().toString());
    }
}
