/*
 * Holds the SQL strings for a link table with one row per user in a discussion group, stored as
 * text discuss id and user id pairs.
 */
package app.core;

/**
 * 用户Id 表
 *
 */
public class DiscussUserTable {
    public final static String idColumn = "ID";
    public final static String discussIdColumn = "DISCUSS_ID";
    public final static String userIdColumn = "USER_ID";
    public final static String tableName = "TB_DISCUSS_USER";
    public final static String createTableSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key " + "autoincrement not null," + discussIdColumn + " text," + userIdColumn + " text);";
    /**
     * Indexing discuss id makes fetching all members of one group fast.
     */
    public final static String indexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + discussIdColumn + ");";
    public final static String dropTableSql = "DROP TABLE " + tableName + ";";
}
