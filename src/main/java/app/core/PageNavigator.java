package app.core;

import android.content.Context;

/**
 * openPage and closePage take a page id, while openHome takes none.
 */
public interface PageNavigator {
    void openHome(Context context);

    void openPage(Context context, long id);

    void closePage(Context context, long id);
}
