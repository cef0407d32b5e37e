package app.core;

import static org.junit.Assert.assertEquals;


import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.model.business.GroupVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The class's media as the room starts it: the class's group as the group service loaded it (its live engine from the
 * server, kept though the group store has no column for it), the room's media service created for that engine, the
 * media address asked of the server and the room's channel entered through the RTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livemediatest")
public class LiveMediaTest extends LiveRoomForTests {

    @Test
    public void theRoomEntersTheClassMediaChannel() throws Exception {
        enterWithMedia();
        assertEquals(GroupVo.GROUP_ENGINE_TYPE_AGORA, ServiceLocator.getInstance().getLogRepository().getGroup(GROUP).getEngine_type());
        MediaInfo.MediaAddress address = MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).getAddress();
        assertEquals("group-" + GROUP, address.getChannelname());
        assertEquals("class-rtc", address.getChannelkey());
    }
}
