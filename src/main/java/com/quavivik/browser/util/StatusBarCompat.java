package com.quavivik.browser.util;

import android.app.Activity;

import app.core.StatusBarHelper;

/**
 * Status and navigation bar colours of the web screens.
 */
public class StatusBarCompat {
    /**
     * @param isDark dark status bar text and icons, for a light status bar colour
     */
    public static void compat(Activity activity, int statusBarColor, boolean isDark) {
        StatusBarHelper.setStatusBarColor(activity, statusBarColor);
        StatusBarHelper.setStatusBarDarkFont(activity, isDark);
    }

    public static void setNavigationBarColor(Activity activity, int navigationBarColor) {
        StatusBarHelper.setNavigationBarColor(activity, navigationBarColor);
    }
}
