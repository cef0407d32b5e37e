package com.quavivik.ralnotor.discover.core.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quavivik.ralnotor.discover.DiscoverScreens.texts;
import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static com.quavivik.ralnotor.discover.DiscoverScreens.withText;

import android.view.View;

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

/** The live and trailer list as the discover home opens it: the programs on air, then the coming ones. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livetrailertest")
public class LiveTrailerTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void liveAndTrailerTabsShowTheirPrograms() throws Exception {
        LiveTrailerActivity activity = Robolectric.buildActivity(LiveTrailerActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        assertEquals("[Live, Trailers]", texts(activity.findViewById(R.id.magic_indicator)).toString());

        List<String> live = waitForText(root, "Morning English Live");
        assertTrue(live.toString(), live.contains("1520 watching"));

        withText(activity.findViewById(R.id.magic_indicator), "Trailers").performClick();
        List<String> trailers = waitForText(root, "IELTS Writing Q&A");
        assertTrue(trailers.toString(), trailers.contains("36 reserved"));
        // the start, in the device's zone, years from now
        assertTrue(trailers.toString(), trailers.stream().anyMatch(text -> text.matches("2030-01-1[456] \\d\\d:\\d\\d")));
    }
}
