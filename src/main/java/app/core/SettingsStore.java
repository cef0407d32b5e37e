package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings (barrage and word switches, a lesson's play data and study state), kept
 * in the app's preferences.
 */
public class SettingsStore {

    private static final String NAME = "ocs_player_settings";

    private static SharedPreferences preferences() {
        return AppConfig6.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
