package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ralnotor.environment.AppConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the environment the app runs in and the custom config entries saved for an environment.
 * The environment code comes from HJEnvironment; the sub-environment code, the custom flag and the
 * custom entries are kept in shared preferences.
 */
public class EnvironmentLoader {

    private static final String PREFS_NAME = "environment_config";
    private static final String KEY_SUB_ENV_CODE = "sub_env_code";
    private static final String KEY_CUSTOM_CONFIG = "custom_config";

    /** Hands the current environment codes and custom flag to ConfigManager before it loads. */
    public static void loadEnvironment(Context context) {
        ConfigManager manager = ConfigManager.getInstance();
        manager.setEnvCode(HJEnvironment.getEnvCode(context).getCode());
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        manager.setSubEnvCode(preferences.getInt(KEY_SUB_ENV_CODE, 0));
        manager.setCustomConfig(preferences.getBoolean(KEY_CUSTOM_CONFIG, false));
    }

    /** The environment's name as the IP settings screen shows it: its HJEnvironment, sub-environment and whether the custom entries are on. */
    public static String getEnvironmentName(int envCode, int subEnvCode, boolean customConfig) {
        return HJEnvironment.valueOf(envCode).name() + "-" + subEnvCode + (customConfig ? " (custom)" : "");
    }

    /** The custom key/value entries saved for the given environment; empty when there are none. */
    public static List<AppConfigInfo> loadCustomConfigs(Context context, int envCode, int subEnvCode) {
        List<AppConfigInfo> configs = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences(
                PREFS_NAME + "_" + envCode + "_" + subEnvCode, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() != null) {
                configs.add(new AppConfigInfo(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        return configs;
    }
}
