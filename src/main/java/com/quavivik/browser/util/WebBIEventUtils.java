package com.quavivik.browser.util;

import android.content.Context;

import com.quavivik.browser.BaseWebBrowserInstanceManager;

import app.core.StatisticsManager;

/**
 * Reports a web page's load (its url, web view core, load time or error code) to analytics.
 */
public class WebBIEventUtils {
    public static final String EVENT_WEB_PAGE = "web_page_load";

    public static void BIEventForWebPage(Context context) {
        StatisticsManager.getInstance().onEvent(context, EVENT_WEB_PAGE, BaseWebBrowserInstanceManager.getInstance().getWebPageBIData());
    }

    public static void BIEventForWebPage(Context context, long loadTime) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(loadTime));
        BIEventForWebPage(context);
    }
}
