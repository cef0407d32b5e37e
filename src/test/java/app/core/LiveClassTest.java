package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A live class entered as the app enters it: the group is opened on the chat server (GroupPrepareActivity), the
 * server's answer sends the class's chat group to its live room (GroupComponentActivity with GroupLiveFragment),
 * which shows the class's state as the server gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "liveclasstest")
public class LiveClassTest extends ChatUsersForTests {

    private static final int GROUP = 20001;

    @Test
    public void theStudentPreparesAndEntersTheLiveRoom() throws Exception {
        logInStudent(app);
        // the live module and its switches as the app's start (AppInitializer) installs them
        ServiceRegistry.getInstance().register(LiveSwitches.class, new FeatureFlags());
        new LiveInitTask().install(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPrepareActivity.Companion.startActivity(home, GROUP);
        Intent prepare = shadowOf(home).getNextStartedActivity();
        final GroupPrepareActivity preparing = Robolectric.buildActivity(GroupPrepareActivity.class, prepare).setup().get();

        Intent room = await(() -> shadowOf(preparing).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(preparing.isFinishing());

        GroupComponentActivity live = Robolectric.buildActivity(GroupComponentActivity.class, room).setup().get();
        GroupLiveFragment fragment = (GroupLiveFragment) live.getSupportFragmentManager()
                .findFragmentById(com.quavivik.ralnotor.live.R.id.frame_live_group);
        assertNotNull(fragment);
        // the class's state as the server gave it (one of its live classes is on), the room open and its chat shown
        assertEquals(1, GroupServiceImpl.instance.getGroup((long) GROUP).activityState());
        assertFalse(live.isFinishing());
        assertNotNull(fragment.getView().findViewById(com.quavivik.ralnotor.live.R.id.lv_msg_detail));
    }
}
