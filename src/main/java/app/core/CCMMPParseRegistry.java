/*
 * Singleton table from a resource name to the ResourceParser that turns its assembled model into a
 * typed object. CCMMPResourceManager looks parsers up here by workflow tag before it loads
 * anything. Registration keeps the first parser for a name and ignores later ones, so replacing a
 * parser needs unregister() first.
 */
package app.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册资源的解析类
 */
public class CCMMPParseRegistry {
    private static volatile CCMMPParseRegistry instance;

    public static CCMMPParseRegistry getInstance() {
        if (instance == null) {
            synchronized (CCMMPParseRegistry.class) {
                if (instance == null) {
                    instance = new CCMMPParseRegistry();
                }
            }
        }
        return instance;
    }

    private Map<String, ResourceParser> parsers = new LinkedHashMap<String, ResourceParser>();

    /**
     * 注册用于解析mmp资源的解析类，已注册的名称不会被覆盖
     *
     * @param resourceName 资源标识
     * @param parse        用于解析BaseAssembledResourceModel数据实体类
     */
    public void register(String resourceName, ResourceParser parse) {
        if (!parsers.containsKey(resourceName)) {
            parsers.put(resourceName, parse);
        } else {
            Log.i("CCMMPParseService", "the " + resourceName + " parseMap has contained");
        }
    }

    public void unregister(String resourceName) {
        if (parsers.containsKey(resourceName))
            parsers.remove(resourceName);
    }

    /**
     * Package-private; an unregistered name returns null, which makes the manager's get() return
     * null without loading.
     */
    ResourceParser getParser(String resourceName) {
        return parsers.get(resourceName);
    }
}
