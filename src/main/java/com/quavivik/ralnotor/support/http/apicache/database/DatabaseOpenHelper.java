/*
 * Opens the ralnotor_support_api_cache.db SQLite file and creates its single ApiCache table on
 * first use. The opened databases are kept in static fields, so later helper instances reuse the
 * first connection. At version 1, an upgrade only logs.
 */
package com.quavivik.ralnotor.support.http.apicache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase writableDb;
    private static SQLiteDatabase readableDb;

    private static final String DATABASE_NAME = "ralnotor_support_api_cache.db";
    /**
     * ApiCacheImpl stores lastmodify and expires as epoch seconds, despite the date column type.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ApiCache (ID integer NOT NULL PRIMARY KEY,url text,filepath text,lastmodify date,expires date,contentlength integer);";

    private static final int DATABASE_VERSION = 1;
    private static final int SCHEMA_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate during construction instead of at the first query.
        getWritableDb();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DatabaseOpenHelper", "DatabaseOpenHelper onCreate");
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseOpenHelper", String.format(
                "DatabaseOpenHelper onUpgrade version from %s to %s",
                oldVersion, newVersion));
    }

    public SQLiteDatabase getWritableDb() {
        // The field is static, so the connection opened by the first helper instance is returned
        // to all later ones.
        if (writableDb == null) {
            writableDb = this.getWritableDatabase();
        }
        return writableDb;
    }

    public SQLiteDatabase getReadableDb() {
        if (readableDb == null) {
            readableDb = this.getReadableDatabase();
        }
        return readableDb;
    }
}
