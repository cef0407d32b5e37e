package com.quavivik.ralnotor.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that turns one page at a time, as a ViewPager does: a drag or fling settles with the page nearest
 * the middle snapped into place (the support library's PagerSnapHelper), and each scroll-stop listener hears the
 * page where it stopped.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnScrollStopListener {
        void onScrollStopAtPosition(int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    private final List<OnScrollStopListener> scrollStopListeners = new ArrayList<>();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnSrcollStopListener(OnScrollStopListener listener) {
        scrollStopListeners.add(listener);
    }

    /** The adapter position of the page in place, or NO_POSITION before any page is laid out. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View page = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int position = getCurrentPosition();
        if (state == SCROLL_STATE_IDLE && position != NO_POSITION) {
            for (OnScrollStopListener listener : new ArrayList<>(scrollStopListeners)) {
                listener.onScrollStopAtPosition(position);
            }
        }
    }
}
