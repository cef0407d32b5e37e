package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.model.business.MessageVo;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import appserver.ChatWire;

/**
 * The live class room on the tgroup service: the student enters the class's room as the engine's loader does
 * (getDeviceList), is counted among its viewers, sends a room message through the message service and gets the
 * teacher's message pushed into its chat; then the room's rules, in the same test.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as GroupServiceTest: the session it opens is not left to the other tests
@Config(instrumentedPackages = "liveroomtest")
public class LiveRoomTest extends LiveRoomForTests {

    private StudentSession session;

    @Before
    public void setUp() throws Exception {
        session = new StudentSession(app);
        signIn("student", "student123");
    }

    private Object next() throws InterruptedException {
        return session.next();
    }

    private <T> ResultCallback<T> outcome() {
        return session.outcome();
    }

    /** The teacher's own IM connection, logged in to the chat server, sending a room message. */
    private void teacherSays(String text) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.chat().port())) {
            final String teacherToken = session.token("teacher", "teacher123");
            socket.getOutputStream().write(ChatWire.frame(ChatWire.LOGIN, out -> {
                out.writeUTF("teacher");
                out.writeUTF(teacherToken);
            }));
            DataInputStream login = new DataInputStream(new ByteArrayInputStream(ChatWire.read(socket.getInputStream())));
            assertEquals(ChatWire.LOGIN_RESULT, login.readInt());
            MessageVo said = new MessageVo();
            said.setContentType(1);
            said.setContent(text);
            PacketBase.IdPacket packet = PacketBuilders.wrapWithId(GROUP, PacketTGroup.groupMsgSndReq, PacketTGroup.GroupMsgSndReq
                    .newBuilder().setMsgType(1).setContent(MessageBuilder.formatMessageText(said, 1, "teacher", "Teacher", "")).build());
            socket.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 37023, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, packet).build().toByteArray())));
            // its own answer: the message was kept
            assertEquals(37024, ChatWire.readPacket(ChatWire.read(socket.getInputStream())).subCmd);
        }
    }

    @Test
    public void aStudentEntersTheRoomChatsWithTheTeacherAndKeepsItsRules() throws Exception {
        GroupRequestCallbacks room = ServiceLocator.getInstance().getDeviceRepository();
        room.getDeviceList(GROUP, outcome());
        assertEquals(GroupConstants.ROLE_MEMBER, next());
        room.getViewersCount(GROUP, outcome());
        assertEquals(1, next());

        MessageVo message = new MessageVo();
        message.setCategory(MessageVo.CATEGORY.GroupChat);
        message.setSubjectDomain(MessageVo.DOMAIN.Group);
        message.setSubjectId(GROUP);
        message.setFromId(10001);
        message.setContentType(1);
        message.setContent("Good morning, teacher");
        message.setCreateTime(System.currentTimeMillis());
        ServiceLocator.getInstance().getFeedRepository().sendMessage(message, true, outcome());
        MessageVo sent = (MessageVo) next();
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.getSendStatus());
        assertTrue(sent.getServerMsgId() > 0);

        DataCenter.getInstance().getChatNotifier().addObserver((observable, stored) -> session.results.add(stored));
        teacherSays("Good morning, class");
        MessageVo received = (MessageVo) ((List<?>) next()).get(0);
        assertEquals("Good morning, class", received.getContent());
        assertEquals(10002, received.getFromId());
        assertEquals(GROUP, received.getSubjectId());
        assertTrue(received.getServerMsgId() > sent.getServerMsgId());

        // the room's rules: a missing group can't be entered, only the teacher stops the class, leaving takes the
        // student off the viewers
        room.getDeviceList(29999, outcome());
        assertEquals("failed 1", next());
        room.stopLive(GROUP, outcome());
        assertEquals("failed 3", next());
        room.queryGroupState(GROUP, outcome());
        assertEquals(1, next());
        room.leaveGroup(GROUP);
        room.getViewersCount(GROUP, outcome());
        assertEquals(0, next());
    }
}
