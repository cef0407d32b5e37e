package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quavivik.ralnotor.dialog.DialogActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AccountEndpoints;

/**
 * A student banned while in the live class: the account service's block notice signs the app out, takes the student
 * out of the room (the exit intent reaches the open room, as the manifest's launch mode has Android deliver it) and
 * tells for how long (the wallet repository's action, shown as the dialog activity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "roombantest")
public class RoomBanTest extends LiveRoomForTests {

    @Test
    public void aBannedStudentLeavesTheClassAndIsToldForHowLong() throws Exception {
        GroupComponentActivity live = enterClass();
        assertTrue(AccountEndpoints.banUser(server, STUDENT, 30));

        Intent exit = await(() -> next(GroupComponentActivity.class));
        assertNotNull(exit);
        int launchMode = app.getPackageManager()
                .getActivityInfo(new ComponentName(app, GroupComponentActivity.class), 0).launchMode;
        if (launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            // a new room of its own, the open one left as it is
            Robolectric.buildActivity(GroupComponentActivity.class, exit).setup();
        } else {
            // the open room, on top of its task, takes the intent as a new one
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(live, exit);
        }
        assertTrue(live.isFinishing());

        Intent told = await(() -> next(DialogActivity.class));
        assertNotNull(told);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, told).setup().get();
        assertEquals(app.getString(R.string.cc_core_kick_out_momentary_message, 30),
                ((TextView) dialog.findViewById(com.quavivik.ralnotor.dialog.R.id.messageTextView)).getText().toString());
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
    }

    /** The next screen the app started of the class, or null; the app's other starts passed over. */
    private Intent next(Class<?> screen) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
