package com.quavivik.ralnotor.discover.core.trend.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.discover.R;

import app.core.DensityUtils;

/**
 * The gap under a section's header on the discover home ("header_divider"): a strip across the page.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.discover_live_description_bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DensityUtils.dpToPx(getContext(), 8f));
    }
}
