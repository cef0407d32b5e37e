/*
 * Holds the table name, the column names and the creation SQL for stored favorite emoticons, so
 * code that builds queries can use these constants rather than literal strings.
 */
package app.core;

/**
 * 收藏表情数据表
 */
@SuppressWarnings("ALL")
public class EmoticonFavoriteTable {
    public static final String TABLE_NAME = "TB_EMOTICON_FAVORITE";

    // 列名
    public static final String COLUMN_ID               = "ID";
    public static final String COLUMN_EMOTICON_ID      = "EMOTICON_ID";
    public static final String COLUMN_EMOTICON_GROUP_ID = "EMOTICON_GROUP_ID";
    /**
     * Besides ID, this is the only column the creation SQL declares integer; the emoticon and
     * group ids are stored as text.
     */
    public static final String COLUMN_EMOTICON_TYPE = "EMOTICON_TYPE";
    public static final String COLUMN_EMOTICON_ACCESS_VER = "EMOTICON_ACCESS_VER";
    public static final String COLUMN_EMOTICON_ACCESS = "EMOTICON_ACCESS";
    /**
     * The creation SQL declares this column text, so SQLite gives it text affinity and compares
     * stored values as strings when sorting.
     */
    public static final String COLUMN_EMOTICON_ADD_TIME = "EMOTICON_ADD_TIME";

    // 创建数据表的sql
    public static final String CREATE_TABLE_SQL =
            "create table if not exists " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key autoincrement not null," +
                    COLUMN_EMOTICON_ID + " text," +
                    COLUMN_EMOTICON_GROUP_ID + " text," +
                    COLUMN_EMOTICON_TYPE + " integer," +
                    COLUMN_EMOTICON_ACCESS_VER + " text," +
                    COLUMN_EMOTICON_ACCESS + " text," +
                    COLUMN_EMOTICON_ADD_TIME + " text);";
}
