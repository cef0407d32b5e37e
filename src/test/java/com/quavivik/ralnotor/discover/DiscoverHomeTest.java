package com.quavivik.ralnotor.discover;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static com.quavivik.ralnotor.discover.DiscoverScreens.texts;
import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.content.ui.ProgrammeActivity;
import com.quavivik.ralnotor.module.discover.ui.NativeDiscoverTest;
import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.search.ui.WebSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.PageNavigator;
import app.core.PreferenceStore;
import appserver.AppServer;

/** The discover home as the main screen shows it on its discover tab: the channels' tabs, the recommend channel's sections (a programme opens its page, both counting its subscribers), its search; the rate-the-app prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "discoverhometest")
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
        // the student subscribed to the programme "Everyday Grammar" (60001): its card and its page count them
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", 10001);
        subscription.addProperty("seriesId", 60001);
        AppServer.start().records().add("seriesSubscriptions", subscription);
        PageNavigator.openIndexWithExtras(RuntimeEnvironment.getApplication(), IndexActivity.TAB_DISCOVER, null, null);
        IndexActivity main = Robolectric.buildActivity(IndexActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        List<String> shown = waitForText(main.findViewById(R.id.viewpager), "Everyday Grammar");
        assertEquals("[Recommend, English]", texts(main.findViewById(R.id.magic_indicator)).toString());
        assertTrue(shown.toString(), shown.contains("Programs"));
        assertTrue(shown.toString(), shown.contains("Listening Daily"));
        assertTrue(shown.toString(), shown.contains("1 subscribers"));

        // a programme of its sections opens the programme's page
        View programme = DiscoverScreens.withText(main.findViewById(R.id.viewpager), "Everyday Grammar");
        while (!programme.hasOnClickListeners()) {
            programme = (View) programme.getParent();
        }
        programme.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgrammeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(60001, opened.getLongExtra("programmeId", 0));
        ProgrammeActivity page = Robolectric.buildActivity(ProgrammeActivity.class, opened).setup().get();
        List<String> about = waitForText(page.getWindow().getDecorView(), "Everyday Grammar");
        assertTrue(about.toString(), about.contains("Ten minutes a day"));
        assertTrue(about.toString(), about.contains("1 subscribers"));

        // its search box opens the search screen
        main.findViewById(R.id.search_edit).performClick();
        assertEquals(WebSearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFourStarRaterIsAskedToRateTheAppOnTheDiscoverTab() throws Exception {
        // rated 4 stars or more four months ago; the app's configuration comes with the prompt as the app is back
        PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(true);
        PreferenceStore.getInstance().setGuideEvaluateTime(System.currentTimeMillis() - 4L * 31 * 24 * 3600 * 1000);
        PageNavigator.openIndexWithExtras(RuntimeEnvironment.getApplication(), IndexActivity.TAB_DISCOVER, null, null);
        IndexActivity main = Robolectric.buildActivity(IndexActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        NativeDiscoverTest.configure(false);
        // started once the configuration's observer, told on a pool thread, has run on the main thread
        final Intent[] prompt = new Intent[1];
        until(() -> (prompt[0] = shadowOf(main).getNextStartedActivity()) != null
                && AppEvaluationActivity.class.getName().equals(prompt[0].getComponent().getClassName()));
    }
}
