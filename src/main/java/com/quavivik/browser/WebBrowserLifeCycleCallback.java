package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;

/**
 * Lifecycle of a system web screen's page, for the app that opened it.
 */
public interface WebBrowserLifeCycleCallback {
    void onWebCreate(Context context, HJWebView webView);

    void onWebResume(Context context, HJWebView webView);

    void onWebPause(Context context, HJWebView webView);

    void onWebDestroy(Context context, HJWebView webView);

    void onWebStop(Context context, HJWebView webView);

    void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Context context, HJWebView webView, Bundle outState);

    /**
     * Does nothing on each event; subclasses override the events they care about.
     */
    class SimpleWebBrowserLifeCycleCallback implements WebBrowserLifeCycleCallback {
        @Override
        public void onWebCreate(Context context, HJWebView webView) {
        }

        @Override
        public void onWebResume(Context context, HJWebView webView) {
        }

        @Override
        public void onWebPause(Context context, HJWebView webView) {
        }

        @Override
        public void onWebDestroy(Context context, HJWebView webView) {
        }

        @Override
        public void onWebStop(Context context, HJWebView webView) {
        }

        @Override
        public void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onSaveInstanceState(Context context, HJWebView webView, Bundle outState) {
        }
    }
}
