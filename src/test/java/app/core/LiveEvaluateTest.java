package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
 * The teacher's evaluate entry in the room's control bar (ControlFragment), for the group's owner who watches a class
 * that another member lectures: hidden when the class's media starts, shown once the class has run the teacher's flow
 * time (FlowManager's flow 3), and it opens the class's evaluation page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveevaluatetest")
public class LiveEvaluateTest extends LiveRoomForTests {

    @Override
    void signInTheUser() throws Exception {
        signIn("teacher", "teacher123");
    }

    /** The class lectured by the student (the server's class), so the teacher's room is the audience's. */
    @Override
    void beforeTheRoom() {
        server.records().find("liveClasses", "groupId", GROUP).addProperty("teacherId", STUDENT);
    }

    @Test
    public void theTeachersEvaluateEntryShowsAfterTheFlowTimeAndOpensTheEvaluationPage() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        View evaluate = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.evaluate_in_nav_bar);
        assertEquals(View.GONE, evaluate.getVisibility());

        // the flow starts once the room has entered the class's media, whose answer comes on the chat connection's thread
        assertNotNull(await(() -> {
            ShadowLooper.idleMainLooper(AppState.getInstance().getRetryCount(), TimeUnit.MINUTES);
            return evaluate.getVisibility() == View.VISIBLE ? true : null;
        }));
        // the bar, hidden while the room is idle, shown by the teacher's tap on the room
        tapTheRoom(live);
        assertTrue(tapUntil(evaluate, () -> shadowOf(live).peekNextStartedActivity() != null));
        Intent page = shadowOf(live).getNextStartedActivity();
        assertNotNull(page);
        // the class's evaluation page, through the app's sign-in redirect, for this group as the room's own tap
        assertTrue(page.getStringExtra("web_view_url").contains("locationId%3D" + GROUP + "%26locationType%3D2"));
    }
}
