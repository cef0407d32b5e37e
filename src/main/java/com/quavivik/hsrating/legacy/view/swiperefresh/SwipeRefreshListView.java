package com.quavivik.hsrating.legacy.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * SwipeRefreshAdapterViewBase over a ListView.
 */
public class SwipeRefreshListView extends SwipeRefreshAdapterViewBase<ListView> {

    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }
}
