package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
 * The room's data saving: the control bar's save-flow button opens its dialog over the room's video and screen share;
 * the video's row ticked and OK set the room's video (its content_media_video) as the box says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livesaveflowtest")
public class LiveSaveFlowTest extends LiveRoomForTests {

    @Test
    public void theSaveFlowDialogSetsTheRoomsVideo() throws Exception {
        GroupComponentActivity live = enterClass();

        assertTrue(tapUntil(view(live, R.id.saveFlow), () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cb_video) != null));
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
