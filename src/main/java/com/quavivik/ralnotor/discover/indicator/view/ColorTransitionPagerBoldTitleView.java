package com.quavivik.ralnotor.discover.indicator.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A colour-changing tab title set in bold while selected.
 */
public class ColorTransitionPagerBoldTitleView extends ColorTransitionPagerTitleView {

    public ColorTransitionPagerBoldTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
