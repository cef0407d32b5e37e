/*
 * Wraps a SQLite open helper with query, insert, delete and update calls, each taking the writable
 * database under one lock, so calls through the same instance run one at a time. A null table name
 * stops each call early: query returns null, insert does nothing, and delete and update return -1.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.http.commonimpl.database.DatabaseOpenHelper;

public class CacheDatabase{

    private final Object lock = new Object();

    private DatabaseOpenHelper dbHelper;

    public CacheDatabase ()  {
        dbHelper = new DatabaseOpenHelper(AppConfig6.getInstance().getContext());
    }

    public Cursor query3(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
        if (table == null) return null;

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            // The lock is released on return, so the caller reads and closes the returned cursor
            // outside it.
            return db.query(table, columns, where, whereArgs, null, null, orderBy);
        }
    }

    public void insert(String table, ContentValues values) {
        if (table == null) return;

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            // With CONFLICT_IGNORE, a row that breaks a constraint is skipped without throwing.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public int delete3(String table, String where, String[] whereArgs) {
        if (table == null) return -1;

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            // A null where deletes every row; the return value is the number of rows removed.
            return db.delete(table, where, whereArgs);
        }
    }

    public int update5(String table, ContentValues values, String where, String[] whereArgs) {
        if (table == null) return -1;

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            return db.update(table, values, where, whereArgs);
        }
    }
}
