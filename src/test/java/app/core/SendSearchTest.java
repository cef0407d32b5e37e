package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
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

import java.net.Socket;
import java.util.List;

import appserver.ChatWire;

/**
 * A message sent on to a followed user found by the send screen's search (SendSearchFragment): the follows synced from
 * the chat server at login, the name typed, the one found tapped and confirmed, and the message reaches that user.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "sendsearchtest")
public class SendSearchTest extends ChatUsersForTests {

    @Test
    public void aFriendFoundBySearchGetsTheMessage() throws Exception {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", STUDENT);
        follow.addProperty("toUserId", TEACHER);
        server.records().add("follows", follow);
        logInStudent(app);
        AppConfig6.getInstance().setApplication(app); // as the app's start leaves it
        // the follows synced as CoreInitializer does at login
        ServiceLocator.getInstance().getFollowRepository().handleGroupPacket();
        int[] polls = {0};
        assertNotNull(await(() -> {
            List<FollowUserInfo> follows = ServiceLocator.getInstance().getProgrammeRepository().getFollowUsers();
            if (follows != null && follows.stream().anyMatch(f -> f.getUserId() == TEACHER && f.getNickname() != null)) {
                return true;
            }
            if (++polls[0] % 20 == 0) {
                // synced again, as a later login would: a sync sent while the session still settles gets no answer
                ServiceLocator.getInstance().getFollowRepository().handleGroupPacket();
            }
            return null;
        }));
        Socket teacher = connectTeacher(app, server);
        SendActivity activity = SendTest.openSendScreen("Homework: page 3");
        activity.findViewById(R.id.ll_search).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.local_search_edit)).setText("Teach");
        ExpandableListView results = await(() -> {
            ExpandableListView list = activity.findViewById(R.id.local_search_listView);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0 ? list : null;
        });
        assertNotNull(results);
        assertEquals("Teacher", ((BuddyVo) results.getExpandableListAdapter().getChild(0, 0)).getNickName());
        results.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(375, pushed.subCmd);
        ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
        PacketBuddy.registerAllExtensions(registry);
        assertTrue(PacketBase.BuddyNotifyPacket.parseFrom(pushed.body, registry).getExtension(PacketBuddy.chatMsgSndNtf)
                .getContent().contains("Homework: page 3"));
        teacher.close();
    }
}
