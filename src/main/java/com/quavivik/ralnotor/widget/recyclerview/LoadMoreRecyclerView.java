package com.quavivik.ralnotor.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import app.core.Refreshable;

/**
 * The load-more list under the name the group and comment screens use: it tells an
 * OnLoadMoreListener when the next page is due.
 */
public class LoadMoreRecyclerView extends com.quavivik.hsrating.recyclerview.LoadMoreRecyclerView {

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        Refreshable refreshable = listener == null ? null : listener::onLoadMore;
        setOnLoadMoreListener(refreshable);
    }

    public RecyclerView.Adapter getAdapter() {
        return getRecyclerView().getAdapter();
    }
}
