package com.quavivik.ralnotor.support.pullrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.PullRefreshTouchHandler;
import app.core.PullRefreshTranslator;

/**
 * A layout around one scrolling view (the target): pulled down at the top it shows its header and
 * asks for a refresh, pushed up at the bottom it shows its footer and asks for more. Touches go
 * through PullRefreshTouchHandler; the header and footer are placed and moved by
 * PullRefreshTranslator in their show modes.
 */
public class PullRefreshLayout extends ViewGroup {

    public enum LoadActionResult {
        SUCCESS, FAIL, LOADMORE_ALL_FINISH
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Implemented by a header or footer view: told how far the pull goes (1 at the view's height),
     * when it passes or falls back below the trigger distance, when its action runs and ends.
     */
    public interface OnPullListener {
        void onPullChange(float percent);

        void onPullHoldTrigger();

        void onPullHoldUnTrigger();

        void onPullHolding();

        void onPullFinish(PullRefreshLayout pullRefreshLayout, LoadActionResult actionResult);

        void onPullReset();
    }

    private static final long ANIMATION_DURATION = 300L;

    public View headerView;
    public View footerView;
    public View target;
    public int headerHeight;
    public int footerHeight;
    /** Pulled distance: positive with the header showing, negative with the footer. */
    public int offset;
    public boolean nestedScrollAccepted;
    public final int[] scrollConsumed = new int[2];

    private final PullRefreshTouchHandler touchHandler;
    private final PullRefreshTranslator translator;
    private OnRefreshListener onRefreshListener;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable;
    private boolean autoLoadingEnable;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private boolean pastTrigger;
    private ValueAnimator animator;
    private RecyclerView autoLoadingTarget;
    private RecyclerView.OnScrollListener autoLoadingListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new PullRefreshTouchHandler(this, context);
        translator = new PullRefreshTranslator(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /** Loads more by itself once the target is scrolled to its end. */
    public void setAutoLoadingEnable(boolean enable) {
        this.autoLoadingEnable = enable;
        attachAutoLoading();
    }

    public void setHeaderShowGravity(int mode) {
        translator.headerMode = mode;
        requestLayout();
    }

    public void setFooterShowGravity(int mode) {
        translator.footerMode = mode;
        requestLayout();
    }

    public void setHeaderView(View view) {
        headerView = replaceChild(headerView, view);
    }

    public void setFooterView(View view) {
        footerView = replaceChild(footerView, view);
    }

    public void setTargetView(View view) {
        target = view;
        attachAutoLoading();
    }

    private View replaceChild(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private void attachAutoLoading() {
        if (autoLoadingTarget != null) {
            autoLoadingTarget.removeOnScrollListener(autoLoadingListener);
            autoLoadingTarget = null;
        }
        if (autoLoadingEnable && target instanceof RecyclerView) {
            autoLoadingTarget = (RecyclerView) target;
            autoLoadingListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (autoLoadingEnable && dy > 0 && !canChildScrollDown(false)) {
                        startLoadMore();
                    }
                }
            };
            autoLoadingTarget.addOnScrollListener(autoLoadingListener);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh: the header shows the result and the layout goes back to rest. */
    public void finishRefresh(boolean success) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullFinish(this, success ? LoadActionResult.SUCCESS : LoadActionResult.FAIL);
        }
        animateTo(0);
    }

    /** Ends a load of more: the footer shows the result and the layout goes back to rest. */
    public void finishLoadmore(boolean success) {
        if (!loading) {
            return;
        }
        loading = false;
        if (footerView instanceof OnPullListener) {
            ((OnPullListener) footerView).onPullFinish(this, success ? LoadActionResult.SUCCESS : LoadActionResult.FAIL);
        }
        animateTo(0);
    }

    /** Ends a load of more, and says whether still more can be loaded. */
    public void finishLoadMore(boolean success, boolean hasMore) {
        finishLoadmore(success);
        setHasLoadMoreData(hasMore);
    }

    /** Whether more can be loaded: while not, no further load of more is asked for. */
    public void setHasLoadMoreData(boolean hasMore) {
        noMoreData = !hasMore;
    }

    /** Everything is loaded: no further load of more is asked for. */
    public void setNoMoreData() {
        noMoreData = true;
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    /** Asks again for more, as after a failed load the footer is tapped. */
    public void onPullHoldUnTrigger() {
        startLoadMore();
    }

    private void startLoadMore() {
        if (!loadMoreEnable || noMoreData || loading || refreshing || footerView == null) {
            return;
        }
        loading = true;
        if (footerView instanceof OnPullListener) {
            ((OnPullListener) footerView).onPullHolding();
        }
        animateTo(-footerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullHolding();
        }
        animateTo(headerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null || (!refreshEnable && !loadMoreEnable)) {
            return super.dispatchTouchEvent(ev);
        }
        return touchHandler.onTouchEvent(ev);
    }

    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void onTouchStart() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** The finger is up: a pull past the header or footer starts its action, else it springs back. */
    public void onTouchEnd() {
        if (refreshing || loading) {
            animateTo(refreshing ? headerHeight : -footerHeight);
        } else if (offset > 0 && offset >= headerHeight && headerHeight > 0) {
            startRefresh();
        } else if (offset < 0 && -offset >= footerHeight && footerHeight > 0 && !noMoreData) {
            startLoadMore();
        } else if (offset != 0) {
            animateTo(0);
        }
    }

    public boolean isNestedScrolling() {
        return false;
    }

    /** This layout keeps no part of a move for itself: moveBy takes it whole. */
    public void preScroll(int dy, int[] consumed) {
        scrollConsumed[0] = 0;
        scrollConsumed[1] = 0;
    }

    /**
     * Follows the finger (dy > 0 when it moves up): the layout is pulled only where the target
     * can't scroll further that way and the header or footer is enabled, and it never passes
     * the rest position from one side to the other.
     */
    public void moveBy(int dy) {
        int next = offset - dy;
        if (offset == 0) {
            if (next > 0 && (!refreshEnable || headerView == null || canChildScrollUp() || loading)) {
                return;
            }
            if (next < 0 && (!loadMoreEnable || footerView == null || canChildScrollDown(false) || refreshing)) {
                return;
            }
        } else if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
            next = 0;
        }
        setOffset(next);
    }

    /** Flings go to the target, which receives the finger's release itself. */
    public void fling(int velocityY) {
    }

    public boolean canChildScrollUp() {
        return target != null && target.canScrollVertically(-1);
    }

    public boolean canChildScrollDown(boolean checkFooter) {
        return target != null && target.canScrollVertically(1);
    }

    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        int before = offset;
        offset = value;
        if (target != null) {
            target.setTranslationY(value);
        }
        if (value >= 0) {
            translator.moveHeader(value);
            notifyPull(headerView, before, value, headerHeight);
        }
        if (value <= 0) {
            translator.moveFooter(value);
            notifyPull(footerView, -before, -value, footerHeight);
        }
    }

    private void notifyPull(View view, int before, int now, int height) {
        if (!(view instanceof OnPullListener) || height <= 0) {
            return;
        }
        OnPullListener listener = (OnPullListener) view;
        if (now == 0 && before != 0) {
            pastTrigger = false;
            if (!refreshing && !loading) {
                listener.onPullReset();
            }
            return;
        }
        listener.onPullChange((float) now / height);
        if (!refreshing && !loading && (animator == null || !animator.isRunning())) {
            if (now >= height && !pastTrigger) {
                pastTrigger = true;
                listener.onPullHoldTrigger();
            } else if (now < height && pastTrigger) {
                pastTrigger = false;
                listener.onPullHoldUnTrigger();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
        headerHeight = headerView == null ? 0 : headerView.getMeasuredHeight();
        footerHeight = footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        translator.layoutChildren(0, 0, r - l, b - t);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
