/*
 * A TextView that keeps two text colours read from its XML attributes and shows the first while
 * enabled and the second while disabled. The colours are read once during inflation, and
 * setEnabled swaps between them afterwards.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

/**
 * 根据Enabled的state切换颜色的TextView
 */
public class ColorTextView extends TextView {
    private int normalColor;
    private int disableColor;

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ColorTextView(Context context) {
        super(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView);
        // When an attribute is absent, the colour falls back to the text colour the base
        // constructor already resolved, so an unset disable colour leaves the text unchanged on
        // disable.
        normalColor = typedArray.getColor(R.styleable.ColorTextView_color_text_view_normal, getCurrentTextColor());
        disableColor = typedArray.getColor(R.styleable.ColorTextView_color_text_view_disable, getCurrentTextColor());
        // Applied at once so the view starts in its enabled look before any setEnabled call.
        setTextColor(normalColor);
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A parent's enabled state is not pushed into this view, so only a direct call here
        // changes the colour.
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(normalColor);
        } else {
            setTextColor(disableColor);
        }

    }
}
