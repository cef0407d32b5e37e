/*
 * Holds the app's configuration as one list of key-value entries and answers lookups from it. init
 * loads the environment and then calls loadConfig, which fills the shared static configList. It
 * uses either the built-in defaults or those defaults overlaid by entries from a custom config
 * file, chosen by envCode, subEnvCode and customConfig. Those three fields must hold their final
 * values by the time loadConfig reads them. Lookups scan configList and fall back to a
 * caller-given default when no key matches.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.environment.AppConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * Double-checked locking: volatile lets the unsynchronized first null check see a fully built
     * instance. The second check inside the LOCK block stops two threads that both saw null from
     * each creating one.
     */
    private static volatile ConfigManager instance = null;
    private static byte[] LOCK = new byte[0];

    /**
     * Public and static, so every caller shares it. loadConfig clears it before refilling, so
     * calling init again replaces the earlier entries rather than adding to them.
     */
    public static final List<AppConfigInfo> configList = new ArrayList<>();

    /**
     * All start at zero and false, which is the case in which loadConfig uses only the defaults.
     */
    private int channel, subEnvCode, envCode;
    private boolean customConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
                return instance;
            }
        }
        return instance;
    }

    public void init(Context context) {
        Logger.d(TAG, "init start");
        EnvironmentLoader.loadEnvironment(context);
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        Logger.d(TAG, "envCode:" + envCode + ", subEnvCode:" + subEnvCode);
        configList.clear();
        List<AppConfigInfo> defaultConfigs = buildDefaultConfigs();

        // Default environment with no custom flag: the defaults go in as built, in the order
        // buildDefaultConfigs lists them, and no file is read.
        if (envCode == 0 && subEnvCode == 0 && !customConfig) {
            configList.addAll(defaultConfigs);
            return;
        }

        List<AppConfigInfo> configFromFile = EnvironmentLoader.loadCustomConfigs(context, envCode, subEnvCode);
        if (configFromFile == null || configFromFile.size() <= 0) {
            // No custom configs — fall back to defaults
            configList.addAll(defaultConfigs);
        } else {
            // Defaults go in first and file entries second, so a file entry replaces the default
            // with the same key. A key found only in the file is added, and within the file the
            // last duplicate wins. For example, a file entry ct_server=X leaves one ct_server
            // entry, with value X. The list then follows HashMap iteration order, not the order of
            // buildDefaultConfigs.
            Map<String, AppConfigInfo> config = new HashMap<>();
            for (AppConfigInfo appConfigInfo : defaultConfigs)
                config.put(appConfigInfo.key, appConfigInfo);
            for (AppConfigInfo appConfigInfo : configFromFile)
                config.put(appConfigInfo.key, appConfigInfo);
            configList.addAll(config.values());
        }
    }

    /**
     * Builds a fresh list on each call, with one entry per key.
     */
    private List<AppConfigInfo> buildDefaultConfigs() {
        List<AppConfigInfo> list = new ArrayList<>();
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_SERVER, ConfigKeys.CT_SERVER_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_WEB_URL, ConfigKeys.CT_SERVICE_URL));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_WEB_URL_V6, ConfigKeys.API_URL));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_BROWSER_URL_V6, ConfigKeys.WEB_URL));
        list.add(new AppConfigInfo(ConfigKeys.KEY_DSP_APPKEY, ConfigKeys.DSP_APPKEY_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_DSP_SPLASH_ID, ConfigKeys.DSP_SPLASH_ID_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_PAY_URL, ConfigKeys.CT_PAY_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_GROUP_BUY_URL, ConfigKeys.GROUP_BUY_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_IS_AUTO_ADDR_FIRST, ""));
        list.add(new AppConfigInfo(ConfigKeys.KEY_AUTO_ADDR_FIRST, ConfigKeys.AUTO_ADDR_FIRST_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_AUTO_ADDR_SECOND, ConfigKeys.AUTO_ADDR_SECOND_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_AUTO_ADDR_FULLNET, ConfigKeys.AUTO_ADDR_FULLNET_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_SCHOOL_GROUP_FEEDBACK, ConfigKeys.SCHOOL_FEEDBACK_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_SCHOOL_EVALUATION_SUBMIT, ConfigKeys.SCHOOL_EVALUATION_SUBMIT_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_SCHOOL_CHECK_EVALUATION, ConfigKeys.CHECK_EVALUATION_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_NET_DIAGNOSE_DOMAIN, ConfigKeys.NET_DIAGNOSE_DOMAINS_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_LOGIN_ACCELERATE_DOMAIN, ConfigKeys.LOGIN_ACCELERATE_DOMAIN_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_USER_AVATAR, ConfigKeys.USER_AVATAR_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_BALANCE_URL, ConfigKeys.BALANCE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_PROGRAM_URL, ConfigKeys.PROGRAM_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_ABTEST, ConfigKeys.ABTEST_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CREATE_CHARGE_TIP, ConfigKeys.CREATE_CHARGE_TIP_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_DEEP_LINK, ConfigKeys.DEEP_LINK_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_READ_MORE, ConfigKeys.READ_MORE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CONFIG_GROUP_TYPE, ConfigKeys.GROUP_TYPE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_CT_ZONE_URL, ConfigKeys.ZONE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_PPT_PLAYER_HOST, ConfigKeys.PPT_PLAYER_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_PASS_SITE, ConfigKeys.PASS_SITE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_FILE_VERSION_PROTOCOL, ConfigKeys.FILE_VERSION_PROTOCOL_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_ABOUT_COPY_FILE, ConfigKeys.FALSE_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_RATING_BASE_URL, ConfigKeys.ZONE_BASE_URL));
        list.add(new AppConfigInfo(ConfigKeys.KEY_HELP_FEEDBACK_URL, ConfigKeys.FAQ_URL));
        list.add(new AppConfigInfo(ConfigKeys.KEY_BOOK_BASE_URL, ConfigKeys.BOOK_BASE_URL_VALUE));
        list.add(new AppConfigInfo(ConfigKeys.KEY_WEBVIEW_DEBUG, ConfigKeys.DEFAULT_WEBVIEW_DEBUG));
        return list;
    }

    @Deprecated
    public String getConfig(final String key) {
        return getConfigOrDefault(key, "");
    }

    /**
     * Linear scan that returns the first entry whose key equals the argument, even if its value is
     * empty; the fallback is returned only when no key matches. With the defaults loaded,
     * getConfigOrDefault(ConfigKeys.KEY_ABTEST, "1") returns "0".
     */
    public String getConfigOrDefault(final String key, final String _default) {
        for (AppConfigInfo appConfigInfo : configList)
            if (appConfigInfo.getKey().equals(key)) return appConfigInfo.getValue();
        return _default;
    }

    /**
     * Same result as getConfig: an empty string when the key is absent.
     */
    public String getString(final String key) {
        return getConfigOrDefault(key, "");
    }

    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }

    public int getEnvCode() { return envCode; }
    public void setEnvCode(int envCode) { this.envCode = envCode; }

    public int getSubEnvCode() { return subEnvCode; }
    public void setSubEnvCode(int subEnvCode) { this.subEnvCode = subEnvCode; }

    public boolean isCustomConfig() { return customConfig; }
    public void setCustomConfig(boolean isCustom) { this.customConfig = isCustom; }
}
