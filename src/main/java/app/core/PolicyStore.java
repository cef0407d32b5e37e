/*
 * Persists per-version consent results in the default shared preferences, under keys built from
 * device ID and policy version, such as privacy_result_<deviceId>_2.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavivik.common.util.DeviceUtils;

public class PolicyStore {
    private static final String RESULT_PREFIX = "privacy_result_";

    private static String buildKey(Context context, String version) {
        return RESULT_PREFIX + DeviceUtils.getDeviceID(context) + "_" + version;
    }

    public static void saveResult(Context context, String version, boolean isAgreed) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putBoolean(buildKey(context, version), isAgreed);
        // commit writes synchronously, so the result is stored when saveResult returns.
        sp.commit();
    }

    public static boolean getResult(Context context, String version) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A version with no stored result reads as not agreed.
        return sp.getBoolean(buildKey(context, version), false);
    }
}
