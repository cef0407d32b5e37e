package com.quavivik.js;

/**
 * Receiver of the script that answers a web page's call: the web view that hosts the page runs it.
 */
public interface JSCallback {
    void onCallJS(String script);
}
