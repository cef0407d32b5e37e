package com.quavivik.ralnotor.group.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.widget.GroupAnnouncementDialog;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ConversationManager;
import app.core.GroupTestSession;

/**
 * A group's announcement screen (GroupAnnouncementActivity), as the user reaches it: the class group's room, entered
 * from the app's start after the teacher announced to all in the group's chat, shows the announcement at its top, whose content
 * tapped opens the screen (the group navigator's openReplay): the group's announcement from the server, with its time.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: in the group screens' shared one the room's prompt did not come after the others' tests
@Config(instrumentedPackages = "groupannouncementtest")
public class GroupAnnouncementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theRoomsAnnouncementTappedShowsTheGroupsAnnouncement() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "student", "student123");
        // the teacher announces it to all in the group's chat (a rich text mentioning all): an unread mention (at type 3)
        user.sendToTheClass("teacher", "teacher123", "Teacher", 12,
                "{\"atAll\":true,\"elements\":[{\"content\":\"Class starts at eight tonight\"}]}");
        until(10000, () -> {
            ConversationVo chat = ConversationManager.getInstance().findConversation(MessageVo.CATEGORY.GroupChat.getValue(),
                    MessageVo.DOMAIN.Group.getValue(), 20001L);
            return chat != null && chat.getAtMsgType() == 3;
        });
        GroupComponentActivity room = user.classOn();
        until(10000, () -> room.getSupportFragmentManager().findFragmentByTag("GroupAnnouncementDialog") != null
                && room.getSupportFragmentManager().findFragmentByTag("GroupAnnouncementDialog").getView() != null);
        GroupAnnouncementDialog shown = (GroupAnnouncementDialog) room.getSupportFragmentManager().findFragmentByTag("GroupAnnouncementDialog");
        GroupAnnouncementActivity activity = user.tapOpens(shown.getView().findViewById(R.id.cc_group_announcement_text),
                GroupAnnouncementActivity.class);

        TextView notice = activity.findViewById(R.id.tv_notice_show);
        until(10000, () -> notice.getText().length() > 0);
        assertEquals("Class starts at eight tonight", notice.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_notice_show).getVisibility());
        // its time, which the server keeps in seconds (2025-12-15 12:00 UTC)
        assertTrue(((TextView) activity.findViewById(R.id.tv_notice_time_show)).getText().toString().startsWith("2025-12-1"));
    }
}
