package com.quavivik.browser.view.loading;

/**
 * States of the web screen's fail page: hidden, a load error (retry only), a full error (retry and
 * close).
 */
public enum LoadingStatus {
    STATUS_GONE,
    STATUS_ERROR,
    STATUS_FULL_ERROR
}
