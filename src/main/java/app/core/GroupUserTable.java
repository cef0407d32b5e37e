/*
 * Defines the group membership table, with one row per user per group holding a group card and an
 * identity, plus its create, index and identity-reset statements.
 */
package app.core;

/**
 * 群组成员信息表
 */

public class GroupUserTable {

    public static final String ID_COLUMN = "ID";

    public static final String GROUP_ID_COLUMN = "GROUP_ID";

    public static final String USER_ID_COLUMN = "USER_ID";

    public static final String USER_GROUP_CARD_COLUMN = "USER_GROUP_CARD";

    /**
     * 群用户身份
     */
    public static final String USER_IDENTITY_COLUMN = "USER_IDENTITY";

    /**
     * 默认无身份
     */
    private static final int PRIVATE_MINUS_ONE = -1;
    /**
     * Uses literal table and column names rather than TABLE_NAME and USER_IDENTITY_COLUMN, so a
     * rename must be made here as well. With no WHERE clause, it sets every member of every group
     * to -1.
     */
    public static final String CLEAR_USER_IDENTITY_SQL = "UPDATE TB_GROUP_USER SET USER_IDENTITY = " + PRIVATE_MINUS_ONE;

    public static final String TABLE_NAME = "TB_GROUP_USER";

    public static final String CREATE_TABLE_SQL = "create table if not exists " + GroupUserTable.TABLE_NAME + " ("
            + GroupUserTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + GroupUserTable.GROUP_ID_COLUMN + " text,"
            + GroupUserTable.USER_ID_COLUMN + " text,"
            + GroupUserTable.USER_GROUP_CARD_COLUMN + " text,"
            + GroupUserTable.USER_IDENTITY_COLUMN + " text"
            + ");";
    public static final String CREATE_INDEX_SQL = "create index if not exists INDEX_" + GroupUserTable.TABLE_NAME + " on " + GroupUserTable.TABLE_NAME + "(" + GroupUserTable.GROUP_ID_COLUMN + ");";

}
