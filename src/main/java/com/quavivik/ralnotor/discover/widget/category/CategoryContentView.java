/*
 * Builds a 3-by-3 grid of category titles in 50dp rows by filling in the row and cell hooks that
 * CategoryView calls from its constructor. init converts the dp sizes to pixels and loads the
 * divider drawable first, because createRow reads them. Middle rows separate their cells with that
 * drawable, while the first and last rows insert one-pixel divider views that stop short of the
 * grid's outer edge. All title cells share one weighted params object, so the three columns split
 * the row width evenly.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData;

import app.core.DensityUtils;
import app.core.Logger;

public class CategoryContentView extends CategoryView {

    private static final int ROW_COUNT = 3;
    private static final int DIVIDER_WIDTH = 1;
    private static final int ITEM_HEIGHT_DP = 50;
    private static final int MARGIN_DP = 11;
    private static final int COLUMN_COUNT = 3;

    private int itemHeight;
    private int edgeMargin;
    private Drawable dividerDrawable;
    private LinearLayout.LayoutParams rowLayoutParams;
    private LinearLayout.LayoutParams cellLayoutParams;

    public CategoryContentView(Context context, @Nullable AttributeSet attrs) {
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
        // The sizes are computed here rather than in the constructor because the superclass calls
        // init before it builds rows, and createRow needs them.
        itemHeight = DensityUtils.dp2px(getContext(), ITEM_HEIGHT_DP);

        dividerDrawable = ContextCompat.getDrawable(getContext(),
                                                    R.drawable.discover_vertical_divider_bg);
        edgeMargin = DensityUtils.dp2px(getContext(), MARGIN_DP);

        Logger.d("CategoryContentView",
                "hashCode = " + hashCode());
    }

    @Override
    protected LinearLayout createRow(final Position position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(getRowLayoutParams());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Only a CENTER row gets the drawable divider; HEADER and FOOTER rows get theirs as child
        // views in fillRow. Rows that setItemData adds later are created as CENTER.
        switch (position) {
            case CENTER:
                row.setDividerDrawable(dividerDrawable);
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                break;
            case HEADER:

                break;
            case FOOTER:
                break;
            default:
        }
        return fillRow(row, position);
    }

    private LinearLayout fillRow(final LinearLayout row, final Position position) {
        // With three columns, a HEADER or FOOTER row ends up as cell, divider, cell, divider,
        // cell, which is five children, while a CENTER row holds only the three cells. The break
        // after the last cell keeps a divider from trailing it.
        for (int index = 0; index < COLUMN_COUNT; index++) {
            row.addView(createTextCell());
            if (position != Position.CENTER) {
                if (index == COLUMN_COUNT - 1) {
                    break;
                }
                View divider = null;
                switch (position) {
                    case HEADER:
                        // The header divider gets a top margin and the footer divider a bottom
                        // margin, so each one stops edgeMargin short of the grid's outer edge.
                        divider = createDivider(createDividerParams(Position.HEADER));
                        break;
                    case FOOTER:
                        divider = createDivider(createDividerParams(Position.FOOTER));
                        break;
                    default:
                }
                if (divider != null) {
                    row.addView(divider);
                }
            }
        }
        return row;

    }

    @Override
    protected void bindView(TextView textView, Object data) {
        // The cast needs every item given to setItemData to be a CategoryEntity; any other type
        // throws ClassCastException here.
        bindText(textView, (CategoryData.Categories.CategoryEntity) data);
    }

    protected void bindText(final TextView textView, final CategoryData.Categories.CategoryEntity categoryEntity) {
        textView.setText(categoryEntity.getTitle());
    }

    private TextView createTextCell() {
        TextView title = new TextView(getContext());
        // Every cell shares one params object with width 0 and weight 1, so changing it for one
        // cell changes all of them. Padding is in pixels and text size in sp.
        title.setLayoutParams(buildRows());
        title.setPadding(10, 0, 10, 0);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(14);
        title.setTextColor(getContext().getResources()
                .getColor(R.color.discover_list_item_title));
        // Clicks go to CategoryView.onClick, which drops them while the cell has no tag.
        title.setOnClickListener(this);
        return title;
    }

    private View createDivider(LinearLayout.LayoutParams dividerParams) {
        View divider = new View(getContext());
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.discover_category_color);
        return divider;
    }

    private LinearLayout.LayoutParams createDividerParams(Position position) {
        // DIVIDER_WIDTH is in pixels, because LayoutParams sizes are pixels rather than dp.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                DIVIDER_WIDTH,
                LinearLayout.LayoutParams.MATCH_PARENT);
        switch (position) {
            case HEADER:
                dividerParams.setMargins(0, edgeMargin, 0, 0);
                break;
            case FOOTER:
                dividerParams.setMargins(0, 0, 0, edgeMargin);
                break;
            default:
        }
        return dividerParams;
    }

    private LinearLayout.LayoutParams buildRows() {
        if (cellLayoutParams == null) {
            cellLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                                                             1f);
        }
        return cellLayoutParams;
    }

    private LinearLayout.LayoutParams getRowLayoutParams() {
        if (rowLayoutParams == null) {
            rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            itemHeight);
        }
        return rowLayoutParams;
    }
}
