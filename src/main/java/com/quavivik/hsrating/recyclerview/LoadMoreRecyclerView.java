/*
 * Wraps a RecyclerView in a FrameLayout and asks for the next page when the user scrolls near the
 * end of the list. The host sets a layout manager and adapter through the pass-through setters,
 * registers a Refreshable, and turns paging on with setHasMore(true). A scroll listener installed
 * at construction finds the last visible position. When that position is close enough to the item
 * count, the listener sets the loading flag and calls refresh(). The host must call
 * setLoading(false) after each page arrives, or no further page is requested.
 */
package com.quavivik.hsrating.recyclerview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.Refreshable;

public class LoadMoreRecyclerView extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private Refreshable loadMoreListener;

    /**
     * Distance from the end that starts a load: with 20 items, a load fires once the last visible
     * index reaches 18, since 18 + 3 = 21 > 20, while 17 + 3 = 20 does not.
     */
    private final int threshold = 3;

    /**
     * Blocks repeated requests while a page is in flight; only the scroll listener sets it to
     * true, and only setLoading clears it.
     */
    private boolean isLoading = false;
    /**
     * Starts false, so nothing is requested until the host calls setHasMore(true).
     */
    private boolean hasMore = false;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    public void setOnLoadMoreListener(Refreshable listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Must be called with false once a requested page is loaded, or the scroll check stays blocked
     * for good.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        addView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                // Stays 0 for layout managers other than the three handled kinds, so for those a
                // load fires only while fewer than threshold items exist.
                int lastVisibleItem = 0;
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    // Prefers the last fully visible item; when none is fully visible, for example
                    // a single item taller than the view, it falls back to the last partly visible
                    // one.
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem == RecyclerView.NO_POSITION) {
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                } else if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    // Same rule as the grid branch: fully visible first, partly visible as a
                    // fallback.
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem == RecyclerView.NO_POSITION) {
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
                    int spanCount = layoutManager.getSpanCount();
                    int[] positions = new int[spanCount];
                    // Fills one last fully visible position per span; a span with none reports
                    // NO_POSITION (-1), which loses to the starting 0 in the max below.
                    layoutManager.findLastCompletelyVisibleItemPositions(positions);
                    // the last visible item is the furthest one over all spans
                    for (int position : positions) {
                        lastVisibleItem = Math.max(lastVisibleItem, position);
                    }
                }

                // Loads only when more data exists, no load is pending, and the last visible index
                // is within threshold - 1 of the final index.
                if (hasMore && !isLoading && totalItemCount < (lastVisibleItem + threshold)) {
                    // Set before refresh() and even with no listener, so a load that finishes
                    // inside refresh() can clear it with setLoading(false).
                    isLoading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.refresh();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

    }

}
