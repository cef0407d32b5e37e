/*
 * Lays out RecyclerView items exactly as LinearLayoutManager does, except that an
 * IndexOutOfBoundsException thrown during a layout pass is caught and logged instead of
 * propagating.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.core.Logger;

/**
 * 会话界面
 * 布局管理器
 */
public class GroupContentLinearLayoutManager extends LinearLayoutManager {

    public GroupContentLinearLayoutManager(Context context) {
        super(context);
    }

    public GroupContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public GroupContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, the interrupted pass is not retried here, and the children
        // stay as that pass left them until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Logger.log("GroupContentLinearLayoutManager", "meet a IOOBE in RecyclerView");
        }
    }
}
