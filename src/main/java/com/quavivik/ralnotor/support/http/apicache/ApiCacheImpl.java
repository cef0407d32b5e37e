/*
 * Caches API responses as files in a cache subdirectory, with a SQLite row per file holding url,
 * file name, last-modified and expiry times in epoch seconds. The file name is an encoding of the
 * command plus the map's string form, so putCache and getCache find the same entry. A read returns
 * content only when a matching row's expiry is later than now. A write stores the file, upserts
 * its row, then schedules a background trim. Once the folder reaches 500 MB, the trim deletes
 * files and rows last modified more than a year ago. clear drops every row and the whole
 * directory.
 */
package com.quavivik.ralnotor.support.http.apicache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.ralnotor.support.http.apicache.database.ApiCacheContentProvider;

import java.io.File;
import java.util.HashMap;

import app.core.CipherHolder;
import app.core.FileUtils3;
import app.core.HttpCache;
import app.core.Logger;
import app.core.StorageUtils2;
import app.core.TaskScheduler;

public class ApiCacheImpl implements HttpCache {

    private final static String LOG_TAG = "ApiCacheImpl";

    private Context appContext = null;

    /**
     * Max age of a cache entry in seconds: one year.
     */
    private static final long MAX_AGE_SECONDS = 365 * 24 * 60 * 60L;

    /**
     * Cache size is 500M.
     */
    private final static long MAX_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * Static, so every constructor call replaces it and all instances share the most recently
     * built provider.
     */
    private static ApiCacheContentProvider contentProvider = null;

    public ApiCacheImpl(Context context) {
        // Keeps the application context rather than the caller's, so the cache does not hold a
        // shorter-lived context.
        appContext = context.getApplicationContext();
        contentProvider = new ApiCacheContentProvider(context);
    }

    @Override
    public void putCache(String command, HashMap<String, Object> map,
                         String content) {
        // The key includes map.toString(), so the map's content and ordering both take part in the
        // name; getCache must build it the same way.
        String fileName = CipherHolder.Encoder.encode(command + map.toString());
        writeCache(command, fileName, MAX_AGE_SECONDS, content);
    }

    @Override
    public String getCache(String command, HashMap<String, Object> map) {
        String fileName = CipherHolder.Encoder.encode(command + map.toString());
        return readCache(command, fileName);
    }

    @Override
    public void clear() {
        contentProvider.delete2("ApiCache", null, null);
        FileUtils3.deleteDirectory(getCacheFilePath());
    }

    @Override
    public String getCacheFilePath() {
        return StorageUtils2.getCacheDirectory(appContext) + File.separator + "ApiCache";
    }

    /**
     * Returns the total size in bytes of the cache folder, not a time; trimCache compares it
     * against MAX_CACHE_SIZE.
     */
    @Override
    public long getExpireTime() {
        String cacheFilePath = getCacheFilePath();
        long size = 0;
        if (!TextUtils.isEmpty(cacheFilePath)) {
            size += FileUtils3.getFolderSize(new File(cacheFilePath));
        }
        return size;
    }

    private void writeCache(String command, String fileName, long maxAge,
                            String content) {
        try {
            String cachePath = getCacheFilePath();
            if (TextUtils.isEmpty(cachePath)) {
                Logger.e(LOG_TAG, "cachePath is null unexcept !!! ");
            } else {
                // The file is written before its row, so a later failure can leave a file with no
                // row; upsertEntry swallows its own exceptions.
                FileUtils3.writeFile(cachePath + File.separator + fileName,
                        content);
                upsertEntry(command, fileName, maxAge, content);
                // A trim is scheduled after every successful write.
                trimCache();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "write cache failed ...");
        }
    }

    /**
     * cache size over max size then delete expired cache
     */
    private void trimCache() {
        // Runs on TaskScheduler so the folder-size scan and the deletes stay off the writing
        // thread.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Below 500 MB nothing is removed, even entries past their expiry.
                if (getExpireTime() < MAX_CACHE_SIZE) {
                    return;
                }

                // only delete cache entries modified more than MAX_AGE ago
                String deleteSelection = "lastmodify < ? ";

                String nowTime = String
                        .valueOf(System.currentTimeMillis() / 1000);

                // The cutoff is now minus one year in seconds: for now = 1,000,000,000, it is
                // 1,000,000,000 - 31,536,000 = 968,464,000. Only lastmodify is compared; expires
                // plays no part in trimming.
                String[] selectionArgs = new String[]{String.valueOf(Long
                        .valueOf(nowTime) - MAX_AGE_SECONDS)};
                Cursor cursor = contentProvider.query2("ApiCache",
                        null, deleteSelection, selectionArgs, null);
                if (null != cursor) {
                    try {
                        int index = cursor.getColumnIndex("filepath");
                        // If the filepath column is missing, the index is -1 and no files are
                        // deleted, but the rows are still removed below.
                        while (index >= 0 && cursor.moveToNext()) {
                            String path = cursor.getString(index);
                            if (!TextUtils.isEmpty(path)) {
                                new File(getCacheFilePath() + File.separator + path).delete();
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // Reuses the same selectionArgs, so the rows removed match the cutoff used to pick
                // the files.
                contentProvider.delete2("ApiCache",
                        deleteSelection, selectionArgs);
            }
        });
    }

    private String readCache(String command, String fileName) {
        String ret = null;
        try {
            String sqlSelection = "url = ? AND filepath = ? AND expires > ? ";

            String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
            String[] selectionArgs = new String[]{command, fileName, nowTime};

            Cursor cursor = contentProvider.query2("ApiCache",
                    null, sqlSelection, selectionArgs, null);

            if (null == cursor) {
                return null;
            }

            // A matching unexpired row is required before the file is opened; any exception while
            // reading leaves the result null.
            if (cursor.getCount() > 0) {
                try {
                    StringBuilder stringBuilder = FileUtils3.readFile(
                            getCacheFilePath() + File.separator + fileName,
                            "UTF-8");
                    if (null != stringBuilder) {
                        ret = stringBuilder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Looks up a row by command and file name, then inserts one if none exists or updates the
     * existing one. Either way, lastmodify is set to now and expires to now plus maxAge: now =
     * 1,000 and maxAge = 31,536,000 give expires = 31,537,000. contentlength stores the string's
     * character count, not its byte size.
     */
    public void upsertEntry(String command, String fileName, long maxAge,
                            String content) {

        try {
            String sqlSelection = "url = ? AND filepath = ?";
            String[] selectionArgs = new String[]{command, fileName};
            Cursor cursor = contentProvider.query2("ApiCache",
                    null, sqlSelection, selectionArgs, null);

            // A null cursor leaves the file without any row, so getCache cannot return it.
            if (null == cursor) {
                return;
            }

            boolean insert = cursor.getCount() <= 0;
            cursor.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put("url", command);
            contentValues.put("filepath", fileName);
            contentValues.put("lastmodify", System
                    .currentTimeMillis() / 1000);
            contentValues.put("expires", System
                    .currentTimeMillis()
                    / 1000 + maxAge);
            contentValues.put("contentlength",
                    content.length());

            if (insert) {
                // The insert goes through CONFLICT_IGNORE, so a row that breaks a constraint is
                // dropped silently.
                contentProvider.insert("ApiCache", contentValues);
            } else {
                contentProvider.update3("ApiCache",
                        contentValues, sqlSelection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
