/*
 * Shared preference key names used by the account library, plus two helpers that read and write
 * the first-use flag. Both helpers go through PreferenceHelper with the AppConfig6 context, so
 * that context must be set before either is called. The flag reads true until
 * setIsFirstUseAppSessionFinished stores false.
 */
package com.quavivik.account;

import com.quavivik.common.preference.PreferenceHelper;

import app.core.AppConfig6;

public class Prefs {

    public static final String PREF_USERINFO = "userinfo";

    /**
     * A null constant; passed as a default value, it makes a missing entry read as null.
     */
    public static final String PREF_DEFAULT_USERINFO = null;

    public static final String PREF_USER_NAME_LIST = "user_name_list";

    public static final String PREF_IS_REGISTER = "is_register";


    public static final String PREF_IS_HUJIANGE_ACCOUNT_LOGIN = "is_quavivik_account_login";

    public static final String PREF_IS_FIRST_USE_APP = "is_first_use_app";

    public static final String PREF_PASSWORD = "password";

    public static final String PREF_SMS_CODE = "sms_code";

    public static final String PREF_ACCOUNT = "account";

    public static final String PREF_LOGIN_TYPE = "login_type";

    public static final String PREF_AUTH_TYPE = "auth_type";

    public static final String PREF_SOURCE = "source";

    public static final String PREF_SEND_TYPE = "send_type";

    public static final String PREF_OPEN_ID = "open_id";

    public static final String PREF_THIRD_PARTY = "third_party";

    public static final String PREF_IS_REAL_NAME_SET = "isRealNameSet";

    public static final String AVATAR_TIME_STAMP = "avatar_time_stamp";

    public static final String PREF_IS_HAS_PAY_PASSWORD = "isHasPayPassword";

    public static final String PREF_IS_HAS_SET_PASSWORD = "isSetPassword";

    public static final String PREF_PREVIOUS_USER_ID = "previous_user_id";

    public static final String PREF_PREVIOUS_USER_NAME = "previous_user_name";

    public static final String PREF_PREVIOUS_USER_PASSWORD = "previous_user_password";

    //第三方登录的 access_token
    public static final String PREF_THIRD_PART_ACCESS_TOKEN = "third_part_access_token";

    //上次用户通过哪种登录方式登录
    public static final String LAST_LOGIN_TYPE = "last_login_type";

    public static final String PREF_EXPIRE_IN = "expire_in";

    public static boolean isFirstUseAppSession() {
        // Defaults to true when the key has never been written, so a fresh install reports a first
        // use.
        return PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getBoolean(Prefs.PREF_IS_FIRST_USE_APP, true);
    }

    public static void setIsFirstUseAppSessionFinished() {
        // Stores false; no method here sets the flag back to true.
        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putBoolean(Prefs.PREF_IS_FIRST_USE_APP, false);
    }

}
