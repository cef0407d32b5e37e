/*
 * Holds the course study record table's schema as column-name constants plus the SQL that creates
 * the table and its course index. The constants are plain strings, and nothing in this class
 * executes them.
 */
package app.core;

public class CourseStudyRecordTable {

    public static final String ID_COLUMN = "ID";

    public static final String COURSE_ID_COLUMN = "COURSE_ID";

    public static final String LESSON_ID_COLUMN = "LESSON_ID";

    public static final String COURSE_NAME_COLUMN = "COURSE_NAME";

    public static final String LESSON_NAME_COLUMN = "LESSON_NAME";

    public static final String COURSE_TYPE_COLUMN = "COURSE_TYPE";

    public static final String LESSON_DURATION_COLUMN = "LESSON_DURATION";

    public static final String STUDY_TIME_COLUMN = "STUDY_TIME";

    public static final String TABLE_NAME = "TB_COURSE_STUDY_RECORD";

    /**
     * ID is an autoincrement key and nothing is unique, so the same course and lesson can be
     * stored in more than one row. COURSE_TYPE is the only integer column; duration and study time
     * are text.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " + CourseStudyRecordTable.TABLE_NAME + " ("
            + CourseStudyRecordTable.ID_COLUMN + " integer primary key autoincrement not null,"
            + CourseStudyRecordTable.COURSE_ID_COLUMN + " text, "
            + CourseStudyRecordTable.LESSON_ID_COLUMN + " text, "
            + CourseStudyRecordTable.COURSE_NAME_COLUMN + " text, "
            + CourseStudyRecordTable.LESSON_NAME_COLUMN + " text, "
            + CourseStudyRecordTable.COURSE_TYPE_COLUMN + " integer, "
            + CourseStudyRecordTable.LESSON_DURATION_COLUMN + " text, "
            + CourseStudyRecordTable.STUDY_TIME_COLUMN + " text);";

    /**
     * Indexes COURSE_ID only, which speeds lookups by course. The name resolves to
     * INDEX_TB_COURSE_STUDY_RECORD, and "if not exists" lets the statement run again without
     * error.
     */
    public static final String CREATE_COURSE_INDEX_SQL = "create index if not exists INDEX_" + CourseStudyRecordTable.TABLE_NAME + " on " + CourseStudyRecordTable.TABLE_NAME + "(" + CourseStudyRecordTable.COURSE_ID_COLUMN + " );";
}
