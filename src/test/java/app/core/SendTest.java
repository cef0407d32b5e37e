package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.ui.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;
import java.util.List;

import appserver.ChatWire;

/**
 * A message sent on to a friend, as the send screen opens with it: the recent chats list the teacher, a tap and the
 * confirmation send it, and it reaches the teacher through the chat server.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "sendtest")
public class SendTest extends ChatUsersForTests {

    @Test
    public void aMessageIsSentOnToARecentChat() throws Exception {
        logInStudent(app);
        Socket teacher = connectTeacher(app, server);
        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build());
        assertEquals(368, nextPacket(teacher.getInputStream()).subCmd);
        assertNotNull(await(() -> {
            List<ConversationVo> chats = ServiceLocator.getInstance().getOrderRepository()
                    .findConversations(MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue());
            return chats == null || chats.isEmpty() ? null : chats;
        }));

        SendActivity activity = openSendScreen("Homework: page 3");
        RecyclerView recent = activity.findViewById(R.id.rv_recently);
        View row = await(() -> {
            recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recent.layout(0, 0, 1080, 1920);
            return recent.getChildCount() > 0 ? recent.getChildAt(0).findViewById(R.id.rl_content_container) : null;
        });
        row.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.quavivik.ralnotor.dialog.R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(375, pushed.subCmd);
        ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
        PacketBuddy.registerAllExtensions(registry);
        PacketBuddy.ChatMsgSndNtf received = PacketBase.BuddyNotifyPacket.parseFrom(pushed.body, registry)
                .getExtension(PacketBuddy.chatMsgSndNtf);
        assertEquals(STUDENT, received.getFromId());
        assertTrue(received.getContent().contains("Homework: page 3"));
        teacher.close();
    }

    /** The send screen for a message to the teacher, as a chat row's "send on" opens it (ChatAdapter through the personal module's router). */
    static SendActivity openSendScreen(String content) {
        MessageVo message = MessageBuilder.createMessage(1, MessageVo.DOMAIN.User.getValue(), TEACHER);
        message.setContent(content);
        Bundle bundle = new Bundle();
        bundle.putSerializable("transmit_message", message);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new PersonNavigatorImpl().openBundle(chat, bundle);
        return Robolectric.buildActivity(SendActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().visible().get();
    }
}
