package com.quavivik.account.html5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.X5HJWebView;

/**
 * The login page's life cycle in the X5 browser: the same work as AccountWebBrowserLifeCycleCallback,
 * which uses no web view of its own.
 */
public class X5AccountWebBrowserLifeCycleCallback extends X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback {

    private final AccountWebBrowserLifeCycleCallback mCallback = new AccountWebBrowserLifeCycleCallback();

    @Override
    public void onWebCreate(Context context, X5HJWebView webView) {
        mCallback.onWebCreate(context, null);
    }

    @Override
    public void onWebResume(Context context, X5HJWebView webView) {
        mCallback.onWebResume(context, null);
    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView webView) {
        mCallback.onWebDestroy(context, null);
    }

    @Override
    public void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState) {
        mCallback.onSaveInstanceState(context, null, outState);
    }

    @Override
    public void onWebActivityResult(Context context, X5HJWebView webView, int requestCode, int resultCode, Intent data) {
        mCallback.onWebActivityResult(context, null, requestCode, resultCode, data);
    }
}
