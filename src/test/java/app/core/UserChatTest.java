package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePickerWrapperActivity;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;
import com.quavivik.ralnotor.widget.ChatPanelView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import appserver.AppServer;
import appserver.ChatWire;


/**
 * The chat screen between the student, signed in from the app's start, and the teacher, opened from the contacts
 * list: the text typed into
 * the input bar and sent reaches the teacher through the chat server, and the teacher's answer shows in the screen's
 * message list. A picture picked through the chat panel's picture item and the picker, and a sticker clicked in the
 * emoticon panel, reach the teacher: the picture uploaded first, the sticker as the wire's sticker type. A text
 * recalled from its long-press menu shows as recalled, and the teacher is told; a text that the teacher recalls shows as
 * recalled by him. The chat
 * screen opened again shows the history from the local database, with the teacher's picture. A text that the teacher
 * recalls while the student is signed out shows as recalled when the student, signed in again, opens the chat. A
 * message from another user stays out of the open chat.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "userchattest")
public class UserChatTest extends ChatFromStartForTests {

    @Test
    public void theStudentSendsATextInTheChatScreenAndSeesTheTeachersAnswer() throws Exception {
        signInWithTeacher();
        UserChatActivity activity = openChatWithTeacher();
        // the teacher's picture, set after the student's contacts were synced
        server.records().find("users", "user_id", ChatUsersForTests.TEACHER).addProperty("avatar", "http://img.example/teacher.png");
        ((EditText) activity.findViewById(R.id.edittext_mymessage)).setText("Hello teacher");
        activity.findViewById(R.id.tv_send_msg).performClick();

        until(() -> sent("Hello teacher") != null);
        teacher.setSoTimeout(10000);
        assertTrue(ChatUsersForTests.delivered(teacher).getContent().contains("Hello teacher"));

        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build());
        final View list = activity.findViewById(R.id.lv_msg_detail);
        until(() -> shows(list, "Hello student"));

        // the emoticon panel opened first leaves the add button's hint, which only the chat panel dismisses
        activity.findViewById(R.id.imageview_chat_emoji).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_first_dot).getVisibility());
        // a picture: the chat panel's picture item opens the picker, whose screen answers with the picked file
        activity.findViewById(R.id.iv_add_View).performClick();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // a later tap than the send button's, past the app's guard against double taps (ClickThrottle)
        Thread.sleep(600);
        withTag(screen, ChatPanelView.ChatPanelType.SELECT_PHOTO).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pickerIntent);
        ImagePickerWrapperActivity picker = Robolectric.buildActivity(ImagePickerWrapperActivity.class,
                pickerIntent).setup().get();
        File picture = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageItem picked = new ImageItem();
        picked.path = picture.getPath();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(picked))));
        // uploaded, then sent as the picture's message
        until(() -> sent("/chat/images/") != null);
        PacketBuddy.ChatMsgSndNtf image = ChatUsersForTests.delivered(teacher);
        assertTrue(image.getContent().contains("/chat/images/"));

        // a sticker, as the emoticon panel hands its click to the input bar
        Emoticon wave = new Emoticon("wave", "http://img.example/wave.gif");
        wave.setType(EmoticonType.URL);
        inputBar(screen).onEmoticonItemClick(wave);
        until(() -> sent("wave.gif") != null);
        assertEquals(10, ChatUsersForTests.delivered(teacher).getMsgType());
        // the emoticon panel, opened from the input bar, fits the panel that holds it, its tab bar shown whole
        activity.findViewById(R.id.imageview_chat_emoji).performClick();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        View panel = activity.findViewById(R.id.panel_root);
        View tabBar = activity.findViewById(R.id.view_etv);
        int[] panelAt = new int[2];
        int[] tabBarAt = new int[2];
        panel.getLocationInWindow(panelAt);
        tabBar.getLocationInWindow(tabBarAt);
        assertTrue(tabBar.isShown() && tabBar.getHeight() > 0);
        assertTrue(tabBarAt[1] + " + " + tabBar.getHeight() + " past the panel's end, " + (panelAt[1] + panel.getHeight()),
                tabBarAt[1] + tabBar.getHeight() <= panelAt[1] + panel.getHeight());

        // a text recalled from its long-press menu: the row says so, and the teacher is told
        ((EditText) activity.findViewById(R.id.edittext_mymessage)).setText("Sorry, wrong chat");
        Thread.sleep(600); // past the app's click throttle (ClickThrottle, 500 ms), as a person types between sends
        activity.findViewById(R.id.tv_send_msg).performClick();
        until(() -> sent("Sorry, wrong chat") != null && shows(list, "Sorry, wrong chat"));
        textShowing(list, "Sorry, wrong chat").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recall).performClick();
        String recalled = app.getString(R.string.live_chat_recall_self_to_self);
        until(() -> shows(list, recalled));
        ChatWire.Packet notice = ChatUsersForTests.nextPacket(teacher.getInputStream());
        while (notice.subCmd != 381) {
            notice = ChatUsersForTests.nextPacket(teacher.getInputStream());
        }
        assertEquals(ChatUsersForTests.STUDENT, PacketBase.Packet.parseFrom(notice.body, ChatUsersForTests.extensions())
                .getBuddyNotify().getExtension(PacketBuddy.recallNtf).getBuddyId());
        // the teacher recalls a text of his: the student's row names him
        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0).setContent("Oops, not for you")
                        .build()).build());
        // recalled once the student's chat shows it: recalled as soon as it was stored, the recall could reach the
        // screen before the message it recalls
        until(() -> shows(list, "Oops, not for you"));
        MessageVo oops = received("Oops, not for you");
        ChatUsersForTests.sendBuddyPacket(teacher, 379, PacketBase.BuddyRequest.newBuilder().setExtension(PacketBuddy.recallReq,
                PacketBuddy.RecallReq.newBuilder().setBuddyId(ChatUsersForTests.STUDENT).setServerMsgId((int) oops.getServerMsgId()).build()).build());
        until(() -> shows(list, "Teacher recalled a message"));
        teacher.close();

        // the history, kept in the local database, shows when the chat screen opens again
        activity.finish();
        final View again = openChatWithTeacher().getWindow().getDecorView();
        until(() -> shows(rows(again), "Hello teacher") && shows(rows(again), "Hello student") && shows(rows(again), recalled));
        // the teacher's messages show his picture, which the history's senders are asked for
        until(() -> ServiceLocator.getInstance().getCouponRepository().getHeadInfo(ChatUsersForTests.TEACHER, 96) != null);
        assertEquals("http://img.example/teacher.png",
                ServiceLocator.getInstance().getCouponRepository().getHeadInfo(ChatUsersForTests.TEACHER, 96).getAvatarUrl());

        // a text the teacher recalls while the student is signed out shows as recalled once the student, signed in
        // again, opens the chat (its notice reached no connection of the student's)
        teacher = ChatUsersForTests.connectTeacher(app, server);
        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0).setContent("Gone while away")
                        .build()).build());
        until(() -> received("Gone while away") != null);
        int gone = (int) received("Gone while away").getServerMsgId();
        AccountLoginManager.getInstance().logout(app, () -> { });
        until(() -> !server.chat().isConnected(ChatUsersForTests.STUDENT));
        ChatUsersForTests.sendBuddyPacket(teacher, 379, PacketBase.BuddyRequest.newBuilder().setExtension(PacketBuddy.recallReq,
                PacketBuddy.RecallReq.newBuilder().setBuddyId(ChatUsersForTests.STUDENT).setServerMsgId(gone).build()).build());
        while (ChatUsersForTests.nextPacket(teacher.getInputStream()).subCmd != 380) {
            continue; // the recall done before the student is back
        }
        tap(main, com.quavivik.ralnotor.R.id.btn_anonymity_login);
        signInOnThePage("student", "student123"); // its privacy terms agreed to at the first sign-in
        final View away = openChatWithTeacher().getWindow().getDecorView();
        until(() -> shows(rows(away), "Hello student") && !shows(rows(away), "Gone while away"));
    }

    @Test
    public void aMessageFromAnotherUserStaysOutOfTheOpenChat() throws Exception {
        // user 1000, whose id the teacher's 10002 begins with
        JsonObject guest = new JsonObject();
        guest.addProperty("user_id", 1000);
        guest.addProperty("user_name", "guest");
        guest.addProperty("password", "guest123");
        guest.addProperty("nick_name", "Guest");
        AppServer.start().records().add("users", guest);
        signInWithTeacher();
        final View list = openChatWithTeacher().findViewById(R.id.lv_msg_detail);
        Socket other = ChatUsersForTests.connect(app, server, "guest", "guest123");
        ChatUsersForTests.sendBuddyPacket(other, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0).setContent("Hello from the guest")
                        .build()).build());
        until(() -> !ServiceLocator.getInstance().getLiveRepository().queryMessages(MessageVo.CATEGORY.Chat.getValue(),
                MessageVo.DOMAIN.User.getValue(), 1000, 20, Integer.MAX_VALUE, 0).isEmpty());
        ChatUsersForTests.sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(ChatUsersForTests.STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build());
        until(() -> shows(list, "Hello student"));
        assertFalse(shows(list, "Hello from the guest"));
        other.close();
    }

    /** The chat screen's message list, laid out tall enough to hold the history's rows. */
    private static View rows(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        return screen.findViewById(R.id.lv_msg_detail);
    }

    /** The stored message to the teacher with the text, once the chat server took it. */
    private static MessageVo sent(String text) {
        for (MessageVo message : ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), ChatUsersForTests.TEACHER, 20, Integer.MAX_VALUE, 0)) {
            if (message.getContent().contains(text) && message.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                return message;
            }
        }
        return null;
    }

    /** The stored message from the teacher with the text. */
    private static MessageVo received(String text) {
        for (MessageVo message : ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), ChatUsersForTests.TEACHER, 20, Integer.MAX_VALUE, 0)) {
            if (message.getFromId() == ChatUsersForTests.TEACHER && text.equals(message.getContent())) {
                return message;
            }
        }
        return null;
    }

    /** The first view under root tagged with the value. */
    static View withTag(View root, Object tag) {
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTag(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SendMsgViewV2 inputBar(View root) {
        if (root instanceof SendMsgViewV2) {
            return (SendMsgViewV2) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SendMsgViewV2 found = inputBar(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
