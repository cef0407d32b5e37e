package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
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
 * invited ones) the mic list keeps; the list counts those in the room (the student, who opened it).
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
        TextView count = list.getView().findViewById(R.id.text_number);
        String one = app.getString(R.string.live_program_detail_member_count, "1");
        assertNotNull(await(() -> one.equals(count.getText().toString()) ? true : null));
    }
}
