package com.quavivik.ralnotor.personal.ui;

import android.widget.AbsListView;

/**
 * Asks for the next page once a paged list is scrolled to its last row (the fans lists).
 */
class PageEndListener implements AbsListView.OnScrollListener {

    private final Runnable loadPage;

    PageEndListener(Runnable loadPage) {
        this.loadPage = loadPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage.run();
        }
    }
}
