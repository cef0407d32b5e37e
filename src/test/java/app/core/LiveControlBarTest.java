package app.core;

import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The room's control bar (ControlFragment) for a student in class: the fullscreen button turns the room to landscape,
 * the back button brings it back to portrait, and back in portrait leaves the class's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecontrolbartest")
public class LiveControlBarTest extends LiveRoomForTests {

    @Test
    public void fullscreenAndBackTurnTheRoomAndBackAgainLeavesIt() throws Exception {
        GroupComponentActivity live = enterClass();
        View bar = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView();

        assertTrue(tapUntil(bar.findViewById(R.id.fullscreen), () -> live.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || live.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
        assertTrue(tapUntil(bar.findViewById(R.id.iv_back),
                () -> live.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        assertTrue(tapUntil(bar.findViewById(R.id.iv_back), live::isFinishing));
    }
}
