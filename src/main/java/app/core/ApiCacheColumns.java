/*
 * Names the table and columns that hold cached API responses; implementing BaseColumns also brings
 * in the standard _ID and _COUNT names.
 */
package app.core;

import android.provider.BaseColumns;

public class ApiCacheColumns implements BaseColumns
{
    public static final String tableName = "ApiCache";
    public static final String urlColumn = "url";
    public static final String idColumn = "ID";
    public static final String lastModifyColumn = "lastmodify";
    public static final String filepathColumn = "filepath";
    public static final String expiresColumn = "expires";
    public static final String contentLengthColumn = "contentlength";
}
