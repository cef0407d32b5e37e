package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's @ mention: an "@" typed in the room's chat input opens the member list of the class's group (the room's
 * navigator, GroupRouter), which comes from the server by index letter, and the member picked goes back to the input
 * as the mention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livementiontest")
public class LiveMentionTest extends LiveRoomForTests {

    @Test
    public void theMemberPickedIsMentionedInTheRoomsInput() throws Exception {
        GroupComponentActivity live = enterClass();
        EditText input = live.findViewById(R.id.edittext_mymessage);
        assertTrue(input.isShown());
        input.getText().append("@");

        Intent members = await(() -> shadowOf(live).getNextStartedActivity());
        assertEquals(GroupAtActivity.class.getName(), members.getComponent().getClassName());
        GroupAtActivity activity = Robolectric.buildActivity(GroupAtActivity.class, members).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View teacher = await(() -> memberRow(list, "Teacher"));
        assertTrue(memberRow(list, "Student") != null);

        teacher.performClick();
        assertTrue(activity.isFinishing());
        Intent mention = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TEACHER, mention.getIntExtra("at_user_id", 0));
        // the member handed back to the room, as Android hands a result to the screen that asked
        shadowOf(live).receiveResult(members, Activity.RESULT_OK, mention);
        assertTrue(input.getText().toString(), input.getText().toString().contains("@Teacher"));
    }
}
