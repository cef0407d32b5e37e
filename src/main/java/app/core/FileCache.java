package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Disk cache that stores each key in its own file and evicts least-recently-used files by size and
 * count. Values saved with a lifetime carry a text header "<13-digit save millis>-<seconds> " in
 * front of the data.
 */
public class FileCache {

    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
    /**
     * 50 * 1000 * 1000 = 50,000,000 bytes.
     */
    private static final int MAX_SIZE_BYTES = 50 * 1000 * 1000; // 50 MB
    /**
     * With Integer.MAX_VALUE the count limit is never reached in practice, so only the size limit
     * evicts.
     */
    private static final int MAX_COUNT = Integer.MAX_VALUE; // 整数的最大值
    private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    /**
     * Returns an instance of FileCache which serializes and deserializes the
     * object to the given cache directory.
     *
     * @param context Context in which to use Cache
     * @return Instance of FileCache
     */
    public static FileCache open(Context context) {
        return open(context, "OCSDecyptCache");
    }

    /**
     * Returns an instance of FileCache which serializes and deserializes the
     * object to the given cache directory.
     *
     * @param context  Context in which to use Cache
     * @param cacheDir the directory to use for the cache
     * @return Instance of FileCache
     */
    public static FileCache open(Context context, String cacheDir) {
        return create(new File(context.getCacheDir(), cacheDir), MAX_SIZE_BYTES, MAX_COUNT);
    }

    /**
     * Returns an instance of FileCache which serializes and deserializes the
     * object to the given cache directory and instantiates it if necessary.
     *
     * @param cacheDir File directory for cache
     * @return Instance of FileCache
     */
    public static FileCache open(File cacheDir) {
        return create(cacheDir, MAX_SIZE_BYTES, MAX_COUNT);
    }

    /**
     * Returns an instance of FileCache which serializes and deserializes the
     * object to the given cache directory, create it cache limits if
     * necessary.
     *
     * @param context  Context in which to use Cache
     * @param max_zise Max size of the cache in bytes
     * @param max_count Max file count in cache directory
     * @return Instance of FileCache
     */
    public static FileCache open(Context context, long max_zise, int max_count) {
        return create(new File(context.getCacheDir(), "ACache"), max_zise, max_count);
    }

    /**
     * Limits apply only when an instance is first built for a directory; later calls for the same
     * directory return that instance and ignore max_zise and max_count.
     */
    public static FileCache create(File cacheDir, long max_zise, int max_count) {
        // Concatenating getAbsoluteFile() uses its toString(), which gives the same text as
        // getAbsolutePath(), so this lookup key matches the one stored below.
        FileCache manager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, max_zise, max_count);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    /**
     * Example key for process 1234: "<absolute dir>_1234".
     */
    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private SizeLimitedStore store;

    private FileCache(File cacheDir, long max_zise, int max_count) {
        // An existing directory is reused; if it is missing and cannot be created, construction
        // fails with a RuntimeException.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        store = new SizeLimitedStore(cacheDir, max_zise, max_count);
    }

    /**
     * Saves the string to the cache, with no expiration header.  Will be stored as a
     * string (hence, no binary files).
     *
     * @param key   The key to store content under
     * @param value The string to store
     */
    public void put(String key, String value) {
        File file = store.fileFor(key);
        store.forget(file);

        BufferedWriter out = null;
        try {
            // FileWriter uses the platform default charset, which on Android is UTF-8, matching
            // the UTF-8 read in getString.
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs in finally, so even a failed or partial write is counted and can trigger
            // eviction of older files.
            store.recordFile(file);
        }
    }

    /**
     * Saves the string to the cache, with an expiration time.  The cache wraps the
     * actual data in a header which expresses the expiration datetime.
     *
     * @param key      The key to store content under
     * @param value    The string to store
     * @param saveTime The expiration time, in seconds
     */
    public void put(String key, String value, int saveTime) {
        // The header records the current time in millis and saveTime in seconds; isExpired
        // compares them on read.
        put(key, CacheValueCodec.withTimestamp(saveTime, value));
    }

    /**
     * Returns the string stored under <pre>key</pre>, with any expiration header removed.
     * An expired entry is removed and null is returned.
     *
     * @param key the KEY for the content to retrieve
     * @return the contents of the file as a string
     */
    public String getString(String key) {
        String result = null;
        // touch runs before the existence check, but only files that exist are put into the LRU
        // timestamp map.
        File file = store.touch(key);
        if (!file.exists()) {
            return null;
        }

        boolean removeFile = false;
        try {
            String value = FileUtils.readFileToString(file, "utf-8");
            // An expired entry is deleted in finally and null is returned. A read error also
            // returns null but keeps the file.
            if (CacheValueCodec.isExpired(value)) {
                removeFile = true;
            } else {
                // A value with no header is returned unchanged and never expires.
                result = CacheValueCodec.stripTimestamp(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (removeFile) {
                remove(key);
            }
        }

        return result;
    }

    /**
     * Saves a <i>JSONObject</i> to the cache, no expiration information.
     *
     * @param key   KEY for the file
     * @param value a valid <i>JSONObject</i> to save
     */
    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    /**
     * Saves a <i>JSONObject</i> to the cache, along with an expiration date.
     *
     * @param key      KEY for file
     * @param value    <i>JSONObject</i> to write to the cache
     * @param saveTime Expiration time from now in seconds
     */
    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    /**
     * Retrieves a JSONObject from the cache
     *
     * @param key KEY for the entry
     * @return a valid JSONObject, `null` on error
     */
    public JSONObject getJSONObject(String key) {
        // For a missing or expired key getString returns null. The JSONObject constructor then
        // throws, and the catch returns null.
        String JSONString = getString(key);
        try {
            return new JSONObject(JSONString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the <i>JSONArray</i> to the cache, no expiration information.
     *
     * @param key   KEY for the entry
     * @param value <i>JSONArray</i> to save to the cache
     */
    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * Write a <i>JSONArray</i> to the cache with expiration date
     *
     * @param key      KEY for file
     * @param value    A <i>JSONArray</i> to write to the cache
     * @param saveTime Seconds from now to expire
     */
    public void put(String key, JSONArray value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    /**
     * Retrieves a JSONArray from the cache
     *
     * @param key KEY for the entry
     * @return Valid JSONArray object.   `null` on error
     */
    public JSONArray getJSONArray(String key) {
        String JSONString = getString(key);
        try {
            return new JSONArray(JSONString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves binary data to the cache without expiration
     *
     * @param key   KEY for the entry
     * @param value Binary data to store
     */
    public void put(String key, byte[] value) {
        File file = store.fileFor(key);
        store.forget(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            store.recordFile(file);
        }
    }

    /**
     * Saves binary data to the cache with an expiration header.
     *
     * @param key      KEY for the entry
     * @param value    A <i>byte[]</i> to write to the cache
     * @param saveTime Seconds from now for data to expire
     */
    public void put(String key, byte[] value, int saveTime) {
        put(key, CacheValueCodec.withTimestamp(saveTime, value));
    }


    /**
     * Retrieves binary data from the cache. An expired entry is removed and null is returned.
     *
     * @param key KEY of the entry to retrieve
     * @return the stored data as bytes
     */
    public byte[] getBytes(String key) {
        RandomAccessFile RAFile = null;
        boolean removeFile = false;
        try {
            File file = store.touch(key);
            if (!file.exists()) {
                return null;
            }

            RAFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory; the cast to int assumes files under 2 GB.
            byte[] byteArray = new byte[(int) RAFile.length()];
            RAFile.read(byteArray);
            if (CacheValueCodec.isExpired(byteArray)) {
                removeFile = true;
            } else {
                return CacheValueCodec.stripTimestamp(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error null is returned and the file is kept.
            return null;
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (removeFile) {
                remove(key);
            }
        }
        return null;
    }

    /**
     * 保存 Serializable 数据到缓存中
     *
     * @param key   保存的key
     * @param value 保存的value
     */
    public void put(String key, Serializable value) {
        // -1 is the "no lifetime" marker: the data is stored without a header.
        put(key, value, -1);
    }

    /**
     * 保存 Serializable 数据到缓存中
     *
     * @param key      保存的key
     * @param value    保存的value
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Serializable value, int saveTime) {
        // write
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            // Every value except -1 adds a header. With 0 the entry counts as expired once the
            // clock passes the save millisecond.
            if (saveTime != -1) {
                put(key, data, saveTime);
            } else {
                put(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 读取 Serializable 数据
     */
    public Object getObject(String key) {
        // getBytes has already removed the header, so only serialized object bytes reach
        // ObjectInputStream.
        byte[] data = getBytes(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                return ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * 保存 bitmap 到缓存中
     *
     * @param key   保存的key
     * @param value 保存的value
     */
    public void put(String key, Bitmap value) {
        put(key, CacheValueCodec.bitmapToBytes(value));
    }

    /**
     * 保存 bitmap 到缓存中
     *
     * @param key      保存的key
     * @param value    保存的value
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Bitmap value, int saveTime) {
        put(key, CacheValueCodec.bitmapToBytes(value), saveTime);
    }

    /**
     * 读取bitmap
     */
    public Bitmap getBitmap(String key) {
        // Each getBytes call reads the file again and refreshes its LRU timestamp.
        if (getBytes(key) == null) {
            return null;
        }
        return CacheValueCodec.bytesToBitmap(getBytes(key));
    }

    /**
     * 保存 drawable 到缓存中
     *
     * @param key   保存的key
     * @param value 保存的value
     */
    public void put(String key, Drawable value) {
        put(key, CacheValueCodec.drawableToBitmap(value));
    }

    /**
     * 保存 drawable 到缓存中
     *
     * @param key      保存的key
     * @param value    保存的value
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Drawable value, int saveTime) {
        put(key, CacheValueCodec.drawableToBitmap(value), saveTime);
    }

    /**
     * 读取 Drawable
     */
    public Drawable getDrawable(String key) {
        if (getBytes(key) == null) {
            return null;
        }
        return CacheValueCodec.bitmapToDrawable(CacheValueCodec.bytesToBitmap(getBytes(key)));
    }

    /**
     * 获取缓存文件
     *
     * @return value 缓存的文件
     */
    public File getFile(String key) {
        // No expiry check and no LRU touch: the raw file is returned, including any header.
        File file = store.fileFor(key);
        if (file.exists())
            return file;
        return null;
    }

    /**
     * 移除某个key
     *
     * @return 是否移除成功
     */
    public boolean remove(String key) {
        return store.remove(key);
    }

    /**
     * 清除缓存
     */
    public void clear() {
        store.clear();
    }


    /**
     * toolbox class for timestamping caches
     */
    static class CacheValueCodec {

        // avoid the implied public constructor
        private CacheValueCodec() {
        }

        private static final char SEPARATOR = ' ';

        private static boolean isExpired(String cacheValue) {
            return isExpired(cacheValue.getBytes());
        }

        /**
         * Only values with a well-formed header can expire. A non-numeric field throws
         * NumberFormatException, which the callers catch.
         */
        private static boolean isExpired(byte[] cacheValue) {
            boolean result = false;
            String[] parts = splitHeader(cacheValue);
            if (parts != null && parts.length == 2) {

                String timestamp = parts[0];
                while (timestamp.startsWith("0")) {
                    timestamp = timestamp.substring(1, timestamp.length());
                }
                Long saveTime = Long.valueOf(timestamp);
                Long expiration = Long.valueOf(parts[1]);
                Long now = System.currentTimeMillis();
                // expirations are seconds based, saveTimes are millis based
                if (now > saveTime + (expiration * 1000L)) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Example: saved at 5000 ms with expiration 60 gives "0000000005000-60 " + value. It
         * expires once now > 5000 + 60 * 1000 = 65000.
         */
        private static String withTimestamp(int expiration, String cacheValue) {
            return timestampHeader(expiration) + cacheValue;
        }

        private static byte[] withTimestamp(int expiration, byte[] cacheValue) {
            byte[] timestamp = timestampHeader(expiration).getBytes();
            byte[] headered = new byte[timestamp.length + cacheValue.length];
            System.arraycopy(timestamp, 0, headered, 0, timestamp.length);
            System.arraycopy(cacheValue, 0, headered, timestamp.length, cacheValue.length);
            return headered;
        }

        private static String stripTimestamp(String cacheValue) {
            String result = cacheValue;
            if (cacheValue != null && hasHeader(cacheValue.getBytes())) {
                // The header is ASCII, so the char index of the first space equals its byte index
                // checked by hasHeader.
                result = cacheValue.substring(cacheValue.indexOf(SEPARATOR) + 1, cacheValue.length());
            }
            return result;
        }

        private static byte[] stripTimestamp(byte[] cacheValue) {
            byte[] result = cacheValue;
            if (hasHeader(cacheValue)) {
                result = copyRange(cacheValue, indexOf(cacheValue, SEPARATOR) + 1, cacheValue.length);
            }
            return result;
        }

        /**
         * A header needs more than 15 bytes, '-' at index 13 and the first space after index 14,
         * i.e. at least one expiry digit. Headerless data that happens to match this shape is
         * treated as headered.
         */
        private static boolean hasHeader(byte[] cacheValue) {
            return
                    !(cacheValue == null ||
                            (cacheValue.length <= 15) ||
                            cacheValue[13] != '-' ||
                            indexOf(cacheValue, SEPARATOR) <= 14);
        }

        private static String[] splitHeader(byte[] cacheValue) {
            if (hasHeader(cacheValue)) {
                // Index 13 is fixed because timestampHeader always pads the millis to 13 digits.
                int firstSeparator = 13;
                int secondSeparator = indexOf(cacheValue, SEPARATOR);
                return new String[]{
                        new String(copyRange(cacheValue, 0, firstSeparator)),
                        new String(copyRange(cacheValue, firstSeparator + 1, secondSeparator))
                };
            } else {
                return null;
            }
        }

        /**
         * Returns the first match or -1. Comparing a byte with a char works only for ASCII values
         * such as the separator.
         */
        private static int indexOf(byte[] a, char value) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] == value) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * end is exclusive. If end runs past the array, the extra result bytes stay zero.
         */
        private static byte[] copyRange(byte[] original, int start, int end) {
            if (start > end) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] results = new byte[end - start];
            System.arraycopy(original, start, results, 0, Math.min((original.length - start), (end - start)));
            return results;
        }

        private static String timestampHeader(int expiration) {
            String timestamp = System.currentTimeMillis() + "";
            // Padding keeps '-' at index 13, where hasHeader and splitHeader look for it.
            while (timestamp.length() < 13) {
                timestamp = "0" + timestamp;
            }
            timestamp += "-" + expiration + SEPARATOR;
            return timestamp;
        }

        /**
         * @param bm The bitmap
         * @return Byte array of bitmap (null if bitmap null)
         */
        private static byte[] bitmapToBytes(Bitmap bm) {
            if (bm == null) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }

        /**
         * @param data Byte array of bitmap data
         * @return Decoded bitmap (null if data is empty)
         */
        private static Bitmap bytesToBitmap(byte[] data) {
            // Empty data gives null rather than an attempt to decode zero bytes.
            if (0 == data.length) {
                return null;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        /**
         * Draw an Android `Drawable` object to a `Bitmap`
         * @param drawable The Drawable object in question
         * @return Bitmap of the Drawable
         */
        private static Bitmap drawableToBitmap(Drawable drawable) {
            if(drawable == null) {
                return null;
            }
            // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes of 0 or
            // less with IllegalArgumentException.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            // Non-opaque drawables need an alpha channel. Opaque ones use RGB_565 at 2 bytes per
            // pixel instead of 4.
            Bitmap bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the bitmap, or the drawable draws into its old or empty bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }

        /**
         * Converts a Bitmap to Drawable
         *
         * @param bitmap The bitmap
         * @return Drawable of the bitmap (null if bitmap null)
         */
        private static Drawable bitmapToDrawable(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(bitmap);
        }

    }

    /**
     * Implements the LRU policy for cached objects.
     */
    public class SizeLimitedStore {
        protected File directory;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;
        /**
         * synchronizedMap needs a manual lock while iterating; evictOldest holds it.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());

        /**
         * Constructor for a new SizeLimitedStore instance.
         *
         * @param directory Base directory for the current cache
         * @param sizeLimit Size limit total for the cache.
         * @param countLimit Number of items which can be stored.
         */
        private SizeLimitedStore(File directory, long sizeLimit, int countLimit) {
            this.directory = directory;
            this.maxSize = sizeLimit;
            this.maxCount = countLimit;
            this.currentSize = new AtomicLong();
            this.currentCount = new AtomicInteger();

            scanExisting();
        }

        /**
         * Scan all files on the disk and add them to the store (affected by the File.lastModified timestamp)
         */
        private void scanExisting() {
            // The scan runs on its own thread, so the constructor returns before the counters
            // reflect files already on disk.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] children = directory.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            // A file that a put records meanwhile is counted once, by the scan or by the put.
                            synchronized (SizeLimitedStore.this) {
                                if (timestamps.containsKey(child)) {
                                    continue;
                                }
                                currentSize.addAndGet(sizeOf(child));
                                currentCount.addAndGet(1);
                                timestamps.put(child, child.lastModified());
                            }
                        }
                    }
                }
            }).start();
        }

        /**
         * Notes the existence of a new file on the disk.
         * @param file The File object for the file which exists on the disk.
         */
        private synchronized void recordFile(File file) {
            // the scan may have counted the file since the put began
            forget(file);
            // check file count limits
            int currentFileCount = currentCount.get();
            // Evicts until one more file fits under maxCount. Each eviction also subtracts its
            // bytes from currentSize.
            while (currentFileCount + 1 > maxCount) {
                long freedSpace = evictOldest();
                currentSize.addAndGet(-freedSpace);
                currentFileCount = currentCount.addAndGet(-1);
            }
            currentFileCount = currentCount.addAndGet(1);

            // check storage limits
            long fileSize = sizeOf(file);
            long currentTotalSize = currentSize.get();
            // Evicts least-recent files until the new file's size fits under maxSize or none are
            // left.
            while (currentTotalSize + fileSize > maxSize && !timestamps.isEmpty()) {
                long freedSpace = evictOldest();
                currentTotalSize = currentSize.addAndGet(-freedSpace);
            }
            currentTotalSize = currentSize.addAndGet(fileSize);

            // updates the timestamps to this one
            Long now = System.currentTimeMillis();
            // Writing lastModified to disk lets the next startup scan restore the same LRU order.
            file.setLastModified(now);
            timestamps.put(file, now);
        }

        /**
         * Indicate access to the File located at `key`.
         * @param key Key as represented by its `File` object.
         * @return File
         */
        private File touch(String key) {
            File file = fileFor(key);
            if (file.exists()) {
                Long now = System.currentTimeMillis();
                file.setLastModified(now);
                // A file read before the startup scan reached it is counted here, as the scan skips it.
                if (timestamps.put(file, now) == null) {
                    currentSize.addAndGet(sizeOf(file));
                    currentCount.addAndGet(1);
                }
            }
            return file;
        }

        private void forget(File file) {
            if (timestamps.remove(file) != null) {
                currentSize.addAndGet(-sizeOf(file));
                currentCount.addAndGet(-1);
            }
        }

        /**
         * Find the object at a particular `key`
         *
         * @param key The key to reference an object on the disk
         * @return File object represented by `key`
         */
        private File fileFor(String key) {
            // The file name is the key's decimal hashCode, e.g. "a" gives "97". Keys with equal
            // hash codes, such as "Aa" and "BB" (both 2112), share one file.
            return new File(directory, key.hashCode() + "");
        }

        /**
         * Remove a file
         *
         * @param key The key of the file to delete
         */
        private boolean remove(String key) {
            File file = fileFor(key);
            forget(file);
            return file.delete();
        }

        private void clear() {
            timestamps.clear();
            currentSize.set(0);
            currentCount.set(0);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        /**
         * Removes the oldest known file from the store, by last-modified timestamp.
         * @return Size of object to be removed (in bytes)
         */
        private long evictOldest() {
            // Returns 0 when nothing is tracked, so the caller's totals are left unchanged.
            if (timestamps.isEmpty()) {
                return 0;
            }
            File leastRecentlyUsed = null;
            Long leastRecentlyUsedTimestamp = null;
            Set<Map.Entry<File, Long>> entries = timestamps.entrySet();
            synchronized (timestamps) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastRecentlyUsed == null) {
                        leastRecentlyUsed = entry.getKey();
                        leastRecentlyUsedTimestamp = entry.getValue();
                    } else {
                        Long entryTimestamp = entry.getValue();
                        if (entryTimestamp < leastRecentlyUsedTimestamp) {
                            leastRecentlyUsedTimestamp = entryTimestamp;
                            leastRecentlyUsed = entry.getKey();
                        }
                    }
                }
            }
            // The size is read before deleting because length() is 0 once the file is gone. If the
            // delete fails, the entry stays in the map.
            long freedSpace = sizeOf(leastRecentlyUsed);
            if (leastRecentlyUsed.delete()) {
                timestamps.remove(leastRecentlyUsed);
            }
            return freedSpace;
        }

        /**
         * Get the size of a file at `filePath`.
         *
         * @param filePath path to the file
         * @return size of file on disk in bytes
         */
        private long sizeOf(File filePath) {
            // File.length() returns 0 for a file that does not exist.
            return filePath.length();
        }
    }
}
