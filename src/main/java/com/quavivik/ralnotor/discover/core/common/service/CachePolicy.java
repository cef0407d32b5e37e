package com.quavivik.ralnotor.discover.core.common.service;

/**
 * Where a discover request takes its answer from: the network, the saved copy of an earlier answer, or both (the
 * saved copy first, then the network, which replaces it).
 */
public enum CachePolicy {
    NET_ONLY,
    CACHE_ONLY,
    CACHE_AND_NET,
    NET_AND_SAVE_CACHE
}
