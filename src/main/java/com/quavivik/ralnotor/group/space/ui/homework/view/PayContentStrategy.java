/*
 * Styles the text and images of the paid-content block in HomeWorkHeadView: 16 sp text with extra
 * line spacing, text cells with no margins, and image cells centered horizontally with 6 dp above
 * and below.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

/**
 * 图文混排内容Strategy
 */

public class PayContentStrategy extends ImageDisplayViewFactory {

    /**
     * Used only for pixel conversion in getSizeParams; createTextView uses its own context
     * argument.
     */
    private Context context;
    private static final int LINE_SPACING_DP = 6;

    public PayContentStrategy(Context context) {
        this.context = context;
    }

    @Override
    public TextView createTextView(Context context) {
        TextView content = new TextView(context);
        content.setTextSize(16);
        content.setIncludeFontPadding(false);
        // Adds 6 dp of extra spacing and keeps the current multiplier unchanged.
        content.setLineSpacing(DensityUtils.dpToPx(context, (float) LINE_SPACING_DP), content.getLineSpacingMultiplier());
        content.setTextColor(context.getResources().getColor(R.color.cc_group_space_text_color));
        return content;
    }

    @Override
    public LinearLayout.LayoutParams getTextParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        return params;
    }

    @Override
    public LinearLayout.LayoutParams getSizeParams(int sizeIndex, int position) {
        // Starts from the base factory's params for this size and position, then overrides gravity
        // and the vertical margins.
        LinearLayout.LayoutParams params = createLayoutParams(sizeIndex, position);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = DensityUtils.dpToPx(context, (float) LINE_SPACING_DP);
        params.setMargins(0, margin, 0, margin);
        return params;
    }

}
