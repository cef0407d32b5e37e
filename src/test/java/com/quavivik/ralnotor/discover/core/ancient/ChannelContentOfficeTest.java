package com.quavivik.ralnotor.discover.core.ancient;

import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity;
import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.core.DiscoverModuleInitializer;
import appserver.AppServer;

/** An official floor's link (a channel's programs on air) opens the channel content screen with the server's programs. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "channelcontentofficetest")
public class ChannelContentOfficeTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void anOfficialFloorsLinkShowsTheChannelsLivePrograms() throws Exception {
        new DiscoverModuleInitializer().install(RuntimeEnvironment.getApplication());
        FloorListEntity onAir = new Gson().fromJson("{\"id\":2,\"name\":\"On air\",\"isOffice\":true}", FloorListEntity.class);
        // the floor's "more" row (cell 1062) as the channel page's click support opens it
        JSONObject more = new JSONObject(new Gson().toJson(ConvertHelper.INSTANCE.getFooterViewScheme("English", "7", onAir)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeHelper.Companion.dispatchScheme(1062, more, host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelContentOfficeActivity.class.getName(), opened.getComponent().getClassName());

        ChannelContentOfficeActivity activity = Robolectric.buildActivity(ChannelContentOfficeActivity.class, opened).setup().get();
        List<String> texts = waitForText(activity.findViewById(android.R.id.content), "Morning English Live");
        assertTrue(texts.toString(), texts.contains("1520 watching"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Speaking", "Listening", "Grammar", "Writing")));
        assertEquals("English·直播", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLinkWithoutChannelClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelContentOfficeActivity.class)
                .putExtra("params", "{\"title\":\"English\",\"contentType\":\"2\"}");
        assertTrue(Robolectric.buildActivity(ChannelContentOfficeActivity.class, intent).create().get().isFinishing());
    }
}
