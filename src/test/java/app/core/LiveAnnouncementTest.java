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

/**
 * The group's announcement in the live room: the group's chat holds an unread mention of the announcement (its at
 * type 3), so the room, once the class is on, shows the announcement that the group module hands it
 * (GroupCommentProvider, registered by the group module's start) and keeps it as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveannouncementtest")
public class LiveAnnouncementTest extends LiveRoomForTests {

    private static final String ANNOUNCEMENT = "Class starts at eight tonight";

    @Override
    void beforeTheRoom() {
        ConversationVo chat = new ConversationVo();
        chat.setCategory(MessageVo.CATEGORY.GroupChat);
        chat.setSubjectDomain(MessageVo.DOMAIN.Group);
        chat.setSubjectId(GROUP);
        chat.setAtMsgType(3);
        ConversationManager.getInstance().saveConversation(chat);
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
