package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences of the app. The plain getters and setters use the app's default preference
 * file; the ...From / ...To forms name the file. Every write is applied at once.
 */
public class PreferenceHelper {

    private static volatile PreferenceHelper instance;

    private final Context context;

    private PreferenceHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public String getStringFrom(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public void putStringTo(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    public boolean getBooleanFrom(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public void putBooleanTo(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public int getIntFrom(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public void putIntTo(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public long getLongFrom(String name, String key, long defValue) {
        return prefs(name).getLong(key, defValue);
    }

    public void putLongTo(String name, String key, long value) {
        prefs(name).edit().putLong(key, value).apply();
    }

    public void removeFrom(String name, String key) {
        prefs(name).edit().remove(key).apply();
    }

    public void clearNamed(String name) {
        prefs(name).edit().clear().apply();
    }
}
