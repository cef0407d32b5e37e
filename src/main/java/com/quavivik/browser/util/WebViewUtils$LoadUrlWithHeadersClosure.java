/*
 * Task whose state array holds a WebView, url, header map and join point in that order; run casts
 * them, calls WebViewUtils.loadUrlWithListenerBody and returns null.
 */
package com.quavivik.browser.util;

import org.aspectj.lang.JoinPoint;

import android.webkit.WebView;

import java.util.Map;

import app.core.StatefulTask;

public class WebViewUtils$LoadUrlWithHeadersClosure extends StatefulTask {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewUtils.loadUrlWithListenerBody((WebView) state[0], (String) state[1], (Map) state[2], (JoinPoint) state[3]);
        return null;
    }

    public WebViewUtils$LoadUrlWithHeadersClosure(Object[] state) {
        super(state);
    }
}
