package com.quavivik.ralnotor.browser.hammer;

import android.content.Context;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.browser.OnBrowserDialogCallback;

/**
 * What the browser module needs from the app: its page options and action bar, its dialogs, and
 * saving an image from a page.
 */
public interface CCBrowserApi {

    void initBrowser(Context context);

    X5WebBrowserOptions.X5WebBrowserOptionsBuilder getWebBrowserOptionsBuilder(Context context);

    ActionBarOptions getActionBarOptions(Context context);

    void showConfirmDialog(Context context, String message, String positiveText, String negativeText,
                           OnBrowserDialogCallback callback);

    void showAlertDialog(Context context, String message, String buttonText, OnBrowserDialogCallback callback);

    void saveImage(Context context, String imageUrl);
}
