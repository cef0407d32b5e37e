package com.quavivik.browser.base;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.sonic.HJSonicRuntimeImpl;
import com.quavivik.share.model.ShareModel;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.util.Locale;

import app.core.AppConfig6;

/**
 * What the system and the X5 browser SDKs share: the action bar look, the share callbacks, the
 * language of the pages, the style of the navigation bar, the web cache (Sonic) and the user
 * domain header that every page load carries.
 */
public class BaseHJWebBrowserSDK {
    /**
     * The X-USER-DOMAIN header value: the app's package, set by configXUserDomain.
     */
    private static String sXUserDomain = "";

    protected ActionBarOptions mActionBarOptions;

    protected ShareCallback mShareCallback;

    protected MiniProgramShareCallback mMiniProgramShareCallback;

    protected NavigationCallback mNavigationCallback;

    protected Locale mLocale;

    protected boolean mIsEnableSonic;

    public interface ShareCallback {
        void onShare(Activity activity, ShareModel shareModel);
    }

    public interface MiniProgramShareCallback {
        void onShareMiniProgram(Activity activity, ShareModel shareModel);
    }

    public interface NavigationCallback {
        void setNavigationDarkTheme(Activity activity, boolean isDark);
    }

    public static String getxUserDomain() {
        return sXUserDomain;
    }

    protected void configXUserDomain() {
        Context context = AppConfig6.getInstance().getContext();
        if (context != null) {
            sXUserDomain = context.getPackageName();
        }
    }

    /**
     * Starts the web cache engine once; pages then load through Sonic sessions.
     */
    protected void createEngine(Context context) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HJSonicRuntimeImpl(context.getApplicationContext(), null), new SonicConfig.Builder().build());
        }
    }

    public boolean getIsEnableSonic() {
        return mIsEnableSonic;
    }

    public void setIsEnableSonic(boolean isEnableSonic) {
        mIsEnableSonic = isEnableSonic;
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public MiniProgramShareCallback getMiniProgramShareCallback() {
        return mMiniProgramShareCallback;
    }

    public NavigationCallback getNavigationCallback() {
        return mNavigationCallback;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }
}
