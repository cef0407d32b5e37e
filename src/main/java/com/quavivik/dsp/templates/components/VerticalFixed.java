/*
 * Stacks child ad views in a vertical LinearLayout and puts a full-width divider after each child
 * added through onChildAdded, except after the last of getWeight(). Divider height comes from
 * horizontal_divider, else divider, and divider_color tints it when set.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import app.core.DSPDebugLog;
import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.LayoutBuilder;

/**
 * 纵向分组容器组件
 * 
 */
public class VerticalFixed extends DSPContainer {
    public Context context;
    private LinearLayout itemsLayout;
    private String divider;
    private String horizontalDivider;
    private String dividerColor;
    private String verticalDivider;
    private int dividerHeight;
    private int addedCount = 0;

    public VerticalFixed(Context context) {
        this.context = context;
        itemsLayout = new LinearLayout(context);
    }

    @Override
    public View createView() {
        return itemsLayout;
    }

    @Override
    protected void bindViews() {
        divider = this.getExtras().get("divider");
        dividerColor = this.getExtras().get("divider_color");
        horizontalDivider = this.getExtras().get("horizontal_divider");
        verticalDivider = this.getExtras().get("vertical_divider");

        dividerHeight = 0;
        // horizontal_divider wins over divider; with neither, dividers are zero pixels tall.
        if (!TextUtils.isEmpty(horizontalDivider)) {
            dividerHeight = LayoutBuilder.dpToPx(context, LayoutBuilder.stripDp(horizontalDivider));
        } else if (!TextUtils.isEmpty(divider)) {
            dividerHeight = LayoutBuilder.dpToPx(context, LayoutBuilder.stripDp(divider));
        }

        LayoutBuilder.apply(context, getExtras(), this);

        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onChildAdded(DSPAdView child) {
        if (itemsLayout != null && child != null && child.getContentView() != null) {
            itemsLayout.addView(child.getContentView());
            

            addedCount++;
            // A divider follows each child until the getWeight()-th, giving one fewer divider than
            // children.
            if (addedCount < getWeight()) {
                addDivider();
            }
        }
    }

    @Override
    protected void setChildren(List<DSPAdView> children) {
        // This bulk path adds every child in list order with no dividers and logs the class name
        // of each view.
        if (itemsLayout != null) {
            for (DSPAdView view : children) {
                itemsLayout.addView(view.getContentView());
                DSPDebugLog.logInfo("VerticalFixed add view:" + view.getContentView().getClass().getName());
            }
        }
    }

    /*
     * Add divider view into itemsLayout, height defined by user
     */
    private void addDivider() {
        View divider = new View(context);
        // Without divider_color the divider is only a blank gap of dividerHeight.
        if (!TextUtils.isEmpty(dividerColor)) {
            divider.setBackgroundColor(LayoutBuilder.parseColor(dividerColor));
        }
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        divider.setLayoutParams(dividerParams);
        itemsLayout.addView(divider);
    }
}
