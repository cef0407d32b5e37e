package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveVideoEndpoints;

/**
 * The room's video list and active users, asked once its media is ready: the teacher whose camera is on in the class
 * gets a video window in the room, and the student the teacher has invited to video is among the active users (the
 * invited ones) the mic list keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livevideolisttest")
public class LiveVideoListTest extends LiveRoomForTests {

    @Test
    public void theTeachersCameraShowsAndTheInvitedStudentIsActive() throws Exception {
        LiveVideoEndpoints.videoOn(server, GROUP, TEACHER);
        LiveVideoEndpoints.inviteVideo(server, GROUP, TEACHER, STUDENT);
        GroupComponentActivity live = enterWithMedia();
        assertNotNull(await(() -> videoOf(fragment(live).getView(), TEACHER)));

        MicAndHandUpListFragment list = micList(live);
        assertTrue(await(() -> list.isHandUp(STUDENT) ? Boolean.TRUE : null));
    }
}
