/*
 * A DSP container backed by a plain LinearLayout. bindViews applies the shared layout extras and
 * chooses a horizontal or vertical orientation. Child views are appended in arrival order through
 * onChildAdded, each with its own layout params when it has them. setChildren is empty, so
 * children reach this container only through onChildAdded.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.LayoutBuilder;

/**
 * DSP机制框架下 以{@code LinearLayout} 为基础的View容器 可自由布置Children内
 * 部View 的Layout
 */

public class DSPLinearLayout extends DSPContainer {

    private static final String ORIENTATION_HORIZONTAL = "horizontal";

    public Context context;

    public DSPLinearLayout(Context context) {
        this.context = context;
        container = new LinearLayout(context);
    }

    private LinearLayout container;


    @Override
    public View createView() {
        return container;
    }

    @Override
    protected void bindViews() {
        LayoutBuilder.apply(context, getExtras(), this);
        String direction = getExtras().get("direction");
        // Only the exact value "horizontal" gives a row. A missing or different value falls back
        // to vertical.
        container.setOrientation(TextUtils.equals(direction, ORIENTATION_HORIZONTAL) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    @Override
    public void onChildAdded(DSPAdView view) {
        if (container != null && view != null && view.createView() != null) {
            // Without params of its own, the child gets the LinearLayout's default params.
            if (view.getLayoutParams() != null) {
                container.addView(view.createView(), view.getLayoutParams());
            } else {
                container.addView(view.createView());
            }
        }

    }

    @Override
    protected void setChildren(List<DSPAdView> children) {

    }
}
