package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

/**
 * The group's announcement in the live room: the teacher announced to all in the group's chat (an unread mention, its
 * at type 3), so the room, once the class is on, shows the announcement that the group module hands it
 * (GroupCommentProvider, registered by the group module's start) and keeps it as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveannouncementtest")
public class LiveAnnouncementTest extends LiveRoomForTests {

    private static final String ANNOUNCEMENT = "Class starts at eight tonight";

    @Override
    void beforeTheRoom() throws Exception {
        // the teacher announces it to all in the class's chat (a rich text mentioning all): an unread mention (at type 3)
        MessageVo announced = new MessageVo();
        announced.setContentType(12);
        announced.setContent("{\"atAll\":true,\"elements\":[{\"content\":\"" + ANNOUNCEMENT + "\"}]}");
        try (Socket teacher = connectTeacher(app, server)) {
            sendToTheClass(teacher, MessageBuilder.formatMessageText(announced, 1, "teacher", "Teacher", ""));
        }
        assertNotNull(await(() -> {
            ConversationVo chat = ConversationManager.getInstance().findConversation(MessageVo.CATEGORY.GroupChat.getValue(),
                    MessageVo.DOMAIN.Group.getValue(), (long) GROUP);
            return chat != null && chat.getAtMsgType() == 3 ? chat : null;
        }));
    }

    @Test
    public void theRoomShowsTheGroupsAnnouncementOnce() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        GroupAnnouncementDialog shown = await(() -> (GroupAnnouncementDialog) live.getSupportFragmentManager()
                .findFragmentByTag("GroupAnnouncementDialog"));
        assertNotNull(shown);
        assertNotNull(await(shown::getView));
        assertEquals(ANNOUNCEMENT, ((TextView) shown.getView().findViewById(R.id.cc_group_announcement_text))
                .getText().toString());
        // kept as shown, so the group module hands the room no announcement the next time
        assertEquals("", ServiceRegistry.getInstance().get(FragmentProvider.class).getTitle(live, GROUP));
    }
}
