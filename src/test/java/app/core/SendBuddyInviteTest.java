package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.add.ui.SendBuddyInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

import appserver.ChatWire;

/** Asking a user to become a buddy (SendBuddyInviteActivity, started for that user as no screen of this commit starts it). */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "sendbuddyinvitetest")
public class SendBuddyInviteTest extends ChatUsersForTests {

    /** A buddy invitation to the user in "requestId": the greeting, cut to 16 characters at the cursor, reaches that user. */
    @Test
    public void aBuddyInvitationReachesTheUserAsked() throws Exception {
        logInStudent(app);
        // the app context as MainApplication's start leaves it
        AppConfig6.getInstance().setApplication(app);
        AppInitializer.getInstance().init5(app);
        Socket teacher = connectTeacher(app, server);
        SendBuddyInviteActivity invite = Robolectric.buildActivity(SendBuddyInviteActivity.class,
                new Intent(app, SendBuddyInviteActivity.class).putExtra("requestId", TEACHER)).setup().get();
        EditText greeting = invite.findViewById(R.id.edit_invite);
        greeting.append("I am in your English class");
        assertEquals("I am in your Eng", greeting.getText().toString());
        invite.findViewById(R.id.text_header).performClick();
        assertTrue(invite.isFinishing());

        ChatWire.Packet pushed = nextPacket(teacher.getInputStream());
        assertEquals(377, pushed.subCmd);
        CCNativeIMBuddy.InviteNotify received = CCNativeIMBuddy.InviteNotify.parseFrom(pushed.body);
        assertEquals(STUDENT, received.getUserId());
        assertEquals("I am in your Eng", received.getMessage());
        teacher.close();
    }
}
