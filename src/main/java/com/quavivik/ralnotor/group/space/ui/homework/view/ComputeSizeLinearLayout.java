package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The homework's content column: no taller than its display maximum (-1 for none), and telling its listener its
 * bounds after each layout, so the head view can offer to expand long content.
 */
public class ComputeSizeLinearLayout extends LinearLayout {

    /** Told the layout's bounds after each layout pass. */
    public interface OnLayoutListener {
        void onLayoutChanged(int left, int top, int right, int bottom);
    }

    private OnLayoutListener layoutListener;
    private int displayMaxHeight = -1;

    public ComputeSizeLinearLayout(Context context) {
        super(context);
    }

    public ComputeSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRichTextLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    public void setDisplayMaxHeight(int maxHeight) {
        if (displayMaxHeight != maxHeight) {
            displayMaxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (displayMaxHeight >= 0 && getMeasuredHeight() > displayMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), displayMaxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.onLayoutChanged(left, top, right, bottom);
        }
    }
}
