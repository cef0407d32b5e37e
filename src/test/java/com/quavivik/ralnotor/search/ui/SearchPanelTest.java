package com.quavivik.ralnotor.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * The search panel of the web search screen, as SearchModule hands it out: with nothing typed it lists the earlier
 * searches, and one tapped is searched again; cleared, the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "searchpaneltest")
public class SearchPanelTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void anEarlierSearchIsSearchedAgainAndTheHistoryCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiscoverScreens.startDiscover();
        for (String word : new String[]{"Grammar", "Speaking club"}) {
            SearchHistoryVo history = new SearchHistoryVo();
            history.setContent(word);
            ServiceLocator.getInstance().getAccountRepository().addHistory(history);
        }

        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class,
                new Intent(app, WebSearchActivity.class)).setup().get();
        search.findViewById(R.id.complex_search_clear_text).performClick();
        ShadowLooper.idleMainLooper();
        Fragment panel = search.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertTrue(panel instanceof SearchFragment);
        SearchHistoryFragment history = (SearchHistoryFragment) panel.getChildFragmentManager().findFragmentById(R.id.rl_history_word);
        ListView list = (ListView) ((ViewGroup) history.getView()).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Grammar", again.getStringExtra("filter"));
        // searched again, it is saved again (in the background) and moves to the top
        for (int i = 0; i < 300 && !"Grammar".equals(firstShown(list)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Grammar", firstShown(list));

        DiscoverScreens.withText(history.getView(), history.getString(R.string.cc_search_history_clear)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ServiceLocator.getInstance().getAccountRepository().getRecentHistory(20).isEmpty());
    }

    private static String firstShown(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.search_history_text)).getText().toString();
    }
}
