/*
 * Adds three icon buttons (evaluate, edit, share) to the player's top-right bar and exposes them
 * by child index. onTopRightLayoutConfig creates the buttons and forwards their clicks to the
 * ContentOCSPlayerUIAction given to setContentOCSPlayerUIAction; clicks before it is set are
 * ignored. The visibility setters and position getters read topRightLayout.getChildAt with 0, 1
 * and 2. They rely on the buttons being its first three children in that order, and do nothing or
 * return 0 while a child is missing.
 */
package com.quavivik.ralnotor.content.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ocs.OCSPlayerUIConfig;

import app.core.DensityUtils;

/**
 * OCS播放器顶部右侧自定义按钮（评价、编辑、分享）的配置
 */
public class ContentOCSPlayerUIConfig extends OCSPlayerUIConfig {

    private ContentOCSPlayerUIAction mContentOCSPlayerUIAction;


    @Override
    public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout) {
        super.onTopRightLayoutConfig(context, topRightLayout);
        // One params object is shared by all three buttons, giving each a 5 dp right margin that
        // is also used as its inner padding.
        LinearLayout.LayoutParams topRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = DensityUtils.dipToPxInt(context, 5);
        topRightParams.setMargins(0, 0, padding, 0);


        ImageView topRightFirst = new ImageView(context);
        topRightFirst.setImageResource(R.drawable.cc_core_icon_evaluate);
        topRightFirst.setLayoutParams(topRightParams);
        topRightFirst.setPadding(padding, padding, padding, padding);
        // Evaluate and edit start hidden and appear only through setEvaluateViewVisible and
        // setEditButtnVisible; share starts visible.
        topRightFirst.setVisibility(View.GONE);
        topRightFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentOCSPlayerUIAction != null) {
                    mContentOCSPlayerUIAction.onEvaluateClick();
                }
            }
        });

        ImageView topRightSecond = new ImageView(context);
        topRightSecond.setImageResource(R.drawable.cc_content_btn_edit_for_ocs);
        topRightSecond.setLayoutParams(topRightParams);
        topRightSecond.setPadding(padding, padding, padding, padding);
        topRightSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentOCSPlayerUIAction != null) {
                    mContentOCSPlayerUIAction.onEditClick();
                }
            }
        });
        topRightSecond.setVisibility(View.GONE);

        ImageView topRightThird = new ImageView(context);
        topRightThird.setImageResource(R.drawable.cc_xml_common_btn_share);
        topRightThird.setLayoutParams(topRightParams);
        topRightThird.setPadding(padding, padding, padding, padding);
        topRightThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentOCSPlayerUIAction != null) {
                    mContentOCSPlayerUIAction.onShareClick();
                }
            }
        });

        // This add order fixes the indices 0, 1 and 2 used by the setters and getters below.
        topRightLayout.addView(topRightFirst);
        topRightLayout.addView(topRightSecond);
        topRightLayout.addView(topRightThird);
    }

    @Override
    public boolean showNextButton() {
        return true;
    }

    public void setContentOCSPlayerUIAction(ContentOCSPlayerUIAction contentOCSPlayerUIAction) {
        this.mContentOCSPlayerUIAction = contentOCSPlayerUIAction;
    }

    /**
     * No-op while the bar has no first child, for instance before onTopRightLayoutConfig has run.
     */
    public void setEvaluateViewVisible(boolean visible) {
        View child = topRightLayout.getChildAt(0);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditButtnVisible(boolean visible) {
        View child = topRightLayout.getChildAt(1);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareViewVisible(boolean visible) {
        View child = topRightLayout.getChildAt(2);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns half the button's width plus its right edge in the bar's coordinates, e.g. width 40
     * and right 120 give 20 + 120 = 140. It returns 0 when the child is absent. Before layout both
     * width and right are 0, so the result is 0 as well.
     */
    public int getEvaluateViewPaddingRight() {
        View child = topRightLayout.getChildAt(0);
        return child != null ? (child.getWidth() / 2 + child.getRight()) : 0;
    }

    /**
     * Same formula for the edit button at index 1.
     */
    public int getEditViewPaddingRight() {
        View child = topRightLayout.getChildAt(1);
        return child != null ? (child.getWidth() / 2 + child.getRight()) : 0;
    }

    /**
     * Same formula for the share button at index 2.
     */
    public int getShareViewPaddingRight() {
        View child = topRightLayout.getChildAt(2);
        return child != null ? (child.getWidth() / 2 + child.getRight()) : 0;
    }

    /**
     * Receives the clicks of the three top-right buttons; each method runs only when an instance
     * has been set.
     */
    public interface ContentOCSPlayerUIAction {
        //右上角的评价
        public void onEvaluateClick();

        //右上角的编辑
        public void onEditClick();

        //右上角的分享
        public void onShareClick();
    }

}
