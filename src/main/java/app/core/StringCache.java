/*
 * Process-wide string-to-string map behind a lazily created singleton built with double-checked
 * locking on a static lock and a volatile field. Calls go through getCache, which recreates the
 * map if it is null. Because the map is a ConcurrentHashMap, null keys or values throw
 * NullPointerException.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringCache {

    private static byte[] lock = new byte[0];
    private static volatile StringCache instance = null;

    public static StringCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }

            return instance;
        }
        else {
            return instance;
        }
    }

    /**
     * Concurrent map, so calls from several threads need no further locking.
     */
    private Map<String, String> cache = new ConcurrentHashMap<>();

    public void putValue(String key, String value) {
        getCache().put(key, value);
    }

    public String getValue(String key) {
        return getCache().get(key);
    }

    public void removeValue(String key) {
        getCache().remove(key);
    }

    /**
     * Removes all entries for every caller of the shared instance.
     */
    public void clear2() {
        getCache().clear();
    }

    private StringCache() {
    }

    private Map<String, String> getCache() {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }

        return cache;
    }
}
