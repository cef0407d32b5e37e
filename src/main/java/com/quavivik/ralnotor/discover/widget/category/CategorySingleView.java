/*
 * Shows one 100dp row of three category titles. init converts the height and divider inset to
 * pixels and loads the divider drawable before the superclass calls createRow. The row draws that
 * drawable between its cells, inset by dividerPadding at both ends. The three cells share one
 * weight-1 params object, so they split the width equally.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData;

import app.core.DensityUtils;
import app.core.Logger;

public class CategorySingleView extends CategoryView {
    private static final int COLUMN_COUNT = 3;
    private static final int ROW_COUNT = 1;
    private static final int DIVIDER_WIDTH = 1;
    private static final int HEIGHT_DP = 100;
    private static final int MARGIN_DP = 11;

    private int dividerPadding;
    private int rowHeight;
    private Drawable dividerDrawable;
    private LinearLayout.LayoutParams rowLayoutParams;
    private LinearLayout.LayoutParams cellLayoutParams;

    public CategorySingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRowCount() {
        return ROW_COUNT;
    }

    @Override
    protected int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
    protected void init() {
        rowHeight = DensityUtils.dp2px(getContext(), HEIGHT_DP);

        dividerPadding = DensityUtils.dp2px(getContext(), MARGIN_DP);
        dividerDrawable = ContextCompat.getDrawable(getContext(),
                                                    R.drawable.discover_vertical_divider_bg);

        Logger.d("CategorySingleView",
                "hashCode = " + hashCode());
    }

    @Override
    protected LinearLayout createRow(Position position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(getRowLayoutParams());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setDividerDrawable(dividerDrawable);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The padding applies to both ends of each divider, so with MARGIN_DP at 11 the divider
        // stops 11dp short of the row's top and bottom.
        row.setDividerPadding(dividerPadding);

        // Three cells give two dividers under SHOW_DIVIDER_MIDDLE. If setItemData gets more than
        // three items, it adds CENTER rows through this method, and each is built the same way.
        for (int index = 0; index < COLUMN_COUNT; index++) {
            row.addView(buildRows());
        }
        return row;
    }

    @Override
    protected void bindView(TextView textView, Object data) {
        // The cast needs every data item to be a CategoryEntity.
        bindText(textView, (CategoryData.Categories.CategoryEntity) data);
    }

    protected void bindText(final TextView textView, final CategoryData.Categories.CategoryEntity categoryEntity) {
        textView.setText(categoryEntity.getTitle());
    }

    /**
     * Returns a new title cell on each call. Padding is in pixels, text size is in sp, and clicks
     * go to CategoryView.onClick, which ignores cells with no tag.
     */
    private TextView buildRows() {
        TextView title = new TextView(getContext());
        title.setLayoutParams(getCellLayoutParams());
        title.setPadding(10, 0, 10, 0);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(14);
        title.setTextColor(getContext().getResources()
                .getColor(R.color.discover_list_item_title));
        title.setOnClickListener(this);
        return title;
    }

    private LinearLayout.LayoutParams getCellLayoutParams() {
        // Created once on first use and then shared by every cell, so a change to it reaches all
        // three cells.
        if (cellLayoutParams == null) {
            cellLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                                                             1f);
        }
        return cellLayoutParams;
    }

    private LinearLayout.LayoutParams getRowLayoutParams() {
        if (rowLayoutParams == null) {
            rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            rowHeight);
        }
        return rowLayoutParams;
    }
}
