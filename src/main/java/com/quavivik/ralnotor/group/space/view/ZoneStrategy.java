/*
 * Sizes and builds the cells of an image grid whose item count is reported as three. getCellParams
 * picks each cell's size from the image count and the cell's position. createItemView supplies a
 * distinct view for the cell at index 2. Sizes are given in dp and converted to pixels with the
 * stored context.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

public class ZoneStrategy extends ImageDisplayViewFactory {
    private static final int COLUMN_COUNT = 3;
    private static final int MARGIN_DP = 10;
    private static final int FIRST_INDEX = 0;
    private static final int SPAN_FULL = 1;
    private static final int LARGE_HEIGHT_DP = 193;
    private static final int MEDIUM_HEIGHT_DP = 166;
    private static final int SMALL_HEIGHT_DP = 108;
    private Context context;

    public ZoneStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return COLUMN_COUNT;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int imageCount, int index) {
        // A single image fills the width at 193dp high. Otherwise each cell gets zero width and
        // the SPAN_FULL value, at 166dp high for two images and 108dp for three or more.
        if (imageCount == 1) {
            return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, LARGE_HEIGHT_DP));
        } else {
            if (index == FIRST_INDEX) {
                return createLayoutParams(0, DensityUtils.dpToPx(context, imageCount == 2 ? MEDIUM_HEIGHT_DP : SMALL_HEIGHT_DP), SPAN_FULL);
            } else {
                // Only cells after the first get the 10dp left margin, so gaps appear between
                // neighbouring cells and not at the row's leading edge.
                LinearLayout.LayoutParams params = createLayoutParams(0, DensityUtils.dpToPx(context, imageCount == 2 ? MEDIUM_HEIGHT_DP : SMALL_HEIGHT_DP), SPAN_FULL);
                params.leftMargin = DensityUtils.dpToPx(context, MARGIN_DP);
                return params;
            }
        }
    }


    @Override
    public GridDisplayLayout.ImageItemViewHolder createItemView(Context context, int index) {
        // The cell at index 2 inflates a layout that holds both an image and a count text view,
        // and both are handed to its holder; the other indexes use the parent's default cell.
        if (index == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.cc_group_space_zone_brief_image_text, null);
            ImageView imageView = itemView.findViewById(R.id.brief_image);
            TextView countView = itemView.findViewById(R.id.brief_image_count);
            return new GridDisplayLayout.ImageItemViewHolder(itemView, imageView, countView);
        }
        return super.createItemView(context, index);
    }
}
