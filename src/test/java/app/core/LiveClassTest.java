package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A live class entered as the app enters it: the group is opened on the chat server (GroupPrepareActivity), the
 * server's answer sends the class's chat group to its live room (GroupComponentActivity with GroupLiveFragment),
 * which takes the class's state as the server gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "liveclasstest")
public class LiveClassTest extends LiveRoomForTests {

    @Test
    public void theStudentPreparesAndEntersTheLiveRoom() throws Exception {
        GroupComponentActivity live = enterRoom();
        assertNotNull(fragment(live));
        // the class's state as the server gave it (one of its live classes is on), the room open and its chat shown
        assertEquals(1, GroupServiceImpl.instance.getGroup((long) GROUP).activityState());
        assertFalse(live.isFinishing());
        assertNotNull(view(live, R.id.lv_msg_detail));
    }
}
