/*
 * A DSP container backed by CornerRelativeLayout, so its extras can give it rounded corners and a
 * background color. bindViews applies the shared layout extras, then passes "corner" (a dp value)
 * and "background_color" to the view. Either one is skipped when empty, which leaves square
 * corners or a transparent fill. Children are added without their own layout params, in the order
 * onChildAdded receives them.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.LayoutBuilder;

/**
 * DSP机制框架下 以{@code RelativeLayout} 为基础的View容器，支持圆角和背景颜色
 */

public class DSPRelativeLayout extends DSPContainer {
    public Context context;
    private CornerRelativeLayout container;

    public DSPRelativeLayout(Context context) {
        this.context = context;
        container = new CornerRelativeLayout(context);
    }

    @Override
    public View createView() {
        return container;
    }

    @Override
    protected void bindViews() {
        LayoutBuilder.apply(context, getExtras(), this);
        String corner = getExtras().get("corner");
        String color = getExtras().get("background_color");
        if (!TextUtils.isEmpty(corner)) {
            // The corner value is parsed here and converted from dp to pixels inside
            // setCornerRadius.
            float radius = LayoutBuilder.toFloat(corner);
            container.setCornerRadius(radius);
        }

        if (!TextUtils.isEmpty(color)) {
            container.setColor(LayoutBuilder.parseColor(color));
        }
    }

    @Override
    public void onChildAdded(DSPAdView view) {
        if (container != null && view != null && view.createView() != null) {
            container.addView(view.createView());
        }
    }

    @Override
    protected void setChildren(List<DSPAdView> children) {

    }
}
