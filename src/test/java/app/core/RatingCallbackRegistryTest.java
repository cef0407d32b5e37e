package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rating screen's listener hub, as the app's start registers it for MediaEventListener (EvaluateInitTask). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ratingcallbackregistrytest")
public class RatingCallbackRegistryTest {

    @Test
    public void updatesReachTheirClassroomAndOnlyTheFirstHandlerOfAKeyRuns() {
        MediaEventListener listener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        final List<String> calls = new ArrayList<>();

        listener.registerTimeListener(42, new PlaybackCallback() {
            @Override
            public void onTimeNotify(long id, boolean playing, boolean buffering, boolean ready) {
                calls.add("update " + id + " " + playing + buffering + ready);
            }
        });
        listener.registerCancelListener(42, new LongCallback() {
            @Override
            public void onCancel(long value) {
                calls.add("refreshed " + value);
            }
        });
        listener.notifyTimeListener(7, true, true, true);
        listener.notifyTimeListener(42, true, false, true);
        listener.notifyCancelListener(42);
        listener.unregisterTimeListener(42);
        listener.notifyTimeListener(42, false, false, false);
        assertEquals(java.util.Arrays.asList("update 42 truefalsetrue", "refreshed 42"), calls);

        listener.addListener(1, "course", (ctx, action, param) -> true);
        listener.addListener(1, "course", (ctx, action, param) -> false);
        assertTrue(listener.dispatch(RuntimeEnvironment.getApplication(), 1, "course"));
        assertFalse(listener.dispatch(RuntimeEnvironment.getApplication(), 1, "lesson"));
    }
}
