package app.core;

import android.content.Context;

/**
 * The pages that the discover home opens outside its module: the search page and the study record. The home asks
 * DiscoverServiceRegistry for it (DiscoverRouterImpl, registered by DiscoverModuleInitializer).
 */
public interface DiscoverRouter {

    void openSearch(Context context);

    void openStudyRecord(Context context);
}
