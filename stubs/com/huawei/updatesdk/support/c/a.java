// Stand-in for the app-store update SDK's vendor flag lookup (not served; obfuscated names as the app calls them): the platform has no vendor flags.
package com.huawei.updatesdk.support.c;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;

public final class a {
    private a() {
    }

    /** The vendor system-app bit of ApplicationInfo.flags; null, as this platform defines none. */
    public static Integer ˏ() {
        return null;
    }

    /** ApplicationInfo's vendor flags field, or null where the platform has none. */
    public static Field ॱ() {
        try {
            return ApplicationInfo.class.getField("hwFlags");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
