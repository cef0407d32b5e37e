package com.quavivik.ralnotor.group.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.DialogNavigator;
import app.core.GroupTestSession;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * The group's owner edits its announcement (GroupAnnouncementActivity, as the group navigator opens it from the class
 * group's room, entered from the app's start): his power 8 offers the edit, and the text published is the server's.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: after another user's room in the same sandbox, the group's open kept that user's powers
@Config(instrumentedPackages = "groupannouncementedittest")
public class GroupAnnouncementEditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theOwnerEditsAndPublishesTheAnnouncement() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "teacher", "teacher123");
        // the screen as the group navigator opens it from the room's announcement (openReplay)
        ServiceRegistry.getInstance().get(DialogNavigator.class).openReplay(user.classGroup(), 20001);
        GroupAnnouncementActivity activity = user.opens(GroupAnnouncementActivity.class);
        TextView edit = activity.findViewById(R.id.text_function);
        until(10000, edit::isShown);
        user.tapShown(edit);
        ((EditText) activity.findViewById(R.id.et_notice_tips)).setText("Class moves to nine tonight");
        user.tapShown(edit);
        user.tapShown(ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton));

        // the answer comes off the main thread: its toast is posted to the main looper, after the finish
        until(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The announcement is saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("Class moves to nine tonight", server.records().find("groups", "id", 20001).get("announcement").getAsString());
    }

    @Test
    public void aFullAnnouncementTakesATypedOverWordAndALastLetter() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "teacher", "teacher123");
        ServiceRegistry.getInstance().get(DialogNavigator.class).openReplay(user.classGroup(), 20001);
        GroupAnnouncementActivity activity = user.opens(GroupAnnouncementActivity.class);
        TextView edit = activity.findViewById(R.id.text_function);
        until(10000, edit::isShown);
        user.tapShown(edit);
        EditText notice = activity.findViewById(R.id.et_notice_tips);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("abcde");
        }
        // at its 200 letters, a selected word typed over with one as long
        notice.setText(text);
        notice.getText().replace(0, 5, "fghij");
        assertEquals("fghij" + text.substring(5), notice.getText().toString());
        // one letter short of the limit, the first of two typed letters still goes in
        notice.setText(text.substring(1));
        notice.getText().append("xy");
        assertEquals(text.substring(1) + "x", notice.getText().toString());
    }

    @Test
    public void aGroupWhoseIdPassesTheIntRangeShowsItsOwnAnnouncement() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "teacher", "teacher123");
        // one of the teacher's groups, kept as the app keeps a group it has read, with an id past the int range
        long big = (1L << 32) + 29001;
        GroupVo group = new GroupVo();
        group.setGroupId(big);
        group.setGroupName("Evening Reading");
        group.setGroupComment("Reading starts at nine tonight");
        group.setGroupCommentTime(1765800000);
        ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
        ServiceRegistry.getInstance().get(DialogNavigator.class).openReplay(user.main, big);
        GroupAnnouncementActivity activity = user.opens(GroupAnnouncementActivity.class);
        TextView notice = activity.findViewById(R.id.tv_notice_show);
        until(10000, () -> notice.getText().length() > 0);
        assertEquals("Reading starts at nine tonight", notice.getText().toString());
    }
}
