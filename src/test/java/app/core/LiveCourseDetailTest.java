package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's course-detail button (ControlFragment) for the group's teacher (power 3) who watches a class that another
 * member lectures: shown while the class is on, it opens the details of the class's content
 * (ProgramDetailActivity, through the content navigator), which show that content's name from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livecoursedetailtest")
public class LiveCourseDetailTest extends LiveRoomForTests {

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
    public void theCourseDetailButtonOpensTheClasssContentDetails() throws Exception {
        GroupComponentActivity live = enterClass();
        View detail = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.image_course_detail);
        assertNotNull(await(() -> detail.getVisibility() == View.VISIBLE ? true : null));

        Intent[] opened = new Intent[1];
        assertTrue(tapUntil(detail, () -> (opened[0] = shadowOf(live).getNextStartedActivity()) != null));
        assertEquals(ProgramDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("40001", opened[0].getStringExtra("content_id"));
        // the details show the content as the server has it
        ProgramDetailActivity details = Robolectric.buildActivity(ProgramDetailActivity.class, opened[0]).setup().get();
        TextView name = details.findViewById(com.quavivik.ralnotor.content.R.id.content_detail_name);
        assertNotNull(await(() -> "Greetings live".equals(name.getText().toString()) ? true : null));
        assertEquals(View.GONE, details.findViewById(com.quavivik.ralnotor.content.R.id.program_detail_progress).getVisibility());
    }
}
