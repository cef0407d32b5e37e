package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's share button (ControlFragment) for a student whose role may share the class (power 92): shown while the
 * class is on, it asks the server for the class's share info and opens the share panel with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livesharetest")
public class LiveShareTest extends LiveRoomForTests {

    @Test
    public void theShareButtonOpensTheSharePanelWithTheClasssShareInfo() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        View share = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.share_group_in_nav_bar);
        assertNotNull(await(() -> share.getVisibility() == View.VISIBLE ? true : null));

        assertTrue(tapUntil(share, () -> {
            Dialog panel = ShadowDialog.getLatestDialog();
            return panel != null && panel.isShowing()
                    && shows(panel.getWindow().getDecorView(), app.getString(R.string.live_share_to_live));
        }));
    }
}
