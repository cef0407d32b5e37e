package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.ui.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A message sent on to a friend from the chat screen of a student signed in from the app's start (the message's menu):
 * the send screen's recent chats list the teacher, a tap and the confirmation send it, and it reaches the teacher
 * through the chat server.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "sendtest")
public class SendTest extends ChatFromStartForTests {

    @Test
    public void aMessageIsSentOnToARecentChat() throws Exception {
        signInWithTeacher();
        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0)
                        .setContent("Homework: page 3").build()).build());
        assertEquals(368, ChatUsersForTests.nextPacket(teacher.getInputStream()).subCmd);

        SendActivity activity = sendOn(openChatWithTeacher(), "Homework: page 3");
        RecyclerView recent = activity.findViewById(R.id.rv_recently);
        View row = ChatUsersForTests.await(() -> {
            recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recent.layout(0, 0, 1080, 1920);
            return recent.getChildCount() > 0 ? recent.getChildAt(0).findViewById(R.id.rl_content_container) : null;
        });
        row.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.quavivik.ralnotor.dialog.R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());

        PacketBuddy.ChatMsgSndNtf received = ChatUsersForTests.delivered(teacher);
        assertEquals(ChatUsersForTests.STUDENT, received.getFromId());
        assertTrue(received.getContent().contains("Homework: page 3"));
        teacher.close();
    }
}
