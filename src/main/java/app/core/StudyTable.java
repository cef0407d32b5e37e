/*
 * Defines the study table keyed by STUDY_ID, its index, and a migration that adds the
 * STUDY_ALLOW_DISTURB flag.
 */
package app.core;

/**
 * 云课堂表
 */

public class StudyTable {

    public static final String STUDY_ID_COLUMN = "STUDY_ID";

    public static final String STUDY_NAME_COLUMN = "STUDY_NAME";

    public static final String STUDY_TYPE_COLUMN = "STUDY_TYPE";

    public static final String STUDY_AVATAR_COLUMN = "STUDY_AVATAR";

    public static final String TABLE_NAME = "TB_STUDY";

    /**
     * STUDY_ID is a text primary key, so a second insert with the same id conflicts instead of
     * adding a row.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + StudyTable.TABLE_NAME + " ("
            + StudyTable.STUDY_ID_COLUMN + " text primary key,"
            + StudyTable.STUDY_NAME_COLUMN + " text,"
            + StudyTable.STUDY_TYPE_COLUMN + " text,"
            + StudyTable.STUDY_AVATAR_COLUMN + " text"
            + ");";

    public static final String CREATE_STUDY_INDEX_SQL = "create index if not exists INDEX_" + StudyTable.TABLE_NAME + " on " + StudyTable.TABLE_NAME + "(" + StudyTable.STUDY_ID_COLUMN + ");";

    public static final String STUDY_ALLOW_DISTURB_COLUMN = "STUDY_ALLOW_DISTURB";

    /**
     * The column is integer with default 1, so rows created before it existed read 1.
     */
    public static final String ADD_STUDY_ALLOW_DISTURB_SQL = "ALTER TABLE " + StudyTable.TABLE_NAME + " ADD COLUMN " + StudyTable.STUDY_ALLOW_DISTURB_COLUMN + " integer default 1;";
}
