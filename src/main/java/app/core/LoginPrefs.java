package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user id and login type that BI reports carry. BIJournalService saves them when the app binds
 * a user or login type; the data builders read them for each report. Kept in shared preferences so
 * they outlive the process.
 */
public class LoginPrefs {
    private static final String PREFS_NAME = "bi_login";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private LoginPrefs() {
    }

    /** Null when no user is bound or the app context is not set yet. */
    public static String getUserId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_USER_ID, null);
    }

    /** A null id removes the saved one (the user logged out). */
    public static void setUserId(String userId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
    }

    /** Empty when none is bound. */
    public static String getLoginType() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_LOGIN_TYPE, "");
    }

    public static void setLoginType(String loginType) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_LOGIN_TYPE, loginType == null ? "" : loginType).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
