package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;

/**
 * Sending a flower from the reward dialog: in the room of the class on now, the flower (the dialog's first row) goes
 * to the class's lecturer as the server names them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveflowertest")
public class LiveFlowerTest extends LiveRoomForTests {

    @Test
    public void theRewardDialogsFlowerGoesToTheLecturer() throws Exception {
        try (Socket teacher = connectTeacher(app, server)) {
            GroupComponentActivity live = enterWithMedia();
            assertEquals(TEACHER, GroupServiceImpl.instance.getActivityInfo((long) GROUP).getLecturer().getUserId());
            sendTheFlower(live);
        }

        JsonObject sent = await(() -> server.records().find("flowersPresented", "userId", STUDENT));
        assertNotNull(sent);
        assertEquals(TEACHER, sent.get("toUserId").getAsInt());
        assertEquals(1, sent.get("count").getAsInt());
    }

    /** The reward dialog opened from the control bar and its first row, the flower, tapped. */
    private void sendTheFlower(GroupComponentActivity live) throws Exception {
        // the bar offers the reward in landscape
        turnToLandscape(live);
        assertTrue(tapUntil(view(live, R.id.btn_reward), () -> ShadowDialog.getLatestDialog() instanceof RewardDialog));
        Dialog reward = ShadowDialog.getLatestDialog();
        RecyclerView props = reward.findViewById(R.id.props_list);
        props.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 1080, 400);
        // the flower tapped where the student sees it: shown, with a size
        View flower = props.getChildAt(0).findViewById(R.id.bg_flower);
        assertTrue(flower.isShown() && flower.getWidth() > 0 && flower.getHeight() > 0);
        touch(props, flower);

    }
}
