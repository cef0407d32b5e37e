/*
 * Share-panel entry for the poster action. It sets the poster icon and label and shifts the icon
 * right by 4.5 dp, converted to pixels with the system display density.
 */
package com.quavivik.ralnotor.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.ShareItemView;

/**
 * Poster 对应的分享按钮
 */
public class CCPosterShareItemView extends ShareItemView {

    public CCPosterShareItemView(Context context) {
        super(context);
    }

    public CCPosterShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPosterShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onShare(Activity activity, ShareModel shareModel) {

    }

    @Override
    protected void applyIcon(ImageView iconIv) {
        iconIv.setImageResource(R.drawable.cc_share_xml_btn_poster);
        // The cast assumes the icon sits in a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams poster_layout_params = (LinearLayout.LayoutParams) iconIv
                .getLayoutParams();//获得icon的布局参数
        float add_width = 4.5f;
        int add_pixels = dpToPx(add_width);  //dpToPx()用于将dp转换成px
        // Adds to the existing left margin instead of setting it, so each call grows the margin by
        // one more step.
        poster_layout_params.leftMargin = poster_layout_params.leftMargin + add_pixels;
        // Setting the params back makes the view take the changed margin.
        iconIv.setLayoutParams(poster_layout_params);
    }

    @Override
    protected void applyLabel(TextView labelTv) {
        labelTv.setText(R.string.cc_share_action_poster);
    }

    /**
     * Uses the system display density rather than this view's context, then adds 0.5 so the cast
     * rounds to nearest. For example, at density 2.0, 4.5 dp gives 9.0 + 0.5 = 9.5, which becomes
     * 9 px; at density 3.0 it gives 14 px.
     */
    public int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (density * dp + 0.5);
    }
}
