/*
 * Caches API response bodies as files in a storage directory and keeps one SQLite row per entry
 * with its url, file name, expiry, last-modify time and content length. Saving encodes the url
 * plus the params into a file name, writes the file, inserts or updates the row, and then
 * schedules a background trim. Reading returns the file content only when a row with that url and
 * name has an expiry later than the current time in seconds. Clearing deletes every row and then
 * the cache directory.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

public class ApiCacheStore implements ApiCache {

    private static final String TAG = "ApiCacheImpl";

    /**
     * One year, in seconds as the expires and lastmodify columns count.
     */
    private static final long MAX_AGE = 365 * 24 * 60 * 60L;

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in int arithmetic; trimming starts
     * only once the folder reaches this size.
     */
    private static final long MAX_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * Static and assigned in the constructor, so each new instance replaces the handle for all
     * instances, and no method works before one instance exists.
     */
    private static CacheDatabase cacheDb;

    public ApiCacheStore () {
        cacheDb = new CacheDatabase();
    }

    @Override
    public void saveApiCache(PlainApiRequest apiRequest, String content) {
        // A null request is ignored here, though getApiCache has no such check.
        if (apiRequest == null) return;

        // The key includes the params' string form, so the same url with different params gets its
        // own file and row.
        String encode = CipherHolder.encoder.encode(apiRequest.getUrl() + apiRequest.getParams().toString());
        writeEntry(apiRequest.getUrl(), encode, MAX_AGE, content);
    }

    @Override
    public String getApiCache(PlainApiRequest apiRequest) {
        String encode = CipherHolder.encoder.encode(apiRequest.getUrl() + apiRequest.getParams().toString());
        return readContent(apiRequest.getUrl(), encode);
    }

    @Override
    public void clearApiCache() {
        cacheDb.delete3(ApiCacheColumns2.TABLE_NAME, null, null);
        FileUtils3.deleteDirectory(getCachePath());
    }

    @Override
    public String getCachePath() {
        return StorageUtils2.getStoragePath(AppConfig6.getInstance().getContext()) + File.separator + "ApiCache";
    }

    @Override
    public long getCacheSize() {
        // An empty path counts as size 0.
        String cachePath = getCachePath();

        long ret = 0;
        if (!TextUtils.isEmpty(cachePath)) {
            File cacheDirFile = new File(cachePath);
            ret += FileUtils3.getFolderSize(cacheDirFile);
        }
        return ret;
    }

    private void writeEntry(String url, String filePath, long maxAge, String content) {
        try {
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                Logger.log(TAG, "cachePath is null unexcept !!! ");
                return;
            }
            // The file is written before the row, so if the write throws, the row is not touched
            // and no trim is scheduled.
            FileUtils3.writeFile(new StringBuilder(cachePath).append(File.separator).append(filePath).toString(), content);

            upsertRecord(url, filePath, maxAge, content);

            // Runs on the scheduler, so the size check and deletions do not block the saving
            // caller.
            trimCache();
        } catch (Exception e) {
            Logger.log(TAG, "write cache failed ...");
        }
    }

    private void trimCache() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Below 500 MB nothing is removed.
                if (getCacheSize() < MAX_CACHE_SIZE) {
                    return;
                }
                FileCleaner.trimOldFiles(new File(HjHttpHammer.INSTANCE.getCachePath()), MAX_AGE);
                // For example, a current time of 1,700,000,000 s minus 31,536,000 gives
                // 1,668,464,000, and rows last modified before that are deleted.
                long onTime = System.currentTimeMillis() / 1000 - MAX_AGE;
                String where = "lastmodify < ? ";
                String[] params = { String.valueOf(onTime) };
                cacheDb.delete3(ApiCacheColumns2.TABLE_NAME, where, params);
            }
        });
    }

    private String readContent(String url, String filePath) {
        String ret = null;

        String where = ApiCacheColumns2.COLUMN_URL + " = ? AND " + ApiCacheColumns2.COLUMN_FILE_PATH + " = ? AND " + ApiCacheColumns2.COLUMN_EXPIRES + " > ? ";
        // Expiry is compared in seconds, so an entry saved with MAX_AGE stays readable for one
        // year after its last write.
        String[] whereFilterArgs = { url, filePath, String.valueOf(System.currentTimeMillis() / 1000) };
        Cursor cursor = cacheDb.query3(ApiCacheColumns2.TABLE_NAME, null, where, whereFilterArgs, null);
        if (cursor == null)
            return null;

        // A row match alone decides that the file is read; a failed read prints the stack trace
        // and returns null.
        if (cursor.getCount() > 0) {
            try {
                StringBuilder contentBuilder = FileUtils3.readFile(new StringBuilder(getCachePath()).append(File.separator).append(filePath).toString(), "UTF-8");
                ret = contentBuilder == null ? null : contentBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return ret;
    }

    public void upsertRecord(String url, String filePath, long maxAge, String content) {
        String where = ApiCacheColumns2.COLUMN_URL + " = ? AND " + ApiCacheColumns2.COLUMN_FILE_PATH + " = ?";
        String[] whereFilterArgs = { url, filePath };
        Cursor cursor = cacheDb.query3(ApiCacheColumns2.TABLE_NAME, null, where, whereFilterArgs, null);
        if (cursor == null) {
            return;
        }

        // The cursor is used only to choose between insert and update, and it is closed before
        // writing.
        boolean toNeedInsert = (cursor.getCount() <= 0);
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(ApiCacheColumns2.COLUMN_URL, url);
        values.put(ApiCacheColumns2.COLUMN_FILE_PATH, filePath);
        // Both times are in seconds, so a current time of 1,000 with maxAge 31,536,000 stores
        // expires 31,537,000.
        values.put(ApiCacheColumns2.COLUMN_LAST_MODIFY, System.currentTimeMillis() / 1000);
        values.put(ApiCacheColumns2.COLUMN_EXPIRES, System.currentTimeMillis() / 1000 + maxAge);
        // Stores the character count, not the byte count; content must be non-null here.
        values.put(ApiCacheColumns2.COLUMN_CONTENT_LENGTH, content.length());

        if (toNeedInsert) {
            cacheDb.insert(ApiCacheColumns2.TABLE_NAME, values);
        } else {
            cacheDb.update5(ApiCacheColumns2.TABLE_NAME, values, where, whereFilterArgs);
        }
    }

}
