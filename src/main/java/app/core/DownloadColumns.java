/*
 * Column names for a table of download tasks, whose primary key reuses Android's BaseColumns._ID.
 * COLUMNS gathers all nineteen names in its own order.
 */
package app.core;

import android.provider.BaseColumns;

public class DownloadColumns {
    public static final String ID = BaseColumns._ID;
    public static final String TASK_ID = "task_id";
    public static final String TASK_URL = "task_url";
    public static final String TASK_FILENAME = "task_filename";
    public static final String TASK_STATUS = "task_status";
    public static final String TASK_PRIORITY = "task_priority";
    public static final String TASK_MODIFY_TIME = "task_modify_time";
    public static final String TASK_TIMESTAMP = "task_timestamp";
    public static final String PLUS_INFO_1 = "plus_info_1";
    public static final String PLUS_INFO_2 = "plus_info_2";
    public static final String PLUS_INFO_3 = "plus_info_3";
    public static final String FILE_PATH = "file_path";
    public static final String TARGET_NAME = "target_name";
    public static final String DOWNLOADED_BYTES = "downloaded_bytes";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String ERROR_CODE = "error_code";
    public static final String HTTP_STATUS = "http_status";
    public static final String MIME_TYPE = "mime_type";
    public static final String MD5 = "_md5";
    /**
     * Positions follow this array, not the declarations above: TASK_PRIORITY is at index 3 and
     * TASK_STATUS at 4. A new column needs both a constant and an entry here. The array is public
     * and mutable, so callers can change it.
     */
    public static final String[] COLUMNS = {
            ID, TASK_ID, TASK_URL, TASK_PRIORITY, TASK_STATUS, TOTAL_BYTES, DOWNLOADED_BYTES, FILE_PATH,
            TARGET_NAME, ERROR_CODE, TASK_FILENAME, TASK_TIMESTAMP, TASK_MODIFY_TIME, PLUS_INFO_1,
            PLUS_INFO_2, PLUS_INFO_3, MIME_TYPE, HTTP_STATUS, MD5
    };
}
