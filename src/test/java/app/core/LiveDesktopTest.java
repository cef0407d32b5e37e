package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveVideoEndpoints;

/**
 * The teacher's desktop shared with the class: a student coming into the room, once its media is ready, asks for the
 * desktop's info (the class names the teacher as its presenter) and the room's desktop screen (DesktopFragment) shows
 * the teacher's desktop with the teacher's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livedesktoptest")
public class LiveDesktopTest extends LiveRoomForTests {

    @Test
    public void theTeachersSharedDesktopShowsInTheRoom() throws Exception {
        LiveVideoEndpoints.desktopOn(server, GROUP, TEACHER);
        GroupComponentActivity live = enterWithMedia();
        View screen = fragment(live).getChildFragmentManager().findFragmentByTag("content_desktop").getView();

        assertNotNull(await(() -> screen.findViewWithTag(TEACHER + "desktop")));
        assertTrue(shows(screen, "Teacher"));
    }
}
