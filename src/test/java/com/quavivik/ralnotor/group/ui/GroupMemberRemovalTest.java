package com.quavivik.ralnotor.group.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.GroupServiceImpl;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The owner manages a member (GroupMemberActivity, the group open as its room opens it): the member's manage button
 * offers making him a manager or an assistant (powers 15 and 17 over a member) and removal (power 10); the confirmed
 * removal leaves the server's group and the list, the confirmed manager is one in the server's group and the list;
 * the list's search (power 117) finds the members whose name holds the text; its title shows the invite button's image.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the teacher's session and open group are not left to the other tests
@Config(instrumentedPackages = "groupmemberremovaltest")
public class GroupMemberRemovalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ExpandableListView list;

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The user's row in the list (its section and place), or null. */
    private static int[] row(ExpandableListAdapter members, int userId) {
        for (int group = 0; group < members.getGroupCount(); group++) {
            for (int child = 0; child < members.getChildrenCount(group); child++) {
                if (((TGroupMemberChildVo) members.getChild(group, child)).getUserListItemVo().getUserId() == userId) {
                    return new int[]{group, child};
                }
            }
        }
        return null;
    }

    /** Whether the main looper holds, not yet handled, a message that carries this answer. */
    private static boolean queued(Object answer) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message message = ReflectionHelpers.<Message>getField(queue, "mMessages"); message != null; message = ReflectionHelpers.getField(message, "next")) {
                if (answer.equals(message.obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int members(ExpandableListAdapter members) {
        int count = 0;
        for (int group = 0; group < members.getGroupCount(); group++) {
            count += members.getChildrenCount(group);
        }
        return count;
    }

    /** The teacher, the group's owner, signed in with the group open, and its member list with both members. */
    private GroupMemberActivity members() throws Exception {
        GroupTestSession.signIn(app, "teacher", "teacher123");
        GroupServiceImpl.instance.openObservable(20001).subscribe(event -> { });
        until(3000, () -> GroupServiceImpl.instance.isOpen(20001));

        Intent intent = new Intent(app, GroupMemberActivity.class).putExtra("extra_group_id", 20001);
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        list = ((PullToRefreshPinnedHeaderExpandableListView) activity.findViewById(R.id.lv_group_member_list)).getRefreshableView();
        until(3000, () -> row(list.getExpandableListAdapter(), 10001) != null);
        assertEquals(2, members(list.getExpandableListAdapter()));
        // the title's invite button, with its image
        until(3000, () -> activity.findViewById(R.id.iv_addfriend).isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_addfriend)).getDrawable());
        return activity;
    }

    /** The student's manage menu in the owner's member list. */
    private ListView studentsMenu() throws Exception {
        members();
        int[] student = row(list.getExpandableListAdapter(), 10001);
        ImageView manage = list.getExpandableListAdapter().getChildView(student[0], student[1], true, null, list)
                .findViewById(R.id.iv_member_manage);
        assertNotNull(manage.getDrawable());
        manage.performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_group_authority_setting);
    }

    @Test
    public void theOwnerRemovesTheStudent() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        ListView menu = studentsMenu();
        assertEquals(10, menu.getAdapter().getItem(2)); // removal, below making him a manager or an assistant
        menu.performItemClick(null, 2, 2);
        // an answer that lays the list out anew (as the one with the rows' names does) waits in the main queue before the
        // server's answer, the removed member's id (the server held till then): the layout after both lays out the rows left
        synchronized (server.records()) {
            ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();
            new Handler(Looper.getMainLooper()).post(((BaseExpandableListAdapter) list.getExpandableListAdapter())::notifyDataSetChanged);
        }
        for (long waited = 0; !queued(10001) && waited < 3000; waited += 10) {
            Thread.sleep(10);
        }

        until(3000, () -> row(list.getExpandableListAdapter(), 10001) == null);
        assertEquals(1, members(list.getExpandableListAdapter()));
        assertFalse(server.records().find("groups", "id", 20001).getAsJsonArray("memberIds").contains(new JsonPrimitive(10001)));
    }

    @Test
    public void theOwnerMakesTheStudentAManager() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        ListView menu = studentsMenu();
        assertEquals(15, menu.getAdapter().getItem(0)); // make him a manager (power 15 over a member)
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();

        until(3000, () -> {
            int[] student = row(list.getExpandableListAdapter(), 10001);
            return ((TGroupMemberChildVo) list.getExpandableListAdapter().getChild(student[0], student[1])).getUserListItemVo().getIdentity() == 1;
        });
        assertEquals("Student is now Manager", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records().find("groups", "id", 20001).getAsJsonObject("identities").get("10001").getAsInt());
    }

    @Test
    public void theOwnerFindsTheStudentBySearch() throws Exception {
        AppServer.pointAppAt(app);
        GroupMemberActivity activity = members();
        TextView entry = activity.findViewById(R.id.search_edit);
        assertEquals("Search", entry.getHint().toString());
        entry.performClick();
        EditText search = activity.findViewById(R.id.group_member_search_edit);
        search.setText("Stud");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        until(3000, () -> members(list.getExpandableListAdapter()) == 1);
        assertNotNull(row(list.getExpandableListAdapter(), 10001));
    }
}
