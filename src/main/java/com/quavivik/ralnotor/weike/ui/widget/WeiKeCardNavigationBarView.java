/*
 * Top bar for a card page, inflated from a layout, holding back, share and complete buttons and a
 * title. It does no work on clicks itself: each click on its buttons or on the bar is handed to
 * the listener from setOnSelfClickListener. The setters only change visibility, enabled state,
 * icon, text colour or title text.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.weike.R;

/**
 * 微课页面导航栏
 */
public class WeiKeCardNavigationBarView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    //返回按钮
    private ImageView backButton;
    //分享按钮
    private ImageView shareButton;
    //完成按钮
    private TextView completeButton;
    //标题
    private TextView titleText;
    //自身的点击事件
    private View.OnClickListener selfClickListener;

    public WeiKeCardNavigationBarView(Context context) {
        super(context);
        init(context);
    }

    public WeiKeCardNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeiKeCardNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation into this view must come before findViews, and findViews before setClickListeners,
     * since each step uses what the previous one set.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_weike_card_navigationbar_view, this);
        findViews();
        setClickListeners();
    }

    /**
     * 初始化视图变量
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        completeButton = (TextView) findViewById(R.id.tv_complete);
    }

    /**
     * 设置视图的点击事件
     */
    private void setClickListeners() {
        completeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The title gets no listener of its own, so a tap on it is handled by the bar and reaches
        // selfClickListener as a click on the bar.
        this.setOnClickListener(this);
    }

    /**
     * 是否显示完成按钮
     */
    public void setBtnCompleteVisibility(boolean show) {
        // GONE removes the button from layout, so siblings in the RelativeLayout can take its
        // space.
        completeButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否显示分享按钮
     */
    public void setBtnShareVisibility(boolean show) {
        shareButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 是否允许点击返回按钮
     */
    public void setBtnBackEnabled(boolean enable) {
        backButton.setEnabled(enable);
        int res = enable ? (R.drawable.cc_back_black_icon) : (R.drawable.cc_weike_back_disable);
        backButton.setImageResource(res);
    }

    /**
     * 是否允许点击完成按钮
     */
    public void setBtnCompleteEnabled(boolean enable) {
        // The disabled state is shown only through text colour, a paler blue, since this button
        // has no icon to swap.
        completeButton.setEnabled(enable);
        int res = enable ? (R.color.cc_weike_blue_color) : (R.color.cc_weike_50_blue_color);
        completeButton.setTextColor(context.getResources().getColor(res));
    }

    /**
     * 设置标题内容
     */
    public void setTtitle(String title) {
        titleText.setText(title);
    }

    /**
     * 设置自身的点击事件监听器
     */
    public void setOnSelfClickListener(View.OnClickListener clickListener) {
        selfClickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are dropped. The caller tells the back, share and complete
        // buttons and the bar apart by view id.
        if (null != selfClickListener) {
            selfClickListener.onClick(view);
        }
    }
}
