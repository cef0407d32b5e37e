package com.quavivik.hsrating.legacy.view.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A list that refreshes when pulled down and asks for the next page when scrolled to its end.
 */
public abstract class SwipeRefreshAdapterViewBase<T extends AbsListView> extends SwipeRefreshLayout {

    /**
     * Told of a pull-down refresh and of a scroll to the end that asks for more.
     */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final T refreshableView;
    private OnRefreshListener2 refreshListener2;
    private boolean loadmoreable = true;
    private boolean loadingMore;

    public SwipeRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener2 != null) {
                    refreshListener2.onPullDownToRefresh();
                }
            }
        });
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener2(OnRefreshListener2 listener) {
        this.refreshListener2 = listener;
    }

    public void setLoadmoreable(boolean loadmoreable) {
        this.loadmoreable = loadmoreable;
    }

    private void loadMore() {
        if (!loadmoreable || loadingMore || isRefreshing() || refreshListener2 == null) {
            return;
        }
        loadingMore = true;
        refreshListener2.onPullUpToRefresh();
    }

    public void onRefreshComplete(boolean hasMore) {
        setRefreshing(false);
        loadmoreable = hasMore;
    }

    public void onLoadMoreComplete(boolean hasMore, boolean success) {
        loadingMore = false;
        loadmoreable = hasMore;
    }
}
