// Stand-in for PinnedHeaderListView's expandable list (not on Maven Central): an ExpandableListView that draws the first visible group's header pinned at its top.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** The view pinned at the top, or null for none. */
        View getPinnedHeader();

        /** Fills the pinned view for the first visible group. */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;
    private View headerView;
    private int headerTop;
    private boolean headerShown;
    private boolean scrollEnabled = true;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        headerView = listener == null ? null : listener.getPinnedHeader();
        // the header taken off may be from a worker thread (the member search's result): only a redraw, which any thread may ask
        if (headerView == null) {
            postInvalidate();
        } else {
            requestLayout();
        }
    }

    /** While false, drags do not scroll the list. */
    public void setEnabledScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            refreshHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerShown) {
            int saved = canvas.save();
            canvas.translate(0, headerTop);
            canvas.clipRect(0, 0, headerView.getWidth(), headerView.getHeight());
            headerView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerView != null && totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Fills the header for the first visible group and pushes it up as the next group arrives. */
    private void refreshHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int group = adapter == null ? -1
                : getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        headerShown = group >= 0;
        if (!headerShown) {
            return;
        }
        headerUpdateListener.updatePinnedHeader(headerView, group);
        headerTop = 0;
        if (group + 1 < adapter.getGroupCount()) {
            int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            View next = getChildAt(nextGroupFlat - getFirstVisiblePosition());
            if (next != null && next.getTop() < headerView.getHeight()) {
                headerTop = next.getTop() - headerView.getHeight();
            }
        }
        invalidate();
    }
}
