package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.pb.PacketBase;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;

import javax.imageio.ImageIO;

import appserver.ChatWire;

/**
 * The chat screen between the student and the teacher, opened as GroupRouter.openChat opens it: the text typed into
 * the input bar and sent reaches the teacher through the chat server, and the teacher's answer shows in the screen's
 * message list. A picture and a sticker handed to the chat screen, as its chat panel hands them on, reach the teacher:
 * the picture uploaded first, the sticker as the wire's sticker type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "userchattest")
public class UserChatTest extends ChatUsersForTests {

    @Test
    public void theStudentSendsATextInTheChatScreenAndSeesTheTeachersAnswer() throws Exception {
        logInStudent(app);
        Socket teacher = connectTeacher(app, server);
        UserChatActivity activity = openChatWithTeacher();
        ((EditText) activity.findViewById(R.id.edittext_mymessage)).setText("Hello teacher");
        activity.findViewById(R.id.tv_send_msg).performClick();

        assertNotNull(await(() -> sent("Hello teacher")));
        teacher.setSoTimeout(10000);
        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        PacketBuddy.ChatMsgSndNtf received = PacketBase.BuddyNotifyPacket.parseFrom(pushed.body, extensions())
                .getExtension(PacketBuddy.chatMsgSndNtf);
        assertTrue(received.getContent().contains("Hello teacher"));

        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build());
        final View list = activity.findViewById(R.id.lv_msg_detail);
        assertNotNull(await(() -> shows(list, "Hello student") ? true : null));

        ChatFragment chat = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                chat = (ChatFragment) fragment;
            }
        }
        // a picture and a sticker, as the chat panel hands them to the chat screen
        File picture = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        chat.sendImage(picture.getPath(), false);
        // uploaded, then sent as the picture's message
        assertNotNull(await(() -> sent("/chat/images/")));
        PacketBuddy.ChatMsgSndNtf image = delivered(teacher);
        assertTrue(image.getContent().contains("/chat/images/"));

        chat.sendEmoticon(new EmoticonStickerElement(1, "http://img.example/wave.gif", "wave"));
        assertNotNull(await(() -> sent("wave.gif")));
        assertEquals(10, delivered(teacher).getMsgType());
        teacher.close();
    }

    /** The stored message to the teacher with the text, once the chat server took it. */
    private static MessageVo sent(String text) {
        for (MessageVo message : ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), TEACHER, 20, Integer.MAX_VALUE, 0)) {
            if (message.getContent().contains(text) && message.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                return message;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
