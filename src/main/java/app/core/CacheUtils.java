/*
 * Stores string values in a FileCache kept in a "cache" folder under the lesson directory, under
 * keys built as fileKey + "_" + cacheKey; each put or get reopens the store through getCacheStore.
 */
package app.core;

import java.io.File;

/**
 * 缓存文件的操作
 *
 */
public class CacheUtils {


    // 缓存文件是否下载完成
    public static final String CACHE_COMPLETE = "cacheComplete";
    // 最后修改时间
    public static final String LAST_MODIFIED_TIME = "lastModifiedTime";

    /**
     * 获取cache存储对象
     */
    public static FileCache getCacheStore() {
        File file = new File(ResourceCache.getLessonDir() + "cache");
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
        return FileCache.open(file);
    }

    /**
     * 保存数据到Cache文件夹
     */
    public static void putCache(String fileKey, String cacheKey, String value) {
        String valueTemp = value;
        // A null value is stored as an empty string.
        if (valueTemp == null) {
            valueTemp = "";
        }

        getCacheStore().put(fileKey + "_" + cacheKey, valueTemp);
    }

    /**
     * 获取Cache文件夹数据
     */
    public static String getCache(String fileKey, String cacheKey) {
        return getCacheStore().getString(fileKey + "_" + cacheKey);
    }

}
