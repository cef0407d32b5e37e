package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The student's evaluate entry in the room's control bar (ControlFragment), for a member whose role rates the class:
 * hidden when the class starts, shown once the student has watched the room's pop-tips time (FlowManager's flow 1, ten
 * minutes when the class sets none), and it opens the class's rating dialog, the one asked for before the student
 * leaves (as on the room's back key): closing it leaves the room (EvaluateRatingImpl's close notice to the room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveratetest")
public class LiveRateTest extends LiveRoomForTests {

    @Test
    public void theStudentsEvaluateEntryShowsAfterThePopTipsTimeAndOpensTheRatingDialogWhoseCloseLeavesTheRoom() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        View evaluate = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.evaluate_in_nav_bar);
        assertEquals(View.GONE, evaluate.getVisibility());

        // the flow starts once the room has asked the server whether the student rated the class
        assertNotNull(await(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            return evaluate.getVisibility() == View.VISIBLE ? true : null;
        }));
        assertTrue(tapUntil(evaluate,
                () -> live.getSupportFragmentManager().findFragmentByTag("RatingViewDialog") != null));

        // the dialog asks for the rating before the student leaves: closing it leaves the room
        DialogFragment rating = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("RatingViewDialog");
        assertFalse(live.isFinishing());
        rating.getView().findViewById(com.quavivik.hsrating.R.id.close).performClick();
        assertNotNull(await(() -> live.isFinishing() ? true : null));
    }
}
