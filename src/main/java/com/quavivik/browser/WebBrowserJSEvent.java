package com.quavivik.browser;

/**
 * JS bridge of the system web view screens (HJWebViewActivity); business events extend it.
 */
public class WebBrowserJSEvent extends BaseWebBrowserJSEvent {
}
