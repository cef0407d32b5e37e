/*
 * Builds a preference key from the package name, version name, version code and
 * "bindinstall_show", so each app version gets its own key. resetShowFlag writes false under that
 * key, so the flag starts over for each version.
 */
package app.core;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

public class BindInstallHelper {
    public static final String SHOW_KEY = "bindinstall_show";

    public static void resetShowFlag(Context context, String sId) {
        PreferenceHelper.getInstance(context).putBoolean(getShowKey(context), false);
    }

    public static String getShowKey(Context context) {
        return BindInstallHelper.class.getPackage().getName() + "_" + DeviceUtils.getVersionName(context) + "_" + String.valueOf(DeviceUtils.getVersionCode(context)) + "_" + SHOW_KEY;
    }
}
