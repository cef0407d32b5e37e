package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent and favorite emoticons in an SQLite database, named and laid out by the given
 * config. An emoticon is known by its type and key: its code for a CODE emoticon, else its picture address.
 */
public final class SQLiteEmoticonDataProxy implements EmoticonDataProxy {

    private final SQLiteOpenHelper openHelper;

    public SQLiteEmoticonDataProxy(Context context, final SQLiteConfig config) {
        final EmoticonDatabaseHelper tables = config.getDatabaseHelper();
        openHelper = new SQLiteOpenHelper(context, config.getDatabaseName(), null, EmoticonDatabaseHelper.VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                tables.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                tables.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    @Override
    public synchronized List<Emoticon> getRecentEmoticons() {
        return query(EmoticonDatabaseHelper.TABLE_RECENT, "LAST_UPDATE_TIME DESC, rowid DESC");
    }

    @Override
    public synchronized List<Emoticon> getFavoriteEmoticons() {
        return query(EmoticonDatabaseHelper.TABLE_FAVORITE, "POSITION");
    }

    /** Keeps the emoticon as the latest recent one, and only the newest of the recent count. */
    @Override
    public synchronized void saveRecentEmoticon(Emoticon emoticon) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        try {
            db.insertWithOnConflict(EmoticonDatabaseHelper.TABLE_RECENT, null, values(emoticon, 0), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        db.execSQL("DELETE FROM " + EmoticonDatabaseHelper.TABLE_RECENT + " WHERE rowid NOT IN (SELECT rowid FROM "
                        + EmoticonDatabaseHelper.TABLE_RECENT + " ORDER BY LAST_UPDATE_TIME DESC, rowid DESC LIMIT ?)",
                new Object[]{EmoticonConstants.getEmoticonRecentMaxCount()});
    }

    @Override
    public synchronized boolean containsEmoticon(Emoticon emoticon) {
        Cursor cursor = openHelper.getReadableDatabase().query(EmoticonDatabaseHelper.TABLE_FAVORITE, new String[]{"rowid"},
                "EMOTICON_KEY = ? AND TYPE = ?", new String[]{key(emoticon), String.valueOf(type(emoticon))}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized boolean removeFavoriteIds(List<Integer> ids) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int removed = 0;
        for (Integer id : ids) {
            removed += db.delete(EmoticonDatabaseHelper.TABLE_FAVORITE, "STICKER_ID = ?", new String[]{String.valueOf(id)});
        }
        return removed > 0;
    }

    @Override
    public synchronized boolean addFavorites(List<Emoticon> emoticons) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(EmoticonDatabaseHelper.TABLE_FAVORITE, null, null);
            for (int i = 0; i < emoticons.size(); i++) {
                db.insertWithOnConflict(EmoticonDatabaseHelper.TABLE_FAVORITE, null, values(emoticons.get(i), i), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private List<Emoticon> query(String table, String orderBy) {
        List<Emoticon> emoticons = new ArrayList<>();
        Cursor cursor = openHelper.getReadableDatabase().query(table, new String[]{"DATA"}, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                try {
                    emoticons.add((Emoticon) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0))).readObject());
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return emoticons;
    }

    private static ContentValues values(Emoticon emoticon, int position) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(data);
        out.writeObject(emoticon);
        out.close();
        ContentValues values = new ContentValues();
        values.put("EMOTICON_KEY", key(emoticon));
        values.put("TYPE", type(emoticon));
        values.put("STICKER_ID", emoticon.getId());
        values.put("LAST_UPDATE_TIME", emoticon.getLastUpdateTime());
        values.put("POSITION", position);
        values.put("DATA", data.toByteArray());
        return values;
    }

    private static String key(Emoticon emoticon) {
        String key = emoticon.getType() == EmoticonType.CODE ? emoticon.getCode() : emoticon.getIconUri();
        return key != null ? key : "";
    }

    private static int type(Emoticon emoticon) {
        return emoticon.getType() != null ? emoticon.getType().value() : EmoticonType.UNKNOWN.value();
    }
}
