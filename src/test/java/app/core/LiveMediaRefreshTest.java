package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's refresh button (ControlFragment) for a student in class: it takes the room out of the class's media
 * channel and into it again with the media address asked anew, and offers itself again once the room has the media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livemediarefreshtest")
public class LiveMediaRefreshTest extends LiveRoomForTests {

    @Test
    public void theRefreshButtonEntersTheClassMediaAgain() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        MediaInfo before = await(() -> MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE));
        View refresh = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.live_refresh_media);

        assertTrue(tapUntil(refresh, () -> !refresh.isEnabled()));
        assertNotNull(await(() -> MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != before
                && MediaServiceImpl.INSTANCE.joinLive(GROUP) && refresh.isEnabled() ? true : null));
        assertEquals("group-" + GROUP, MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).getAddress().getChannelname());
    }
}
