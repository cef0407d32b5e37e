package app.core;

import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The room's control bar (ControlFragment) for a student in class: the fullscreen button turns the room to landscape,
 * the back button brings it back to portrait, and the phone's back key in portrait leaves the class's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecontrolbartest")
public class LiveControlBarTest extends LiveRoomForTests {

    @Test
    public void fullscreenAndBackTurnTheRoomAndBackAgainLeavesIt() throws Exception {
        GroupComponentActivity live = enterClass();
        View bar = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView();

        turnToLandscape(live);
        assertTrue(tapUntil(bar.findViewById(R.id.iv_back),
                () -> live.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        // portrait keeps the title bar hidden: the phone's back key leaves the room
        assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(live.isFinishing());
    }
}
