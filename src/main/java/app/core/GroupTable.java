/*
 * Defines the local group table. It holds the column-name constants, the create statement for the
 * original columns, an index on GROUP_ID, one ALTER TABLE statement for each column added later, a
 * batch of int flag constants, and a statement that resets the local lite version on every row.
 * The table must be created first, and each ALTER must run once against a table that lacks its
 * column. Every value is a compile-time constant built from TABLE_NAME and the column names, so
 * renaming a column constant changes every statement that uses it.
 */
package app.core;

/**
 * 群组表结构
 */

public class GroupTable {

    /**
     * Internal row key. The group's own id lives in GROUP_ID, and no database constraint keeps
     * that unique.
     */
    public static final String ID_COLUMN = "ID";

    public static final String GROUP_ID_COLUMN = "GROUP_ID";

    public static final String GROUP_NAME_COLUMN = "GROUP_NAME";

    public static final String GROUP_CREATE_ID_COLUMN = "GROUP_CREATE_ID";

    public static final String GROUP_CREATE_TIME_COLUMN = "GROUP_CREATE_TIME";

    public static final String GROUP_TYPE_COLUMN = "GROUP_TYPE";

    public static final String GROUP_MEMBER_COUNT_COLUMN = "GROUP_MEMBER_COUNT";

    public static final String GROUP_OFFLINE_MSG_COUNT_COLUMN = "GROUP_OFFLINE_MSG_COUNT";

    public static final String GROUP_USER_LIMIT_COLUMN = "GROUP_USER_LIMIT";

    public static final String GROUP_MANAGER_LIMIT_COLUMN = "GROUP_MANAGER_LIMIT";

    public static final String GROUP_CREATE_TYPE_COLUMN = "GROUP_CREATE_TYPE";

    public static final String GROUP_INTRO_COLUMN = "GROUP_INTRO";

    public static final String GROUP_AVATAR_COLUMN = "GROUP_AVATAR";

    public static final String GROUP_TAGS_COLUMN = "GROUP_TAGS";

    public static final String GROUP_COMMENT_COLUMN = "GROUP_COMMENT";

    public static final String GROUP_IS_TOP_COLUMN = "GROUP_IS_TOP";

    public static final String GROUP_IS_TOP_TIME_COLUMN = "GROUP_IS_TOP_TIME";

    public static final String GROUP_IS_NOTIFY_COLUMN = "GROUP_IS_NOTIFY";

    /**
     * Declared among the original columns but absent from CREATE_TABLE_SQL. This column exists
     * only after ADD_GROUP_COMMENT_TIME_SQL runs.
     */
    public static final String GROUP_COMMENT_TIME_COLUMN = "GROUP_COMMENT_TIME";

    public static final String GROUP_CATEGORY_COLUMN = "GROUP_CATEGORY";

    public static final String GROUP_SHOW_ID_COLUMN = "GROUP_SHOW_ID";

    public static final String GROUP_HAS_LINK_LEAGUE_COLUMN = "GROUP_HAS_LINK_LEAGUE";

    public static final String GROUP_LOCAL_VERSION_COLUMN = "GROUP_LOCAL_VERSION";

    public static final String GROUP_VERSION_COLUMN = "GROUP_VERSION";

    public static final String GROUP_APP_BIT_MASK_COLUMN = "GROUP_APP_BIT_MASK";

    public static final String GROUP_ACTIVE_USER_LIMIT_COLUMN = "GROUP_ACTIVE_USER_LIMIT";

    public static final String GROUP_LOCAL_LITE_VERSION_COLUMN = "GROUP_LOCAL_LITE_VERSION";

    public static final String GROUP_LITE_VERSION_COLUMN = "GROUP_LITE_VERSION";

    public static final String GROUP_OTHER_BIT_MASK_COLUMN = "GROUP_OTHER_BIT_MASK";

    public static final String GROUP_VERIFY_TYPE_COLUMN = "GROUP_VERIFY_TYPE";

    public static final String GROUP_OPEN_TYPE_COLUMN = "GROUP_OPEN_TYPE";

    public static final String GROUP_IS_CHARGE_COLUMN = "GROUP_IS_CHARGE";

    public static final String GROUP_PRICE_COLUMN = "GROUP_PRICE";

    public static final String GROUP_CHAT_BEGIN_COLUMN = "GROUP_CHAT_BEGIN";

    public static final String GROUP_CHAT_END_COLUMN = "GROUP_CHAT_END";

    public static final String GROUP_MODALITY_COLUMN = "GROUP_MODALITY";

    public static final String GROUP_CHAT_LIMITED_COLUMN = "GROUP_CHAT_LIMITED";

    public static final String GROUP_IS_FULL_COLUMN = "GROUP_IS_FULL";

    public static final String GROUP_LIVE_LIMITED_COLUMN = "GROUP_LIVE_LIMITED";

    public static final String GROUP_USER_PROTECTION_COLUMN = "GROUP_USER_PROTECTION";

    public static final String TABLE_NAME = "TB_GROUP";

    /**
     * Creates only the first eighteen columns, ID through GROUP_IS_NOTIFY; every later column
     * comes from the ADD_* statements below. All of these columns are text, so numbers are stored
     * and sorted as strings: ordering by GROUP_MEMBER_COUNT puts 10 before 9.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + GroupTable.TABLE_NAME + " ("
            + GroupTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + GroupTable.GROUP_ID_COLUMN + " text,"
            + GroupTable.GROUP_NAME_COLUMN + " text,"
            + GroupTable.GROUP_CREATE_ID_COLUMN + " text,"
            + GroupTable.GROUP_CREATE_TIME_COLUMN + " text,"
            + GroupTable.GROUP_TYPE_COLUMN + " text,"
            + GroupTable.GROUP_MEMBER_COUNT_COLUMN + " text,"
            + GroupTable.GROUP_OFFLINE_MSG_COUNT_COLUMN + " text,"
            + GroupTable.GROUP_USER_LIMIT_COLUMN + " text,"
            + GroupTable.GROUP_MANAGER_LIMIT_COLUMN + " text,"
            + GroupTable.GROUP_CREATE_TYPE_COLUMN + " text,"
            + GroupTable.GROUP_INTRO_COLUMN + " text,"
            + GroupTable.GROUP_AVATAR_COLUMN + " text,"
            + GroupTable.GROUP_TAGS_COLUMN + " text,"
            + GroupTable.GROUP_COMMENT_COLUMN + " text,"
            + GroupTable.GROUP_IS_TOP_COLUMN + " text,"
            + GroupTable.GROUP_IS_TOP_TIME_COLUMN + " text,"
            + GroupTable.GROUP_IS_NOTIFY_COLUMN + " text"
            + ");";
    /**
     * Single-column index on GROUP_ID, named INDEX_TB_GROUP. The "if not exists" clause lets the
     * statement run again without error.
     */
    public static final String CREATE_GROUP_INDEX_SQL = "create index if not exists INDEX_" + GroupTable.TABLE_NAME + " on " + GroupTable.TABLE_NAME + "(" + GroupTable.GROUP_ID_COLUMN + ");";
    /**
     * Each ADD_* statement appends one column at the end of the table, so the physical column
     * order follows the order in which they ran, not the order of these constants. Except for
     * GROUP_MODALITY, none has a default, so existing rows get NULL. SQLite's ADD COLUMN has no
     * "if not exists" form, so running one twice raises a duplicate-column error.
     */
    public static final String ADD_GROUP_CATEGORY_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_CATEGORY_COLUMN + " text;";
    public static final String ADD_GROUP_SHOW_ID_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_SHOW_ID_COLUMN + " text;";
    public static final String ADD_GROUP_HAS_LINK_LEAGUE_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_HAS_LINK_LEAGUE_COLUMN + " text;";
    public static final String ADD_GROUP_LOCAL_VERSION_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_LOCAL_VERSION_COLUMN + " text;";
    public static final String ADD_GROUP_VERSION_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_VERSION_COLUMN + " text;";
    public static final String ADD_GROUP_APP_BIT_MASK_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_APP_BIT_MASK_COLUMN + " text;";
    public static final String ADD_GROUP_ACTIVE_USER_LIMIT_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_ACTIVE_USER_LIMIT_COLUMN + " text;";
    public static final String ADD_GROUP_LOCAL_LITE_VERSION_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_LOCAL_LITE_VERSION_COLUMN + " text;";
    public static final String ADD_GROUP_LITE_VERSION_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_LITE_VERSION_COLUMN + " text;";
    public static final String ADD_GROUP_OTHER_BIT_MASK_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_OTHER_BIT_MASK_COLUMN + " text;";
    public static final String ADD_GROUP_VERIFY_TYPE_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_VERIFY_TYPE_COLUMN + " text;";
    public static final String ADD_GROUP_COMMENT_TIME_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_COMMENT_TIME_COLUMN + " text;";
    public static final String ADD_GROUP_OPEN_TYPE_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_OPEN_TYPE_COLUMN + " text;";
    public static final String ADD_GROUP_IS_CHARGE_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_IS_CHARGE_COLUMN + " text;";
    public static final String ADD_GROUP_PRICE_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_PRICE_COLUMN + " text;";
    public static final String ADD_GROUP_CHAT_BEGIN_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_CHAT_BEGIN_COLUMN + " text;";
    public static final String ADD_GROUP_CHAT_END_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_CHAT_END_COLUMN + " text;";
    /**
     * This is the only added column that is integer and has a default. With DEFAULT 0, rows that
     * existed before the column was added read 0 rather than NULL.
     */
    public static final String ADD_GROUP_MODALITY_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_MODALITY_COLUMN + " integer DEFAULT 0;";
    public static final String ADD_GROUP_CHAT_LIMITED_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_CHAT_LIMITED_COLUMN + " text;";
    public static final String ADD_GROUP_IS_FULL_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_IS_FULL_COLUMN + " text;";
    public static final String ADD_GROUP_LIVE_LIMITED_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_LIVE_LIMITED_COLUMN + " text;";
    public static final String ADD_GROUP_USER_PROTECTION_SQL = "ALTER TABLE " + GroupTable.TABLE_NAME + " ADD COLUMN " + GroupTable.GROUP_USER_PROTECTION_COLUMN + " text;";

    /**
     * Plain int constants whose values match their names. Many share a value, so any comparison
     * against them matches on the number alone, not on which constant was written.
     */
    public static final int FLAG_ZERO_A = 0;
    public static final int FLAG_ZERO_B = 0;
    public static final int FLAG_ZERO_C = 0;
    public static final int FLAG_ZERO_D = 0;
    public static final int FLAG_ZERO_E = 0;
    public static final int FLAG_ZERO_F = 0;
    public static final int FLAG_ONE_A = 1;
    public static final int FLAG_ONE_B = 1;
    public static final int FLAG_ONE_C = 1;
    public static final int FLAG_ONE_D = 1;
    public static final int FLAG_ONE_E = 1;
    public static final int FLAG_ONE_F = 1;
    public static final int FLAG_MINUS_ONE_A = -1;
    public static final int FLAG_MINUS_ONE_B = -1;
    /**
     * Has no WHERE clause, so it touches every row. The column is text, so the value is stored as
     * the string -1. The statement needs ADD_GROUP_LOCAL_LITE_VERSION_SQL to have run first, or
     * the column does not exist.
     */
    public static final String UPDATE_GROUP_LOCAL_LITE_VERSION_SQL = "UPDATE " + GroupTable.TABLE_NAME + " SET " + GroupTable.GROUP_LOCAL_LITE_VERSION_COLUMN + " = -1;";

}
