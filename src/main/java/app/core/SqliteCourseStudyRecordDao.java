/*
 * Stores and reads course study records in the TB_COURSE_STUDY_RECORD table, using the database
 * that ChatDbHelper gives for a context and user id. Each method first checks its database handle.
 * When the helper is unavailable, both handles stay null and every method returns false, null or,
 * for isEmpty, true without running SQL. Writes copy a CourseStudyRecordVo field by field into
 * seven columns, and reads map the same columns back. Lookups by course pick the row with the
 * highest ID.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程学习记录接口
 * 
 */
public class SqliteCourseStudyRecordDao implements TaskStore {
	private final String tag = SqliteCourseStudyRecordDao.class.getSimpleName();

	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	/**
	 * Both handles come from the same helper instance. If getInstance yields null they stay null,
	 * and each method below returns its no-database result.
	 */
	public SqliteCourseStudyRecordDao(Context context, String userId) {
		ChatDbHelper chatDbHelper = ChatDbHelper.getInstance(context, userId);
		if (chatDbHelper != null) {
			writableDb = chatDbHelper.getWritableDatabase();
			readableDb = chatDbHelper.getReadableDatabase();
		}
	}

	@Override
	public boolean saveTask(CourseStudyRecordVo vo) {
		if (writableDb != null && vo != null) {
			ContentValues values = new ContentValues();
			values.put("COURSE_ID", vo.getCourseId());
			values.put("COURSE_NAME", vo.getCourseName());
			values.put("LESSON_ID", vo.getLessonId());
			values.put("LESSON_NAME", vo.getLessonName());
			values.put("COURSE_TYPE", vo.getCourseType());
			values.put("LESSON_DURATION", vo.getLessonDuration());
			values.put("STUDY_TIME", vo.getStudyTime());
			// insert returns the new row id, or -1 when SQLite rejects the row, so only a positive
			// id counts as saved.
			if (writableDb.insert("TB_COURSE_STUDY_RECORD", null, values) > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean deleteTask(long lessonId) {
		if (writableDb != null) {
			String[] whereArgs = { String.valueOf(lessonId) };
			// Removes every record of that lesson, not just the newest one, and reports true when
			// at least one row was deleted.
			if (writableDb.delete("TB_COURSE_STUDY_RECORD", "LESSON_ID"
					+ " = ?", whereArgs) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when TB_COURSE_STUDY_RECORD holds at least one row.
	 * An empty table gives false.
	 */
	@Override
	public boolean hasTasks() {
		if (readableDb != null) {
			if (android.database.DatabaseUtils.queryNumEntries(readableDb, "TB_COURSE_STUDY_RECORD") > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CourseStudyRecordVo getTask(long courseId) {
		if (readableDb == null) {
			return null;
		}
		// courseId is a long, so joining it into the string gives a plain number. ID DESC with
		// LIMIT 0,1 keeps only the highest ID: with rows 4 and 9 for course 12, the row with ID 9
		// is returned.
		String sql = "SELECT * FROM TB_COURSE_STUDY_RECORD"
				+ " WHERE COURSE_ID = " + courseId
				+ " ORDER BY ID DESC LIMIT 0,1;";
		Cursor cursor = readableDb.rawQuery(sql, null);
		if (cursor != null) {
			try {
				// The result of moveToFirst is not checked. When no row matches, the first getLong
				// throws, the catch logs it and the method falls through to return null.
				cursor.moveToFirst();
				int indexCourseId = cursor
						.getColumnIndexOrThrow("COURSE_ID");
				int indexCourseName = cursor
						.getColumnIndexOrThrow("COURSE_NAME");
				int indexLessonId = cursor
						.getColumnIndexOrThrow("LESSON_ID");
				int indexLessonName = cursor
						.getColumnIndexOrThrow("LESSON_NAME");
				int indexCourseType = cursor
						.getColumnIndexOrThrow("COURSE_TYPE");
				int indexLessonDuration = cursor
						.getColumnIndexOrThrow("LESSON_DURATION");
				int indexStudyTime = cursor
						.getColumnIndexOrThrow("STUDY_TIME");
				CourseStudyRecordVo vo = new CourseStudyRecordVo();
				vo.setCourseId(cursor.getLong(indexCourseId));
				vo.setCourseName(cursor.getString(indexCourseName));
				// Lesson id and the other numeric fields are read as int, while course id is read
				// as long.
				vo.setLessonId(cursor.getInt(indexLessonId));
				vo.setLessonName(cursor.getString(indexLessonName));
				vo.setCourseType(cursor.getInt(indexCourseType));
				vo.setLessonDuration(cursor.getInt(indexLessonDuration));
				vo.setStudyTime(cursor.getInt(indexStudyTime));

				return vo;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return null;
	}

	@Override
	public List<CourseStudyRecordVo> getTasks() {
		if (readableDb == null) {
			return null;
		}
		String sql = "SELECT * FROM TB_COURSE_STUDY_RECORD"
				+ " ORDER BY ID DESC LIMIT 0,200;";
		Cursor cursor = readableDb.rawQuery(sql, null);
		List<CourseStudyRecordVo> voList = new ArrayList<CourseStudyRecordVo>();
		try {
			while (cursor.moveToNext()) {
				int indexCourseId = cursor
						.getColumnIndexOrThrow("COURSE_ID");
				int indexCourseName = cursor
						.getColumnIndexOrThrow("COURSE_NAME");
				int indexLessonId = cursor
						.getColumnIndexOrThrow("LESSON_ID");
				int indexLessonName = cursor
						.getColumnIndexOrThrow("LESSON_NAME");
				int indexCourseType = cursor
						.getColumnIndexOrThrow("COURSE_TYPE");
				int indexLessonDuration = cursor
						.getColumnIndexOrThrow("LESSON_DURATION");
				int indexStudyTime = cursor
						.getColumnIndexOrThrow("STUDY_TIME");
				CourseStudyRecordVo vo = new CourseStudyRecordVo();
				vo.setCourseId(cursor.getLong(indexCourseId));
				vo.setCourseName(cursor.getString(indexCourseName));
				vo.setLessonId(cursor.getInt(indexLessonId));
				vo.setLessonName(cursor.getString(indexLessonName));
				vo.setCourseType(cursor.getInt(indexCourseType));
				vo.setLessonDuration(cursor.getInt(indexLessonDuration));
				vo.setStudyTime(cursor.getInt(indexStudyTime));

				voList.add(vo);
			}
		} catch (Exception e) {
			// If a read fails part way through, the records read so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return voList;
	}

	@Override
	public boolean removeCourseByName(String courseName) {
		// Deletes every row whose name equals courseName exactly. A null name returns false
		// without running the delete.
		return writableDb != null && courseName != null
				&& writableDb.delete("TB_COURSE_STUDY_RECORD", "COURSE_NAME = ?", new String[] { courseName }) > 0;
	}

	@Override
	public boolean containsCourse(long courseId) {
		// Counts the rows for the id using a bound argument; any count above zero means the course
		// is present.
		return readableDb != null && android.database.DatabaseUtils.queryNumEntries(readableDb,
				"TB_COURSE_STUDY_RECORD", "COURSE_ID = ?", new String[] { String.valueOf(courseId) }) > 0;
	}

	@Override
	public boolean isEmpty() {
		// A missing database counts as empty here, while hasTasks reports false for the same case,
		// so the two stay opposites.
		return readableDb == null || android.database.DatabaseUtils.queryNumEntries(readableDb, "TB_COURSE_STUDY_RECORD") == 0;
	}

}
