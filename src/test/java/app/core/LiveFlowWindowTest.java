package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A student who leaves the room while the class is on (the room's back key) keeps the class: once the room has
 * stopped, the class floats in its flow window (GroupLiveFragment's flow, FlowServiceImpl) for the class's group,
 * showing that the class is live; the home key leaves it floating, and its close mark closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveflowwindowtest")
public class LiveFlowWindowTest extends LiveRoomForTests {

    @Test
    public void aStudentWhoLeavesDuringClassSeesTheClassFloatUntilClosed() throws Exception {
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
        // another group's class isn't the one floating; 0 asks for any
        assertFalse(FlowServiceImpl.INSTANCE.flowDisplaying(GROUP + 1));
        assertTrue(FlowServiceImpl.INSTANCE.flowDisplaying(0L));
        FlowLiveLayout flow = floating();
        assertNotNull(flow);
        ViewGroup content = (ViewGroup) flow.getChildAt(0);
        assertEquals(app.getString(R.string.live_flow_live), ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(AppState.getInstance().isInLive());

        // the home key leaves the class floating
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        assertEquals(1, shadowOf(app).getReceiversForIntent(home).size());
        app.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        assertTrue(FlowServiceImpl.INSTANCE.flowDisplaying(GROUP));

        // the user taps the flow's close mark
        View close = content.getChildAt(1);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(await(() -> floating() == null ? true : null));
        assertFalse(FlowServiceImpl.INSTANCE.flowDisplaying(GROUP));
        assertFalse(AppState.getInstance().isInLive());
        assertEquals(0, shadowOf(app).getReceiversForIntent(home).size());
    }

    /** The class's flow window on the screen, or null. */
    private FlowLiveLayout floating() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FlowLiveLayout) {
                return (FlowLiveLayout) view;
            }
        }
        return null;
    }
}
