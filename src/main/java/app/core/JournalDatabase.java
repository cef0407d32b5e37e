/*
 * Stores analytics journal records in one SQLite table through a process-wide singleton helper.
 * insertJournal turns a journal into JSON, encrypts it and saves it with status 0.
 * loadPendingJournals reads status-0 rows newest first. updateStatus and updateStatusBatch move
 * rows to another upload status, and deleteUploaded removes rows in the UPLOADED status. One
 * read-write lock lets queries run side by side, while inserts, updates and deletes each run
 * alone.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.db.BIJournalDBData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JournalDatabase extends SQLiteOpenHelper {
    /**
     * insertJournal returns this when it writes nothing. SQLiteDatabase.insert also returns -1 on
     * failure, so callers see both cases as the same -1.
     */
    private static final int NO_ID = -1;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade only
     * handles the step from 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static String DATABASE_NAME = "database_analytics";
    private static final String TABLE_NAME = "table_analytics";
    static final String ID_COLUMN = "_id";
    static final String STATUS_COLUMN = "status";
    static final String ACTION_TYPE_COLUMN = "action_type";
    static final String CONTENT_COLUMN = "content";
    static final String CREATE_TIME_COLUMN = "_create_time"; // 在 version 2 中, add
    static final String LAST_MODIFIED_COLUMN = "_lastModified";

    /**
     * Column set for every query; BIJournalDBData.getArrayFromCursor reads rows built from these
     * columns.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            ID_COLUMN,
            STATUS_COLUMN,
            ACTION_TYPE_COLUMN,
            CONTENT_COLUMN,
            CREATE_TIME_COLUMN,
            LAST_MODIFIED_COLUMN
    };

    /**
     * One lock guards every method of the singleton, so a write waits for all running reads to
     * finish.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    /**
     * Maps a row id to the status value that the update call reported as not written.
     */
    private ConcurrentHashMap<Long, Long> failedUpdates = new ConcurrentHashMap<>();

    private Context appContext;

    /**
     * DCL , double check lock for singleton.
     */
    private volatile static JournalDatabase INSTANCE;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored once
     * INSTANCE exists.
     */
    public static JournalDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (JournalDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JournalDatabase(context);
                }
            }
        }

        return INSTANCE;
    }

    private JournalDatabase(Context context) {
        this(context, DATABASE_NAME);
    }

    private JournalDatabase(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);

        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BILogger.logInfo("db onCreate.");
        // The table is dropped first, so any leftover table of that name is replaced by the schema
        // below.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

        // status 0 marks a row as pending upload; _lastModified defaults to 0 when not supplied.
        String sql = "CREATE TABLE " + TABLE_NAME + "(" +
                ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ACTION_TYPE_COLUMN + " INTEGER, " +
                CONTENT_COLUMN + " TEXT, " +
                STATUS_COLUMN + " INTEGER, " +
                CREATE_TIME_COLUMN + " TEXT, " +
                LAST_MODIFIED_COLUMN + " INTEGER DEFAULT 0);";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BILogger.logInfo("db onUpgrade: old->" + oldVersion + ", new->" + newVersion);

        // Only the 1-to-2 step changes the schema; any other version pair leaves the table as it
        // is.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                // 兼容数据库升级
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + STATUS_COLUMN + " INTEGER DEFAULT 0");
                // The default is the upgrade moment written in as a literal, so every row that
                // existed before gets the same create time. Existing rows also get status 0 and so
                // become pending.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + CREATE_TIME_COLUMN + " TEXT DEFAULT " + System.currentTimeMillis());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param journal the journal data to be insert.
     */
    public long insertJournal(BIJournalData journal) {
        // A null journal or one with no log type is rejected before the lock is taken.
        if (journal == null || journal.getLogType() == null) {
            return NO_ID;
        }

        try {
            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            long currentTime = System.currentTimeMillis();

            // appContext is the context saved by the constructor, that is, the one from the first
            // getInstance call.
            String content = JsonUtils3.toJson(JournalDataBuilder.buildLogData(appContext, journal));

            BILogger.logInfo("insert content: " + content);

            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, 0);
            // Create time and last-modified time share one timestamp on insert.
            values.put(CREATE_TIME_COLUMN, currentTime);
            values.put(LAST_MODIFIED_COLUMN, currentTime);
            values.put(ACTION_TYPE_COLUMN, journal.getLogType().getValue());
            // 加密
            values.put(CONTENT_COLUMN, CryptoUtils.AesFixedKeyCipher.encryptString(content));

            // Returns the new row id, or -1 if SQLite fails.
            return db.insert(TABLE_NAME, null, values);
        } finally {
            writeLock.unlock();
        }
    }

    public CopyOnWriteArrayList<BIJournalDBData> loadPendingJournals(int limit) {
        try {
            readLock.lock();

            SQLiteDatabase db = getReadableDatabase();
            // Rows with status 0, highest id first, capped at limit; for example, limit 50 returns
            // at most the 50 newest pending rows.
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, STATUS_COLUMN + "=?",
                    new String[]{"0"},
                    null, null, ID_COLUMN + " DESC",
                    StringConverter.fromInt(limit));
            return BIJournalDBData.getArrayFromCursor(cursor);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * testId is the row's _id. The method returns the number of rows changed, or -1 when newStatus
     * is null.
     */
    public int updateStatus(long testId, BIJournalDBData.UploadStatus newStatus) {
        if (newStatus == null) {
            return -1;
        }

        int result = -1;
        try {
            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, newStatus.getValue());
            // Every status change also stamps _lastModified with the current time.
            values.put(LAST_MODIFIED_COLUMN, System.currentTimeMillis());

            // A missing id changes no rows and returns 0.
            result = db.update(TABLE_NAME, values, ID_COLUMN + "=?", new String[]{StringConverter.fromLong(testId)});
            if (result == -1) {
                BILogger.logError("update status error");
                if (failedUpdates != null) {
                    failedUpdates.put(testId, Long.valueOf(newStatus.getValue()));
                }
            }

            return result;
        } finally {
            writeLock.unlock();
        }
    }

    public int updateStatusBatch(BIJournalDBData.UploadStatus newStatus, long... ids) {
        // A null or empty id list, or a null status, returns -1 without opening the database.
        if (ids == null || ids.length <= 0 || newStatus == null) {
            return -1;
        }

        int result = -1;
        try {
            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(STATUS_COLUMN, newStatus.getValue());
            values.put(LAST_MODIFIED_COLUMN, System.currentTimeMillis());

            int size = ids.length;
            String[] idsString = new String[size];
            // Builds one placeholder for each id; for ids {3, 7, 9} the clause becomes "_id
            // in(?,?,?)" with arguments "3", "7" and "9".
            StringBuilder sb = new StringBuilder();
            sb.append(ID_COLUMN).append(" in(");
            for (int i = 0; i < size; i++) {
                sb.append(i == (size - 1) ? "?)" : "?,");
                idsString[i] = StringConverter.fromLong(ids[i]);
            }

            result = db.update(TABLE_NAME, values, sb.toString(), idsString);
            if (result == -1) {
                BILogger.logError("update status error");
                for (long id : ids) {
                    if (failedUpdates != null) {
                        failedUpdates.put(id, Long.valueOf(newStatus.getValue()));
                    }
                }
            }

            return result;
        } finally {
            writeLock.unlock();
        }
    }

    public void deleteUploaded() {
        try {
            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            // Removes every row whose status equals UPLOADED's value, whatever its age.
            int result = db.delete(TABLE_NAME, STATUS_COLUMN + "=?",
                    new String[]{StringConverter.fromInt(BIJournalDBData.UploadStatus.UPLOADED.getValue())});
            if (result == -1) {
                BILogger.logError("delete uploaded error");
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Counts all rows of every status under the read lock.
     */
    public long countRecords() {
        long count = -1;
        try {
            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        } finally {
            readLock.unlock();
        }

        return count;
    }
}
