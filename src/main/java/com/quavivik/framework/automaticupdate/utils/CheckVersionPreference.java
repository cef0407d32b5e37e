package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavivik.framework.automaticupdate.model.VersionInfo;

import app.core.JsonUtils;

/**
 * Keeps the last version check that named a newer version, and the version the user chose to skip.
 */
public class CheckVersionPreference {

    private static final String PREFERENCE_NAME = "upgrade_check_version";
    private static final String KEY_VERSION_INFO = "version_info";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final SharedPreferences preferences;

    public CheckVersionPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The kept check, or null when none is kept.
     */
    public VersionInfo getVersionInfo() {
        String json = preferences.getString(KEY_VERSION_INFO, null);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, VersionInfo.class);
    }

    /**
     * Keeps the server's answer as it came.
     */
    public void saveVersionInfo(String json) {
        preferences.edit().putString(KEY_VERSION_INFO, json).apply();
    }

    /**
     * The version code that the user put off, 0 when none.
     */
    public int getIgnoredVersion() {
        return preferences.getInt(KEY_IGNORED_VERSION, 0);
    }

    public void setIgnoredVersion(int versionCode) {
        preferences.edit().putInt(KEY_IGNORED_VERSION, versionCode).apply();
    }
}
