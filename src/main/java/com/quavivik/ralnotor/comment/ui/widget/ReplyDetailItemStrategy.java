/*
 * Sizes the image cells shown in a reply detail for the base ImageDisplayViewFactory, which is
 * told there are nine cells. Type 1 fills the full width at 167dp. Every other type gets weight 1,
 * width 0, and 5dp top and left margins on every cell, including the first, regardless of index.
 * Types 2 and 4 use the 147dp height and the rest use 96dp.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.core.ImageDisplayViewFactory;
import app.core.DensityUtils;

public class ReplyDetailItemStrategy extends ImageDisplayViewFactory {
    //< 图片展示
    private static final int columnCount = 9;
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

    public ReplyDetailItemStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return columnCount;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int image_type, int index) {
        if (image_type == wideType) {
            return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, wideHeight));
        } else if (image_type == 4) {
            LinearLayout.LayoutParams params = createLayoutParams(0,
                    DensityUtils.dp2px(context, tallHeight), 1);
            params.topMargin = DensityUtils.dp2px(context, marginDp);
            params.leftMargin = DensityUtils.dp2px(context, marginDp);
            return params;
        } else {
            LinearLayout.LayoutParams params = createLayoutParams(0,
                    DensityUtils.dp2px(context,
                            image_type == 2 ? tallHeight : shortHeight), 1);
            params.topMargin = DensityUtils.dp2px(context, marginDp);
            params.leftMargin = DensityUtils.dp2px(context, marginDp);
            return params;
        }
    }

    @Override
    public GridDisplayLayout.ImageItemViewHolder createItemView(Context context, int type) {
        return super.createItemView(context, type);
    }
}
