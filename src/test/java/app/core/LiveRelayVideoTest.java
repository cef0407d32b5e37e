package app.core;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.quavivik.hjplayer.sdk.widget.media.HJVideoView;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveVideoEndpoints;

/**
 * A video the teacher relays to the class: once the room has the class's media, the relay's start and its playable
 * address, pushed by the server, put the relayed video's player on the room's relay screen, and the relay's stop takes
 * it off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liverelayvideotest")
public class LiveRelayVideoTest extends LiveRoomForTests {

    private static final String RELAY = "rtmp://relay.example/class/20001";

    @Test
    public void theRelayedVideoPlaysInTheRoomUntilItStops() throws Exception {
        LiveVideoEndpoints.videoOn(server, GROUP, TEACHER);
        GroupComponentActivity live = enterWithMedia();
        // the room has handed the class's media to its contents once the teacher's camera shows
        assertNotNull(await(() -> videoOf(fragment(live).getView(), TEACHER)));
        ViewGroup screen = fragment(live).getChildFragmentManager().findFragmentByTag("content_relay_video").getView()
                .findViewById(R.id.vrVideoContainer);

        LiveVideoEndpoints.relayStart(server, GROUP, TEACHER, RELAY);
        LiveVideoEndpoints.relayPlayable(server, GROUP, RELAY);
        assertNotNull(await(() -> screen.getChildCount() == 1 && screen.getChildAt(0) instanceof HJVideoView ? true : null));

        LiveVideoEndpoints.relayStop(server, GROUP, TEACHER);
        assertNotNull(await(() -> screen.getChildCount() == 0 ? true : null));
    }
}
