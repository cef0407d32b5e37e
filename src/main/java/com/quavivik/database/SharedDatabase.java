package com.quavivik.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store of the app's settings, kept in shared preferences. configure must run
 * before instance is used.
 */
public class SharedDatabase {

    private static final String DEFAULT_NAME = "shared_database";

    private static SharedDatabase instance;

    private final SharedPreferences preferences;

    private SharedDatabase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the store of this name, or the default one when the name is null.
     */
    public static synchronized void configure(Context context, String name) {
        instance = new SharedDatabase(context.getApplicationContext()
                .getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE));
    }

    public static synchronized SharedDatabase instance() {
        if (instance == null) {
            throw new IllegalStateException("SharedDatabase is not configured");
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
