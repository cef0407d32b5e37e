package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.ui.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import appserver.AppServer;

/**
 * A message sent on, from the chat screen of a student signed in from the app's start, to a followed user found by the
 * send screen's search (SendSearchFragment): the follows synced from the chat server at login, the name typed, the one
 * found tapped and confirmed, and the message reaches that user.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "sendsearchtest")
public class SendSearchTest extends ChatFromStartForTests {

    @Test
    public void aFriendFoundBySearchGetsTheMessage() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", ChatUsersForTests.STUDENT);
        follow.addProperty("toUserId", ChatUsersForTests.TEACHER);
        AppServer.start().records().add("follows", follow);
        signInWithTeacher();
        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0)
                        .setContent("Homework: page 3").build()).build());
        assertEquals(368, ChatUsersForTests.nextPacket(teacher.getInputStream()).subCmd);
        until(() -> {
            List<FollowUserInfo> follows = ServiceLocator.getInstance().getProgrammeRepository().getFollowUsers();
            return follows != null && follows.stream().anyMatch(f -> f.getUserId() == ChatUsersForTests.TEACHER && f.getNickname() != null);
        });

        SendActivity activity = sendOn(openChatWithTeacher(), "Homework: page 3");
        activity.findViewById(R.id.ll_search).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.local_search_edit)).setText("Teach");
        ExpandableListView results = ChatUsersForTests.await(() -> {
            ExpandableListView list = activity.findViewById(R.id.local_search_listView);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0 ? list : null;
        });
        assertNotNull(results);
        assertEquals("Teacher", ((BuddyVo) results.getExpandableListAdapter().getChild(0, 0)).getNickName());
        results.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());

        assertTrue(ChatUsersForTests.delivered(teacher).getContent().contains("Homework: page 3"));
        teacher.close();
    }
}
