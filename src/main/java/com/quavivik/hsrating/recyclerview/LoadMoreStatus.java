package com.quavivik.hsrating.recyclerview;

/**
 * State of a list's load-more footer.
 */
public enum LoadMoreStatus {
    IDLE,
    LOADING,
    RETRY,
    NO_MORE
}
