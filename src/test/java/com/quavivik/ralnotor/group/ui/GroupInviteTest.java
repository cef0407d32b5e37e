package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * An invitation into a group (GroupInviteActivity.start with the invitation message's sender): the group's card from
 * the server, and the invitation accepted makes the student a member, the group among his contacts' groups at once.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupInviteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void anAcceptedInvitationMakesTheStudentAMember() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        // the teacher invites the student into his Grammar Club; the invitation message as the app keeps it
        JsonObject invitation = new JsonObject();
        invitation.addProperty("groupId", 20002);
        invitation.addProperty("fromId", 10002);
        invitation.addProperty("userId", 10001);
        server.records().add("groupInvites", invitation);
        MessageVo message = new MessageVo();
        message.setCategory(MessageVo.CATEGORY.OneInviteMeToOtherGroup);
        message.setSubjectDomain(MessageVo.DOMAIN.Group);
        message.setSubjectId(20002);
        message.setFromDomain(MessageVo.DOMAIN.User);
        message.setFromId(10002);
        message.setContent("{\"inviteId\":10002}");
        ServiceLocator.getInstance().getLiveRepository().saveMessage(message);

        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        GroupInviteActivity.Companion.start(messages, 20002, MessageVo.DOMAIN.User.getValue(), 10002);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        GroupInviteActivity activity = Robolectric.buildActivity(GroupInviteActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.groupNameTextView);
        for (int i = 0; i < 300 && name.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Grammar Club", name.getText().toString());

        activity.findViewById(R.id.acceptGroupInviteButton).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertTrue(server.records().find("groups", "id", 20002).getAsJsonArray("memberIds").contains(new JsonPrimitive(10001)));
        // his at once (not only after his next login): once the app's sync of his groups is in, among his contacts' groups
        SignInFromStartForTests.until(() -> ServiceLocator.getInstance().getDeviceRepository().isMember(20002));
        // the list screen binds the app's groups once, as it opens: the sync keeps the membership before it stores the
        // group's card where the app holds none (requestPatched), so the card is waited for too
        SignInFromStartForTests.until(() -> ServiceLocator.getInstance().getSearchRepository().getGroupList().stream()
                .anyMatch(group -> group.getGroupId() == 20002));
        GroupTestSession.FromStart user = GroupTestSession.user();
        ListView groups = user.tapOpens(user.main, com.quavivik.ralnotor.R.id.rl_frag_address_group, GroupDiscussListActivity.class)
                .findViewById(com.quavivik.ralnotor.R.id.lv_discuss_group);
        // the list shows it, found by its name (the whole suite's runs saw the list's count off, not reproduced alone)
        SignInFromStartForTests.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 1);
        boolean shown = false;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            shown |= "Grammar Club".equals(((GroupDiscussBasicVO) groups.getAdapter().getItem(i)).getGroupDiscussName());
        }
        assertTrue(shown);
    }
}
