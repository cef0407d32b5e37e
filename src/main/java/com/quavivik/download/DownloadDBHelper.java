/*
 * Keeps download records in one SQLite table through the platform's SQLiteOpenHelper. It creates
 * the table at version 4 and adds the missing columns when an older file is opened. Each query,
 * insert, delete and update takes the shared lock before asking the helper for a handle, so these
 * calls run one at a time per helper instance. Reads build DownloadInfo objects row by row from a
 * cursor over DownloadColumns.COLUMNS. Inserts write the row id the database assigns back into the
 * passed record, and the multi-row insert, delete and update methods each run inside one
 * transaction.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;

import app.core.DownloadColumns;
import app.core.IdFormatter;
import app.core.QueryOptions;

public class DownloadDBHelper extends SQLiteOpenHelper
{

	/**
	 * Handed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade with the
	 * stored number for a file recorded at a lower version.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final int VERSION_1 = 1;

	private static final int VERSION_2 = 2;

	private static final int VERSION_3 = 3;

	private static final int VERSION_4 = 4;

	private static final String DATABASE_NAME = "downloads.db";

	private static final String TAG = "DownloadDBHelper";

	private static final String TABLE_NAME = "downloads";

	/**
	 * Monitor shared by every query, insert, delete and update below, so only one of them touches
	 * the database at a time.
	 */
	private final Object lock = new Object();
	/**
	 * Set only in onCreate, so it stays null when the database file already existed before this
	 * helper opened it.
	 */
	private SQLiteDatabase database = null;

	public DownloadDBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DownloadDBHelper(Context context, String dbName)
	{
		// A null or empty name falls back to downloads.db.
		super(context, TextUtils.isEmpty(dbName) ? DATABASE_NAME : dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.database = db;
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each old version adds the columns introduced after it
		switch (oldVersion)
		{
			// Each case runs one method and breaks, and each method repeats the columns of the
			// later versions. Version 1 therefore gets mime_type, http_status and _md5 in one
			// step, and an oldVersion outside 1 to 3 matches no case and changes nothing.
			case VERSION_1:
				upgradeFromVersion1(db);
				break;
			case VERSION_2:
				upgradeFromVersion2(db);
				break;
			case VERSION_3:
				upgradeFromVersion3(db);
				break;
		}
	}

	private void addColumn(SQLiteDatabase db, String column, String type, String def)
	{
		// Builds ALTER TABLE downloads ADD column type, adding a DEFAULT clause only for a
		// non-empty def. For example, ("http_status", "INTEGER", "0") gives ALTER TABLE downloads
		// ADD http_status INTEGER DEFAULT 0;. The column and type go into the SQL text as they
		// are, so callers pass fixed literals.
		String sql = new StringBuilder()
				.append("ALTER TABLE ")
				.append(TABLE_NAME)
				.append(" ADD ")
				.append(column)
				.append(" ")
				.append(type)
				.append(TextUtils.isEmpty(def) ? "" : " DEFAULT " + def)
				.append(";").toString();
		// execSQL throws SQLException when the statement fails, for example on a column that
		// already exists. Nothing here catches it, so it leaves onUpgrade.
		db.execSQL(sql);
	}

	private void upgradeFromVersion1(SQLiteDatabase db)
	{
		// An empty def also means no DEFAULT clause, so mime_type is added without one.
		addColumn(db, "mime_type", "VARCHAR", "");
		addColumn(db, "http_status", "INTEGER", "0");
		addColumn(db, "_md5", "TEXT", null);
	}

	private void upgradeFromVersion2(SQLiteDatabase db)
	{
		addColumn(db, "http_status", "INTEGER", "0");
		addColumn(db, "_md5", "TEXT", null);
	}

	private void upgradeFromVersion3(SQLiteDatabase db)
	{
		addColumn(db, "_md5", "TEXT", null);
	}

	private void createTable(SQLiteDatabase db)
	{
		try
		{
			// Dropping first means onCreate always yields an empty table with the full current
			// column set, including the columns the upgrade steps add to older files.
			db.execSQL("DROP TABLE IF EXISTS downloads");
			// Column defaults fill whatever an insert leaves out, for example task_priority 10,
			// task_status 190 and the byte counts 0.
			String sql = "CREATE TABLE downloads("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "task_id VARCHAR, "
					+ "task_url TEXT, "
					+ "task_priority INTEGER DEFAULT 10, "
					+ "task_status INTEGER DEFAULT 190, "
					+ "total_bytes INTEGER DEFAULT 0, "
					+ "downloaded_bytes INTEGER DEFAULT 0, "
					+ "file_path TEXT, "
					+ "target_name VARCHAR, "
					+ "task_filename TEXT, "
					+ "task_timestamp INTEGER DEFAULT 0, "
					+ "plus_info_1 VARCHAR, "
					+ "plus_info_2 VARCHAR, "
					+ "plus_info_3 VARCHAR, "
					+ "error_code INTEGER DEFAULT 0, "
					+ "mime_type VARCHAR, "
					+ "task_modify_time INTEGER DEFAULT 0, "
					+ "http_status INTEGER DEFAULT 0, "
					+ "_md5 TEXT" + ");";
			db.execSQL(sql);
		} catch (SQLException e)
		{
			// A failed create is only printed, and onCreate still returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * Closes the handle saved in onCreate, then the helper's own open handle.
	 */
	@Override
	public void close()
	{
		if (this.database != null)
		{
			this.database.close();
		}
		super.close();
	}

	/**
	 * The options go straight to SQLiteDatabase.query by position. getSelection and getArgs form
	 * the WHERE, getColumns fills the groupBy slot, getWhere the having slot and getOrderBy the
	 * ordering.
	 */
	public DownloadInfo[] queryWithOptions(QueryOptions queryOptions)
	{
		if (queryOptions == null)
		{
			// Null options mean no filter, so every row is returned.
			return queryAll();
		}
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.COLUMNS,
					queryOptions.getSelection(), queryOptions.getArgs(), queryOptions.getColumns(),
					queryOptions.getWhere(), queryOptions.getOrderBy());
			return cursorToInfos(cursor);
		}
	}

	public DownloadInfo[] queryAll()
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.COLUMNS,
					null, null, null, null, null);
			return cursorToInfos(cursor);
		}
	}

	/**
	 * Yields null when no row has this id.
	 */
	public DownloadInfo queryById(long id)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.COLUMNS,
					"_id=?", new String[]{IdFormatter.longToString(id)},
					null, null, null);
			return cursorToInfo(cursor);
		}
	}

	/**
	 * Returns null for a null cursor and an empty array for zero rows, because the count > 0 test
	 * keeps the loop from reading. With three rows, moveToFirst plus three moveToNext calls fill
	 * infos[0] to infos[2], and the last call leaves the cursor after the end. The cursor is
	 * closed before the array is returned.
	 */
	private DownloadInfo[] cursorToInfos(Cursor cursor)
	{
		if (cursor == null) return null;
		cursor.moveToFirst();
		int count = cursor.getCount();
		DownloadInfo[] infos = new DownloadInfo[count];
		for (int i = 0; count > 0 && !cursor.isAfterLast(); i++)
		{
			infos[i] = new DownloadInfo(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return infos;
	}

	/**
	 * Reads at most the first row and closes the cursor whether or not a row was found.
	 */
	private DownloadInfo cursorToInfo(Cursor cursor)
	{
		DownloadInfo info = null;
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				info = new DownloadInfo(cursor);
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * The status is bound as text. The INTEGER affinity of task_status converts it for the
	 * comparison, so "197" matches the stored number.
	 */
	public DownloadInfo[] queryInfosWithStatus197()
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME,
					DownloadColumns.COLUMNS,
					"task_status=?",
					new String[]{IdFormatter.intToString(197)},
					null, null, null);
			return cursorToInfos(cursor);
		}
	}

	/**
	 * Complement of the query above: rows whose task_status differs from 197.
	 */
	public DownloadInfo[] queryInfosNotWithStatus197()
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME,
					DownloadColumns.COLUMNS,
					"task_status<>?",
					new String[]{IdFormatter.intToString(197)},
					null, null, null);
			return cursorToInfos(cursor);
		}
	}

	public DownloadInfo[] queryInfosWithStatus192()
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME,
					DownloadColumns.COLUMNS,
					"task_status=?",
					new String[]{IdFormatter.intToString(192)},
					null, null, null);
			return cursorToInfos(cursor);
		}
	}

	/**
	 * Writes all records in one transaction and returns the same array with each id set. db.insert
	 * returns -1 for a row it could not write, and that -1 becomes the record's id. Null or empty
	 * input returns null without opening the database.
	 */
	public DownloadInfo[] insertInfos(DownloadInfo... infos)
	{
		if (infos == null || infos.length <= 0)
		{
			return null;
		}
		synchronized (lock)
		{
			ContentValues cv = null;
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			for (DownloadInfo downInfo : infos)
			{
				// These times are set on the object, while toContentValues takes its own clock
				// reading for the stored columns.
				long now = System.currentTimeMillis();
				downInfo.setTimestamp(now);
				downInfo.setModifyTime(now);
				cv = toContentValues(downInfo);
				long rowID = db.insert(TABLE_NAME, null, cv);
				downInfo.setId(rowID);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return infos;
		}
	}

	public DownloadInfo createAndInsert(String taskID, String url,
	                                    String targetPath, String targetName,
	                                    String targetFileName)
	{
		DownloadInfo info = new DownloadInfo(taskID, url, targetPath, targetName, targetFileName);
		long now = System.currentTimeMillis();
		info.setTimestamp(now);
		info.setModifyTime(now);
		// insert2 sets the new row id on info before returning it.
		return insert2(info);
	}

	public DownloadInfo insert2(DownloadInfo info)
	{
		if (info == null) return null;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = toContentValues(info);
			long rowID = db.insert(TABLE_NAME, null, cv);
			info.setId(rowID);
		}
		return info;
	}

	/**
	 * Maps only the identifying and descriptive fields. Status, priority, byte counts, error code,
	 * http status and md5 are left out, so a new row takes the column defaults. Both time columns
	 * get the current clock rather than the values held by info.
	 */
	private ContentValues toContentValues(DownloadInfo info)
	{
		ContentValues cv = new ContentValues();
		cv.put("task_id", info.getTaskId());
		cv.put("task_url", info.getUrl());
		cv.put("file_path", info.getFilePath());
		cv.put("target_name", info.getTargetName());
		cv.put("task_filename", info.getFileName());
		cv.put("mime_type", info.getMimeType());
		long now = System.currentTimeMillis();
		cv.put("task_timestamp", now);
		cv.put("task_modify_time", now);
		cv.put("plus_info_1", info.getPlusInfo1());
		cv.put("plus_info_2", info.getPlusInfo2());
		cv.put("plus_info_3", info.getPlusInfo3());
		return cv;
	}

	/**
	 * _id is the primary key, so the count is 0 or 1.
	 */
	public int deleteById(long id)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_NAME,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
		}
	}

	/**
	 * Sums the per-id counts inside one transaction. For example, with row 3 present, {3, 3, 99}
	 * returns 1: the second 3 and the 99 each add 0.
	 */
	public int deleteByIds(long... ids)
	{
		int deleted = 0;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			for (long id : ids)
			{
				deleted += db.delete(TABLE_NAME,
						"_id=?",
						new String[]{IdFormatter.longToString(id)});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return deleted;
	}

	public int deleteWithOptions(QueryOptions queryOptions)
	{
		// Null options delete nothing. Non-null options with a null selection pass null to delete,
		// which removes every row.
		if (queryOptions == null) return 0;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_NAME, queryOptions.getSelection(), queryOptions.getArgs());
		}
	}

	public int update4(DownloadInfo info)
	{
		// An id of zero or below marks a record that was never inserted, so nothing is written.
		// The columns written are whatever info.getContentValues() holds.
		if (info == null || info.getId() <= 0) return 0;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			return db.update(TABLE_NAME, info.getContentValues(),
					"_id=?",
					new String[]{IdFormatter.longToString(info.getId())});
		}
	}

	public int updateInfos(DownloadInfo... infos)
	{
		// Ids are not checked here, so a record with id 0 simply matches no row.
		if (infos == null || infos.length <= 0) return 0;
		synchronized (lock)
		{
			int updatedRows = 0;
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try
			{
				for (DownloadInfo info : infos)
				{
					updatedRows += db.update(TABLE_NAME,
							info.getContentValues(),
							"_id=?",
							new String[]{IdFormatter.longToString(info.getId())});
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				// The finally ends the transaction even when an update throws. Without
				// setTransactionSuccessful, all updates in the batch are rolled back.
				db.endTransaction();
			}
			return updatedRows;
		}
	}

	public int updateValues(ContentValues values)
	{
		int updatedRows = 0;
		// values must carry _id. A positive id updates that row with every key in values, while
		// zero or below writes nothing and returns 0.
		long id = values.getAsLong("_id");
		if (id > 0)
		{
			synchronized (lock)
			{
				SQLiteDatabase db = getWritableDatabase();
				updatedRows += db.update(TABLE_NAME,
						values,
						"_id=?",
						new String[]{IdFormatter.longToString(id)});
			}
		}
		return updatedRows;
	}

	public int updateValuesWhere(ContentValues values, QueryOptions queryOptions)
	{
		// Without options, the row is chosen by the _id inside values.
		if (queryOptions == null) return updateValues(values);
		int updatedRows = 0;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			updatedRows += db.update(TABLE_NAME,
					values,
					queryOptions.getSelection(),
					queryOptions.getArgs());
		}
		return updatedRows;
	}

	public int updateValuesAll(ContentValues... valuess)
	{
		if (valuess == null || valuess.length <= 0) return 0;
		int updatedRows = 0;
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try
			{
				for (ContentValues cv : valuess)
				{
					updatedRows += db.update(TABLE_NAME,
							cv,
							"_id=?",
							new String[]{IdFormatter.longToString(cv.getAsLong("_id"))});
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		return updatedRows;
	}

	public int updateStatus(long id, int status)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("task_status", status);
			int updatedRows = db.update(TABLE_NAME,
					cv,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
			return updatedRows;
		}
	}

	public int updateErrorAndHttpStatus(long id, int errorCode, int httpStatus)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("error_code", errorCode);
			cv.put("http_status", httpStatus);
			int updatedRows = db.update(TABLE_NAME,
					cv,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
			return updatedRows;
		}
	}

	public int updateProgress(long id, long downloaded, long total)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("downloaded_bytes", downloaded);
			cv.put("total_bytes", total);
			// Only the two byte counts change, and the other columns keep their values.
			int updatedRows = db.update(TABLE_NAME,
					cv,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
			return updatedRows;
		}
	}

	public int updateModifyTime(long id, long modifyTime)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("task_modify_time", modifyTime);
			int updatedRows = db.update(TABLE_NAME,
					cv,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
			return updatedRows;
		}
	}

	public int updateState(long id, int status, int errorCode, long downloadedBytes, long totalBytes, long modifyTime, int httpStatus)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("task_status", status);
			cv.put("error_code", errorCode);
			cv.put("http_status", httpStatus);
			cv.put("downloaded_bytes", downloadedBytes);
			cv.put("total_bytes", totalBytes);
			cv.put("task_modify_time", modifyTime);
			// All six columns change in one UPDATE statement, so they are written together.
			int updatedRows = db.update(TABLE_NAME,
					cv,
					"_id=?",
					new String[]{IdFormatter.longToString(id)});
			return updatedRows;
		}
	}

	/**
	 * A row counts as present only when it comes back with a positive _id. A missing row leaves
	 * _id at 0, so the result is false.
	 */
	private boolean exists(long id)
	{
		synchronized (lock)
		{
			SQLiteDatabase db = getReadableDatabase();
			long _id = 0;
			Cursor cursor = db.query(TABLE_NAME,
					new String[]{"_id"},
					"_id=?",
					new String[]{IdFormatter.longToString(id)}, null, null, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				}
				cursor.close();
			}
			return _id > 0;
		}
	}

}
