package app;

import android.content.Context;

/** Opens a content's page by its id; the discover module looks it up in DiscoverServiceRegistry. */
public interface ContentNavigator {

    void openContent(Context context, String contentId);
}
