package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.ChatWire;

/**
 * A one-to-one chat between the student (the app, logged in as AccountLoginManager logs in) and the teacher (a second
 * connection to the chat server): the student's message goes out through MessageManager, is answered with its server
 * id and reaches the teacher; the teacher's answer reaches the app, is kept in the local database and shows in the
 * student's conversation list as unread. A message to a user who does not exist fails.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "buddychattest")
public class BuddyChatTest {

    private static final int STUDENT = 10001;
    private static final int TEACHER = 10002;

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        AccountLoginManager.getInstance().logout(app, new Action() {
            @Override
            public void run() {
                results.add("logged out");
            }
        });
        next(results);
        AppServer.stop();
    }

    private String token(String account, String password) {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data;
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private void logInStudent() throws Exception {
        final String accessToken = token("student", "student123");
        AccountModuleForTests.start(app, () -> accessToken);
        AccountLoginManager manager = AccountLoginManager.getInstance();
        AppEnvironment.getInstance().init(app, "test");
        // the pushes' routing as CoreInitializer (shell's core module start, not yet in the build) sets it
        HJActionSessionManager.getInstance().setPushListener(new PacketListener() {
            public <T extends com.google.protobuf.MessageLite> void onMessage(int cmd, int subCmd, T obj) {
                ServiceLocator.getInstance().getTopicRepository().dispatch(cmd, subCmd, obj);
            }

            public <T extends Packet> void onPayload(T obj) {
                ServiceLocator.getInstance().getChatRepository().dispatch(obj);
            }

            public <T extends PacketBase.Packet> void onPacket(int cmd, int subCmd, T obj) {
                ServiceLocator.getInstance().getReportRepository().dispatch(cmd, subCmd, obj);
            }
        });
        manager.loginAndReconnect(app, false, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        assertEquals("success", next(results));
    }

    /** The teacher's own connection to the chat server, logged in with the teacher's token. */
    private Socket connectTeacher() throws Exception {
        Socket teacher = new Socket(InetAddress.getLoopbackAddress(), server.chat().port());
        String token = token("teacher", "teacher123");
        teacher.getOutputStream().write(ChatWire.frame(ChatWire.LOGIN, out -> {
            out.writeUTF("teacher");
            out.writeUTF(token);
        }));
        DataInputStream result = new DataInputStream(new ByteArrayInputStream(ChatWire.read(teacher.getInputStream())));
        assertEquals(ChatWire.LOGIN_RESULT, result.readInt());
        assertEquals(2, result.readInt());
        return teacher;
    }

    private MessageVo send(int toId, String text) throws InterruptedException {
        MessageVo message = MessageBuilder.createMessage(1, MessageVo.DOMAIN.User.getValue(), toId);
        message.setContent(text);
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

    private static ChatWire.Packet nextPacket(InputStream in) throws Exception {
        return ChatWire.readPacket(ChatWire.read(in));
    }

    private static Object next(BlockingQueue<?> queue) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = queue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static ConversationVo conversationWith(long userId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            List<ConversationVo> list = ServiceLocator.getInstance().getOrderRepository()
                    .findConversations(MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue());
            for (ConversationVo conversation : list == null ? java.util.Collections.<ConversationVo>emptyList() : list) {
                if (conversation.getSubjectId() == userId && conversation.getMessageVo() != null
                        && conversation.getMessageVo().getFromId() == userId) {
                    return conversation;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void twoUsersChatThroughTheChatServerAndTheAnswerIsAnUnreadConversation() throws Exception {
        logInStudent();
        Socket teacher = connectTeacher();

        send(TEACHER, "Hello teacher");
        MessageVo sent = (MessageVo) next(results);
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.getSendStatus());
        assertTrue(sent.getServerMsgId() > 0);

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(375, pushed.subCmd);
        PacketBuddy.ChatMsgSndNtf received = PacketBase.BuddyNotifyPacket.parseFrom(pushed.body, extensions())
                .getExtension(PacketBuddy.chatMsgSndNtf);
        assertEquals(STUDENT, received.getFromId());
        assertTrue(received.getContent().contains("Hello teacher"));

        byte[] answer = PacketBase.BuddyRequestPacket.newBuilder().setExtension(PacketBuddy.chatMsgSndReq,
                PacketBuddy.ChatMsgSndReq.newBuilder().setToId(STUDENT).setMsgType(0).setContent("Hello student")
                        .build()).build().toByteArray();
        teacher.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 3, 367, 0, answer)));
        assertEquals(368, nextPacket(teacher.getInputStream()).subCmd);

        ConversationVo conversation = conversationWith(TEACHER);
        assertNotNull(conversation);
        assertEquals("Hello student", conversation.getMessageVo().getContent());
        assertTrue(conversation.getLastLocalIdIndex() > conversation.getReadMsgIdIndex());
        List<MessageVo> history = ServiceLocator.getInstance().getLiveRepository().queryMessages(
                MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(), TEACHER, 20, Integer.MAX_VALUE, 0);
        assertEquals(2, history.size());
        assertEquals(MessageVo.READSTATUS.UnRead, history.get(0).getReadStatus());
        assertEquals(sent.getServerMsgId(), history.get(1).getServerMsgId());
        teacher.close();

        send(99999, "Nobody");
        assertEquals(2, next(results));
    }

    private static com.google.protobuf.ExtensionRegistryLite extensions() {
        com.google.protobuf.ExtensionRegistryLite registry = com.google.protobuf.ExtensionRegistryLite.newInstance();
        PacketBuddy.registerAllExtensions(registry);
        return registry;
    }
}
