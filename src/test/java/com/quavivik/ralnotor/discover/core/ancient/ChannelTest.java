package com.quavivik.ralnotor.discover.core.ancient;

import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.discover.core.trend.CategoriesActivity;
import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A channel's page as the category page's group opens it by its link: its name from the server, its icons, then its first floor, whose live program opens its group. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "channeltest")
public class ChannelTest extends SignInFromStartForTests {

    @Test
    public void channelShowsItsNameAndFirstFloor() throws Exception {
        // the app tried as a guest: the discover tab's categories entry, whose "Languages" group links to the English channel
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        tap(main, R.id.categories);
        CategoriesActivity categories = open(CategoriesActivity.class, next());
        RecyclerView list = categories.findViewById(R.id.category_recyclerview);
        until(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.category_relative));
        Intent link = next();
        while (!ChannelActivity.class.getName().equals(link.getComponent().getClassName())) {
            open(Class.forName(link.getComponent().getClassName()).asSubclass(Activity.class), link);
            link = next();
        }
        ChannelActivity activity = open(ChannelActivity.class, link);
        List<String> texts = waitForText(activity.findViewById(android.R.id.content), "Morning English Live");
        assertTrue(texts.toString(), texts.contains("1520 watching"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Speaking", "Listening", "Grammar", "Writing")));
        assertEquals("English", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // its live program opens the link that the server gives its live part: the group where the class is on
        android.view.View live = com.quavivik.ralnotor.discover.DiscoverScreens.withText(activity.findViewById(android.R.id.content), "Morning English Live");
        while (!live.hasOnClickListeners()) {
            live = (android.view.View) live.getParent();
        }
        tap(live);
        Intent opened = next();
        assertEquals(com.quavivik.ralnotor.group.ui.content.GroupContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(20001, opened.getLongExtra("extra_group_id", 0));
    }

    @Test
    public void linkWithoutChannelClosesThePage() {
        // SchemeHelper's custom page link: page=channel_content&params={"title":..,"channelId":..}, here without its id
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("params", "{\"title\":\"English\"}");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
    }
}
