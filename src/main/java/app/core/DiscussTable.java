/*
 * Holds the column names, create, index and drop statements, and a few int constants for the
 * discussion group table. All data columns are stored as text, so numeric fields such as member
 * count and times are written and read as strings.
 */
package app.core;

/**
 * 讨论组数据库
 *
 */
public class DiscussTable {
    public final static String idColumn = "ID";
    public final static String discussIdColumn = "DISCUSS_ID";
    public final static String nameColumn = "DISCUSS_NAME";
    public final static String avatarColumn = "DISCUSS_AVATAR";
    public final static String isTopColumn = "DISCUSS_IS_TOP";
    public final static String isTopTimeColumn = "DISCUSS_IS_TOP_TIME";
    public final static String notifyTypeColumn = "DISCUSS_NOTIFY_TYPE";
    public final static String creatorIdColumn = "DISCUSS_CREATOR_ID";
    public final static String creatorNameColumn = "DISCUSS_CREATOR_NAME";
    public final static String creatorNickColumn = "DISCUSS_CREATOR_NICK";
    public final static String createTimeColumn = "DISCUSS_CREATE_TIME";
    public final static String topicColumn = "DISCUSS_TOPIC";
    public final static String lastChatTimeColumn = "DISCUSS_LAST_CHAT_TIME";
    public final static String numColumn = "DISCUSS_NUM";
    public final static String tableName = "TB_DISCUSS";
    /**
     * Column order here differs from declaration order (creator id comes after create time), so
     * code must map by name and not by position.
     */
    public final static String createTableSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key " + "autoincrement not null," + discussIdColumn + " text," + nameColumn + " text," + avatarColumn + " text," + isTopColumn + " text," + isTopTimeColumn + " text," + notifyTypeColumn + " text," + createTimeColumn + " text," + creatorIdColumn + " text," + creatorNameColumn + " text," + creatorNickColumn + " text," + topicColumn + " text," + numColumn + " text," + lastChatTimeColumn + " text" + ");";
    /**
     * Indexed on discuss id, the column used to find one group's row.
     */
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + discussIdColumn + ");";
    /**
     * Without IF EXISTS, this errors if the table is already gone.
     */
    public final static String dropTableSql = "DROP TABLE " + tableName + ";";
    /**
     * No status column is declared in this table; the value is only an int constant.
     */
    public final static int normalStatus = 1; // status
    public final static int notifyTypeDefault = 0;
    /**
     * Paired with disabledValue, these give the 1/0 that is written into the is-top column as
     * text.
     */
    public final static int enabledValue = 1; // is_top
    public final static int disabledValue = 0;
}
