package com.quavivik.browser;

/**
 * Listener that a caller of JSWebViewActivity.start hands in; the screen keeps the latest one.
 */
public interface JSWebViewActivityListener {
}
