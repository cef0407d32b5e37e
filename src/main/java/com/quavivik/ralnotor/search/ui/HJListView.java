/*
 * A ListView that replaces the height spec in each measure pass with an AT_MOST bound of
 * Integer.MAX_VALUE >> 2, small enough to fit a MeasureSpec's size bits.
 */
package com.quavivik.ralnotor.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.core.Logger;

public class HJListView extends ListView {
    public HJListView(Context context) {
        super(context);
    }

    public HJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expand height to show every item inside a scrolling parent.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Writes a debug line under a fixed tag each time the list leaves its window.
        Logger.d("DDDD####", "onDetachedFromWindow");
    }
}
