package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.search.ui.WebSearchActivity;

/**
 * The app's {@link DiscoverRouter}, registered by DiscoverModuleInitializer: the discover home's search box opens the
 * search screen with the hot words, as the app's other search entries open it. No file of the app holds a study
 * record screen, so that entry opens nothing.
 */
public class DiscoverRouterImpl implements DiscoverRouter {

    @Override
    public void openSearch(Context context) {
        context.startActivity(new Intent(context, WebSearchActivity.class)
                .putExtra("hot_word", AppDataCache.getInstance().getHotWordData()));
    }

    @Override
    public void openStudyRecord(Context context) {
    }
}
