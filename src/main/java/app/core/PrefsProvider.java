/*
 * Opens a named preferences file in private mode and wraps it in a SharedPreferencesWrapper, so
 * callers get its plain and encrypted string helpers.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsProvider {

	public static SharedPreferencesWrapper openPrefs(String name, Context ctx) {
		return openPrefsWithMode(name, ctx, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferencesWrapper openPrefsWithMode(String name,
			Context context, int mode) {
		SharedPreferences pre = context.getSharedPreferences(name, mode);
		SharedPreferencesWrapper wrap = new SharedPreferencesWrapper(pre);
		return wrap;
	}

}
