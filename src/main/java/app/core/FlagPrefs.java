/*
 * Keeps one process-wide store of long values in a private preferences file named "is_flag".
 * getInstance creates it lazily under a lock, and a read that fails drops its entry.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class FlagPrefs {

    private static FlagPrefs instance = null;

    private SharedPreferences prefs;

    private static final Object lock = new Object();

    private FlagPrefs() {
        // Private "is_flag" file.
        this.prefs = com.huawei.updatesdk.sdk.service.a.a.ˊ().ˏ().getSharedPreferences("is_flag", Context.MODE_PRIVATE);
    }

    public static FlagPrefs getInstance() {
        synchronized(lock) {
            if (null == instance) {
                instance = new FlagPrefs();
            }
            return instance;
        }
    }

    public long getLong(String key, long defaultLong) {
        try {
            return prefs.getLong(key,defaultLong);
        } catch (Exception e) {
            // A failing read, such as a key stored with another type, removes the entry
            // synchronously so later reads just get the default.
            prefs.edit().remove(key).commit();
            return defaultLong;
        }
    }

    public void putLong(String key, long value) {

        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key,value);
            editor.commit();
        } catch (Exception e) {
            LogUtils.logException("BaseSharedPref","putLong error!!key:"+key,e);
        }
    }

}
