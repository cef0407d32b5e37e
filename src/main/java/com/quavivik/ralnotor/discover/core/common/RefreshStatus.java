package com.quavivik.ralnotor.discover.core.common;

/**
 * Why a list loads: the first load, a pull to refresh, loading the next page, or patching items in place.
 */
public enum RefreshStatus {
    INIT,
    PULL_REFRESH,
    LOAD_MORE,
    PATCH
}
