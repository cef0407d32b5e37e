/*
 * Defines the room table's column names, its create statement and a composite index. Every column
 * except the autoincrement ID is text.
 */
package app.core;

/**
 * 教室数据库表
 */
public class RoomTable {
    /**
     * Internal autoincrement key. The room's own id is ROOM_ID, and no constraint keeps that
     * unique.
     */
    public static final String ID_COLUMN = "ID";

    public static final String ROOM_ID_COLUMN = "ROOM_ID";

    public static final String ROOM_TYPE_COLUMN = "ROOM_TYPE";

    public static final String ROOM_NAME_COLUMN = "ROOM_NAME";

    public static final String ROOM_AVATAR_COLUMN = "ROOM_AVATAR";

    public static final String USER_COUNT_COLUMN = "USER_COUNT";

    public static final String ROOM_DESCRIPTION_COLUMN = "ROOM_DESCRIPTION";

    public static final String ROOM_WEB_URL_COLUMN = "ROOM_WEB_URL";

    //教室语言
    public static final String ROOM_LANGUAGE_COLUMN = "ROOM_LANGUAGE";

    //是否置顶
    public static final String ROOM_IS_TOP_COLUMN = "ROOM_IS_TOP";

    //是否热门
    public static final String ROOM_IS_HOT_COLUMN = "ROOM_IS_HOT";

    //是否收藏
    public static final String ROOM_IS_COLLECT_COLUMN = "ROOM_IS_COLLECT";

    //是否进入过
    public static final String ROOM_IS_COME_COLUMN = "ROOM_IS_COME";

    public static final String EVENT_ID_COLUMN = "EVENT_ID";

    public static final String EVENT_NAME_COLUMN = "EVENT_NAME";

    public static final String EVENT_START_TIME_COLUMN = "EVENT_START_TIME";

    public static final String EVENT_END_TIME_COLUMN = "EVENT_END_TIME";

    public static final String ROOM_PINYIN_COLUMN = "ROOM_PINYIN";

    public static final String TABLE_NAME = "TB_ROOM";

    /**
     * Columns are created in the order listed here, which places ROOM_IS_COME after the event
     * columns rather than beside the other flags, so code that reads a cursor by column position
     * must follow this order. Flags such as ROOM_IS_TOP and ROOM_IS_HOT are text, so a stored 1 is
     * held as the string 1.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + RoomTable.TABLE_NAME + " ("
            + RoomTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + RoomTable.ROOM_ID_COLUMN + " text,"
            + RoomTable.ROOM_TYPE_COLUMN + " text,"
            + RoomTable.ROOM_NAME_COLUMN + " text,"
            + RoomTable.ROOM_AVATAR_COLUMN + " text,"
            + RoomTable.USER_COUNT_COLUMN + " text,"
            + RoomTable.ROOM_DESCRIPTION_COLUMN + " text,"
            + RoomTable.ROOM_WEB_URL_COLUMN + " text,"
            + RoomTable.ROOM_LANGUAGE_COLUMN + " text,"
            + RoomTable.ROOM_IS_TOP_COLUMN + " text,"
            + RoomTable.ROOM_IS_HOT_COLUMN + " text,"
            + RoomTable.ROOM_IS_COLLECT_COLUMN + " text,"
            + RoomTable.EVENT_ID_COLUMN + " text,"
            + RoomTable.EVENT_NAME_COLUMN + " text,"
            + RoomTable.EVENT_START_TIME_COLUMN + " text,"
            + RoomTable.EVENT_END_TIME_COLUMN + " text,"
            + RoomTable.ROOM_IS_COME_COLUMN + " text,"
            + RoomTable.ROOM_PINYIN_COLUMN + " text"
            + ");";

    /**
     * Composite index on ROOM_ID, then ROOM_TYPE, named INDEX_TB_ROOM. It serves filters on
     * ROOM_ID alone or together with ROOM_TYPE. A filter on ROOM_TYPE alone does not match the
     * index's leading column.
     */
    public static final String CREATE_ROOM_INDEX_SQL = "create index if not exists INDEX_" + RoomTable.TABLE_NAME + " on " + RoomTable.TABLE_NAME + "(" + RoomTable.ROOM_ID_COLUMN + "," + RoomTable.ROOM_TYPE_COLUMN + ");";

}
