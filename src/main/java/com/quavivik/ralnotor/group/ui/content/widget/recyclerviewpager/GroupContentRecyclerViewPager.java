package com.quavivik.ralnotor.group.ui.content.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal list that stops on one item at a time (a pager) and tells which item it stopped on.
 */
public class GroupContentRecyclerViewPager extends RecyclerView {

    private OnPageSelectedListener pageSelectedListener;
    private int selectedPosition = NO_POSITION;

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public GroupContentRecyclerViewPager(Context context) {
        this(context, null);
    }

    public GroupContentRecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (position != NO_POSITION && position != selectedPosition) {
                selectedPosition = position;
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        }
    }
}
