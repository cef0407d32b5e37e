/*
 * Layout strategy for brief detail images: the text takes full width with wrap-content height, and
 * each size cell gets 6 dp of margin above and below, with none at the sides.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

public class BriefDetailStrategy extends ImageDisplayViewFactory {

    private Context context;

    private static final int MARGIN_DP = 6;

    private static final int DEFAULT_TYPE_INDEX = 0;

    public BriefDetailStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams getTextParams() {
        return createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams getSizeParams(int row, int column) {
        LinearLayout.LayoutParams params = createLayoutParams(row, column);
        // The dp value is converted to pixels for the current screen density before it is applied.
        int padding = DensityUtils.dpToPx(context, MARGIN_DP);
        params.setMargins(0, padding, 0, padding);
        return params;
    }
}
