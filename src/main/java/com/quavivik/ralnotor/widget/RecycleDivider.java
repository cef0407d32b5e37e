package com.quavivik.ralnotor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider after each item of a list: below it in a vertical list (orientation 1), to its right in a horizontal one
 * (0), as thick as the height set, drawn with the given drawable.
 */
public class RecycleDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public RecycleDivider(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
        this.height = divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Insets of the drawn line within its gap: in a vertical list the line starts left in from the list's padding and
     * ends right short of it; in a horizontal one top and bottom do the same.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                divider.setBounds(parent.getPaddingLeft() + marginLeft, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - marginRight, child.getBottom() + height);
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop() + marginTop, child.getRight() + height,
                        parent.getHeight() - parent.getPaddingBottom() - marginBottom);
            }
            divider.draw(canvas);
        }
    }
}
