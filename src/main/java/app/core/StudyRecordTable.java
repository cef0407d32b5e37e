/*
 * Defines the study record table: its column names, a create statement, an index on CONTENT_ID,
 * and two migrations that add the parent id and parent name columns.
 */
package app.core;

public class StudyRecordTable {

    public static final String ID_COLUMN = "ID";

    public static final String CONTENT_ID_COLUMN = "CONTENT_ID";

    public static final String CONTENT_NAME_COLUMN = "CONTENT_NAME";

    public static final String COVER_URL_COLUMN = "COVER_URL";

    public static final String COVER_DELETE_COLUMN = "COVER_DELETE";

    public static final String CONTENT_STATUS_COLUMN = "CONTENT_STATUS";

    public static final String CONTENT_TYPE_COLUMN = "CONTENT_TYPE";

    public static final String CONTENT_DURATION_COLUMN = "CONTENT_DURATION";

    public static final String CREATE_TIME_COLUMN = "CREATE_TIME";

    public static final String STUDY_TIME_COLUMN = "STUDY_TIME";

    public static final String GROUP_ID_COLUMN = "GROUP_ID";

    public static final String PARENT_ID_COLUMN = "PARENT_ID";

    public static final String PARENT_NAME_COLUMN = "PARENT_NAME";

    public static final String TABLE_NAME = "TB_STUDY_RECORD";

    /**
     * Creates eleven columns. PARENT_ID and PARENT_NAME are declared above but are added only by
     * ADD_PARENT_ID_SQL and ADD_PARENT_NAME_SQL, so older rows hold NULL there. COVER_DELETE,
     * CONTENT_STATUS and CONTENT_TYPE are integers, while durations and times are text and sort as
     * strings.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + StudyRecordTable.TABLE_NAME + " ("
            + StudyRecordTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + StudyRecordTable.CONTENT_ID_COLUMN + " text,"
            + StudyRecordTable.CONTENT_NAME_COLUMN + " text,"
            + StudyRecordTable.COVER_URL_COLUMN + " text,"
            + StudyRecordTable.COVER_DELETE_COLUMN + " integer,"
            + StudyRecordTable.CONTENT_STATUS_COLUMN + " integer,"
            + StudyRecordTable.CONTENT_TYPE_COLUMN + " integer,"
            + StudyRecordTable.CONTENT_DURATION_COLUMN + " text,"
            + StudyRecordTable.CREATE_TIME_COLUMN + " text,"
            + StudyRecordTable.STUDY_TIME_COLUMN + " text,"
            + StudyRecordTable.GROUP_ID_COLUMN + " text"
            + ");";

    /**
     * Indexes CONTENT_ID only. With no unique constraint, the same content can appear in several
     * rows.
     */
    public static final String CREATE_STUDY_RECORD_INDEX_SQL = "create index if not exists INDEX_" + StudyRecordTable.TABLE_NAME + " on " + StudyRecordTable.TABLE_NAME + "(" + StudyRecordTable.CONTENT_ID_COLUMN + ");";

    /**
     * The two ADD statements are independent, and each fails if its column already exists, so each
     * must run exactly once per database.
     */
    public static final String ADD_PARENT_ID_SQL = "ALTER TABLE " + StudyRecordTable.TABLE_NAME + " ADD COLUMN " + StudyRecordTable.PARENT_ID_COLUMN + " text;";

    public static final String ADD_PARENT_NAME_SQL = "ALTER TABLE " + StudyRecordTable.TABLE_NAME + " ADD COLUMN " + StudyRecordTable.PARENT_NAME_COLUMN + " text;";
}
