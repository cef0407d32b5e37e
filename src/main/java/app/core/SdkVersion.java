package app.core;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class SdkVersion {

    private SdkVersion() {
    }

    public static boolean isSdkAtLeast8() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isSdkAtLeast24() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isSdkAtLeast26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }
}
