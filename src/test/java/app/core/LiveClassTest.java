package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A live class entered as the app enters it: the class's link opens the group on the chat server, the
 * server's answer sends the class's chat group to its live room (GroupComponentActivity with GroupLiveFragment),
 * which takes the class's state as the server gives it: the class is on, and the room shows the class's content once the
 * student goes on with it, and the room offers the student its reminders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveclasstest")
public class LiveClassTest extends LiveRoomForTests {

    @Test
    public void theStudentPreparesAndEntersTheLiveRoom() throws Exception {
        GroupComponentActivity live = enterRoom();
        assertNotNull(fragment(live));
        // the class's state as the server gave it (one of its live classes is on), the room open and its chat shown
        assertEquals(1, GroupServiceImpl.instance.getGroup((long) GROUP).activityState());
        assertFalse(live.isFinishing());
        assertNotNull(view(live, R.id.lv_msg_detail));
        // the class is on: the room asks to go on with it on a mobile network, and going on makes the room active
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertEquals(View.GONE, view(live, R.id.rl_content).getVisibility());
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        // the class's content shows in place of the idle placeholder
        assertEquals(View.VISIBLE, view(live, R.id.rl_content).getVisibility());
        assertEquals(View.GONE, view(live, R.id.groupTitleBar).getVisibility());
        // the class on, the room offers its reminders (the student's WeChat is not bound): "Turn on" readable on its button
        Dialog reminders = await(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog ? ShadowDialog.getLatestDialog() : null);
        TextView turnOn = reminders.findViewById(R.id.sureButton);
        assertEquals(app.getString(R.string.live_chat_open_alarm), turnOn.getText().toString());
        assertTrue(turnOn.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) turnOn.getBackground()).getColor() != turnOn.getCurrentTextColor());
    }
}
