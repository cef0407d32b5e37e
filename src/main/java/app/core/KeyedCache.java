/*
 * Base class that keeps values by long id in a ConcurrentHashMap, which rejects null values;
 * subclasses supply refresh, and getCache returns the live map itself.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedCache<T>{
    
    private final Map<Long, T> cache = new ConcurrentHashMap<>();

    public void clear(){
        Logger.info("启动 清除缓存");
        cache.clear();
    }

    public abstract void refresh();

    public Map<Long, T> getCache(){
        return cache;
    }

    public void put(long courseId, T data){
        cache.put(courseId, data);
    }

    public T get(long courseId){
        return cache.get(courseId);
    }

    public void remove(long key){
        cache.remove(key);
    }
}
