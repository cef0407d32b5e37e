/*
 * Names the ApiCache table and its column keys, which the cache store uses to build its
 * where-clauses and content values for the SQLite rows.
 */
package app.core;

import android.provider.BaseColumns;

public class ApiCacheColumns2 implements BaseColumns {

    public static final String TABLE_NAME = "ApiCache";

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_FILE_PATH = "filepath";
    public static final String COLUMN_EXPIRES = "expires";
    public static final String COLUMN_LAST_MODIFY = "lastmodify";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CONTENT_LENGTH = "contentlength";

}
