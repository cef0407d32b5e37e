package app.core;

import android.provider.BaseColumns;

public class OCSDownloadColumns {
    /**
     * BaseColumns._ID is "_id", the row-id column that Android's CursorAdapter requires.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_DOWNLOAD_ID = "download_id"; // 用户下载id
    public static final String COLUMN_USER_ID = "user_id"; // 用户id
    public static final String COLUMN_USER_SIGN = "user_sign"; // 用户 sign
    public static final String COLUMN_CLASS_ID = "class_id"; // 课程id
    public static final String COLUMN_CLASS_NAME = "class_name"; // 课程名
    public static final String COLUMN_TENANT_ID = "tenant_id"; // 租户ID
    public static final String COLUMN_CLASS_KEY = "class_key"; // 课程key
    public static final String COLUMN_LESSON_ID = "lesson_id"; // 课id
    public static final String COLUMN_LESSON_NAME = "lesson_name"; // 课名
    public static final String COLUMN_LESSON_INDEX = "lesson_index"; // 课index
    public static final String COLUMN_LESSON_VERSION = "lesson_version"; // 课版本号
    public static final String COLUMN_ISLOCK = "islock"; // 是否锁
    public static final String COLUMN_DOWNLOAD_URL = "download_url"; // 下载链接
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status"; // 下载状态
    public static final String COLUMN_FILE_SIZE = "file_size"; // 文件大小
    public static final String COLUMN_DOWNLOADED_SIZE = "downloaded_size"; // 已完成下载的文件大小
    public static final String COLUMN_FILE_PATH = "file_path"; // 文件路径
    public static final String COLUMN_IS_SLICE_DOWNLOAD = "is_slice_download"; // 是否分片下载
    public static final String COLUMN_ERROR_CODE = "error_code"; // 下载失败错误码
    public static final String COLUMN_ADD_TIME = "add_time"; // 开始时间
    public static final String COLUMN_MODIFY_TIME = "modify_time"; // 完成时间
    public static final String COLUMN_HTTP_STATUS = "http_status"; // http状态码
    public static final String COLUMN_EXTRA = "extra"; // 解析结果额外信息
    /**
     * Used as a projection, this array fixes cursor column indexes in its own order, not the
     * declaration order below. The qualified name allows referring to COLUMN_PROMPTED before its
     * declaration. As a compile-time constant it is already "prompted" here, not null.
     */
    public static final String[] ALL_COLUMNS = {COLUMN_ID, COLUMN_DOWNLOAD_ID, COLUMN_USER_ID,
            COLUMN_CLASS_ID, COLUMN_CLASS_NAME, COLUMN_CLASS_KEY, COLUMN_LESSON_ID, COLUMN_LESSON_NAME,
            COLUMN_LESSON_INDEX, COLUMN_LESSON_VERSION, COLUMN_ISLOCK, COLUMN_DOWNLOAD_URL,
            COLUMN_DOWNLOAD_STATUS, COLUMN_FILE_SIZE, COLUMN_DOWNLOADED_SIZE,
            COLUMN_FILE_PATH, COLUMN_ERROR_CODE, COLUMN_ADD_TIME, COLUMN_MODIFY_TIME, OCSDownloadColumns.COLUMN_PROMPTED,
            COLUMN_HTTP_STATUS, COLUMN_USER_SIGN, COLUMN_TENANT_ID, COLUMN_EXTRA, COLUMN_IS_SLICE_DOWNLOAD};

    /**
     * Still listed in ALL_COLUMNS, so the table must keep this column while the array includes it.
     */
    @Deprecated
    public static final String COLUMN_PROMPTED = "prompted";
}
