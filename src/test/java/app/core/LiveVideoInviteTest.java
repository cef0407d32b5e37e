package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveVideoEndpoints;

/**
 * The teacher invites the student in the class to video: the group names the student's unanswered invitation, and once
 * the room's media is up the app's global notice action (GroupInviteVideoNotifyAction) finds the student among the
 * class's invited users and opens the invite screen with the teacher's name; the student accepts, and the invitation,
 * answered, closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livevideoinvitetest")
public class LiveVideoInviteTest extends LiveRoomForTests {

    @Test
    public void theStudentAcceptsTheTeachersVideoInvitation() throws Exception {
        LiveVideoEndpoints.inviteVideo(server, GROUP, TEACHER, STUDENT);
        enterWithMedia();
        Intent invite = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && InviteVideoDialogActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertNotNull(invite);
        InviteVideoDialogActivity dialog = Robolectric.buildActivity(InviteVideoDialogActivity.class, invite).setup().get();
        assertTrue(shows(dialog.findViewById(R.id.name), "Teacher"));
        // its two answers say what they do
        assertTrue(shows(dialog.findViewById(R.id.left), "Refuse"));
        assertTrue(shows(dialog.findViewById(R.id.right), "Accept"));

        dialog.findViewById(R.id.right).performClick();
        assertNotNull(await(() -> dialog.isFinishing() ? true : null));
        assertNull(server.records().find("videoInvites", "member", GROUP + "/" + STUDENT));
    }
}
