package app.core;

import android.content.Context;

/**
 * The authority of the app's FileProvider, as the manifest declares it: the package name and
 * ".provider".
 */
public class ProviderAuthority {

    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
