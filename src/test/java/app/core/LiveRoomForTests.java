package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

import org.robolectric.Robolectric;

/**
 * The live class tests' way into the room, as the app goes: the student logged in, the live module installed as the
 * app's start installs it, the class's group opened on the chat server (GroupPrepareActivity) and its live room
 * started from there (GroupComponentActivity with GroupLiveFragment).
 */
abstract class LiveRoomForTests extends ChatUsersForTests {

    static final int GROUP = 20001;

    /** The room the student enters; each test class its own sandbox (one login a sandbox). */
    GroupComponentActivity enterRoom() throws Exception {
        logInStudent(app);
        // the live module and its switches as the app's start (AppInitializer) installs them
        ServiceRegistry.getInstance().register(LiveSwitches.class, new FeatureFlags());
        new LiveInitTask().install(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        // the stores the app's engine start (ModuleBridge2.init6) gives their context
        UserPreferences.getInstance().setContext(app);
        RalnoTorPreferences.getInstance().init(app);
        ChatSettingsStore.getInstance().setContext(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPrepareActivity.Companion.startActivity(home, GROUP);
        final GroupPrepareActivity preparing = Robolectric.buildActivity(GroupPrepareActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        Intent room = await(() -> shadowOf(preparing).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(preparing.isFinishing());
        return Robolectric.buildActivity(GroupComponentActivity.class, room).setup().get();
    }

    static GroupLiveFragment fragment(GroupComponentActivity live) {
        return (GroupLiveFragment) live.getSupportFragmentManager().findFragmentById(R.id.frame_live_group);
    }

    /** The room's view of the id. */
    static <V extends View> V view(GroupComponentActivity live, int id) {
        return fragment(live).getView().findViewById(id);
    }
}
