package com.quavivik.ralnotor.discover.core.common;

/**
 * A channel page of the discover home that reloads when its tab is chosen again.
 */
public interface IRefreshChannelByTabChange {

    void onRefreshChannelByTabChange(boolean fromCache);
}
