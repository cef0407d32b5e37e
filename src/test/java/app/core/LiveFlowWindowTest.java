package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A student who leaves the room while the class is on (the room's back key) keeps the class: once the room has
 * stopped, the class floats in its flow window (GroupLiveFragment's flow, FlowServiceImpl) for the class's group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveflowwindowtest")
public class LiveFlowWindowTest extends LiveRoomForTests {

    @Test
    public void aStudentWhoLeavesDuringClassSeesTheClassFloat() throws Exception {
        // the user lets the app draw over other apps, as the flow asks
        ShadowSettings.setCanDrawOverlays(true);
        GroupComponentActivity live = enterWithMedia();

        assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(live.isFinishing());
        // the room goes to the background as the finishing screen does
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(live);
        instrumentation.callActivityOnStop(live);

        assertTrue(FlowServiceImpl.INSTANCE.flowDisplaying(GROUP));
        boolean floats = false;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            floats |= view instanceof FlowLiveLayout;
        }
        assertTrue(floats);
    }
}
