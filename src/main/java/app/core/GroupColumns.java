/*
 * Holds the column names of a group record table as string constants, plus a PROJECTION array that
 * lists all eight of them in declaration order. A query can request every column with PROJECTION
 * and read each result field by these names.
 */
package app.core;

/**
 * 基础列信息
 */
public class GroupColumns {
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_GROUP_ID = "group_id";

    public static final String COLUMN_GROUP_STATUS = "group_status";

    public static final String COLUMN_GROUP_DOWNLOADED = "group_downloaded";

    public static final String COLUMN_TOTAL_SIZE = "total_size";

    public static final String COLUMN_GROUP_TAG = "group_tag";

    public static final String COLUMN_ERROR_CODE = "error_code";

    public static final String COLUMN_HTTP_STATUS = "http_status";

    public static final String[] PROJECTION = {
            COLUMN_ID,
            COLUMN_GROUP_ID,
            COLUMN_GROUP_STATUS,
            COLUMN_GROUP_DOWNLOADED,
            COLUMN_TOTAL_SIZE,
            COLUMN_GROUP_TAG,
            COLUMN_ERROR_CODE,
            COLUMN_HTTP_STATUS

    };
}
