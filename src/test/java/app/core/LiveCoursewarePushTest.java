package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveclassWhiteboard;

/**
 * Courseware the teacher works during class: a student in the room sees the courseware that the teacher starts open
 * at its page in the room's courseware screen (CoursewareFragment), follows the page the teacher turns to, and sees it
 * go when the teacher stops it, each as the teacher's notice is pushed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecoursewarepushtest")
public class LiveCoursewarePushTest extends LiveRoomForTests {

    @Test
    public void theTeachersCoursewareStartsTurnsAndStopsInTheRoom() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        View screen = fragment(live).getChildFragmentManager().findFragmentByTag("content_ppt").getView();
        ViewPager pages = screen.findViewById(R.id.viewPager);
        TextView pageOf = screen.findViewById(R.id.pagerTextView);

        LiveclassWhiteboard.startPpt(server, GROUP, TEACHER, "Lesson one", 3, 1);
        assertNotNull(await(() -> pages.getVisibility() == View.VISIBLE ? true : null));
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        LiveclassWhiteboard.turnPpt(server, GROUP, 3);
        assertNotNull(await(() -> pages.getCurrentItem() == 2 ? true : null));
        assertEquals("3/3", pageOf.getText().toString());

        LiveclassWhiteboard.stopPpt(server, GROUP);
        assertNotNull(await(() -> pages.getVisibility() == View.GONE ? true : null));
    }
}
