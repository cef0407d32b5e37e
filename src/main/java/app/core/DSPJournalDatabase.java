/*
 * SQLite store for journal records waiting to be uploaded, kept as one process-wide helper. Each
 * record holds a JSON copy of a DSPJournalInfo with an upload status and timestamps. insert adds
 * rows as not uploaded, the getUnuploaded methods read the newest such rows, updateStatus and
 * updateStatusByIds move them to another status, and the delete methods prune by status, age or
 * count. Every database call runs under one read-write lock, so reads may overlap while each
 * insert, update or delete excludes all others.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPJournalDBData;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * database helper for journal info to save
 *
 */
public class DSPJournalDatabase extends SQLiteOpenHelper {

    private static final String TAG = "examplecorp:DSPDataBaseHelper";

    /**
     * Database information
     */
    public static final String DATABASE_NAME = "dsp_journal.db";

    /**
     * Database version.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Table name
     */
    public static final String TABLE_NAME = "journal_content";

    /**
     * Column names
     */
    public static final String COLUMN_ID = BaseColumns._ID;

    /**
     * Holds a DSPJournalDBData.UploadStatus value; rows start as NO_UPLOAD, and the query and
     * delete methods filter on it.
     */
    public static final String COLUMN_STATUS = "_status";

    /**
     * insert always writes "journal/string" here.
     */
    public static final String COLUMN_MIME_TYPE = "_mime_type";

    public static final String COLUMN_CONTENT = "_content";

    /**
     * Holds the insert time in milliseconds, in a TEXT-typed column.
     */
    public static final String COLUMN_CREATE_TIME = "_create_time";

    public static final String COLUMN_LAST_MODIFIED = "_last_modified";

    /**
     * List of Projection
     */
    public static final String[] PROJECTION = {
            COLUMN_ID,
            COLUMN_STATUS,
            COLUMN_MIME_TYPE,
            COLUMN_CONTENT,
            COLUMN_CREATE_TIME,
            COLUMN_LAST_MODIFIED,
    };

    public static final List<String> cache = new LinkedList<>();

    private static volatile DSPJournalDatabase instance;

    /**
     * Guards this helper's own calls only, with queries on the read side and writes on the write
     * side; code that opens the database directly through getReadableDatabase or
     * getWritableDatabase bypasses it.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    /**
     * private constructor,use singleton
     *
     * @param context context inject
     */
    private DSPJournalDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * database singleton
     *
     * @param context
     * @return {@link DSPJournalDatabase}
     */
    public static DSPJournalDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DSPJournalDatabase.class) {
                if (instance == null) {
                    // Later calls ignore their context and reuse this first instance.
                    instance = new DSPJournalDatabase(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Drops any earlier table first; _id autoincrements, so ids only grow and deleteOldest can
        // treat the smallest ids as the oldest rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(COLUMN_STATUS).append(" INTEGER, ");
        sql.append(COLUMN_MIME_TYPE).append(" VARCHAR(255), ");
        sql.append(COLUMN_CONTENT).append(" TEXT, ");
        sql.append(COLUMN_CREATE_TIME).append(" TEXT, ");
        sql.append(COLUMN_LAST_MODIFIED).append(" INTEGER DEFAULT 0);");
        db.execSQL(sql.toString());
    }

    /**
     * With version 1 and an empty upgrade, a future version bump keeps the existing table as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to upgrade
    }

    /**
     * get the specify amount of un-uploaded local journal data
     *
     * @param amount the count of how many records to get
     * @return arrayList of {@link DSPJournalDBData}
     */
    public CopyOnWriteArrayList<DSPJournalDBData> getUnuploadedList(int amount) {
        // check argument
        if (amount <= 0) {
            // Non-positive amounts return null rather than an empty list, so callers must check
            // for null.
            return null;
        }

        try {
            readLock.lock();
            // query database
            SQLiteDatabase db = this.getReadableDatabase();
            // Selects rows still marked NO_UPLOAD, newest id first, capped at amount; with 500
            // such rows and amount 100, the rows with the 100 highest ids come back.
            return DSPJournalDBData.getArrayFromCursor(
                    db.query(TABLE_NAME, PROJECTION,
                            COLUMN_STATUS + "=?",
                            new String[]{IdFormatter.formatInt(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue())},
                            null,
                            null,
                            COLUMN_ID + " DESC",
                            IdFormatter.formatInt(amount)
                    )
            );
        } finally {
            readLock.unlock();
        }
    }


    /**
     * get the specify amount of un-uploaded local journal data
     *
     * @param amount the count of how many records to get
     * @return map of {@link DSPJournalDBData} by local db id
     */
    public ConcurrentHashMap<Long, DSPJournalDBData> getUnuploadedMap(int amount) {
        // check argument
        if (amount <= 0) {
            return null;
        }

        try {
            readLock.lock();
            // query database
            SQLiteDatabase db = this.getReadableDatabase();
            // Same query as getUnuploadedList, with the result keyed by local row id, matching the
            // ids that updateStatus and updateStatusByIds take.
            return DSPJournalDBData.getMapFromCursor(
                    db.query(TABLE_NAME, PROJECTION,
                            COLUMN_STATUS + "=?",
                            new String[]{IdFormatter.formatInt(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue())},
                            null,
                            null,
                            COLUMN_ID + " DESC",
                            IdFormatter.formatInt(amount)
                    )
            );
        } finally {
            readLock.unlock();
        }
    }

    /**
     * insert journal into local db
     *
     * @param info
     */
    public long insert(DSPJournalInfo info) {
        // Returns the new row id, or -1 when info is null or SQLiteDatabase.insert fails.
        if (info != null) {

            try {
                writeLock.lock();

                SQLiteDatabase db = this.getWritableDatabase();

                // One timestamp feeds both the create and modified times, so a fresh row has them
                // equal; deleteBefore later compares against this create time.
                long timestamp = System.currentTimeMillis();

                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue());
                values.put(COLUMN_CREATE_TIME, timestamp);
                values.put(COLUMN_LAST_MODIFIED, timestamp);
                values.put(COLUMN_MIME_TYPE, "journal/string");
                // The whole journal is stored as its JSON text; the status starts as NO_UPLOAD, so
                // the getUnuploaded queries pick the row up.
                values.put(COLUMN_CONTENT, JsonUtils3.toJson(info));

                return db.insert(TABLE_NAME, null, values);
            } finally {
                writeLock.unlock();
            }

        }
        return -1L;
    }

    /**
     * update the status of journal in local db
     *
     * @param id            local db id of journal
     * @param uploadStatus  status of collect result
     */
    public void updateStatus(long id, DSPJournalDBData.UploadStatus uploadStatus) {
        // A null status makes the call a no-op; an id that matches no row updates nothing.
        if (uploadStatus != null) {
            try {
                writeLock.lock();
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, uploadStatus.getValue());
                // Each status change refreshes _last_modified to the current time.
                values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
                db.update(TABLE_NAME, values, COLUMN_ID + "=?",
                        new String[]{
                                IdFormatter.formatLong(id)
                        });
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * update the status of journal in local db
     *
     * @param uploadStatus  status of collect result
     * @param ids            local db id of journal
     */
    public void updateStatusByIds(DSPJournalDBData.UploadStatus uploadStatus, long... ids) {
        // Empty or null ids, or a null status, skip the update entirely, which also avoids
        // building an empty in() clause.
        if (ids != null && ids.length > 0 && uploadStatus != null) {
            try {
                writeLock.lock();
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, uploadStatus.getValue());
                values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());

                // build selection expr
                final int ARG_COUNT = ids.length;
                // selectionArgs is filled in the same loop, so its order matches the placeholders.
                String[] selectionArgs = new String[ARG_COUNT];
                StringBuilder whereClause = new StringBuilder();
                whereClause.append(COLUMN_ID).append(" in(");
                // One placeholder per id, closing the parenthesis on the last: three ids give "_id
                // in(?,?,?)" with three matching arguments.
                for (int i = 0; i < ARG_COUNT; i++) {
                    whereClause.append(i == ARG_COUNT - 1 ? "?)" : "?,");
                    selectionArgs[i] = IdFormatter.formatLong(ids[i]);
                }
                // Every listed id that exists gets the same status and the same modified time.
                db.update(TABLE_NAME, values, whereClause.toString(), selectionArgs);
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * delete uploaded log from the database to release space
     */
    public void deleteUploaded() {
        try {
            writeLock.lock();
            SQLiteDatabase db = this.getWritableDatabase();
            // Only rows in UPLOADED status are deleted; rows in any other status stay.
            db.delete(TABLE_NAME, COLUMN_STATUS + "=?",
                    new String[]{IdFormatter.formatInt(DSPJournalDBData.UploadStatus.UPLOADED.getValue())});
        }  finally {
            writeLock.unlock();
        }
    }

    /**
     * delete old records to limit the capacity of the table
     */
    public void deleteOldest(int number) {
        // Zero or negative counts do nothing.
        if (number > 0) {
            try {
                writeLock.lock();
                SQLiteDatabase db = this.getWritableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE ");
                sql.append(COLUMN_ID).append(" IN ");
                // The subquery picks the number smallest ids, which with AUTOINCREMENT are the
                // earliest inserted rows, whatever their status; number 6 removes the six oldest
                // rows.
                sql.append("(SELECT ").append(COLUMN_ID).append(" ")
                        .append("FROM ").append(TABLE_NAME).append(" ")
                        .append("ORDER BY ").append(COLUMN_ID)
                        .append(" LIMIT ").append(number).append(");");
                db.execSQL(sql.toString());
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * Removes every row whose create time is below time, regardless of upload status.
     */
    public void deleteBefore(long time) {
        try {
            writeLock.lock();

            SQLiteDatabase db = this.getWritableDatabase();

            StringBuilder where = new StringBuilder();
            where.append(COLUMN_CREATE_TIME).append(" < ?");

            db.delete(TABLE_NAME, where.toString(), new String[]{
                    IdFormatter.formatLong(time)
            });
        } finally {
            writeLock.unlock();
        }
    }

    public long count() {
        try {
            readLock.lock();
            SQLiteDatabase db = this.getReadableDatabase();
            // Counts all rows in the table, not just the unuploaded ones.
            return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        } finally {
            readLock.unlock();
        }
    }
}
