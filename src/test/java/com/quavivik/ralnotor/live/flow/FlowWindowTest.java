package com.quavivik.ralnotor.live.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.AppState;
import app.core.FlowServiceImpl;

/**
 * A live class left for another screen floats in its own window (the flow that the room's presenter creates): the
 * window shows whether the class is live or paused, keeps the class's group, and goes when the flow is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowWindowTest {

    private static FlowLiveLayout floating(Application app) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FlowLiveLayout) {
                return (FlowLiveLayout) view;
            }
        }
        return null;
    }

    private static String status(FlowLiveLayout flow) {
        return ((TextView) ((ViewGroup) flow.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aLeftClassFloatsWithItsStateUntilTheFlowIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        FlowModel model = new FlowModel();
        model.setGroupId(20001L);
        model.setStatus(FlowStatus.LIVE);
        FlowServiceImpl.INSTANCE.createFlow(app, model);

        FlowLiveLayout flow = floating(app);
        assertEquals(app.getString(R.string.live_flow_live), status(flow));
        assertTrue(FlowServiceImpl.INSTANCE.flowDisplaying(20001));
        assertEquals(20001, FlowServiceImpl.INSTANCE.flowGroupId());
        assertTrue(AppState.getInstance().isInLive());

        model.setStatus(FlowStatus.PAUSE);
        FlowServiceImpl.INSTANCE.updateFlow(model);
        assertEquals(app.getString(R.string.live_flow_pause), status(flow));

        FlowServiceImpl.INSTANCE.destroyFlow();
        assertEquals(null, floating(app));
        assertFalse(FlowServiceImpl.INSTANCE.flowDisplaying(20001));
        assertFalse(AppState.getInstance().isInLive());
    }

    @Test
    public void theFlowListensForTheHomeKeyWhileItShows() {
        Application app = RuntimeEnvironment.getApplication();
        FlowModel model = new FlowModel();
        model.setGroupId(20001L);
        model.setStatus(FlowStatus.LIVE);
        FlowServiceImpl.INSTANCE.createFlow(app, model);
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        assertEquals(1, shadowOf(app).getReceiversForIntent(home).size());
        // the home key leaves the class floating
        app.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        assertTrue(FlowServiceImpl.INSTANCE.flowDisplaying(20001));

        FlowServiceImpl.INSTANCE.destroyFlow();
        assertEquals(0, shadowOf(app).getReceiversForIntent(home).size());
    }
}
