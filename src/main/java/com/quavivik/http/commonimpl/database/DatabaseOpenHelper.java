/*
 * Opens the SQLite file HJHttpCache.db at schema version 5 and creates its ApiCache table the
 * first time the file is made. Building an instance opens a writable connection at once. The
 * writable and readable handles are kept in static fields, so every instance in the process shares
 * the first connections opened. A private helper can run a raw-resource SQL script against a
 * database one statement at a time.
 */
package com.quavivik.http.commonimpl.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.core.LogUtils;

/**
 * describe HttpClient SQLiteOpenHelper 继承数据库帮助
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "HJHttpCache.db";
    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;

    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;

    /**
     * Raising this above 5 makes SQLiteOpenHelper call onUpgrade on existing installs; onUpgrade
     * only logs, so the ApiCache schema stays as it was.
     */
    private static final int DATABASE_VERSION = VERSION_5;

    private static final String CREATE_API_CACHE_SQL = "CREATE TABLE IF NOT EXISTS ApiCache ("
            + "ID integer NOT NULL PRIMARY KEY," + "url text,"
            + "filepath text," + "lastmodify date,"
            + "expires date," + "contentlength integer);";



    /**
     * Needed by runSqlScript to open raw resources.
     */
    private Context context;
    private static SQLiteDatabase writableDb;
    private static SQLiteDatabase readableDb;


    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opens the database here, and creates it on first run, so onCreate runs during the first
        // construction rather than on the first query.
        getWritableDb();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d("DatabaseOpenHelper onCreate");
        // IF NOT EXISTS lets this statement run harmlessly on a file that already has the table.
        db.execSQL(CREATE_API_CACHE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(String.format("DatabaseOpenHelper onUpgrade version from %s to %s", oldVersion, newVersion));
    }

    // 执行raw资源中的sql脚本，每条语句以分号结尾
    private void runSqlScript(SQLiteDatabase db, int resourceID) {
        // Lines are trimmed, lines starting with // are skipped, and text builds up until a line
        // ends with a semicolon; for example "CREATE TABLE t (" then "id integer);" runs as
        // "CREATE TABLE t ( id integer);". A failing statement is skipped and the script goes on,
        // while a read failure stops the whole script with a stack trace.
        try
        {
            Resources res = context.getResources();
            InputStream is = res.openRawResource(resourceID);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String strLine = null;
            while ((strLine = reader.readLine()) != null)
            {
                strLine = strLine.trim();
                // 注释行不添加
                if (strLine.startsWith("//"))
                {
                    continue;
                }
                if (strLine.endsWith(";"))
                {// 这是一条件完整的sql语句，执行
                    sb.append(" " + strLine);
                    try
                    {
                        db.execSQL(sb.toString().trim());
                    }
                    catch(Exception e)
                    {
                    }
                    // Empties the buffer so the next statement starts fresh, even when execution
                    // failed.
                    sb.delete(0, sb.length());
                }
                else
                {
                    sb.append(" " + strLine);
                }
            }
            reader.close();
            is.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getWritableDb() {
        // Opened lazily once; later calls and later instances reuse the static handle.
        if (writableDb == null) {
            writableDb = getWritableDatabase();
        }
        return writableDb;
    }

    public SQLiteDatabase getReadableDb() {
        if (readableDb == null) {
            readableDb = getReadableDatabase();
        }
        return readableDb;
    }
}
