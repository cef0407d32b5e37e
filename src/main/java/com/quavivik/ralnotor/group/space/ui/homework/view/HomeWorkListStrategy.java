/*
 * Lays out the overlapping avatar row for finished homework: at most six cells, each after the
 * first pulled left by a negative margin, with earlier cells raised on the Z axis so they sit
 * above later ones.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

import app.core.DensityUtils;
import app.core.ImageDisplayViewFactory;

/**
 * 作业列表展示Strategy
 */
public class HomeWorkListStrategy extends ImageDisplayViewFactory {

    private Context context;
    /**
     * Upper limit on avatars; HomeWorkHeadView caps its adapter count with it.
     */
    private static final int MAX_ITEMS = 6;
    /*Item Margin*/
    private static final int ITEM_MARGIN_DP = -8;

    public HomeWorkListStrategy(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return MAX_ITEMS;
    }

    @Override
    public LinearLayout.LayoutParams getCellParams(int count, int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first cell gets no margin; the count argument is not used.
        if (index != 0) {
            params.leftMargin = DensityUtils.dpToPx(context, (float) ITEM_MARGIN_DP);
        }
        return params;
    }

    @Override
    public GridDisplayLayout.ImageItemViewHolder createItemView(Context context,int position) {
        // Inflated without a parent, so the cell's layout params come from getCellParams.
        View convertView = LayoutInflater.from(context).inflate(R.layout.cc_group_space_home_work_list_view, null);
        ImageView imageView = convertView.findViewById(R.id.image_view);
        // 设置z 轴
        ViewCompat.setZ(convertView,getItemCount()-position);
        return new GridDisplayLayout.ImageItemViewHolder(convertView,imageView,null);
    }
}
