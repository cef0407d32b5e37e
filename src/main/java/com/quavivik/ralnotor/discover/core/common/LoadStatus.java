package com.quavivik.ralnotor.discover.core.common;

/**
 * Where a container page's load stands: not started, a request in flight, or finished (either way).
 */
public enum LoadStatus {
    INIT, LOADING, COMPLETE
}
