/*
 * Stores download records in one SQLite table, ocs_download, and maps its rows to and from
 * OCSDownloadInfo. createTable builds the full schema for new installs, and older schemas are
 * brought up to date by a chain of ALTER TABLE steps, one per version. Every method that opens the
 * database first takes the same private lock, so calls through one helper run one at a time. Batch
 * writes run in a single transaction: updates and deletes return the summed row count, and inserts
 * write the new ids back into the infos. Reads turn cursors into OCSDownloadInfo objects through
 * toInfoArray or toInfo, which close the cursor.
 */
package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.OCSDownloadColumns;
import app.core.IdFormatter;
import app.core.QueryOptions;

/**
 * v1:
 * 增加字段 http_status
 *
 * v2
 * 增加字段 user_sign
 * 增加字段 tenant_id
 *
 * v3
 * 增加 extra 字段
 *
 * v4
 * 增量 is_slice_download 字段
 * */
public class OCSDownloadDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ocs_download.db";

    private final static int VERSION_1 = 1;
    private final static int VERSION_2 = 2;
    private final static int VERSION_3 = 3;
    private final static int VERSION_4 = 4;
    private final static int VERSION_5 = 5;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new version
     * therefore needs a migrateFromVn step, a branch in onUpgrade, and the new column in
     * createTable.
     */
    private static final int DATABASE_VERSION = VERSION_5;

    private static final String TABLE_NAME = "ocs_download";

    /**
     * A per-instance lock, so it serialises only the calls made through the same helper object.
     */
    private final Object lock = new Object();

    public OCSDownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == VERSION_1) {
            migrateFromV1(db);
        } else if (oldVersion == VERSION_2) {
            migrateFromV2(db);
        } else if (oldVersion == VERSION_3) {
            migrateFromV3(db);
        } else if (oldVersion == VERSION_4) {
            migrateFromV4(db);
        }
    }

    /**
     * 从 VERSION_1 -> VERSION_5
     */
    private void migrateFromV1(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ocs_download ADD http_status INTEGER DEFAULT 0; ");
        // This chained call carries the schema on to version 5; without it the later columns would
        // be missing.
        migrateFromV2(db);
    }

    /**
     * 从 VERSION_2 -> VERSION_5
     */
    private void migrateFromV2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ocs_download ADD user_sign TEXT; ");
        db.execSQL("ALTER TABLE ocs_download ADD tenant_id VARCHAR; ");
        migrateFromV3(db);
    }

    /**
     * 从 VERSION_3 -> VERSION_5
     */
    private void migrateFromV3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ocs_download ADD extra TEXT; ");
        migrateFromV4(db);
    }

    /**
     * 从 VERSION_4 -> VERSION_5
     */
    private void migrateFromV4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ocs_download ADD is_slice_download INTEGER; ");
    }

    private void createTable(SQLiteDatabase db) {

        try {
            // Dropping first lets createTable rebuild the schema from scratch. An SQLException is
            // only printed and then swallowed.
            db.execSQL("DROP TABLE IF EXISTS ocs_download");
            // The column list must equal the sum of all migrations, since new installs skip
            // onUpgrade. user_id, class_name and lesson_name are NOT NULL.
            db.execSQL("CREATE TABLE ocs_download(_id INTEGER PRIMARY KEY AUTOINCREMENT,download_id INTEGER, user_id VARCHAR NOT NULL, class_id INTEGER, class_name VARCHAR NOT NULL, class_key VARCHAR, lesson_id INTEGER, lesson_name VARCHAR NOT NULL, lesson_version INTEGER, lesson_index INTEGER, islock INTEGER, download_url VARCHAR, download_status INTEGER DEFAULT 0, file_size INTEGER DEFAULT 0, downloaded_size INTEGER DEFAULT 0, file_path TEXT, error_code INTEGER DEFAULT 0, add_time INTEGER DEFAULT 0, modify_time INTEGER DEFAULT 0, prompted INTEGER DEFAULT 0, http_status INTEGER DEFAULT 0, user_sign TEXT, tenant_id VARCHAR, extra TEXT, is_slice_download INTEGER);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public OCSDownloadInfo[] queryByCondition(QueryOptions query) {
        // A null query returns null rather than an empty array. The options are passed by position
        // to SQLiteDatabase.query, so getColumns fills the group-by slot, getWhere the having slot
        // and getOrderBy the order-by slot.
        if (query == null) {
            return null;
        }

        synchronized (lock) {
            return toInfoArray(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS,
                    query.getSelection(), query.getArgs(), query.getColumns(), query.getWhere(), query.getOrderBy()));
        }
    }

    public OCSDownloadInfo[] queryByUser(String userId) {

        synchronized (lock) {
            return toInfoArray(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS,
                    "user_id=?", new String[] { userId }, null, null, null));
        }
    }

    public OCSDownloadInfo[] queryAll() {
        synchronized (lock) {
            return toInfoArray(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS, null, null, null, null, null));
        }
    }

    // Entries of the given user whose download status is 197
    public OCSDownloadInfo[] queryByStatusAndUser(String userId) {
        synchronized (lock) {
            return toInfoArray(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS,
                    "download_status=? AND user_id=?",
                    new String[] { IdFormatter.formatInt(197), userId }, null, null, null));
        }
    }

    // Entries of the given user whose download status is not 197
    public OCSDownloadInfo[] queryUnfinishedByUser(String userId) {
        synchronized (lock) {
            return toInfoArray(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS,
                    "download_status<>? AND user_id=?",
                    new String[] { IdFormatter.formatInt(197), userId }, null, null, null));
        }
    }

    public OCSDownloadInfo queryById(long id) {
        synchronized (lock) {
            // Looks up a row by its _id key and returns null when no row matches.
            return toInfo(getReadableDatabase().query(TABLE_NAME, OCSDownloadColumns.ALL_COLUMNS, "_id=?",
                    new String[] { IdFormatter.formatLong(id) }, null, null, null));
        }
    }

    /**
     * Returns an empty array for a cursor with no rows and returns null only when the cursor
     * itself is null. The cursor is closed once all rows are read.
     */
    private OCSDownloadInfo[] toInfoArray(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            OCSDownloadInfo[] resultArray = new OCSDownloadInfo[cursor.getCount()];
            int i = 0;
            while (resultArray.length > 0 && !cursor.isAfterLast()) {
                resultArray[i] = new OCSDownloadInfo(cursor);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            return resultArray;
        }
        return null;
    }

    /**
     * Reads only the first row, so a query matching several rows yields just one. Null means
     * either no row or a null cursor.
     */
    private OCSDownloadInfo toInfo(Cursor cursor) {
        OCSDownloadInfo info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new OCSDownloadInfo(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Each info is matched by its id. One transaction covers the batch, so an exception from any
     * update rolls all of them back. Returns 0 for a null or empty argument, otherwise the total
     * number of rows changed.
     */
    public int updateInfos(OCSDownloadInfo... downloadInfos) {
        int count = 0;
        if (downloadInfos != null && downloadInfos.length > 0) {
            synchronized (lock) {
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    for (OCSDownloadInfo mInfo : downloadInfos) {
                        count += db.update(TABLE_NAME, mInfo.toValues(), "_id=?",
                                new String[] { IdFormatter.formatLong(mInfo.getId()) });
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return count;
    }

    public int updateByCondition(ContentValues values, QueryOptions query) {
        // With no query it falls back to updateValues, which needs an _id entry in values to find
        // the row.
        if (query == null) {
            return updateValues(values);
        }
        synchronized (lock) {
            return getWritableDatabase().update(TABLE_NAME, values, query.getSelection(), query.getArgs()) + 0;
        }
    }

    public int updateInfo(OCSDownloadInfo downloadInfo) {
        synchronized (lock) {
            return getWritableDatabase().update(TABLE_NAME, downloadInfo.toValues(), "_id=?",
                    new String[] { IdFormatter.formatLong(downloadInfo.getId()) });
        }
    }

    public int updateValues(ContentValues values) {
        synchronized (lock) {
            // The row is chosen by the _id key inside values, so values must carry it; that entry
            // is also written back as a column value.
            return getWritableDatabase().update(TABLE_NAME, values, "_id=?",
                    new String[] { IdFormatter.formatLong(values.getAsLong("_id")) });
        }
    }

    /**
     * The same transactional batch as updateInfos, but each ContentValues selects its own row
     * through its _id entry.
     */
    public int updateAllValues(ContentValues... values) {
        int count = 0;
        if (values != null && values.length > 0) {
            synchronized (lock) {
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues mValue : values) {
                        count += db.update(TABLE_NAME, mValue, "_id=?",
                                new String[] { IdFormatter.formatLong(mValue.getAsLong("_id")) });
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return count;
    }

    public int deleteByCondition(QueryOptions query) {
        // A null query deletes nothing and returns 0, so a missing condition never clears the
        // table.
        if (query == null) {
            return 0;
        }
        synchronized (lock) {
            return getWritableDatabase().delete(TABLE_NAME, query.getSelection(), query.getArgs());
        }
    }

    public int deleteByIds(long... ids) {
        int count = 0;
        if (ids != null && ids.length > 0) {
            synchronized (lock) {
                SQLiteDatabase db = getWritableDatabase();
                // All deletes share one transaction. count adds the rows removed for each id, so
                // an id with no matching row adds 0.
                db.beginTransaction();
                for (long id : ids) {
                    count += db.delete(TABLE_NAME, "_id=?",
                            new String[] { IdFormatter.formatLong(id) });
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        return count;
    }

    public int deleteById(long id) {
        synchronized (lock) {
            return getWritableDatabase().delete(TABLE_NAME, "_id=?",
                    new String[] { IdFormatter.formatLong(id) });
        }
    }

    public OCSDownloadInfo[] insertInfos(OCSDownloadInfo... downloadInfos) {
        if (downloadInfos != null && downloadInfos.length > 0) {
            synchronized (lock) {
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                for (OCSDownloadInfo mInfo : downloadInfos) {
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that
                    // value is written into each info; the same array is returned.
                    mInfo.setId(db.insert(TABLE_NAME, null, toContentValues(mInfo)));
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            return downloadInfos;
        }
        return null;
    }

    public OCSDownloadInfo insertInfo(OCSDownloadInfo info) {
        synchronized (lock) {
            // Works like insertInfos for one record: the returned object is the argument itself,
            // now holding its new row id or -1.
            info.setId(getWritableDatabase().insert(TABLE_NAME, null, toContentValues(info)));
        }
        return info;
    }

    private ContentValues toContentValues(OCSDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("download_id", info.getDownloadId());
        values.put("user_id", info.getUserId());
        values.put("class_id", info.getClassId());
        // Null names become empty strings because class_name and lesson_name are NOT NULL columns.
        values.put("class_name", info.getClassName() == null ? "" : info.getClassName());
        values.put("class_key", info.getClassKey());
        values.put("lesson_id", info.getLessonId());
        values.put("lesson_name", info.getLessonName() == null ? "" : info.getLessonName());
        values.put("lesson_index", info.getLessonIndex());
        values.put("lesson_version", info.getLessonVersion());
        values.put("islock", info.getLock());
        values.put("download_url", info.getDownloadUrl());
        values.put("file_path", info.getFilePath());
        values.put("download_status", info.getDownloadStatus());
        // One timestamp fills both add_time and modify_time, so a fresh row has equal values in
        // both.
        long value = System.currentTimeMillis();
        values.put("add_time", value);
        values.put("modify_time", value);
        values.put("http_status", info.getHttpStatus());
        values.put("user_sign", info.getUserSign());
        values.put("tenant_id", info.getTenantId());
        values.put("extra", info.getExtra());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        values.put("is_slice_download", info.isSliceDownload() ? 1 : 0);
        return values;
    }

    public OCSDownloadInfo[] queryByLessonIds(String... lessonIds) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();

            // (?,?,?)
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            // Builds one placeholder per id, with the ids bound as arguments. For example, two ids
            // give "(?,?)" and the selection "lesson_id IN (?,?)". lessonIds must not be null.
            for (int i = 0, length = lessonIds.length; i < length; i++) {
                sb.append("?");
                if (i < length - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");

            return toInfoArray(db.query(TABLE_NAME
                    , OCSDownloadColumns.ALL_COLUMNS
                    , String.format("lesson_id IN %s", sb)
                    , lessonIds
                    , null
                    , null
                    , null));
        }
    }
}
