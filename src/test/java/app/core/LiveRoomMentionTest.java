package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * An @ mention in the live room's chat: the "@" typed in the room's input opens the class's member list (GroupAtActivity,
 * as a member of the group may mention), and the member picked goes into the input as the mention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveroommentiontest")
public class LiveRoomMentionTest extends LiveRoomForTests {

    @Test
    public void theAtTypedInTheRoomMentionsTheMemberPicked() throws Exception {
        GroupComponentActivity live = enterRoom();
        EditText input = view(live, R.id.edittext_mymessage);
        // the input opens once the room has the student's powers in the group
        assertNotNull(await(() -> input.isEnabled() ? true : null));
        input.getText().append("Hello ");
        input.getText().append("@");
        Intent pick = shadowOf(live).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(GroupAtActivity.class.getName(), pick.getComponent().getClassName());

        GroupAtActivity members = Robolectric.buildActivity(GroupAtActivity.class, pick).setup().get();
        RecyclerView list = members.findViewById(R.id.recyclerView);
        View teacher = await(() -> memberRow(list, "Teacher"));
        teacher.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        shadowOf(live).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("Hello @"));
        assertTrue(input.getText().toString(), input.getText().length() > "Hello @".length());
    }
}
