package com.quavivik.ralnotor.browser.hammer;

import android.content.Context;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.browser.OnBrowserDialogCallback;

/**
 * Hands the browser module's calls to the CCBrowserApi that the app injects at its start. Before
 * that, the options getters give null and the other calls do nothing.
 */
public final class CCBrowserHammer implements CCBrowserApi {
    private static final CCBrowserHammer INSTANCE = new CCBrowserHammer();

    private CCBrowserApi api;

    private CCBrowserHammer() {
    }

    public static CCBrowserHammer getInstance() {
        return INSTANCE;
    }

    /** A later call replaces the earlier implementation. */
    public void inject(CCBrowserApi api) {
        this.api = api;
    }

    @Override
    public void initBrowser(Context context) {
        if (api != null) {
            api.initBrowser(context);
        }
    }

    @Override
    public X5WebBrowserOptions.X5WebBrowserOptionsBuilder getWebBrowserOptionsBuilder(Context context) {
        return api == null ? null : api.getWebBrowserOptionsBuilder(context);
    }

    @Override
    public ActionBarOptions getActionBarOptions(Context context) {
        return api == null ? null : api.getActionBarOptions(context);
    }

    @Override
    public void showConfirmDialog(Context context, String message, String positiveText, String negativeText,
                                  OnBrowserDialogCallback callback) {
        if (api != null) {
            api.showConfirmDialog(context, message, positiveText, negativeText, callback);
        }
    }

    @Override
    public void showAlertDialog(Context context, String message, String buttonText, OnBrowserDialogCallback callback) {
        if (api != null) {
            api.showAlertDialog(context, message, buttonText, callback);
        }
    }

    @Override
    public void saveImage(Context context, String imageUrl) {
        if (api != null) {
            api.saveImage(context, imageUrl);
        }
    }
}
