package app.core;

/**
 * 下载列信息
 */
public class SliceDownloadColumns {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_TASK_URL = "task_url";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    public static final String COLUMN_TASK_FILENAME = "task_filename";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_DOWNLOADED_BYTES = "downloaded_bytes";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_MD5 = "_md5";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_ADD_ENGINE_TIME = "add_engine_time";

    public static final String[] PROJECTION = new String[]{
            COLUMN_ID,
            COLUMN_GROUP_ID,
            COLUMN_TASK_ID,
            COLUMN_TASK_URL,
            COLUMN_DOWNLOAD_STATUS,
            COLUMN_TASK_FILENAME,
            COLUMN_TOTAL_BYTES,
            COLUMN_DOWNLOADED_BYTES,
            COLUMN_FILE_PATH,
            COLUMN_MD5,
            COLUMN_EXTRA,
            COLUMN_ADD_ENGINE_TIME
    };
}
