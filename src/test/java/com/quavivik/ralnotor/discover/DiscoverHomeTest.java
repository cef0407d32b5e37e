package com.quavivik.ralnotor.discover;

import static com.quavivik.ralnotor.discover.DiscoverScreens.texts;
import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/** The discover home as the main screen shows it: the channels' tabs, and the recommend channel's sections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverHomeTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void homeShowsChannelsAndRecommendedSections() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverHomeFragment()).commitNow();

        List<String> shown = waitForText(activity.findViewById(android.R.id.content), "Everyday Grammar");
        assertEquals("[Recommend, English]", texts(activity.findViewById(R.id.magic_indicator)).toString());
        assertTrue(shown.toString(), shown.contains("Programs"));
        assertTrue(shown.toString(), shown.contains("Listening Daily"));
    }
}
