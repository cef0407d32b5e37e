/*
 * Stores slice download tasks and their file groups in a local SQLite database with two tables:
 * one row per task in slice_download and one row per group in slice_group. The Android open helper
 * creates both tables on first open. The data methods then run under the shared LOCK, directly or
 * through another method, and each opens the readable or writable database for one query, insert,
 * update or delete, or for a transaction over several. Rows become model objects through the
 * cursor converters, and model objects become rows through the ContentValues builders or their own
 * toContentValues. Generated _id values are written back into the passed objects, and later update
 * calls key on them.
 */
package com.quavivik.ocs.slice.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import java.io.File;

import app.core.CollectionUtils;
import app.core.Conditions;
import app.core.SliceDownloadColumns;
import app.core.FileUtils3;
import app.core.GroupColumns;
import app.core.IdFormatter;
import app.core.QueryBuilder;
import app.core.QueryOptions;

public class SliceDownloadDBHelper extends SQLiteOpenHelper {
    public SliceDownloadDBHelper(Context context) {
        // Names the database slice_download.db at DB_VERSION with the default cursor factory; the
        // file is only created or opened on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called by the open helper only when the database has no schema yet, so both tables are built
     * on first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Version that DB_VERSION copies; the open helper compares it with the version stored in the
     * file to choose between onCreate and onUpgrade.
     */
    private static final int SCHEMA_VERSION = 1;

    /**
     * 数据库版本
     */
    private static final int DB_VERSION = SCHEMA_VERSION;

    /**
     * 下载数据库名称
     */
    private static final String DB_NAME = "slice_download.db";

    /**
     * 下载表名称
     */
    private static final String DOWNLOAD_TABLE_NAME = "slice_download";

    /**
     * 文件组信息表
     */
    private static final String GROUP_TABLE_NAME = "slice_group";

    /**
     * create tables
     */
    private void createTables(SQLiteDatabase db) {
        // Each table is dropped before it is created, so the statements still succeed if a table
        // by that name exists. Any SQLException is only printed, which skips the remaining
        // statements in the block while onCreate still returns normally.
        try {
            // 创建下载信息表，slice_download
            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE_NAME);
            // _id is AUTOINCREMENT, so ids start at 1 and are not reused; deleteAllDownloadInfos
            // relies on every id being above 0.
            db.execSQL("CREATE TABLE " +
                    DOWNLOAD_TABLE_NAME +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "group_id INTEGER, " +
                    "task_id INTEGER, " +
                    "task_url VARCHAR, " +
                    "download_status INTEGER DEFAULT 0, " +
                    "total_bytes INTEGER DEFAULT 0, " +
                    "task_filename TEXT, " +
                    "downloaded_bytes INTEGER DEFAULT 0, " +
                    "file_path TEXT, " +
                    "_md5 TEXT, " +
                    "extra TEXT, " +
                    "add_engine_time INTEGER DEFAULT 0);");
            db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE_NAME);
            // Groups and tasks both carry a group_id column; hasTasksInGroup matches tasks on that
            // column, not on this table's _id.
            db.execSQL("CREATE TABLE " +
                    GROUP_TABLE_NAME +
                    "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "group_id INTEGER, " +
                    "group_status INTEGER DEFAULT 0, " +
                    "group_downloaded INTEGER DEFAULT 0, " +
                    "total_size INTEGER DEFAULT 0, " +
                    "group_tag TEXT , " +
                    "error_code INTEGER DEFAULT 0, " +
                    "http_status INTEGER DEFAULT 0 );");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * One monitor per helper instance, serializing all reads and writes made through this object;
     * two helper instances do not share it.
     */
    private final Object LOCK = new Object();


    /**
     * db.insert returns the new row id, or -1 on failure, and that value is written into the
     * passed object, which is then returned.
     */
    public SliceDownloadInfo insertDownloadInfo(SliceDownloadInfo taskInfo) {
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            taskInfo.setId(db.insert(DOWNLOAD_TABLE_NAME, null, downloadInfoToValues(taskInfo)));
        }
        return taskInfo;
    }

    /**
     * Maps a task to its slice_download columns for insertion. download_status is always stored as
     * 190 here, whatever the task holds, and _id is left out so SQLite assigns it.
     */
    private ContentValues downloadInfoToValues(SliceDownloadInfo taskInfo) {
        ContentValues values = new ContentValues();
        values.put("group_id", taskInfo.getGroupId());
        values.put("task_id", taskInfo.getTaskId());
        values.put("task_url", taskInfo.getUrl());
        values.put("download_status", 190);
        values.put("total_bytes", taskInfo.getTotalSize());
        values.put("task_filename", taskInfo.getFileName());
        values.put("file_path", taskInfo.getSavePath());
        values.put("downloaded_bytes", taskInfo.getDownloadedSize());
        values.put("_md5", taskInfo.getMd5());
        values.put("extra", taskInfo.getExtra());
        values.put("add_engine_time", taskInfo.getTimestamp());
        return values;
    }

    /**
     * Inserts all tasks in one transaction and sets each one's id from its insert. Returns the
     * same array, or null for a null or empty argument. For two tasks inserted into a fresh table,
     * the ids become 1 and 2.
     */
    public SliceDownloadInfo[] insertDownloadInfos(SliceDownloadInfo... taskInfos) {
        if (taskInfos == null || taskInfos.length <= 0) {
            return null;
        }
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (SliceDownloadInfo task : taskInfos) {
                task.setId(db.insert(DOWNLOAD_TABLE_NAME, null, downloadInfoToValues(task)));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return taskInfos;
    }

    /**
     * Looks up one row by _id with the SliceDownloadColumns projection and returns null when no
     * row matches.
     */
    public SliceDownloadInfo queryDownloadInfoById(long id) {
        SliceDownloadInfo rst = null;
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToDownloadInfo(db.query(DOWNLOAD_TABLE_NAME, SliceDownloadColumns.PROJECTION, "_id=?", new String[]{IdFormatter.format(id)}, null, null, null));
        }
        return rst;
    }

    /**
     * The query arguments are positional: getSelection and getArgs form the WHERE clause and its
     * bound values, getColumns fills GROUP BY and getWhere fills HAVING. Null options returns
     * null; no match gives an empty array.
     */
    public SliceDownloadInfo[] queryDownloadInfos(QueryOptions options) {
        if (options == null)
            return null;
        SliceDownloadInfo[] rst = null;
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToDownloadInfos(db.query(DOWNLOAD_TABLE_NAME, SliceDownloadColumns.PROJECTION, options.getSelection(), options.getArgs(), options.getColumns(), options.getWhere(), options.getOrderBy()));
        }
        return rst;
    }

    /**
     * Returns every task row with no ORDER BY, as an empty array when the table is empty.
     */
    public SliceDownloadInfo[] queryAllDownloadInfos() {
        SliceDownloadInfo[] rst = null;
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToDownloadInfos(db.query(DOWNLOAD_TABLE_NAME, SliceDownloadColumns.PROJECTION, null, null, null, null, null));
        }
        return rst;
    }

    /**
     * Builds an array sized to getCount and fills it in cursor order, so three rows fill indices
     * 0, 1 and 2. The size > 0 check keeps an empty cursor out of the loop and gives a zero-length
     * array, while a null cursor gives null. The cursor is closed here, so callers must not reuse
     * it.
     */
    private SliceDownloadInfo[] cursorToDownloadInfos(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            SliceDownloadInfo[] rst = new SliceDownloadInfo[size];
            int currpos = 0;
            while (size > 0 && !cursor.isAfterLast()) {
                rst[currpos] = new SliceDownloadInfo(cursor);
                cursor.moveToNext();
                currpos++;
            }
            cursor.close();
            return rst;
        } else {
            return null;
        }
    }

    /**
     * Reads only the first row, so any further matches are ignored; zero rows gives null. The
     * cursor is closed in both cases.
     */
    private SliceDownloadInfo cursorToDownloadInfo(Cursor cursor) {
        if (cursor != null) {
            SliceDownloadInfo rst = null;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rst = new SliceDownloadInfo(cursor);
            }
            cursor.close();
            return rst;
        } else {
            return null;
        }
    }

    /**
     * Returns the number of rows removed: 1 when the id exists, 0 otherwise.
     */
    public int deleteDownloadInfo(long id) {
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst = db.delete(DOWNLOAD_TABLE_NAME, "_id=?", new String[]{IdFormatter.format(id)});
        }
        return rst;
    }

    /**
     * Deletes each id inside one transaction and sums the counts, so absent or repeated ids add 0.
     * For ids 4, 4 and 9 with both rows present, the result is 2.
     */
    public int deleteDownloadInfos(long... ids) {
        if (ids == null || ids.length <= 0) {
            return 0;
        }
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (long id : ids) {
                int result = db.delete(DOWNLOAD_TABLE_NAME, "_id=?", new String[]{IdFormatter.format(id)});
                rst = rst + result;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return rst;
    }

    /**
     * Deletes the rows matching the options' selection and arguments; null options deletes nothing
     * and returns 0.
     */
    public int deleteDownloadInfosWhere(QueryOptions options) {
        if (options == null)
            return 0;
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst = db.delete(DOWNLOAD_TABLE_NAME, options.getSelection(), options.getArgs());
        }
        return rst;
    }

    /**
     * 删除所有任务
     */
    public int deleteAllDownloadInfos() {
        // The selection _id > 0 matches every row, because AUTOINCREMENT ids start at 1, and the
        // delete still goes through the shared locked path.
        QueryOptions options = new QueryOptions().fromBuilder(new QueryBuilder().whereInt("_id", Conditions.greater(), 0));
        return deleteDownloadInfosWhere(options);
    }

    /**
     * Updates each task by its own _id from toContentValues and sums the affected rows. If any
     * update throws, setTransactionSuccessful is skipped and endTransaction in the finally block
     * rolls back the earlier updates in the batch.
     */
    public int updateDownloadInfos(SliceDownloadInfo... downloads) {
        if (downloads == null || downloads.length <= 0) {
            return 0;
        }
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (SliceDownloadInfo download : downloads) {
                    int result = db.update(DOWNLOAD_TABLE_NAME, download.toContentValues(), "_id=?", new String[]{IdFormatter.format(download.getId())});
                    rst = rst + result;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return rst;
    }

    public int updateDownloadInfo(SliceDownloadInfo download) {
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            // Returns 0 when the task's id has no row, for example an id of -1 left by a failed
            // insert.
            rst = db.update(DOWNLOAD_TABLE_NAME, download.toContentValues(), "_id=?", new String[]{IdFormatter.format(download.getId())});
        }
        return rst;
    }

    /**
     * The row is chosen by the _id entry inside values itself, so values must carry _id; that same
     * _id is also written back as a column value.
     */
    public int updateDownloadValuesById(ContentValues values) {
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst = db.update(DOWNLOAD_TABLE_NAME, values, "_id=?", new String[]{IdFormatter.format(values.getAsLong("_id"))});
        }
        return rst;
    }

    /**
     * With null options this falls back to updateDownloadValuesById, so values must then hold _id.
     * Otherwise every row matching the selection gets the same values.
     */
    public int updateDownloadValuesWhere(ContentValues values, QueryOptions options) {
        if (options == null) {
            return updateDownloadValuesById(values);
        }
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst += db.update(DOWNLOAD_TABLE_NAME, values, options.getSelection(), options.getArgs());
        }
        return rst;
    }

    /**
     * Follows the same pattern as insertDownloadInfo: the new row id, or -1, is written into the
     * group object.
     */
    public SliceGroupInfo insertGroupInfo(SliceGroupInfo groupInfo) {
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            groupInfo.setId(db.insert(GROUP_TABLE_NAME, null, groupInfoToValues(groupInfo)));
        }
        return groupInfo;
    }

    /**
     * group_tag is not written, so it stays NULL in new group rows; _id is left for SQLite to
     * assign.
     */
    private ContentValues groupInfoToValues(SliceGroupInfo groupInfo) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupInfo.getGroupId());
        values.put("group_status", groupInfo.getStatus());
        values.put("group_downloaded", groupInfo.getDownloadedSize());
        values.put("total_size", groupInfo.getTotalSize());
        values.put("error_code", groupInfo.getErrorCode());
        values.put("http_status", groupInfo.getHttpStatus());
        return values;
    }

    public SliceGroupInfo[] queryGroupInfos(QueryOptions options) {
        if (options == null)
            return null;
        SliceGroupInfo[] rst = null;
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToGroupInfos(db.query(GROUP_TABLE_NAME, GroupColumns.PROJECTION, options.getSelection(), options.getArgs(), options.getColumns(), options.getWhere(), options.getOrderBy()));
        }
        return rst;
    }

    /**
     * Returns the first matching group, or null when options is null or nothing matches. With
     * several matches, which one comes first depends on the options' order-by.
     */
    public SliceGroupInfo queryGroupInfo(QueryOptions options) {
        SliceGroupInfo[] infos = queryGroupInfos(options);
        SliceGroupInfo group = null;
        if (infos != null && infos.length > 0) {
            group = infos[0];
        }
        return group;
    }

    /**
     * 得到所有文件组
     */
    public SliceGroupInfo[] queryAllGroupInfos() {
        SliceGroupInfo[] rst = null;
        synchronized (LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToGroupInfos(db.query(GROUP_TABLE_NAME, GroupColumns.PROJECTION, null, null, null, null, null));
        }
        return rst;
    }

    /**
     * Does the same conversion as cursorToDownloadInfos for group rows: an empty cursor gives an
     * empty array, a null cursor gives null, and the cursor is closed.
     */
    private SliceGroupInfo[] cursorToGroupInfos(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            SliceGroupInfo[] rst = new SliceGroupInfo[size];
            int currpos = 0;
            while (size > 0 && !cursor.isAfterLast()) {
                rst[currpos] = new SliceGroupInfo(cursor);
                cursor.moveToNext();
                currpos++;
            }
            cursor.close();
            return rst;
        } else {
            return null;
        }
    }

    /**
     * Null options updates the single group whose _id is taken from values; otherwise the update
     * applies to every row the selection matches. The early return is inside the synchronized
     * block, so the lock is released on return.
     */
    public int updateGroupValuesWhere(ContentValues values, QueryOptions options) {
        if (options == null) {
            synchronized (LOCK) {
                return getWritableDatabase().update(GROUP_TABLE_NAME, values, "_id=?", new String[]{IdFormatter.format(values.getAsLong("_id"))});
            }
        }
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst += db.update(GROUP_TABLE_NAME, values, options.getSelection(), options.getArgs());
        }
        return rst;
    }

    /**
     * Keys on the group's own _id, so it only has an effect after insertGroupInfo has set that id.
     */
    public int updateGroupInfo(SliceGroupInfo groupInfo) {
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst = db.update(GROUP_TABLE_NAME, groupInfo.toContentValues(), "_id=?", new String[]{IdFormatter.format(groupInfo.getId())});
        }
        return rst;
    }

    /**
     * Deletes only group rows; tasks in slice_download with the same group_id stay.
     */
    public int deleteGroupInfos(QueryOptions options) {
        if (options == null)
            return 0;
        int rst = 0;
        synchronized (LOCK) {
            SQLiteDatabase db = getWritableDatabase();
            rst += db.delete(GROUP_TABLE_NAME, options.getSelection(), options.getArgs());
        }
        return rst;
    }

    /**
     * The caller's text is appended after where exactly as given and run with no bound arguments,
     * so any values must already be written into it as SQL literals. It selects every column
     * rather than the projection the other queries use.
     */
    public SliceDownloadInfo[] queryDownloadInfosRaw(String sqlWhere) {
        SliceDownloadInfo[] rst = null;
        synchronized (LOCK) {
            String sql = "select * from " + DOWNLOAD_TABLE_NAME;
            if (!TextUtils.isEmpty(sqlWhere)) {
                sql += " where " + sqlWhere;
            }
            SQLiteDatabase db = getReadableDatabase();
            rst = cursorToDownloadInfos(db.rawQuery(sql, null));
        }
        return rst;
    }

    /**
     * count tasks
     */
    public int countDownloadInfos(String sqlWhere) {
        synchronized (LOCK) {
            // The alias count lets the result be read by column name below; an empty sqlWhere
            // counts all rows.
            String sql = "select count(*) as " + "count" + "  from " + DOWNLOAD_TABLE_NAME;
            if (!TextUtils.isEmpty(sqlWhere)) {
                sql = "select count(*) as " + "count" + "  from " + DOWNLOAD_TABLE_NAME + " where " + sqlWhere;
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            int count = 0;
            // Any failure while running or reading the query is printed and 0 is returned, so a 0
            // result does not tell an empty match from an error.
            try {
                cursor = db.rawQuery(sql, null);
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return count;
        }
    }

    public long sumDownloadedBytes(String sqlWhere) {
        synchronized (LOCK) {
            // Sums downloaded_bytes over the matching tasks, so rows holding 100 and 250 give 350;
            // the alias reuses the column name for the lookup below.
            String sql = "select sum(downloaded_bytes) as downloaded_bytes from " + DOWNLOAD_TABLE_NAME;
            if (!TextUtils.isEmpty(sqlWhere)) {
                sql = "select sum(downloaded_bytes) as downloaded_bytes from " + DOWNLOAD_TABLE_NAME + " where " + sqlWhere;
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            long bytes = 0;
            // Any failure while running or reading the query is printed and the method returns 0.
            try {
                cursor = db.rawQuery(sql, null);
                cursor.moveToFirst();
                bytes = cursor.getLong(cursor.getColumnIndex("downloaded_bytes"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return bytes;
        }
    }

    /**
     * Builds a group_id equality filter and reuses queryDownloadInfos, so the locking and cursor
     * closing come from there.
     */
    public boolean hasTasksInGroup(long gid) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder().whereLong("group_id", Conditions.equal(), gid));
        // Returns true when the download table holds at least one row with this group_id.
        return !CollectionUtils.isArrayEmpty(queryDownloadInfos(options));
    }

    /**
     * Resets every task row whose task_url equals the given URL. task_id, status, engine time and
     * both byte counts go to 0, and file_path is rebuilt as the download directory of the save
     * path plus the file name. If that directory were /d and the name a.bin, the stored path would
     * be /d/a.bin. Returns the number of rows changed; the group table is left as it is.
     */
    public int resetTaskByUrl(DownloadInfo downloadInfo) {
        int rst = 0;
        synchronized (LOCK) {
            String path = FileUtils3.getDownloadDirectory(downloadInfo.getSavePath()) + File.separator + downloadInfo.getFileName();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_id", 0);
            values.put("download_status", 0);
            values.put("add_engine_time", 0);
            values.put("downloaded_bytes", 0);
            values.put("total_bytes", 0);
            values.put("file_path", path);
            rst = db.update(DOWNLOAD_TABLE_NAME, values, "task_url=?", new String[]{downloadInfo.getUrl()});
        }
        return rst;
    }
}
