/*
 * Same as HJSonicRuntimeImpl but for an X5HJWebView: the user agent comes from X5WebViewUtils, and
 * Sonic's background tasks go to a new WorkerHandler.
 */
package com.quavivik.browser.sonic;

import android.content.Context;

import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;

import app.core.WorkerHandler;

public class X5SonicRuntimeImpl extends SonicRuntimeImpl {

    public X5SonicRuntimeImpl(Context context, X5HJWebView webView) {
        super(context);
        mUserAgent = X5WebViewUtils.getUA(context, webView);
        mWorkThreadHandler = new WorkerHandler();
    }
}
