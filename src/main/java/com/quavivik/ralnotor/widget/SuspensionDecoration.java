package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>字母分组标题</p>
 * Item decoration for a list grouped by index letter: a title row above the first item of each
 * letter, and the current letter's title held at the top of the list while it scrolls.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * The data the titles are taken from, by adapter position.
     */
    public interface OnDataAdapter {
        int getCount();

        /**
         * The item's index letter, or null for positions that have none.
         */
        String getSuspensionTag(int pos);

        /**
         * True while there is nothing to title; no title is drawn then.
         */
        boolean isValidData();

        boolean isShowSuspension(int pos);
    }

    private OnDataAdapter adapter;
    private Paint titleBgPaint = new Paint();
    private Paint titleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int titleHeight;
    private int titlePadding;
    private Rect textBounds = new Rect();

    public SuspensionDecoration(Context context) {
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        titlePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        titleTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setAdapter(OnDataAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTitleTextColor(int color) {
        titleTextPaint.setColor(color);
    }

    public void setTitleBgColor(int color) {
        titleBgPaint.setColor(color);
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    /**
     * A title goes above the first item and above each item whose letter differs from the one before.
     */
    private boolean hasTitle(int pos) {
        if (adapter == null || adapter.isValidData() || pos < 0 || pos >= adapter.getCount()) {
            return false;
        }
        String tag = adapter.getSuspensionTag(pos);
        if (tag == null || !adapter.isShowSuspension(pos)) {
            return false;
        }
        return pos == 0 || !tag.equals(adapter.getSuspensionTag(pos - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        outRect.set(0, hasTitle(pos) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (hasTitle(pos)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, adapter.getSuspensionTag(pos));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (adapter == null || adapter.isValidData() || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int pos = parent.getChildAdapterPosition(first);
        if (pos < 0 || pos >= adapter.getCount() || !adapter.isShowSuspension(pos)) {
            return;
        }
        String tag = adapter.getSuspensionTag(pos);
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The held title is pushed up by the next letter's title as it reaches the top.
        String next = pos + 1 < adapter.getCount() ? adapter.getSuspensionTag(pos + 1) : null;
        if (next != null && !next.equals(tag) && first.getBottom() < top + titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, tag);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        c.drawRect(left, top, right, bottom, titleBgPaint);
        titleTextPaint.getTextBounds(tag, 0, tag.length(), textBounds);
        c.drawText(tag, left + titlePadding, top + (titleHeight + textBounds.height()) / 2f, titleTextPaint);
    }
}
