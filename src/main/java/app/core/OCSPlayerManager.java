/*
 * Eagerly created singleton that holds player-wide settings: the initializer, a user id, a player
 * config, and a key/value pair. Setting the initializer or changing the key/value pair pushes work
 * to the download manager's singleton. The module load and unload hooks are empty.
 */
package app.core;

import android.app.Application;

import com.quavivik.ocs.OCSPlayerInitializer;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

public class OCSPlayerManager extends ModuleBase {
    public OCSPlayerInitializer initializer;
    private String userId;
    private OCSPlayerConfig config;
    private static OCSPlayerManager INSTANCE = new OCSPlayerManager();
    /**
     * The starting pair is "0" and "". A first call with exactly these values notifies nobody.
     */
    private String configKey = "0";
    private String configValue = "";

    private OCSPlayerManager(){
    }


    /**
     * 获取实例
     * @return 本类实例
     */
    public static OCSPlayerManager getInstance() {
        return INSTANCE;
    }


    public void setInitializer(OCSPlayerInitializer initializer) {
        // Download tasks are reloaded before the new initializer is stored, so the reload runs
        // while the previous initializer is still set.
        OCSDownloadManager.getInstance().reloadTasks();
        this.initializer = initializer;
    }






    /**
     * Sets the user's uid.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the user's uid.
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * set ocs player config
     *
     */
    public void setConfig(OCSPlayerConfig config) {
        this.config = config;
    }

    /**
     * get current set config, creating a default one if none is set
     * @return OCSPlayerConfig
     */
    public OCSPlayerConfig getConfig() {
        // Lazily creates a default config on first read. Later reads return that same instance
        // until setConfig replaces it.
        if(config == null)
            config = new OCSPlayerConfig();
        return config;
    }

    /**
     * 设置配置的键和取值，有变化时通知下载管理器
     */
    public void setConfigKeyValue(String key, String value) {
        // The download manager is notified only when the key or value differs from the stored
        // pair. A null key never equals the stored key, so it takes this branch and is stored as
        // DEFAULT_USER_ID. A null value is stored as "".
        if (!configKey.equals(key) || !configValue.equals(value)) {
            configKey = key == null ? OCSDownloadManager.DEFAULT_USER_ID : key;
            configValue = value == null ? "" : value;
            OCSDownloadManager.getInstance().changeUser(configKey, configValue);
        }
    }

    /**
     * 获取配置的键
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * 获取配置的取值
     */
    public String getConfigValue() {
        return configValue;
    }

    /**
     * Both lifecycle hooks do nothing. State lives only in the singleton fields.
     */
    @Override
    protected void onLoad(Application application) {

    }

    @Override
    protected void onUnload() {

    }

}
