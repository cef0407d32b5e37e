/*
 * Sets up a horizontal RecyclerViewPager that scales and fades each child by its distance from the
 * centred slot, and can stop swipes past the last page. Every constructor stores the context and
 * then calls initView. initView installs the inner LayoutManager and registers one scroll
 * listener, one layout-change listener and one item-touch listener. The scroll listener restyles
 * children while they move and, once scrolling goes idle, reports the centred position to
 * ScrollToItemListener. The layout listener gives side children a 0.8 scale after each layout.
 * itemCount and interceptLastItemScroll live both here and in the LayoutManager, and the outer
 * setters write both copies together, so call them for last-page stopping to take effect.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavivik.ralnotor.widget.recyclerviewpager.RecyclerViewPager;
import com.quavivik.ralnotor.widget.recyclerviewpager.ViewUtils;

public class HJRecyclerViewPager extends RecyclerViewPager
{

    /**
     * tag
     */
    private static final String TAG = HJRecyclerViewPager.class.toString();

    /**
     * 方向, 默认横向
     */
    private int orientation = LinearLayoutManager.HORIZONTAL;

    /**
     * 是否反转
     */
    private boolean reverseLayout = false;

    /**
     * 是否拦截最后一页滑动
     */
    private boolean interceptLastItemScroll;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 滚动item 监听
     */
    private ScrollToItemListener scrollToItemListener;

    /**
     * 最小滑动距离
     */
    private int minSlideDistance;

    /**
     * Stays 0 until setItemCount is called. It is compared against layout positions: a visible
     * position equal to itemCount marks the end the touch handling stops at, and the child at that
     * position keeps its alpha in onScrolled.
     */
    private int itemCount;

    /**
     * X of the last ACTION_DOWN, kept between calls so that later MOVE and UP events can measure
     * the swipe from it.
     */
    private float xDown;

    /**
     * X of the latest MOVE or UP event; xDown - xMove is positive for a right-to-left swipe.
     */
    private float xMove;

    /**
     * The inner LayoutManager built in initView; onScrollStateChanged checks it for null before
     * reporting.
     */
    private LayoutManager layoutManager;

    private OnScrollListener onScrollListener = new OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // Reports only once scrolling has fully stopped, so the listener gets a settled
            // centred position instead of intermediate ones.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && null != layoutManager)
            {
                int currentPosition = ViewUtils.getCenterXChildPosition(HJRecyclerViewPager.this);

                if (null != scrollToItemListener)
                {
                    scrollToItemListener.scrollToItem(currentPosition);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            int childCount = getChildCount();
            if (childCount == 0)
            {
                return;
            }

            int child0Width = getChildAt(0).getWidth();
            // p0StartX is the left edge that a child as wide as child 0 would have if centred.
            // Example: a 1080 px view with a 720 px child gives 180.
            int p0StartX = (getWidth() - child0Width) / 2;
            int positon;

            for (int i = 0; i < childCount; i++)
            {
                float rate = 0;
                View v = recyclerView.getChildAt(i);
                positon = recyclerView.getChildLayoutPosition(v);

                float left = v.getLeft();
                // Children at or left of the slot shrink as they move further left. rate is how
                // far the left edge sits past p0StartX, as a fraction of child width, and is
                // capped at 1 beyond one full width. Example: left 0 gives rate 180/720 = 0.25,
                // scale 0.95, alpha 0.875.
                if(left <= p0StartX)
                {
                    if(v.getLeft() >= p0StartX - v.getWidth())
                    {
                        rate = (p0StartX -   v.getLeft()) * 1f / v.getWidth();
                    }
                    else
                    {
                        rate = 1;
                    }

                    Log.d(TAG, String.format("fromBig   ,positon:%s,rate:%s",positon,rate));

                    // Scale runs from 1 at rate 0 down to 0.8 at rate 1, and alpha runs from 1
                    // down to 0.5.
                    v.setScaleY(1 - 0.2f*rate);

                    v.setScaleX(1 - 0.2f*rate);

                    if(positon != itemCount)
                    {
                        v.setAlpha(1 - 0.5f * rate);
                    }

                }
                    else
                {
                    // Children right of the slot grow as they approach it, measured from the
                    // mirror point width - p0StartX (900 in the example). Left 540 gives rate
                    // (900-540)/720 = 0.5, scale 0.9, alpha 0.75. A child starting beyond 900
                    // keeps rate 0, so scale 0.8 and alpha 0.5.
                    if(v.getLeft() <= recyclerView.getWidth() - p0StartX)
                    {
                        rate = (recyclerView.getWidth() - p0StartX -   v.getLeft()) * 1f / v.getWidth();
                    }

                    Log.d(TAG, String.format("fromSmall   ,positon:%s,rate:%s",positon,rate));

                    v.setScaleY( 0.2f*rate + 0.8f);

                    v.setScaleX( 0.2f*rate  + 0.8f);

                    if(positon != itemCount)
                    {
                        v.setAlpha( 0.5f * rate + 0.5f);
                    }

                }
            }
        }
    };

    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener()
    {
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom)
        {
            // With fewer than three children there is at most one neighbour to shrink: child 1
            // when the current page is 0, otherwise child 0. With three or more, children 0 and 2
            // get 0.8 and child 1, taken as the current page, keeps its scale.
            if (getChildCount() < 3) {
                if (getChildAt(1) != null) {
                    if (getCurrentPosition() == 0) {
                        View v1 = getChildAt(1);
                        v1.setScaleY(0.8f);
                        v1.setScaleX(0.8f);

                    } else {
                        View v1 = getChildAt(0);
                        v1.setScaleY(0.8f);
                        v1.setScaleX(0.8f);

                    }
                }
            } else {
                if (getChildAt(0) != null) {
                    View v0 = getChildAt(0);
                    v0.setScaleY(0.8f);
                    v0.setScaleX(0.8f);

                }
                if (getChildAt(2) != null) {
                    View v2 = getChildAt(2);
                    v2.setScaleY(0.8f);
                    v2.setScaleX(0.8f);

                }
            }
        }
    };

    private OnItemTouchListener onItemTouchListener = new OnItemTouchListener()
    {
        int firstVisibleItemPosition;
        int lastVisibleItemPosition;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {

            // Returning true claims the rest of the gesture for this listener's empty
            // onTouchEvent, so the RecyclerView itself does not scroll it.
            switch (e.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    xDown = e.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    xMove = e.getX();
                    // 获取第一个和最后一个可见的item
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) rv.getLayoutManager();
                    lastVisibleItemPosition =
                            layoutManager.findLastVisibleItemPosition();
                    firstVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition();

                    // Acts only at the end of the list, when position itemCount is visible or the
                    // first visible item is itemCount - 1. There, a right-to-left swipe longer
                    // than the system overfling distance snaps back to itemCount - 1 if
                    // interception is enabled.
                    if (lastVisibleItemPosition == itemCount
                            || firstVisibleItemPosition == itemCount - 1)
                    {
                        float distance = xDown - xMove;
                        if (distance > minSlideDistance && interceptLastItemScroll)
                        {
                            scrollToPosition(itemCount - 1);
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {

        }
    };

    public HJRecyclerViewPager(Context context)
    {
        super(context);
        // context is stored before initView because initView builds the LayoutManager and reads
        // ViewConfiguration from it.
        this.context = context;
        initView();
    }

    public HJRecyclerViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HJRecyclerViewPager(Context context, AttributeSet attrs,
                               int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView()
    {
        layoutManager = new LayoutManager(context, orientation, reverseLayout);
        layoutManager.setRecyclerViewPager(this);
        // The scaled overfling distance becomes the minimum swipe length for last-page
        // interception in onInterceptTouchEvent.
        minSlideDistance = ViewConfiguration.get(context).getScaledOverflingDistance();
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        addListener();
    }

    /**
     * Already called from initView. removerListener detaches the same three listener instances.
     */
    public void addListener()
    {
        addOnScrollListener(onScrollListener);
        addOnLayoutChangeListener(onLayoutChangeListener);
        addOnItemTouchListener(onItemTouchListener);
    }

    public void removerListener()
    {
        removeOnScrollListener(onScrollListener);
        removeOnLayoutChangeListener(onLayoutChangeListener);
        removeOnItemTouchListener(onItemTouchListener);
    }

    /**
     * Holds its own copies of itemCount and interceptLastItemScroll, which the outer setters fill.
     * setRecyclerViewPager must run before any scroll, because scrollHorizontallyBy calls back
     * into the pager.
     */
    class LayoutManager extends LinearLayoutManager
    {
        private boolean interceptLastItemScroll;

        private RecyclerViewPager recyclerViewPager;

        private int itemCount;

        public LayoutManager(Context context, int orientation,
                             boolean reverseLayout)
        {
            super(context, orientation, reverseLayout);
        }

        public void setItemCount(int itemCount)
        {
            this.itemCount = itemCount;
        }


        public void setRecyclerViewPager(RecyclerViewPager recyclerViewPager)
        {
            this.recyclerViewPager = recyclerViewPager;
        }

        public void setInterceptLastItemScroll(boolean interceptLastItemScroll)
        {
            this.interceptLastItemScroll = interceptLastItemScroll;
        }

        @Override
        public int scrollHorizontallyBy(int dx, Recycler recycler,
                                        State state)
        {
            int lastVisibleItemPosition =
                    findLastVisibleItemPosition();
            // A rightward content scroll (dx > 0) while position itemCount is visible is
            // cancelled. The pager jumps to itemCount - 1 and 0 is returned, meaning no pixels
            // were consumed.
            if (dx > 0 && lastVisibleItemPosition == itemCount
                    && interceptLastItemScroll)
            {
                recyclerViewPager.scrollToPosition(itemCount - 1);
                return 0;
            }
            else
            {
                return super.scrollHorizontallyBy(dx, recycler, state);
            }
        }
    }


    /**
     * 设置item的数量
     *
     * @param itemCount
     *            item的数量
     */
    public void setItemCount(int itemCount)
    {
        // Keeps the outer copy, read by the listeners, and the LayoutManager copy in step.
        this.itemCount = itemCount;
        layoutManager.setItemCount(itemCount);
    }


    /**
     * 设置是否拦截最后一个item的滑动
     *
     * @param interceptLastItemScroll
     *            是否拦截最后一个item的滑动
     */
    public void setInterceptLastItemScroll(boolean interceptLastItemScroll)
    {
        // Both copies must match: the touch listener reads this one, and scrollHorizontallyBy
        // reads the LayoutManager's.
        this.interceptLastItemScroll = interceptLastItemScroll;
        layoutManager.setInterceptLastItemScroll(interceptLastItemScroll);
    }


    /**
     * Receives the position that is centred when scrolling becomes idle.
     */
    public interface ScrollToItemListener
    {
        void scrollToItem(int position);
    }

    /**
     * 设置滑动监听
     * @param scrollToItemListener
     */
    public void setScrollToItemListener(ScrollToItemListener scrollToItemListener)
    {
        // May be null; onScrollStateChanged checks before calling it.
        this.scrollToItemListener = scrollToItemListener;
    }
}
