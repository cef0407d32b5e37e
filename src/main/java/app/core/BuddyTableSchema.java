/*
 * Names the TB_BUDDY table and its columns and holds its create-table and index SQL, which
 * DbSchema.createTables includes in the base schema.
 */
package app.core;

// 好友表列定义与建表 SQL。
public class BuddyTableSchema {

    public static final String TABLE_NAME = "TB_BUDDY";
    public static final String ID_COLUMN = "ID";
    public static final String BUDDY_ID_COLUMN = "BUDDY_ID";//String
    public static final String GROUP_ID_COLUMN = "GROUP_ID";//String
    public static final String NICK_NAME_COLUMN = "NICK_NAME";//String

    /**
     * The SQL repeats the names literally, so changing a constant above does not change the table
     * that gets created.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists TB_BUDDY (ID integer primary key autoincrement " +
            "not null,BUDDY_ID text,GROUP_ID text,NICK_NAME text);";

    public static final String CREATE_INDEX_SQL = "create index if not exists INDEX_TB_BUDDY on TB_BUDDY(BUDDY_ID,GROUP_ID);";
}
