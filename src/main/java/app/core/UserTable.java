/*
 * Defines the user table keyed by USER_ID as text. It holds the column names, a create statement,
 * an index, one migration for remark pinyin and four for version columns, a delete of the row with
 * id 0, and a run of int constants. Several ADD_* statements name columns declared further down.
 * That is legal because the references are qualified and point at compile-time constants, whose
 * values are fixed when the class is compiled.
 */
package app.core;

public class UserTable {

    public static final String USER_ID_COLUMN = "USER_ID";

    public static final String USER_NAME_COLUMN = "USER_NAME";

    public static final String NICK_NAME_COLUMN = "NICK_NAME";

    public static final String MARK_NAME_COLUMN = "MARK_NAME";

    public static final String AVATAR_URL_COLUMN = "AVATAR_URL";

    public static final String GENDER_COLUMN = "GENDER";

    public static final String MOOD_COLUMN = "MOOD";

    public static final String FLOWER_NUMBER_COLUMN = "FLOWER_NUMBER";

    /**
     * 是否是教师
     */
    public static final String IS_TEACHER_COLUMN = "IS_TEACHER";

    public static final String IS_FAVORITE_COLUMN = "IS_FAVORITE";

    public static final String REMARK_PINYIN_COLUMN = "REMARK_PINYIN";

    /**
     * 在线状态
     */
    public static final String ONLINE_STATUS_COLUMN = "ONLINE_STATUS";

    public static final String PINYIN_COLUMN = "PINYIN";

    public static final String TABLE_NAME = "TB_USER";

    /**
     * USER_ID is text, and SQLite applies the column's text affinity to the literal 0 when
     * comparing. This statement therefore removes the row whose id is stored as the string 0.
     */
    public static final String CLEAR_SQL = "DELETE  FROM " + UserTable.TABLE_NAME + " WHERE " + UserTable.USER_ID_COLUMN + " = 0 ";

    /**
     * USER_ID is the primary key, so there is at most one row per user id. REMARK_PINYIN and the
     * four version columns are absent here and come only from the ADD_* statements, which leaves
     * NULL in older rows.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + UserTable.TABLE_NAME + " ("
            + UserTable.USER_ID_COLUMN + " text primary key,"
            + UserTable.USER_NAME_COLUMN + " text,"
            + UserTable.NICK_NAME_COLUMN + " text,"
            + UserTable.MARK_NAME_COLUMN + " text,"
            + UserTable.AVATAR_URL_COLUMN + " text,"
            + UserTable.GENDER_COLUMN + " text,"
            + UserTable.MOOD_COLUMN + " text,"
            + UserTable.FLOWER_NUMBER_COLUMN + " text,"
            + UserTable.IS_TEACHER_COLUMN + " text,"
            + UserTable.IS_FAVORITE_COLUMN + " text,"
            + UserTable.ONLINE_STATUS_COLUMN + " text,"
            + UserTable.PINYIN_COLUMN + " text"
            + ");";
    public static final String CREATE_USER_INDEX_SQL = "create index if not exists INDEX_" + UserTable.TABLE_NAME + " on " + UserTable.TABLE_NAME + "(" + UserTable.USER_ID_COLUMN + ");";

    public static final String ADD_REMARK_PINYIN_SQL = "ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN " + UserTable.REMARK_PINYIN_COLUMN + " text;";

    /**
     * The four version migrations are separate statements. Each must run exactly once on a table
     * that lacks its column, since SQLite rejects a duplicate ADD COLUMN.
     */
    public static final String ADD_SER_VERSION_SQL = "ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN " + UserTable.SER_VERSION_COLUMN + " text;";

    public static final String ADD_SER_VERSION_FULL_SQL = "ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN " + UserTable.SER_VERSION_FULL_COLUMN + " text;";

    public static final String ADD_CUR_VERSION_SQL = "ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN " + UserTable.CUR_VERSION_COLUMN + " text;";

    public static final String ADD_CUR_VERSION_FULL_SQL = "ALTER TABLE " + UserTable.TABLE_NAME + " ADD COLUMN " + UserTable.CUR_VERSION_FULL_COLUMN + " text;";

    public static final String SER_VERSION_COLUMN = "SER_VERSION";

    public static final String SER_VERSION_FULL_COLUMN = "SER_VERSION_FULL";

    public static final String CUR_VERSION_COLUMN = "CUR_VERSION";

    public static final String CUR_VERSION_FULL_COLUMN = "CUR_VERSION_FULL";

    /**
     * Plain int constants whose values match their names. Several share 0, 1 or 2, so a comparison
     * against them matches on the number only.
     */
    public static final int FLAG_ZERO_G = 0;
    public static final int FLAG_ONE_G = 1;
    public static final int FLAG_ZERO_H = 0;
    public static final int FLAG_ONE_H = 1;
    public static final int FLAG_ZERO_I = 0;
    public static final int FLAG_ONE_I = 1;
    public static final int FLAG_ONE_J = 1;
    public static final int VALUE_TWO_A = 2;
    public static final int VALUE_TWO_B = 2;
    public static final int VALUE_THREE = 3;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_SIX = 6;
    public static final int VALUE_SEVEN = 7;
    public static final int VALUE_EIGHT = 8;
    public static final int VALUE_NINE = 9;
    public static final int VALUE_TEN = 10;
}
