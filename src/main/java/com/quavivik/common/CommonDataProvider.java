/*
 * One ContentProvider that passes each call to a registered AbstractDataProvider picked by URI
 * path, so components can share data without declaring their own providers. Registration goes
 * through the content resolver: register inserts a class name on the built-in "default" path,
 * which stores it in a SQLite table and then creates an instance by reflection. onCreate reloads
 * every stored name on each start. Each path is keyed by its hashCode, in a static map beside a
 * static UriMatcher. A URI that matches no path falls back to the default provider, whose
 * operations return null or 0.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.CollectionUtils;

/**
 * 通用数据提供者
 * 用于不同组件间传递数据
 * <br>
 * 使用方法：
 * 1.定义Uri
 * 2.继承AbstractDataProvider,并实现抽象方法
 * 3.需要管理组件注册注销时调用相应方法
 */
@Keep
public class CommonDataProvider extends ContentProvider {
    /**
     * Static and shared with the providers map. registerProvider and resolveProvider synchronize
     * on this object around addURI and match.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The key is the same code handed to uriMatcher, so a match result can be looked up here
     * directly.
     */
    private static ConcurrentHashMap<Integer, AbstractDataProvider> providers = new ConcurrentHashMap<>();
    /**
     * Set once from the first non-null Context and reused after that.
     */
    private static String authority = null;

    private DefaultDataProvider defaultProvider;

    @Override
    public boolean onCreate() {
        //default provider
        AbstractDataProvider resovler = defaultProvider = new DefaultDataProvider(getContext());
        // The default path's code is "default".hashCode(), following the same scheme as every
        // other path.
        int uriCode = DefaultDataProvider.URI_PATH.hashCode();
        providers.put(uriCode, resovler);
        uriMatcher.addURI(getAuthority(resovler.getContext()), DefaultDataProvider.URI_PATH, uriCode);

        //load others
        CommonDataSQLHelper helper = CommonDataSQLHelper.getInstance(getContext());
        // Names stored by earlier register calls; each one is instantiated again at every provider
        // start.
        List<String> names = helper.loadProviderNames();
        if (!CollectionUtils.isEmpty(names)) {
            for (String string : names) {
                registerProvider(string);
            }
        }
        return true;
    }

    /**
     * With a null context this returns the cached value, which stays null until some call passes a
     * context.
     */
    public static String getAuthority(Context context) {
        if (null == context) {
            return authority;
        }
        if (null == authority) {
            authority = context.getPackageName() + ".CommonDataProvider";
        }
        return authority;
    }

    private void registerProvider(String name) {
        //register
        try {
            // Loads with initialize=false, so the class's static initializers have not run yet
            // when it is checked below.
            Class<?> resCls = Class.forName(name, false, CommonDataProvider.class.getClassLoader());
            // Non-subclasses and abstract classes are skipped without logging, and their names
            // stay stored in the table.
            if (!AbstractDataProvider.class.isAssignableFrom(resCls)
                    || Modifier.isAbstract(resCls.getModifiers())) {
                return;
            }
            // getConstructor finds only a public (Context) constructor. A missing one throws, is
            // caught below and only printed.
            Constructor<? extends AbstractDataProvider> con =
                    resCls.asSubclass(AbstractDataProvider.class).getConstructor(Context.class);
            AbstractDataProvider resovler = con.newInstance(getContext());
            // Every non-empty path maps to this one instance, so a provider serving ["a","b"]
            // answers both URIs.
            String[] paths = resovler.getContentPaths();
            if (!CollectionUtils.isArrayEmpty(paths)) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        int uriCode = path.hashCode();
                        providers.put(uriCode, resovler);
                        synchronized (uriMatcher) {
                            uriMatcher.addURI(getAuthority(resovler.getContext()), path,
                                    uriCode);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure (class not found, constructor error) is printed only; the provider just
            // stays unregistered.
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * @param channel 数据提供者类
     * @param <T>     不能为抽象base类
     */
    public static <T extends AbstractDataProvider> void register(Context context,
                                                                 Class<T> channel) {
        // Goes through the content resolver, so the storing and registering happen in this
        // provider's insert().
        ContentValues values = new ContentValues();
        values.put(CommonDataSQLHelper.COLUMN_NAME, channel.getName());
        context.getContentResolver().insert(DefaultDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), values);
    }

    /**
     * 注销
     *
     * @param cls 类名
     */
    public static <T extends AbstractDataProvider> void unregister(Context context,
                                                                   Class<T> cls) {
        // Passes the class name as the first selection argument, which the default branch of
        // delete() reads; selection is null.
        context.getContentResolver().delete(DefaultDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), null,
                new String[]{cls.getName()});
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        // Unmatched URIs reach the default provider, so the caller gets a null Cursor.
        AbstractDataProvider resovler = resolveProvider(uri);
        return resovler.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        AbstractDataProvider resovler = resolveProvider(uri);
        return resovler.getType(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Runs for the default path and also for any unmatched URI, because resolveProvider falls
        // back to the default provider there.
        if(resolveProvider(uri) instanceof DefaultDataProvider) {
            String column = values.getAsString(CommonDataSQLHelper.COLUMN_NAME);
            CommonDataSQLHelper.getInstance(getContext()).insertProvider(column);
            // Runs even when the name was already stored, because the duplicate insert is ignored.
            // A new instance then replaces the map entries for its paths.
            registerProvider(column);
            // Returns the default path's URI, not a row URI.
            return AbstractDataProvider.buildUri(getContext(),DefaultDataProvider.URI_PATH);
        }
        AbstractDataProvider resovler = resolveProvider(uri);
        return resovler.insert(uri, values);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // Unregistering only removes the stored name. The instance already mapped keeps serving
        // its paths until the next onCreate, which no longer loads it.
        if(resolveProvider(uri) instanceof DefaultDataProvider) {
            if(null!=selectionArgs&&!TextUtils.isEmpty(selectionArgs[0])) {
                String column = selectionArgs[0];
                CommonDataSQLHelper.getInstance(getContext()).removeProvider(column);
            }
            //do nothing for default provider
            return 0;
        }
        AbstractDataProvider resovler = resolveProvider(uri);
        return resovler.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        AbstractDataProvider resovler = resolveProvider(uri);
        return resovler.update(uri, values, selection, selectionArgs);
    }

    /**
     * When nothing matches, the match code has no map entry, so the default provider is returned
     * and no caller gets null.
     */
    private AbstractDataProvider resolveProvider(Uri uri) {
        int match;
        synchronized (uriMatcher) {
            match = uriMatcher.match(uri);
        }
        AbstractDataProvider resovler = providers.get(match);
        if(resovler==null){
            resovler=defaultProvider;
        }
        return resovler;
    }


    /**
     * 默认数据提供者用于注册数据
     */
    @Keep
    static class DefaultDataProvider extends AbstractDataProvider {
        /**
         * The path on which register and unregister send their requests.
         */
        public static final String URI_PATH = "default";

        public DefaultDataProvider(Context context) {
            super(context);
        }

        @Override
        public String[] getContentPaths() {
            return new String[]{URI_PATH};
        }

        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
            return null;
        }

        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return null;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * sqlite 助手类
     */
    static class CommonDataSQLHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "common_data.db";
        private static final String COLUMN_ID = "_id";
        private static final String COLUMN_NAME = "_name";
        private static final int DB_VERSION = 1;
        private static final String TABLE_PROVIDERS = "providers";

        private static final String[] COLUMNS = {
                COLUMN_ID,
                COLUMN_NAME
        };

        /**
         * Lazy singleton built with double-checked locking; volatile lets other threads see it
         * fully built, and the Context of the first call is the one kept.
         */
        private static volatile CommonDataSQLHelper instance;

        public static CommonDataSQLHelper getInstance(Context context) {
            if (instance == null) {
                synchronized (CommonDataSQLHelper.class) {
                    if (instance == null) {
                        instance = new CommonDataSQLHelper(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Within this process, writes exclude each other and exclude reads; reads can run
         * together.
         */
        private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private Lock readLock = rwLock.readLock();
        private Lock writeLock = rwLock.writeLock();

        public CommonDataSQLHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(("DROP TABLE IF EXISTS " + DB_NAME + ";"));
            StringBuilder create = new StringBuilder();
            // The UNIQUE constraint on the name column is what makes a duplicate registration fail
            // on insert.
            create.append("CREATE TABLE ").append(TABLE_PROVIDERS).append("(")
                    .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(COLUMN_NAME).append(" TEXT NOT NULL UNIQUE")
                    .append(");");
            db.execSQL(create.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        public void insertProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    writeLock.lock();
                    SQLiteDatabase db = getWritableDatabase();

                    ContentValues values = new ContentValues();
                    values.put(COLUMN_NAME, name);
                    // Throws on a duplicate name; the catch below ignores it, so registering a
                    // class twice leaves one row.
                    db.insertOrThrow(TABLE_PROVIDERS, null, values);
                } catch (Exception e) {
                    //ignore
                } finally {
                    writeLock.unlock();
                }
            }
        }

        public void removeProvider(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    writeLock.lock();
                    SQLiteDatabase db = getWritableDatabase();

                    // Deletes by exact class name; a name that was never stored deletes nothing.
                    db.delete(TABLE_PROVIDERS, "_name=?", new String[]{name});
                } finally {
                    writeLock.unlock();
                }
            }
        }

        /**
         * Returns stored names in query order, skipping empty ones; returns an empty list when
         * none are stored.
         */
        public List<String> loadProviderNames() {
            List<String> names = new ArrayList<String>();
            try {
                readLock.lock();
                SQLiteDatabase db = getReadableDatabase();

                Cursor cursor = db.query(TABLE_PROVIDERS, COLUMNS, null, null, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {
                            String clzName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                            if (!TextUtils.isEmpty(clzName)) {
                                names.add(clzName);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } finally {
                readLock.unlock();
            }
            return names;
        }
    }
}
