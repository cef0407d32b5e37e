/*
 * Sonic runtime for the platform WebView: the user agent is read from the given WebView, and
 * Sonic's background tasks run on a new WorkerHandler.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.webkit.WebView;

import com.quavivik.browser.util.WebViewUtils;

import app.core.WorkerHandler;

public class HJSonicRuntimeImpl extends SonicRuntimeImpl {

    public HJSonicRuntimeImpl(Context context, WebView webView) {
        super(context);
        mUserAgent = WebViewUtils.getUA(context, webView);
        mWorkThreadHandler = new WorkerHandler();
    }
}
