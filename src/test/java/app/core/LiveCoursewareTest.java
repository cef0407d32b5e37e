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
 * Courseware the teacher shows in class: a student coming into the room, once its media is ready, asks for the
 * courseware (the class names the teacher as its presenter), and the room's courseware screen (CoursewareFragment)
 * shows its pages open at the teacher's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecoursewaretest")
public class LiveCoursewareTest extends LiveRoomForTests {

    @Test
    public void theTeachersCoursewareShowsAtItsPage() throws Exception {
        LiveclassWhiteboard.showPpt(server, GROUP, TEACHER, "Lesson one", 3, 2);
        GroupComponentActivity live = enterWithMedia();
        View screen = fragment(live).getChildFragmentManager().findFragmentByTag("content_ppt").getView();
        ViewPager pages = screen.findViewById(R.id.viewPager);

        assertNotNull(await(() -> pages.getVisibility() == View.VISIBLE ? true : null));
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.pagerTextView)).getText().toString());
    }
}
