package app.core;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.newfriend.ui.NewFriendActivity;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The contacts tab's new friends row, for a student signed in from the app's start: a request to add the student (from
 * the teacher's own connection to the chat server) is counted on the row, and the row opens the new friends screen
 * with its requests to join the user's groups. The teacher, who connected after the student's sign-in, reads online on
 * the phone in the contacts list, and offline once his connection is gone.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "newfriendrequeststest")
public class NewFriendRequestsTest extends ChatFromStartForTests {

    @Test
    public void theAddressBookCountsARequestAndItsNewFriendsRowOpensTheRequests() throws Exception {
        signInWithTeacher();
        ChatUsersForTests.sendBuddyPacket(teacher, 335, CCNativeIMBuddy.InviteNotify.newBuilder()
                .setUserId(ChatUsersForTests.STUDENT).setMessage("I am your teacher").build());
        TextView count = (TextView) main.findViewById(R.id.text_frag_address_new_count);
        until(() -> "1".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, count.getVisibility());

        tap(main, R.id.rl_frag_address_new_friend);
        NewFriendActivity requests = open(NewFriendActivity.class, next());
        // no group has asked to join the student's groups: the requests list shows its empty text
        View empty = requests.findViewById(R.id.emptyDataView);
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.empty_group_invite_text),
                ((TextView) empty.findViewById(R.id.emptyDataTextView)).getText().toString());
        requests.finish();
        ExpandableListView list = ((PullToRefreshPinnedHeaderExpandableListView) main
                .findViewById(R.id.expandablelistview_frag_address_book)).getRefreshableView();
        until(() -> status(list).startsWith("[" + app.getString(R.string.online_status_online_mobile) + "]"));
        teacher.close();
        until(() -> status(list).startsWith("[" + app.getString(R.string.online_status_offline) + "]"));
    }

    /** The status and mood of the contacts list's first buddy, as its row shows them. */
    private static String status(ExpandableListView list) {
        ExpandableListAdapter shown = list.getExpandableListAdapter();
        return shown.getGroupCount() == 0 || shown.getChildrenCount(0) == 0 ? "" : ((TextView) shown.getChildView(0, 0, true,
                null, list).findViewById(R.id.text_frag_address_child_des)).getText().toString();
    }
}
