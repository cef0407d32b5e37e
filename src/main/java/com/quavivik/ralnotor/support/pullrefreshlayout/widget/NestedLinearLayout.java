package com.quavivik.ralnotor.support.pullrefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout for PullRefreshLayout's headers and footers that takes part in nested scrolling, so a pull
 * that starts on it reaches the layout.
 */
public class NestedLinearLayout extends LinearLayout {

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
