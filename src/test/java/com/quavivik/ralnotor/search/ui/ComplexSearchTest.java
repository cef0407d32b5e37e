package com.quavivik.ralnotor.search.ui;

import static com.quavivik.ralnotor.discover.DiscoverScreens.texts;
import static com.quavivik.ralnotor.discover.DiscoverScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.AppDataCache;
import app.core.ConfigManager;
import app.core.MessageSender;
import app.core.ServiceRegistry;
import appserver.AppServer;

/** The search screen as the search bar opens it: the hot words that the app loaded, a hot word searched on the web results page, and its closing. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "complexsearchtest")
public class ComplexSearchTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
        // the hot words that the search module loads once the app's session is open
        for (int i = 0; i < 300 && AppDataCache.getInstance().getHotWordData() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static ComplexSearchActivity open(String keyword, String type, int from) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(MessageSender.class).sendMessageTyped(host, keyword, type, from);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComplexSearchActivity.class, intent).setup().get();
    }

    private static String resultsUrl(ComplexSearchActivity search) {
        ShadowLooper.idleMainLooper();
        X5HJWebViewFragment results = (X5HJWebViewFragment) search.getSupportFragmentManager().findFragmentById(R.id.web_browser_fragment);
        return shadowOf(results.webView()).getLastLoadedUrl();
    }

    @Test
    public void aHotWordIsSearchedOnTheResultsPageAndCancelCloses() {
        ComplexSearchActivity search = open("", null, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("[Grammar, Speaking club]", texts(search.findViewById(R.id.rl_hot_word)).toString());

        withText(search.findViewById(R.id.rl_hot_word), "Grammar").performClick();
        String web = ConfigManager.getInstance().getString("ct_web_browser_url_v6");
        assertEquals(web + "m/search?keyword=Grammar&type=find&position=find", resultsUrl(search));

        search.findViewById(R.id.complex_search_cancel_text).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aTypedSearchFromContactsAsksForItsTypeAndABlankOneOnlyPrompts() {
        ComplexSearchActivity search = open(" Speaking ", "group", 3);
        String web = ConfigManager.getInstance().getString("ct_web_browser_url_v6");
        assertEquals(web + "m/search/group?keyword=Speaking&type=contact&position=add_cc", resultsUrl(search));
        // a keyword with signs of a link's own reaches the page whole
        ComplexSearchActivity signs = open("C++ & Java", "group", 3);
        assertEquals(web + "m/search/group?keyword=C%2B%2B%20%26%20Java&type=contact&position=add_cc", resultsUrl(signs));

        ComplexSearchActivity blank = open("  ", null, 0);
        assertEquals(blank.getString(R.string.cc_search_please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(blank.getSupportFragmentManager().findFragmentById(R.id.web_browser_fragment));
    }
}
