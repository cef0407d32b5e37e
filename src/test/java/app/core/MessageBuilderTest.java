package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A group chat message as the sender's MessageManager writes it into the packet and the receivers' MessageManager
 * reads it back: content type, content, time and the sender's names travel; the packet's detail and extra add what the
 * chat server knows of the sender.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the message packet's rules below the screens, not the app's start, are under test
@Config(application = Application.class)
public class MessageBuilderTest {

    @Test
    public void aGroupMessageReadsBackAsItWasWritten() {
        MessageVo sent = new MessageVo();
        sent.setContentType(19);
        sent.setContent("{\"url\":\"http://127.0.0.1/a.gif\"}");
        String content = MessageBuilder.formatImageText(sent, "student", "Stu", "Class rep", "gif");

        List<MessageVo> received = MessageBuilder.buildDetails(MessageBuilder.buildMessages(null, 10, 10001, 20001,
                content, MessageVo.CATEGORY.GroupChat.getValue(), 77, 0), "{\"avatar\":\"a.png\"}", 2);

        MessageVo message = received.get(0);
        assertEquals(19, message.getContentType());
        assertEquals(sent.getContent(), message.getContent());
        assertEquals(20001, message.getSubjectId());
        assertEquals(MessageVo.DOMAIN.Group, message.getSubjectDomain());
        assertEquals(77, message.getServerMsgId());
        assertEquals("Stu", ((UserInfoVo) message.getFromObject()).getNickName());
        assertEquals("a.png", ((UserInfoVo) message.getFromObject()).getAvatar());
        assertEquals("Class rep", message.getFromGroupNickName());
        assertEquals(2, message.getContentBy());
    }

    @Test
    public void aPlainContentTakesThePacketsType() {
        MessageVo message = MessageBuilder.buildMessages(null, 2, 10001, 20001, "hello",
                MessageVo.CATEGORY.GroupChat.getValue(), 78, 0).get(0);
        assertEquals(3, message.getContentType());
        assertEquals("hello", message.getContent());
    }

    @Test
    public void aPlainAttachmentOfARichTextMessageStaysPlainText() {
        MessageVo listed = MessageBuilder.newMessage(null, 79, 10001, 20001, "see the notes",
                MessageVo.CATEGORY.GroupChat.getValue(), 0, 0);
        List<MessageVo> messages = MessageBuilder.expandMessage(listed, "{\"atUserIdList\":[10002],\"atAll\":false}", "notes.pdf");

        assertEquals(12, messages.get(0).getContentType());
        assertEquals(1, messages.get(1).getContentType());
        assertEquals("notes.pdf", messages.get(1).getContent());
    }
}
