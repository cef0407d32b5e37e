package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.add.ui.SelectGroupActivity;
import com.quavivik.ralnotor.module.add.ui.SendBuddyInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.Socket;

import appserver.ChatWire;

/** Asking a user to become a buddy (SendBuddyInviteActivity, started for that user as no screen of this commit starts it). */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "sendbuddyinvitetest")
public class SendBuddyInviteTest extends ChatUsersForTests {

    /**
     * A buddy invitation to the user in "requestId": the buddy group shown and chosen on its screen (SelectGroupActivity), the
     * greeting cut to 16 characters at the cursor, and the invitation reaches that user.
     */
    @Test
    public void aBuddyInvitationReachesTheUserAsked() throws Exception {
        GroupTestSession.signIn(app, "student", "student123");
        // the buddy groups that the app's login syncs
        assertNotNull(await(() -> ServiceLocator.getInstance().getFollowRepository().getBuddyGroups().isEmpty() ? null : true));
        Socket teacher = connectTeacher(app, server);
        SendBuddyInviteActivity invite = Robolectric.buildActivity(SendBuddyInviteActivity.class,
                new Intent(app, SendBuddyInviteActivity.class).putExtra("requestId", TEACHER)).setup().get();
        // the group the new buddy goes to, chosen on its own screen
        assertEquals("Friends", ((TextView) invite.findViewById(R.id.text_group)).getText().toString());
        invite.findViewById(R.id.rl_divide_group).performClick();
        SelectGroupActivity groups = Robolectric.buildActivity(SelectGroupActivity.class,
                Shadows.shadowOf(invite).getNextStartedActivity()).setup().get();
        ListView list = groups.findViewById(R.id.listView_select_group);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        groups.findViewById(R.id.image_back).performClick();
        assertTrue(groups.isFinishing());
        EditText greeting = invite.findViewById(R.id.edit_invite);
        greeting.append("I am in your English class");
        assertEquals("I am in your Eng", greeting.getText().toString());
        // its Send shows beside the back icon in the bar, clear of it
        View bar = (View) invite.findViewById(R.id.text_header).getParent();
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 144);
        TextView send = invite.findViewById(R.id.text_header);
        assertEquals("Send", send.getText().toString());
        assertTrue(send.getLeft() >= invite.findViewById(R.id.image_back).getRight() && send.getRight() <= 1080);
        send.performClick();
        assertTrue(invite.isFinishing());

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(377, pushed.subCmd);
        CCNativeIMBuddy.InviteNotify received = CCNativeIMBuddy.InviteNotify.parseFrom(pushed.body);
        assertEquals(STUDENT, received.getUserId());
        assertEquals("I am in your Eng", received.getMessage());
        teacher.close();
    }
}
