package app.core;

/**
 * Loads the scheme matching config that SchemeConverter reads into the resource cache. init loads
 * it once the config listener is registered, load reads it again after the cache was cleared, and
 * release drops the loaded config.
 */
public class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        return instance;
    }

    public void init() {
        load();
    }

    public void load() {
        SchemeMatchingConfig.getInstance().loadConfig(AppConfig6.getInstance().getContext());
    }

    public void release() {
        SchemeMatchingConfig.getInstance().removeConfig();
    }
}
