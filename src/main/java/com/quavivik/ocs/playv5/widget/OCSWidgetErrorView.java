/*
 * Builds an error prompt in code from an icon, a message and a retry button inflated from a
 * layout, stacked vertically and centered horizontally. updateLayout reads the orientation each
 * time it runs and stores landscape or portrait sizes in fields. It turns those into layout params
 * for each child through DisplayScaler, then gives this view RelativeLayout params that center it
 * in a RelativeLayout parent. The text and retry-listener setters just forward to the child views.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import app.core.DisplayScaler;
import app.core.PlayerUtils;

/**
 * 提示页面
 * 含提示图标，提示文本，重试按钮，重试按钮图标，重试按钮文本
 */
public class OCSWidgetErrorView extends LinearLayout {

    /**
     * These are design units. Icon and button sizes and text sizes pass through DisplayScaler,
     * while the three margins are applied as raw pixels. updateLayout never changes iconWidth,
     * iconHeight or retryTextMarginLeft.
     */
    private float iconWidth = 150,iconHeight = 150;
    private float errorTextSize = 12, retryTextSize = 12;
    private int errorTextMarginTop = 20, retryMarginTop = 30, retryTextMarginLeft = 8;
    private float retryIconSize = 50;
    private int retryButtonWidth = 210, retryButtonHeight =90;

    private ImageView ivIcon,ivRetry;
    private TextView tvError,tvRetry;
    private RelativeLayout retryButton;

    public OCSWidgetErrorView(Context context) {
        super(context);
        initView();
    }

    public OCSWidgetErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OCSWidgetErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        ivIcon = new ImageView(getContext());
        ivIcon.setImageResource(R.drawable.ocs_widget_erroricon);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(ivIcon);

        tvError = new TextView(getContext());
        tvError.setTextColor(Color.parseColor("#666666"));
        this.addView(tvError);

        // Inflating with a null parent drops the root's XML layout params; updateLayout supplies
        // LinearLayout params instead.
        retryButton = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ocs_widget_retry_button, null);

        ivRetry = (ImageView) retryButton.findViewById(R.id.imv_retry);
        tvRetry = (TextView) retryButton.findViewById(R.id.tv_retry);

        this.addView(retryButton);
        // Runs only after all five child views exist, so every null check in updateLayout passes
        // during construction.
        updateLayout();
    }

    /**
     * 界面布局
     */
    public void updateLayout() {
        // These assignments persist in the fields. The else branch restores the portrait defaults.
        if (PlayerUtils.isLandscape()){
            errorTextSize = 10;
            errorTextMarginTop = 25;
            retryMarginTop = 35;
            retryTextSize = 10;
            retryIconSize = 50;
            retryButtonHeight = 80;
            retryButtonWidth = 200;
        } else {
            errorTextSize = 12;
            errorTextMarginTop = 20;
            retryMarginTop = 30;
            retryTextSize = 12;
            retryIconSize = 50;
            retryButtonHeight = 90;
            retryButtonWidth = 210;
        }

        //图标布局
        if (ivIcon != null) {
            // Width and height go through different DisplayScaler methods, scaleLengthCeil and
            // scaleLength.
            LinearLayout.LayoutParams imvParams = new LinearLayout.LayoutParams(DisplayScaler.getInstance().scaleLengthCeil(iconWidth),
                    DisplayScaler.getInstance().scaleLength(iconHeight));
            ivIcon.setLayoutParams(imvParams);
        }
        //提示文本布局
        if (tvError != null) {
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(0, errorTextMarginTop, 0, 0);
            tvError.setLayoutParams(textParams);
            // The scaled number is applied in sp, so the system font scale also affects the final
            // size.
            tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayScaler.getInstance().scaleLengthCeil(errorTextSize));
        }
        //重试按钮布局
        if (retryButton != null) {
            LinearLayout.LayoutParams retryButtonParams = new LinearLayout.LayoutParams(DisplayScaler.getInstance().scaleLengthCeil(retryButtonWidth),
                    DisplayScaler.getInstance().scaleLength(retryButtonHeight));
            retryButtonParams.setMargins(0, retryMarginTop, 0, 0);
            retryButton.setLayoutParams(retryButtonParams);
        }
        //重试按钮图标布局
        if (ivRetry != null) {
            LinearLayout.LayoutParams retryParms = new LinearLayout.LayoutParams(DisplayScaler.getInstance().scaleLengthCeil(retryIconSize),
                    DisplayScaler.getInstance().scaleLength(retryIconSize));
            ivRetry.setLayoutParams(retryParms);
        }
        //重试按钮文本布局
        if (tvRetry != null) {
            LinearLayout.LayoutParams teyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            teyParams.setMargins(retryTextMarginLeft, 0, 0, 0);
            tvRetry.setLayoutParams(teyParams);
            tvRetry.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayScaler.getInstance().scaleLengthCeil(retryTextSize));
        }
        // These params replace any set earlier, including those from an XML-inflated constructor,
        // and center the view only when its parent is a RelativeLayout.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(lps);
    }

    /**
     * 设置提示文字
     *
     * @param error text
     */
    public void setErrorText(String error) {
        if (tvError != null) {
            tvError.setText(error);
        }
    }

    /**
     * 设置提示文字
     *
     * @param resId resId
     */
    public void setErrorText(int resId) {
        if (tvError != null) {
            // Takes a string resource id, not a literal number.
            tvError.setText(resId);
        }
    }

    /**
     * 设置重试按钮监听
     *
     * @param listener listener
     */
    public void setRetryOnClickListener(View.OnClickListener listener) {
        if (retryButton != null) {
            // The whole inflated button takes the click, so the icon and text inside it need no
            // listeners of their own.
            retryButton.setOnClickListener(listener);
        }
    }
}
