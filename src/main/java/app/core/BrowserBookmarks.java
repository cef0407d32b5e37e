/*
 * Names a content URI for browser bookmarks and the column keys used when querying it, as plain
 * constants with no logic.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

public class BrowserBookmarks {
    public static final Uri BOOKMARKS_URI = Uri
            .parse("content://browser/bookmarks");

    /**
     * Inherits the _ID and _COUNT column names from BaseColumns, so rows can be addressed by id
     * alongside the names below.
     */
    public static class Columns implements BaseColumns {
        public static final String URL = "url";
        public static final String VISITS = "visits";
        public static final String DATE = "date";
        public static final String BOOKMARK = "bookmark";
        public static final String TITLE = "title";
        public static final String FAVICON = "favicon";
        public static final String THUMBNAIL = "thumbnail";
        public static final String TOUCH_ICON = "touch_icon";
        public static final String USER_ENTERED = "user_entered";

        public static final String CREATED = "created";
    }
}
