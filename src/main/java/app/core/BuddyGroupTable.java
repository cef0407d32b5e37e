/*
 * Holds the SQL column names plus the create-table and index statements for the buddy group table.
 * Every column except the auto-increment ID is declared as text.
 */
package app.core;

/**
 * 好友分组表
 *
 */
public class BuddyGroupTable {
    public final static String idColumn = "ID";
    public final static String groupIdColumn = "GROUP_ID";
    public final static String groupNameColumn = "GROUP_NAME";
    public final static String groupOrderColumn = "GROUP_ORDER";
    public final static String groupTypeColumn = "GROUP_TYPE";

    public final static String tableName = "TB_BUDDY_GROUP";
    public final static String createTableSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key " + "autoincrement not null," + groupIdColumn + " text," + groupNameColumn + " text," + groupOrderColumn + " text," + groupTypeColumn + " text" + ");";
    /**
     * The index covers only the group id column. Lookups by group id can use it; filters on name,
     * order or type cannot.
     */
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " + tableName + "(" + groupIdColumn + ");";
}
