/*
 * Image grid layout strategy for the post detail page, with three cells to a row. A row value of 1
 * gives one full-width image 167 dp tall. Any other row value splits the width equally among cells
 * by weight, 147 dp tall when row is 2 and 96 dp otherwise, with a 5 dp gap before each column
 * after the first. Item views of type 2 use a layout that adds a count text over the image.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

/**
 * 文章详情页的图片布局策略
 */
public class PostDetailStrategy extends ImageDisplayViewFactory {

    private static final int COLUMN_COUNT = 3;

    private static final int SINGLE_IMAGE_HEIGHT_DP = 167;

    private static final int LARGE_IMAGE_HEIGHT_DP = 147;

    private static final int IMAGE_HEIGHT_DP = 96;

    private static final int ITEM_MARGIN_DP = 5;

    private static final int FIRST_COLUMN_INDEX = 0;

    private static final int TYPE_SINGLE_IMAGE = 1;

    private Context context;

    public PostDetailStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return COLUMN_COUNT;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int row, int column) {
        // Row value 1 returns before any column check, so the full-width single-image height
        // applies to whichever column asks.
        if (row == TYPE_SINGLE_IMAGE) {
            return createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, SINGLE_IMAGE_HEIGHT_DP));
        } else {
            // Width 0 with weight 1 makes the cells share the row width equally. For example, row
            // 2, column 1 gets width 0, weight 1, a height of 147 dp and a 5 dp left margin.
            if (column == FIRST_COLUMN_INDEX) {
                return createLayoutParams(0,
                        DensityUtils.dpToPx(context, row == 2 ? LARGE_IMAGE_HEIGHT_DP : IMAGE_HEIGHT_DP),
                        1);
            } else {
                LinearLayout.LayoutParams params = createLayoutParams(0,
                        DensityUtils.dpToPx(context, row == 2 ? LARGE_IMAGE_HEIGHT_DP : IMAGE_HEIGHT_DP),
                        1);
                params.leftMargin = DensityUtils.dpToPx(context, ITEM_MARGIN_DP);
                return params;
            }
        }
    }

    @Override
    public GridDisplayLayout.ImageItemViewHolder createItemView(Context context, int type) {
        // Type 2 builds a holder with both an image and a count text view; every other type falls
        // back to the base factory.
        if (type == 2) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.cc_comment_brief_image_text, null);
            ImageView mImage = (ImageView) rootView.findViewById(R.id.brief_image);
            TextView mText = (TextView) rootView.findViewById(R.id.brief_image_count);
            return new GridDisplayLayout.ImageItemViewHolder(
                    rootView, mImage, mText);
        }
        return super.createItemView(context, type);
    }
}
