package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.adapter.CoursewarePagerAdapter;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.LiveclassWhiteboard;

/**
 * The teacher's strokes on the courseware in class: the room's courseware screen (CoursewareFragment) asks for the
 * strokes of the page it shows and draws those already there, and a stroke the teacher draws, erases or clears off the
 * page reaches the student's page through the courseware's notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecoursewaredrawingtest")
public class LiveCoursewareDrawingTest extends LiveRoomForTests {

    private static final String LINE = "{\"color\":255,\"pen\":1.6,\"points\":\"10,10|80,60\",\"type\":3}";

    @Test
    public void theTeachersStrokesOnTheCoursewareReachTheStudentsPage() throws Exception {
        LiveclassWhiteboard.showPpt(server, GROUP, TEACHER, "Lesson one", 3, 1);
        int before = LiveclassWhiteboard.drawOnPpt(server, GROUP, 1, LINE);
        GroupComponentActivity live = enterWithMedia();
        ViewPager pages = fragment(live).getChildFragmentManager().findFragmentByTag("content_ppt").getView()
                .findViewById(R.id.viewPager);
        assertNotNull(await(() -> pages.getAdapter().getCount() == 3 ? true : null));
        WBCacheVo strokes = ((CoursewarePagerAdapter) pages.getAdapter()).getCacheVo();
        assertNotNull(await(() -> strokes.getLocalId(1, before) != -1 ? true : null));

        int drawn = LiveclassWhiteboard.drawOnPpt(server, GROUP, 1, LINE);
        assertNotNull(await(() -> LINE.equals(strokes.getContentMap(1).get(strokes.getLocalId(1, drawn))) ? true : null));

        LiveclassWhiteboard.erasePpt(server, GROUP, 1, drawn);
        assertNotNull(await(() -> strokes.getLocalId(1, drawn) == -1 ? true : null));
        assertEquals(1, strokes.getContentMap(1).size());

        LiveclassWhiteboard.clearPpt(server, GROUP, 1);
        assertNotNull(await(() -> strokes.getContentMap(1).isEmpty() ? true : null));
    }
}
