package com.quavivik.ralnotor.discover.core.ancient;

import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivik.ralnotor.discover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import com.quavivik.ralnotor.discover.DiscoverScreens;

/** A channel's page as a category or a floor's link opens it: its name from the server, its icons, then its first floor. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "channeltest")
public class ChannelTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static Intent open(String params) {
        // SchemeHelper's custom page link: page=channel_content&params={"title":..,"channelId":..}
        return new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("params", params);
    }

    @Test
    public void channelShowsItsNameAndFirstFloor() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, open("{\"title\":\"\",\"channelId\":\"7\"}")).setup().get();
        List<String> texts = waitForText(activity.findViewById(android.R.id.content), "Morning English Live");
        assertTrue(texts.toString(), texts.contains("1520 watching"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Speaking", "Listening", "Grammar", "Writing")));
        assertEquals("English", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void linkWithoutChannelClosesThePage() {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, open("{\"title\":\"English\"}")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
