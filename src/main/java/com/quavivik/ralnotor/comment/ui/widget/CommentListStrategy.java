/*
 * Lays out the image cells of a comment-list item for the base ImageDisplayViewFactory. It reports
 * three cells and gives each cell LinearLayout params chosen by image type and position. Type 1
 * fills the full width at one fixed height. Every other type shares the row equally with weight 1
 * and leaves a 5dp gap before each cell except the first. Type 2 cells use a custom view that
 * holds both an image and a count label.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

import app.core.ImageDisplayViewFactory;
import app.core.DensityUtils;

public class CommentListStrategy extends ImageDisplayViewFactory {
    //< 图片展示 - 三合一图片
    private static final int columnCount = 3;
    //< 图片展示 - 长图
    private static final int wideHeight = 167;
    //< 图片展示 - 高图
    private static final int tallHeight = 147;
    //< 图片展示 - 短图
    private static final int shortHeight = 96;
    //< 图片展示(中间黑色间隔)
    private static final int marginDp = 5;

    //< 图片类型
    private static final int wideType = 1;
    private static final int singleType = 0;

    private Context context;

    public CommentListStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return columnCount;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int image_type, int index) {
        // Worked case: type 2 at index 1 gives width 0, weight 1, height dp2px(147) and leftMargin
        // dp2px(5). Any type other than 1 and 2 gets the 96dp height.
        if (image_type == wideType) {
            return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, wideHeight));
        } else {
            if (index == 0) {
                return createLayoutParams(0, DensityUtils.dp2px(context, image_type == 2 ? tallHeight : shortHeight), 1);
            } else {
                LinearLayout.LayoutParams params = createLayoutParams(0, DensityUtils.dp2px(context, image_type == 2 ? tallHeight : shortHeight), 1);
                params.leftMargin = DensityUtils.dp2px(context, marginDp);
                return params;
            }
        }
    }

    @Override
    public GridDisplayLayout.ImageItemViewHolder createItemView(Context context, int type) {
        GridDisplayLayout.ImageItemViewHolder viewHolder;
        // Type 2 inflates a layout with an image and a count text view and wraps both in the
        // holder; every other type uses the base factory's cell.
        if (type == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.cc_comment_brief_image_text, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.brief_image);
            TextView textView = (TextView) itemView.findViewById(R.id.brief_image_count);
            viewHolder = new GridDisplayLayout.ImageItemViewHolder(itemView, imageView, textView);
        } else {
            viewHolder = super.createItemView(context, type);
        }
        return viewHolder;
    }
}
