/*
 * Defines the search history table, its content index, a later migration that adds TYPE, and three
 * int constants.
 */
package app.core;

/**
 * 用户搜索历史Table
 */

public class SearchHistoryTable {

    public static final String ID_COLUMN = "ID";

    public static final String CONTENT_COLUMN = "CONTENT";

    public static final String PINYIN_COLUMN = "PINYIN";

    public static final String TYPE_COLUMN = "TYPE";

    public static final String IS_NUMBER_COLUMN = "IS_NUMBER";

    public static final String TABLE_NAME = "TB_SEARCH_HISTORY";

    /**
     * Leaves out TYPE_COLUMN. That column exists only after ADD_TYPE_SQL runs, and rows stored
     * before then read NULL for it.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + SearchHistoryTable.TABLE_NAME + " ("
            + SearchHistoryTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + SearchHistoryTable.CONTENT_COLUMN + " text,"
            + SearchHistoryTable.PINYIN_COLUMN + " text,"
            + SearchHistoryTable.IS_NUMBER_COLUMN + " text"
            + ");";

    /**
     * Indexes CONTENT, so looking up an earlier entry by its text can use the index. No constraint
     * stops the same content from being stored twice.
     */
    public static final String CREATE_SEARCH_INDEX_SQL = "create index if not exists INDEX_" + SearchHistoryTable.TABLE_NAME + " on " + SearchHistoryTable.TABLE_NAME + "(" + SearchHistoryTable.CONTENT_COLUMN + ");";

    public static final String ADD_TYPE_SQL = "ALTER TABLE " + SearchHistoryTable.TABLE_NAME + " ADD COLUMN " + SearchHistoryTable.TYPE_COLUMN + " text;";

    public static final int FLAG_ZERO_M = 0;
    public static final int FLAG_ONE_M = 1;
    public static final int VALUE_TWO_C = 2;

}
