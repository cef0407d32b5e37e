/*
 * Defines the per-user group status table. It holds the three original columns, a create
 * statement, an index on GROUP_ID, seven ALTER statements for the identity and status columns, and
 * five int constants. The ADD_* strings use TABLE_NAME, which is declared further down. That
 * compiles because the reference is qualified with the class name, and TABLE_NAME is a
 * compile-time constant whose value is already fixed.
 */
package app.core;

/**
 * 用户群组状态信息表
 */

public class UserGroupTable {

    public static final String ID_COLUMN = "ID";

    public static final String USER_ID_COLUMN = "USER_ID";

    public static final String GROUP_ID_COLUMN = "GROUP_ID";

    /**
     * 群身份
     */
    public static final String IDENTITY_COLUMN = "IDENTITY";

    /**
     * All seven ADD statements add text columns with no default, so rows present before a
     * migration hold NULL in that column until they are written.
     */
    public static final String ADD_IDENTITY_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.IDENTITY_COLUMN + " text;";

    public static final String STATUS_GROUP_ANNOUNCEMENT_MSG_COLUMN = "STATUS_GROUP_ANNOUNCEMENT_MSG";

    public static final String ADD_STATUS_GROUP_ANNOUNCEMENT_MSG_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_GROUP_ANNOUNCEMENT_MSG_COLUMN + " text;";

    public static final String STATUS_GROUP_CARD_ANNOUNCEMENT_MSG_COLUMN = "STATUS_GROUP_CARD_ANNOUNCEMENT_MSG";

    public static final String ADD_STATUS_GROUP_CARD_ANNOUNCEMENT_MSG_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_GROUP_CARD_ANNOUNCEMENT_MSG_COLUMN + " text;";

    /**
     * 群成员推送开关
     */
    public static final String STATUS_GROUP_IS_NOTIFY_COLUMN = "STATUS_GROUP_IS_NOTIFY";

    public static final String ADD_STATUS_GROUP_IS_NOTIFY_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_GROUP_IS_NOTIFY_COLUMN + " text;";

    public static final String STATUS_CHAT_MSG_IN_LIVE_COLUMN = "STATUS_CHAT_MSG_IN_LIVE";

    public static final String ADD_STATUS_CHAT_MSG_IN_LIVE_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_CHAT_MSG_IN_LIVE_COLUMN + " text;";

    public static final String STATUS_LIVE_MSG_IN_CHAT_COLUMN = "STATUS_LIVE_MSG_IN_CHAT";

    public static final String ADD_STATUS_LIVE_MSG_IN_CHAT_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_LIVE_MSG_IN_CHAT_COLUMN + " text;";

    public static final String STATUS_ONLY_OWNER_MANAGER_MSG_COLUMN = "STATUS_ONLY_OWNER_MANAGER_MSG";

    public static final String ADD_STATUS_ONLY_OWNER_MANAGER_MSG_SQL = "ALTER TABLE " + UserGroupTable.TABLE_NAME + " ADD COLUMN " + UserGroupTable.STATUS_ONLY_OWNER_MANAGER_MSG_COLUMN + " text;";

    public static final String TABLE_NAME = "TB_USER_GROUP";

    /**
     * Creates only ID, USER_ID and GROUP_ID. Each status column exists only after its own ADD
     * statement has run.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + UserGroupTable.TABLE_NAME + " ("
            + UserGroupTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + UserGroupTable.USER_ID_COLUMN + " text,"
            + UserGroupTable.GROUP_ID_COLUMN + " text"
            + ");";
    /**
     * Indexed on GROUP_ID alone, named INDEX_TB_USER_GROUP. A lookup by user and group can still
     * narrow by group through it.
     */
    public static final String CREATE_USER_GROUP_INDEX_SQL = "create index if not exists INDEX_" + UserGroupTable.TABLE_NAME + " on " + UserGroupTable.TABLE_NAME + "(" + UserGroupTable.GROUP_ID_COLUMN + ");";

    /**
     * Plain int constants whose values match their names. The K and L pairs both hold 0 and 1, so
     * a comparison matches on the number alone.
     */
    public static final int FLAG_MINUS_ONE_C = -1;
    public static final int FLAG_ZERO_K = 0;
    public static final int FLAG_ONE_K = 1;
    public static final int FLAG_ZERO_L = 0;
    public static final int FLAG_ONE_L = 1;
}
