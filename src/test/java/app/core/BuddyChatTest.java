package app.core;

import static app.core.ChatUsersForTests.STUDENT;
import static app.core.ChatUsersForTests.TEACHER;
import static app.core.ChatUsersForTests.await;
import static app.core.ChatUsersForTests.extensions;
import static app.core.ChatUsersForTests.nextPacket;
import static app.core.ChatUsersForTests.sendBuddyPacket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import appserver.AppServer;
import appserver.ChatWire;

/**
 * A one-to-one chat between the student (the app, signed in from its start as a user signs in) and the teacher (a
 * second connection to the chat server): the student's message goes out through MessageManager, is answered with its
 * server id and reaches the teacher; the teacher's answer reaches the app, is kept in the local database and shows in the
 * student's conversation list as unread; the chat's earlier message, kept by the chat server, is its last one in the
 * conversation list once the student signs in. A sticker travels as the wire's sticker type both ways. A message to a user
 * who does not exist fails. A message sent while the student was away is kept offline and is the student's on signing in.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "buddychattest")
public class BuddyChatTest extends ChatFromStartForTests {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private MessageVo send(int toId, int contentType, String content) throws InterruptedException {
        MessageVo message = MessageBuilder.createMessage(contentType, MessageVo.DOMAIN.User.getValue(), toId);
        message.setContent(content);
        message = ServiceLocator.getInstance().getLiveRepository().persistMessage(message);
        ServiceLocator.getInstance().getFeedRepository().sendMessage(message, false, new ResultCallback<MessageVo>() {
            @Override
            public void onSuccess(MessageVo sent) {
                results.add(sent);
            }

            @Override
            public void onFailure(Integer code, String reason) {
                results.add(code);
            }
        });
        return message;
    }

    /** The conversation with the user once its last message is the given one that the user wrote. */
    private static ConversationVo conversationWith(long userId, String content) throws InterruptedException {
        return await(() -> {
            List<ConversationVo> list = ServiceLocator.getInstance().getOrderRepository()
                    .findConversations(MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue());
            for (ConversationVo conversation : list == null ? Collections.<ConversationVo>emptyList() : list) {
                MessageVo last = conversation.getMessageVo();
                if (conversation.getSubjectId() == userId && last != null && last.getFromId() == userId
                        && content.equals(last.getContent())) {
                    return conversation;
                }
            }
            return null;
        });
    }

    @Test
    public void twoUsersChatThroughTheChatServerAndTheAnswerIsAnUnreadConversation() throws Exception {
        // a message of the two users' chat that reached the student before, kept by the chat server
        JsonObject earlier = new JsonObject();
        earlier.addProperty("fromId", TEACHER);
        earlier.addProperty("toId", STUDENT);
        earlier.addProperty("msgType", 0);
        earlier.addProperty("content", "Welcome to the class");
        earlier.addProperty("sendTime", System.currentTimeMillis() - 60000);
        AppServer.start().records().add("buddyMessages", earlier);
        signInWithTeacher();
        assertNotNull(conversationWith(TEACHER, "Welcome to the class"));

        send(TEACHER, 1, "Hello teacher");
        MessageVo sent = (MessageVo) ChatUsersForTests.next(results);
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.getSendStatus());
        assertTrue(sent.getServerMsgId() > 0);

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(375, pushed.subCmd);
        PacketBuddy.ChatMsgSndNtf received = PacketBase.BuddyNotifyPacket.parseFrom(pushed.body, extensions())
                .getExtension(PacketBuddy.chatMsgSndNtf);
        assertEquals(STUDENT, received.getFromId());
        assertTrue(received.getContent().contains("Hello teacher"));

        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build());
        assertEquals(368, nextPacket(teacher.getInputStream()).subCmd);

        ConversationVo conversation = conversationWith(TEACHER, "Hello student");
        assertNotNull(conversation);
        assertEquals("Hello student", conversation.getMessageVo().getContent());
        assertTrue(conversation.getLastLocalIdIndex() > conversation.getReadMsgIdIndex());
        List<MessageVo> history = ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), TEACHER, 20, Integer.MAX_VALUE, 0);
        assertEquals(3, history.size());
        assertEquals(MessageVo.READSTATUS.UnRead, history.get(0).getReadStatus());
        assertEquals(sent.getServerMsgId(), history.get(1).getServerMsgId());

        // a sticker goes out as the wire's sticker type and comes back as a sticker message
        send(TEACHER, 18, "{\"code\":\"smile\"}");
        ChatUsersForTests.next(results);
        assertEquals(10, PacketBase.BuddyNotifyPacket.parseFrom(nextPacket(teacher.getInputStream()).body, extensions())
                .getExtension(PacketBuddy.chatMsgSndNtf).getMsgType());
        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(10).setContent("{\"code\":\"wave\"}")
                        .build()).build());
        assertEquals(18, conversationWith(TEACHER, "{\"code\":\"wave\"}").getMessageVo().getContentType());
        teacher.close();

        send(99999, 1, "Nobody");
        assertEquals(2, ChatUsersForTests.next(results));
    }

    @Test
    public void aMessageSentWhileTheStudentWasAwayIsTheStudentsOnSigningIn() throws Exception {
        main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        teacher = ChatUsersForTests.connectTeacher(app, server);
        sendBuddyPacket(teacher, 367, PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0).setContent("Are you there?")
                        .build()).build());
        assertEquals(368, nextPacket(teacher.getInputStream()).subCmd);
        teacher.close();

        main.findViewById(com.quavivik.ralnotor.R.id.index_tab_address_book).performClick();
        tap(main, com.quavivik.ralnotor.R.id.btn_anonymity_login);
        logInOnThePage("student", "student123");
        assertNotNull(conversationWith(TEACHER, "Are you there?"));
    }
}
