package com.quavivik.ralnotor.discover.core.ancient;

import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.HeaderView;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** An official floor's "more" (a channel's programs on air) opens the channel content screen with the server's programs. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "channelcontentofficetest")
public class ChannelContentOfficeTest extends SignInFromStartForTests {

    @Test
    public void anOfficialFloorsMoreShowsTheChannelsLivePrograms() throws Exception {
        // the app tried as a guest: the discover tab's English channel, whose official floor "On air" shows its "more"
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        tap(DiscoverScreens.withText(main.findViewById(R.id.magic_indicator), "English"));
        waitForText(main.findViewById(R.id.viewpager), "查看更多");
        View more = DiscoverScreens.withText(main.findViewById(R.id.viewpager), "查看更多");
        while (!(more instanceof HeaderView)) {
            more = (View) more.getParent(); // the floor's footer row is its tap target
        }
        tap(more);
        Intent link = next();
        assertEquals(ChannelContentOfficeActivity.class.getName(), link.getComponent().getClassName());
        ChannelContentOfficeActivity activity = open(ChannelContentOfficeActivity.class, link);
        List<String> texts = waitForText(activity.findViewById(android.R.id.content), "Morning English Live");
        assertTrue(texts.toString(), texts.contains("1520 watching"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Speaking", "Listening", "Grammar", "Writing")));
        assertEquals("English·直播", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // its tabs, the chosen one in another colour than their bar's
        TextView chosen = (TextView) DiscoverScreens.withText(activity.findViewById(R.id.magic_indicator), "Popular");
        assertNotEquals(((ColorDrawable) activity.findViewById(R.id.app_bar).getBackground()).getColor(), chosen.getCurrentTextColor());
    }

    @Test
    public void aLinkWithoutChannelClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelContentOfficeActivity.class)
                .putExtra("params", "{\"title\":\"English\",\"contentType\":\"2\"}");
        assertTrue(Robolectric.buildActivity(ChannelContentOfficeActivity.class, intent).create().get().isFinishing());
    }
}
