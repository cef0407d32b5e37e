package com.quavivik.ralnotor.group.space.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import java.util.List;

/**
 * The homework lists' base: a list paged by timeline (0 asks for the first page, a page's answer gives the
 * timeline of the next), with rows after the adapter's header rows, and an empty view under the list that the
 * subclass fills in. The next page is asked for when the list is scrolled to its end.
 */
public abstract class AbsAssignmentFragment<T> extends Fragment {

    protected View contentView;
    protected RecyclerView recyclerView;
    private View emptyView;
    private RecyclerView.Adapter<?> adapter;
    protected boolean hasMoreData;
    private boolean loading;
    private long nextTimeline;
    private long requestedTimeline;

    /** The subclass's own setup of the empty view, after the list is set up. */
    protected void initializePrivate() {
    }

    protected abstract RecyclerView.Adapter<?> getAdapter();

    protected abstract List<T> getItems();

    /** The rows the adapter shows before the items. */
    protected int getHeaderCount() {
        return 0;
    }

    /** Asks for the page after the timeline; the answer comes back through onRequestSuccess or onRequestFailed. */
    protected abstract void onRequest(long timeline);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.cc_group_space_fragment_abs_assignment, container, false);
        initializeView();
        initializePrivate();
        refresh();
        return contentView;
    }

    protected void initializeView() {
        emptyView = contentView.findViewById(R.id.assignment_empty_view);
        recyclerView = contentView.findViewById(R.id.zone_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (hasMoreData && !loading && !view.canScrollVertically(1)) {
                    request(nextTimeline);
                }
            }
        });
    }

    protected void refresh() {
        request(0);
    }

    private void request(long timeline) {
        loading = true;
        requestedTimeline = timeline;
        onRequest(timeline);
    }

    /** A page arrived for the timeline asked for: the first page replaces the rows, a later one is added after them. */
    protected void onRequestSuccess(List<T> items, boolean nextPage, long timeline) {
        loading = false;
        boolean first = requestedTimeline == 0;
        if (first) {
            getItems().clear();
        }
        int start = getHeaderCount() + getItems().size();
        if (items != null) {
            getItems().addAll(items);
        }
        if (first) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, items == null ? 0 : items.size());
        }
        hasMoreData = nextPage;
        nextTimeline = timeline;
        emptyView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
        onFooterAddedAfterDataSetChanged();
    }

    /** Called once a page is shown, for a list that ends in a footer row; true when the subclass has shown it. */
    protected boolean onFooterAddedAfterDataSetChanged() {
        return false;
    }

    protected void onRequestFailed(long timeline) {
        loading = false;
        emptyView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyText(int viewId, String text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
    }

    protected void setEmptyViewVisibility(int viewId, int visibility) {
        contentView.findViewById(viewId).setVisibility(visibility);
    }

    protected void setEmptyViewClickListener(int viewId, View.OnClickListener listener) {
        contentView.findViewById(viewId).setOnClickListener(listener);
    }
}
