/*
 * Reads and writes strings in the private "project_dsp" preferences file. The context is taken
 * from DSPSdk once, when the class loads, and one editor is created lazily and reused. putString2
 * applies each write asynchronously, while reads go straight to SharedPreferences, which already
 * holds applied values in memory.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class DspPrefs {
    private static Context context = DSPSdk.getAppContext();
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPrefs() {
        return context.getSharedPreferences(DspConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    public static String getString2(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString2(String key, String value) {
        getEditor().putString(key, value).apply();
    }
}
