package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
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
 * answered, closes, and the live engine's loader lets the signed-in student into the class's room; the student signs in
 * again, the class keeps its media engine, and the room entered again treats the student as its member.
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

        // the live engine's loader lets the signed-in student into the class's room, asking for no login
        LoadEngineActivity loader = Robolectric.buildActivity(LoadEngineActivity.class,
                await(() -> shadowOf(dialog).getNextStartedActivity())).setup().get();
        Intent room = await(() -> shadowOf(loader).getNextStartedActivity());
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());

        // the student signs in again where the app asks: the app logs out and in, and the class's group keeps its media
        // engine and the student as its member
        signInTheUser();
        // (the app's sync after the sign-in answers on its own threads)
        await(() -> ServiceLocator.getInstance().getLogRepository().getGroup(GROUP) != null
                && ServiceLocator.getInstance().getLogRepository().getGroup(GROUP).getEngine_type() == 1
                && ServiceLocator.getInstance().getDeviceRepository().isMember(GROUP) ? true : null);
        assertEquals(1, ServiceLocator.getInstance().getLogRepository().getGroup(GROUP).getEngine_type());
        assertTrue(ServiceLocator.getInstance().getDeviceRepository().isMember(GROUP));
        // the room entered again offers its member no joining
        leaveTheRoom();
        View join = openTheRoom().findViewById(R.id.text_add_group);
        assertNotNull(await(() -> join.getVisibility() == View.GONE ? true : null));
    }
}
