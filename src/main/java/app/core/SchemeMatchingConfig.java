/*
 * Singleton access to the "scheme_matching.json" config held by CCMMPResourceManager. loadConfig
 * fetches it parsed as UrlMatchingVo, and removeConfig deletes it. The listener methods add or
 * drop SchemeMatchingParser for that file in CCMMPParseRegistry.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;
import com.quavivik.ralnotor.model.business.UrlMatchingVo;

public class SchemeMatchingConfig {

    private static final String CONFIG_FILE_NAME = "scheme_matching.json";

    private static byte[] LOCK = new byte[0];
    private static SchemeMatchingConfig instance = null;

    private SchemeMatchingConfig() {

    }

    public static SchemeMatchingConfig getInstance() {
        // Creation happens inside the LOCK block, so concurrent first calls build only one
        // instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SchemeMatchingConfig();
            }
        }
        return instance;
    }

    /**
     * Each call goes to the resource manager; nothing is cached in this class.
     */
    public UrlMatchingVo loadConfig(Context context) {
        return CCMMPResourceManager.getInstance().get(context, CONFIG_FILE_NAME,
                CCMMPResourceType.CONFIG,
                UrlMatchingVo.class);
    }

    public void removeConfig() {
        CCMMPResourceManager.getInstance().remove(CONFIG_FILE_NAME);
    }

    public void registerConfigListener() {
        CCMMPParseRegistry.getInstance().register(CONFIG_FILE_NAME, new SchemeMatchingParser());
    }

    public void unregisterConfigListener() {
        CCMMPParseRegistry.getInstance().unregister(CONFIG_FILE_NAME);
    }
}
