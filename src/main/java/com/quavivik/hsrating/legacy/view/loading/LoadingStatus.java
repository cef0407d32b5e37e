package com.quavivik.hsrating.legacy.view.loading;

/**
 * States of the rating screens' loading views: hidden, loading, nothing to show, failed (retry),
 * loaded.
 */
public enum LoadingStatus {
    STATUS_IDLE,
    STATUS_LOADING,
    STATUS_NO_DATA,
    STATUS_ERROR,
    STATUS_SUCCESS
}
