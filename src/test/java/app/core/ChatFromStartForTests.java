package app.core;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;
import com.quavivik.ralnotor.personal.ui.SendActivity;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;

/**
 * The chat jobs' start: the student signed in from the app's own start on the contacts tab, as a user signs in
 * (SignInFromStartForTests), the teacher on a connection of its own to the chat server (ChatUsersForTests), and the
 * chat with the teacher opened from the contacts list as the user opens it.
 */
public abstract class ChatFromStartForTests extends SignInFromStartForTests {

    protected IndexActivity main;
    protected Socket teacher;

    /** The student signed in on the contacts tab, and the teacher connected. */
    protected void signInWithTeacher() throws Exception {
        main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        teacher = ChatUsersForTests.connectTeacher(app, server);
    }

    /** The teacher's row of the contacts list tapped, once the login's sync lists it: the chat screen. */
    protected UserChatActivity openChatWithTeacher() throws Exception {
        ExpandableListView list = ((PullToRefreshPinnedHeaderExpandableListView) main
                .findViewById(R.id.expandablelistview_frag_address_book)).getRefreshableView();
        ExpandableListAdapter shown = list.getExpandableListAdapter();
        until(() -> shown.getGroupCount() > 0 && shown.getChildrenCount(0) > 0
                && "Teacher".equals(((BuddyVo) shown.getChild(0, 0)).getNickName()));
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return open(UserChatActivity.class, next());
    }

    /** The chat screen's message with the text long-pressed and sent on from its menu: the send screen. */
    protected SendActivity sendOn(UserChatActivity chat, String text) throws Exception {
        View list = chat.findViewById(com.quavivik.ralnotor.live.R.id.lv_msg_detail);
        until(() -> textShowing(list, text) != null);
        textShowing(list, text).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.live.R.id.tv_transmit).performClick();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, next()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return send;
    }
}
