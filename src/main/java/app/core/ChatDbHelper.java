/*
 * Opens one SQLite helper per database name and builds or migrates its schema from the statement
 * groups in DbSchema. getInstance caches helpers in a static map keyed by name, and release drops
 * an entry so the next call for that name builds a new helper. A new database file runs every
 * group through onCreate, while an older file runs only the groups past its stored version through
 * onUpgrade. On some network types, construction also opens the database at once and purges
 * duplicated conversation rows.
 */
package app.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class ChatDbHelper extends SQLiteOpenHelper {

    private static final String TAG = ChatDbHelper.class.getSimpleName();

    private static Map<String, ChatDbHelper> instances = new HashMap<>();
    private boolean conversationsCleaned = false;

    private ChatDbHelper(Context context, String imDbName) {
        super(context, imDbName, null, DbSchema.databaseVersion);

        Logger.d(TAG, "----------------MySQLiteOpenHelper init ----------------");
        try {
            int netType = NetworkUtils3.getNetworkType(context);
            if (!conversationsCleaned) {
                // Runs only for the network type codes 10, 2, 3 and 5. getWritableDatabase opens
                // the file first, running onCreate or onUpgrade, so TB_CONVERSATION exists before
                // the delete.
                if (netType == 10 ||
                        netType == 2 ||
                        netType == 3 ||
                        netType == 5) {
                    // 删除 (SUBJECT_DOMAIN, SUBJECT_ID, CATEGORY) 重复的会话记录
                    SQLiteDatabase database = getWritableDatabase();
                    // Every row in a duplicated group is deleted, with none kept: three rows
                    // sharing one (SUBJECT_DOMAIN, SUBJECT_ID, CATEGORY) triple are all removed,
                    // while a row with a unique triple stays.
                    database.execSQL("delete from TB_CONVERSATION WHERE ID in (select ID from TB_CONVERSATION as t1 join (select SUBJECT_DOMAIN, SUBJECT_ID, CATEGORY from TB_CONVERSATION group by SUBJECT_DOMAIN, SUBJECT_ID, CATEGORY having count(*) > 1) as t2 on t1.SUBJECT_DOMAIN=t2.SUBJECT_DOMAIN and t1.SUBJECT_ID=t2.SUBJECT_ID and t1.CATEGORY=t2.CATEGORY);");
                    conversationsCleaned = true;
                    Logger.d(TAG, "----------------MySQLiteOpenHelper init  delete Conversion data successFull----------------");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context or name throws IllegalArgumentException. The first call for a name builds the
     * helper, later calls with that name return the same object, and their context is not used.
     */
    public static synchronized ChatDbHelper getInstance(Context context, String imDbName) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be empty ");
        }
        if (imDbName == null) {
            throw new IllegalArgumentException("name must not be empty ");
        }
        if (instances.get(imDbName) == null) {
            synchronized (ChatDbHelper.class) {
                if (instances.get(imDbName) == null) {
                    instances.put(imDbName, new ChatDbHelper(context, imDbName));
                }
            }
        }
        return instances.get(imDbName);
    }

    /**
     * Removes only the entry whose key equals the given string, so it must be the same name passed
     * to getInstance.
     */
    public static synchronized void release(String mAccount) {
        instances.remove(mAccount);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] localStatements;

        Logger.d(TAG, "----------------MySQLiteOpenHelper onCreate ----------------");
        // On SQLException the error is printed and setTransactionSuccessful is skipped, so none of
        // the statements commit. The exception is then rethrown.
        db.beginTransaction();
        try {
            // Starts at group 0, so a new database gets the base tables and then every later
            // migration in order, reaching the schema an upgraded database ends with.
            for (int i = 0; i < DbSchema.allStatements.length; i++) {
                localStatements = DbSchema.allStatements[i];
                for (int j = 0; j < localStatements.length; j++) {
                    db.execSQL(localStatements[j]);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "----------------MySQLiteOpenHelper onUpgrade ----------------");
        db.beginTransaction();
        try {
            // Group i moves version i to i+1, so starting at oldVersion skips applied groups:
            // oldVersion 30 runs groups 30, 31 and 32 of the 33. newVersion is not read; the loop
            // ends at the array length, which is the version given to the superclass.
            for (int i = oldVersion; i < DbSchema.allStatements.length; i++) {
                String[] localStatements = DbSchema.allStatements[i];
                for (int j = 0; j < localStatements.length; j++) {
                    db.execSQL(localStatements[j]);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
