/*
 * Compound tip view made of an image, a message and an action button, centred inside this
 * LinearLayout. The initial image and texts come from XML attributes read in the constructor, the
 * setters change them later, and a click on the action button goes to the listener set through
 * setOnActionListener.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * 常用提示元素
 */
public class CustomTipView extends LinearLayout implements View.OnClickListener {
    public interface CustomTipViewCallback {
        void onActionClick();
    }
    private ImageView tipImage;
    private TextView tipText;
    private TextView actionButton;
    private Drawable tipDrawable;
    private String tipTextContent;
    private String actionTextContent;
    private CustomTipViewCallback actionListener;

    public CustomTipView(Context context) {
        this(context, null);
    }

    public CustomTipView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr; the attribute read below uses only attrs, not this value.
        this(context, attrs, -1);
    }

    public CustomTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before initView because initView sets each child's content and
        // visibility from these fields; the finally block recycles the TypedArray even if a read
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CCCoreCustomTipView);
        try {
            tipDrawable = typedArray.getDrawable(R.styleable.CCCoreCustomTipView_cc_core_tip_image);
            tipTextContent = typedArray.getString(R.styleable.CCCoreCustomTipView_cc_core_tip_text);
            actionTextContent = typedArray.getString(R.styleable.CCCoreCustomTipView_cc_core_tip_action_text);
        } finally {
            typedArray.recycle();
        }

        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Only the action button registers this class as its click listener, but the id check
        // keeps any other view from triggering the callback.
        if (v.getId() == R.id.tip_action_btn) {
            if (actionListener != null) {
                actionListener.onActionClick();
            }
        }
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView later gives it this LinearLayout's default params.
        View v = LayoutInflater.from(context).inflate(R.layout.cc_core_widget_tip_view, null);
        tipImage = (ImageView) v.findViewById(R.id.tip_image);
        tipText = (TextView) v.findViewById(R.id.tip_text);
        actionButton = (TextView) v.findViewById(R.id.tip_action_btn);

        actionButton.setOnClickListener(this);

        if (tipDrawable != null) {
            tipImage.setImageDrawable(tipDrawable);
        }

        // Here only a null value hides the view, while setTipText and setTipActionText also hide
        // it on an empty string.
        if (tipTextContent != null) {
            tipText.setText(tipTextContent);
        } else {
            tipText.setVisibility(GONE);
        }

        if (actionTextContent != null) {
            actionButton.setText(actionTextContent);
        } else {
            actionButton.setVisibility(GONE);
        }

        addView(v);
    }

    /**
     * 设置提示图片
     */
    public void setTipImageResource(int resourceId) {
        tipImage.setImageResource(resourceId);
    }

    public void setTipImageDrawable(Drawable drawable) {
        tipImage.setImageDrawable(drawable);
    }

    public void setTipText(String text) {
        // Example: setTipText with null or an empty string hides the text; a later call with Retry
        // later makes it visible again and shows that text.
        if (TextUtils.isEmpty(text)) {
            tipText.setVisibility(GONE);
        } else {
            tipText.setVisibility(VISIBLE);
            tipText.setText(text);
        }
    }

    public void setTipActionText(String text) {
        if (TextUtils.isEmpty(text)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(text);
        }
    }

    public void setOnActionListener(CustomTipViewCallback listener) {
        // The listener is read at click time, so it can be set or replaced after the view is
        // shown; null turns the callback off.
        actionListener = listener;
    }
}
