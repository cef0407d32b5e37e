/*
 * Thin wrapper over the helper's writable database, running each query, insert, delete and update
 * inside one shared lock. A null table name returns null or -1 without touching the database.
 */
package com.quavivik.ralnotor.support.http.apicache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ApiCacheContentProvider {

    private final Object lock = new Object();

    private DatabaseOpenHelper dbHelper;

    public ApiCacheContentProvider(Context context) {
        dbHelper = new DatabaseOpenHelper(context.getApplicationContext());
    }

    public Cursor query2(String table, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        if (table == null)
            return null;
        // The lock covers only the query call; callers read and close the returned cursor outside
        // it.
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            Cursor cursor = db.query(table, projection, selection, selectionArgs,
                    null, null, sortOrder);
            return cursor;
        }
    }

    public void insert(String table, ContentValues values) {
        if (table == null)
            return;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            // ID is not supplied by callers, so SQLite assigns it; CONFLICT_IGNORE skips rows that
            // violate a constraint without raising.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * The first parameter is the table name. A return of -1 means no table was given, which
     * differs from 0 rows deleted.
     */
    public int delete2(String where, String whereClause, String[] whereArgs) {
        if (where == null)
            return -1;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            return db.delete(where, whereClause, whereArgs);
        }
    }

    public int update3(String table, ContentValues values, String where,
                       String[] selectionArgs) {
        if (table == null)
            return -1;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            return db.update(table, values, where, selectionArgs);
        }
    }
}
