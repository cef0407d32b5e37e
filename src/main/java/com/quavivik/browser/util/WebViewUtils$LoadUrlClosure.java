/*
 * Task whose state array holds a WebView, url, header map and join point; run casts them in that
 * order, calls WebViewUtils.loadUrlBody and returns null.
 */
package com.quavivik.browser.util;

import org.aspectj.lang.JoinPoint;

import android.webkit.WebView;

import java.util.Map;

import app.core.StatefulTask;

public class WebViewUtils$LoadUrlClosure extends StatefulTask {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewUtils.loadUrlBody((WebView) state[0], (String) state[1], (Map) state[2], (JoinPoint) state[3]);
        return null;
    }

    public WebViewUtils$LoadUrlClosure(Object[] state) {
        super(state);
    }
}
