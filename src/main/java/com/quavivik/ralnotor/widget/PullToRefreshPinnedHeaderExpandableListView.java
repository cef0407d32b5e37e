package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.cctalk.PullToRefreshBase;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView;

/**
 * A pinned-header expandable list (contacts by group, members by role) that pulls to refresh.
 */
public class PullToRefreshPinnedHeaderExpandableListView extends PullToRefreshBase<PinnedHeaderExpandableListView> {

    public PullToRefreshPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedHeaderExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderExpandableListView listView = new PinnedHeaderExpandableListView(context, attrs);
        // the outer view keeps the id from the layout
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
