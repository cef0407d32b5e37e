package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * The tables of a user's emoticon database: the recent emoticons and the favorites. Each row keeps the
 * emoticon's key (its code, or its picture address), type, sticker id, time, place and the emoticon itself.
 */
public final class EmoticonDatabaseHelper {

    public static final EmoticonDatabaseHelper INSTANCE = new EmoticonDatabaseHelper();

    static final int VERSION = 1;
    static final String TABLE_RECENT = "TB_EMOTICON_RECENT";
    static final String TABLE_FAVORITE = "TB_EMOTICON_FAVORITE";

    private EmoticonDatabaseHelper() {
    }

    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_RECENT, TABLE_FAVORITE}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (EMOTICON_KEY TEXT NOT NULL, TYPE INTEGER,"
                    + " STICKER_ID INTEGER, LAST_UPDATE_TIME INTEGER, POSITION INTEGER, DATA BLOB,"
                    + " PRIMARY KEY (EMOTICON_KEY, TYPE))");
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }
}
