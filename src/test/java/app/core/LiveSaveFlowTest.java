package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's data saving: the control bar's save-flow button, with the class's window closed, opens its dialog over
 * the room's video and screen share;
 * the video's row ticked and OK set the room's video (its content_media_video) as the box says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livesaveflowtest")
public class LiveSaveFlowTest extends LiveRoomForTests {

    @Test
    public void theSaveFlowDialogSetsTheRoomsVideo() throws Exception {
        GroupComponentActivity live = enterClass();
        View room = live.getWindow().getDecorView();
        // the student closes the class's window (its drawer button) and keeps to the chat; the control bar stays
        View window = view(live, R.id.rl_content);
        assertNotNull(await(() -> {
            if (window.isShown()) {
                touch(room, view(live, R.id.slidingImage));
            }
            return window.isShown() ? null : true;
        }));

        // his finger on the bar's save-flow button, through the room's window (the chat bar below takes none of it)
        View saveFlowButton = view(live, R.id.saveFlow);
        // the bars hidden while idle shown by his tap on the room
        assertNotNull(await(() -> {
            if (!saveFlowButton.isShown()) {
                tapTheRoom(live);
            }
            return saveFlowButton.isShown() ? true : null;
        }));
        assertNotNull(await(() -> {
            touch(room, saveFlowButton);
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.cb_video) != null ? true : null;
        }));
        Dialog saveFlow = ShadowDialog.getLatestDialog();
        assertTrue(saveFlow.isShowing());
        VideoFragment video = (VideoFragment) fragment(live).getChildFragmentManager().findFragmentByTag("content_media_video");
        CheckBox videoBox = saveFlow.findViewById(R.id.cb_video);
        assertEquals(!video.isEnabled(), videoBox.isChecked());

        saveFlow.findViewById(R.id.ll_video).performClick();
        saveFlow.findViewById(R.id.bt_ok).performClick();
        assertFalse(saveFlow.isShowing());
        assertEquals(!videoBox.isChecked(), video.isEnabled());
    }
}
