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
 * A media video the teacher plays to the class: once the room has the class's media, the start the server pushes puts
 * the video of its player on the room's media video screen (MediaVideoFragment) with the player's name, and the stop
 * takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livemediavideotest")
public class LiveMediaVideoTest extends LiveRoomForTests {

    @Test
    public void theMediaVideoPlaysInTheRoomUntilItStops() throws Exception {
        LiveVideoEndpoints.videoOn(server, GROUP, TEACHER);
        GroupComponentActivity live = enterWithMedia();
        // the room has handed the class's media to its contents once the teacher's camera shows
        assertNotNull(await(() -> videoOf(fragment(live).getView(), TEACHER)));
        View screen = fragment(live).getChildFragmentManager().findFragmentByTag("content_media_video").getView();

        LiveVideoEndpoints.mediaVideoPlay(server, GROUP, TEACHER);
        assertNotNull(await(() -> screen.findViewWithTag(TEACHER + "file")));
        assertTrue(shows(screen, "Teacher"));

        LiveVideoEndpoints.mediaVideoStop(server, GROUP, TEACHER);
        assertNotNull(await(() -> screen.findViewWithTag(TEACHER + "file") == null ? true : null));
    }
}
