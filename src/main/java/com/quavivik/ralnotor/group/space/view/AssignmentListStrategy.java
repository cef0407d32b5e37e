/*
 * Image layout strategy for the assignment list: it reports five items per row and gives each cell
 * a fixed 24 by 24 dp size. Every column after the first gets a 4 dp left margin, so a full row is
 * 5 × 24 + 4 × 4 = 136 dp wide.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.widget.LinearLayout;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

/**
 * 作业列表页面的图片布局策略
 */
public class AssignmentListStrategy extends ImageDisplayViewFactory {

    private static final int COLUMN_COUNT = 5;

    private static final int ICON_WIDTH_DP = 24;

    private static final int ICON_HEIGHT_DP = 24;

    private static final int ICON_MARGIN_DP = 4;

    private Context context;

    public AssignmentListStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return COLUMN_COUNT;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int row, int column) {
        LinearLayout.LayoutParams params = createLayoutParams(
                DensityUtils.dpToPx(context, ICON_WIDTH_DP),
                DensityUtils.dpToPx(context, ICON_HEIGHT_DP));
        // Only the first column has no left margin, so the gaps fall between icons and not before
        // the first icon.
        if (column != 0) {
            params.leftMargin = DensityUtils.dpToPx(context, ICON_MARGIN_DP);
        }
        return params;
    }
}
