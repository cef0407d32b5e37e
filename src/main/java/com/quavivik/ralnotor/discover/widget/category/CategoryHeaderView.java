/*
 * Lays out a 3-by-3 grid of bold category labels in 36dp rows, each with a top margin of half of
 * MARGIN_DP, and draws no dividers. Each row holds three equal-weight cells, and every cell after
 * the first is pushed right by headerMargin, which leaves gaps between labels. Bound cells get a
 * label background, and CategoryView paints empty cells white.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.support.annotation.Nullable;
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

public class CategoryHeaderView extends CategoryView {

    private static final int ROW_COUNT = 3;
    private static final int COLUMN_COUNT = 3;

    private static final int MARGIN_DP = 20;
    private static final int DIVIDER_WIDTH = 1;
    private static final int HEIGHT_DP = 36;

    private int headerMargin;
    private int headerHeight;
    private LinearLayout.LayoutParams rowLayoutParams;

    public CategoryHeaderView(Context context, @Nullable AttributeSet attrs) {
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
        // Both sizes must already be in pixels when the superclass builds the rows, which it does
        // right after this call returns.
        headerHeight = DensityUtils.dp2px(getContext(), HEIGHT_DP);
        headerMargin = DensityUtils.dp2px(getContext(), MARGIN_DP);

        Logger.d("CategoryHeaderView",
                "hashCode = " + hashCode());
    }

    @Override
    protected LinearLayout createRow(Position position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(buildRows());
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (int index = 0; index < COLUMN_COUNT; index++) {
            Position pos = Position.CENTER;
            if (index == 0) {
                pos = Position.HEADER;
            } else if (index == COLUMN_COUNT - 1) {
                pos = Position.FOOTER;
            }
            row.addView(createCell(pos));
        }
        return row;
    }

    @Override
    protected void bindView(TextView textView, Object data) {
        bindText(textView, (CategoryData.Categories.CategoryEntity) data);
    }

    protected void bindText(final TextView textView, final CategoryData.Categories.CategoryEntity categoryEntity) {
        // The background is set on every bind because CategoryView.bindCells replaces an empty
        // cell's background with white, and a later bind with data has to restore it.
        textView.setBackgroundResource(R.drawable.discover_category_header_text_bg);
        textView.setText(categoryEntity.getTitle());
    }

    private TextView createCell(Position position) {
        TextView title = new TextView(getContext());
        title.setLayoutParams(createCellParams(position));
        title.setPadding(10, 0, 10, 0);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setTextSize(14);
        // Fake bold thickens the stroke through the Paint, so no bold typeface is needed.
        title.getPaint().setFakeBoldText(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(getContext().getResources()
                .getColor(R.color.discover_list_item_title));
        title.setOnClickListener(this);
        return title;
    }

    private LinearLayout.LayoutParams createCellParams(Position position) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0f);
        // With headerMargin at 20dp, the second and third cells each sit 20dp right of the
        // previous cell, while the first stays flush with the row's start.
        switch (position) {
            case HEADER:
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            case FOOTER:
            case CENTER:
                layoutParams.setMargins(headerMargin, 0, 0, 0);
                break;
            default:
        }
        return layoutParams;
    }

    private LinearLayout.LayoutParams buildRows() {
        if (rowLayoutParams == null) {
            rowLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    headerHeight);
        }
        // The top margin is reapplied to the one shared params object on each call, so every row
        // gets headerMargin / 2, which is 10dp when MARGIN_DP is 20.
        rowLayoutParams.setMargins(0, headerMargin / 2, 0, 0);
        return rowLayoutParams;
    }
}
