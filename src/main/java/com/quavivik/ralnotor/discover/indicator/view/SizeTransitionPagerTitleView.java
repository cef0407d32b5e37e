package com.quavivik.ralnotor.discover.indicator.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * A colour-changing tab title whose text size (sp) grows from the normal to the selected size as its page scrolls in.
 */
public class SizeTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float normalSize;
    private float selectedSize;

    public SizeTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize + (normalSize - selectedSize) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize + (selectedSize - normalSize) * enterPercent);
    }
}
