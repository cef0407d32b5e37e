package com.quavivik.ralnotor.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.ServiceLocator;

/**
 * The search panel of the web search screen, opened from the discover tab's search box: the words searched are kept,
 * with nothing typed it lists them, and one tapped is searched again; cleared, the list is empty. A word typed is
 * completed with the server's terms that hold it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "searchpaneltest")
public class SearchPanelTest extends SignInFromStartForTests {

    @Test
    public void anEarlierSearchIsSearchedAgainAndTheHistoryCleared() throws Exception {
        // the app tried as a guest: its main screen opens on the discover tab, whose search box is tapped
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        tap(main, com.quavivik.ralnotor.discover.R.id.search_edit);
        WebSearchActivity search = open(WebSearchActivity.class, next());
        EditText words = search.findViewById(R.id.complex_search_edit);
        String[] searched = {"Grammar", "Speaking club"};
        for (int i = 0; i < searched.length; i++) {
            words.setText(searched[i]);
            words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper();
            // kept in the background (on a pool of threads) before the user searches the next word
            int kept = i + 1;
            until(() -> ServiceLocator.getInstance().getAccountRepository().getRecentHistory(20).size() == kept);
        }

        tap(search, R.id.complex_search_clear_text);
        Fragment panel = search.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertTrue(panel instanceof SearchFragment);
        SearchHistoryFragment history = (SearchHistoryFragment) panel.getChildFragmentManager().findFragmentById(R.id.rl_history_word);
        ListView list = (ListView) ((ViewGroup) history.getView()).getChildAt(0);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Speaking club", firstShown(list));

        list.performItemClick(null, 1, 1);
        Intent again = next();
        assertEquals(WebSearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Grammar", again.getStringExtra("filter"));
        // searched again, it is saved again (in the background) and moves to the top
        until(() -> "Grammar".equals(firstShown(list)));

        DiscoverScreens.withText(history.getView(), history.getString(R.string.cc_search_history_clear)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ServiceLocator.getInstance().getAccountRepository().getRecentHistory(20).isEmpty());
    }

    @Test
    public void aTypedWordIsCompletedWithTheServersTermsThatHoldIt() throws Exception {
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        tap(main, com.quavivik.ralnotor.discover.R.id.search_edit);
        WebSearchActivity search = open(WebSearchActivity.class, next());
        ((EditText) search.findViewById(R.id.complex_search_edit)).setText("gram");
        ListView terms = search.findViewById(R.id.search_listView);
        // under the panel's header, the hot word and the discover title that hold the typed word
        until(() -> terms.getAdapter().getCount() == 3);
        for (int i = 1; i < 3; i++) {
            View row = terms.getAdapter().getView(i, null, terms);
            assertEquals(i == 1 ? "Grammar" : "Everyday Grammar", ((TextView) row.findViewById(R.id.tv_relative_word)).getText().toString());
        }
    }

    private static String firstShown(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.search_history_text)).getText().toString();
    }
}
