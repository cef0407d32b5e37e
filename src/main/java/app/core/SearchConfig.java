/*
 * Process-wide singleton that decides which search version to use from the search_config.json
 * resource. getVersion reads the value through CCMMPResourceManager and caches the first non-null
 * result. registerConfigListener attaches SearchConfigParser to that file name in
 * CCMMPParseRegistry. clearVersion drops both the cached number and the stored resource, so the
 * next read looks the value up again.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;

public class SearchConfig
{
    public static final int VERSION_NEW = 2;

    public static final int VERSION_OLD = 1;

    /**
     * -1 means not yet loaded; a missing value is not cached, so each getVersion call repeats the
     * lookup until one is found.
     */
    private int cachedVersion = -1;

    private static final String CONFIG_FILE_NAME = "search_config.json";

    private static volatile SearchConfig instance;

    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] LOCK = new byte[0];

    private SearchConfig()
    {
    }

    public static SearchConfig getInstance()
    {
        // The unsynchronised first check keeps later calls lock-free; volatile on instance makes
        // other threads see the fully constructed object.
        if (instance == null)
        {
            synchronized (LOCK)
            {
                if (instance == null)
                {
                    instance = new SearchConfig();
                }
            }
        }
        return instance;
    }

    public int getVersion(Context context)
    {
        if (cachedVersion != -1)
        {
            return cachedVersion;
        }
        Integer version = CCMMPResourceManager.getInstance().get(context, CONFIG_FILE_NAME,
                CCMMPResourceType.CONFIG, Integer.class);
        if (version != null)
        {
            cachedVersion = version;
            return cachedVersion;
        }
        else
        {
            // Falls back to VERSION_OLD (1) without caching it.
            return SearchConfig.VERSION_OLD;
        }
    }

    public void clearVersion()
    {
        cachedVersion = -1;
        removeConfigCache();
    }

    public void removeConfigCache()
    {
        CCMMPResourceManager.getInstance().remove(CONFIG_FILE_NAME);
    }

    public void registerConfigListener()
    {
        CCMMPParseRegistry.getInstance().register(CONFIG_FILE_NAME, new SearchConfigParser());
    }

    public void unregisterConfigListener()
    {
        CCMMPParseRegistry.getInstance().unregister(CONFIG_FILE_NAME);
    }
}
