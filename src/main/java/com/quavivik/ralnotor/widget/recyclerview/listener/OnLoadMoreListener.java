package com.quavivik.ralnotor.widget.recyclerview.listener;

/**
 * Told when a list has scrolled near its end and the next page should load.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
