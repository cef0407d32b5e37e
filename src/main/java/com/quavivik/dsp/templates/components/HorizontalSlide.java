/*
 * Lays child ad views out in one horizontally scrolling row, with optional coloured dividers
 * between them. bindViews reads the padding, divider and visible_count extras and derives one
 * common item size from the click tracker size, so that the chosen number of items fits across the
 * width. onChildAdded then gives each child that size and appends it, followed by a divider unless
 * it is the last of getWeight() children.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.Size;
import app.core.LayoutBuilder;

/**
 * 横向滚动容器组件
 * 
 */
public class HorizontalSlide extends DSPContainer {

    /**
     * Fewest items shown across the width; a visible count at or below this, or a container with
     * this many children or fewer, uses exactly this.
     */
    private static final float MIN_VISIBLE_COUNT = 2f;
    private Context context;
    
    private HorizontalScrollView scrollView;
    private LinearLayout itemsLayout;
    private String dividerColor;

    private int itemWidth;
    private int itemHeight;
    private int dividerWidth;

    private int addedCount = 0;

    public HorizontalSlide(Context context) {
        this.context = context;
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public View createView() {
        return scrollView;
    }

    @Override
    protected void bindViews() {
        LayoutBuilder.apply(context, getExtras(), this);

        // Visible count
        String visibleCount = this.getExtras().get("visible_count");
        String divider = this.getExtras().get("divider");
        dividerColor = this.getExtras().get("divider_color");
        String horizontalDivider = this.getExtras().get("horizontal_divider");

        String padding = LayoutBuilder.stripDp(getExtras().get("padding"));
        String paddingTop = LayoutBuilder.stripDp(getExtras().get("padding_top"));
        String paddingBottom = LayoutBuilder.stripDp(getExtras()
                .get("padding_bottom"));
        String paddingLeft = LayoutBuilder.stripDp(getExtras()
                .get("padding_left"));
        String paddingRight = LayoutBuilder.stripDp(getExtras()
                .get("padding_right"));

        int propPadLeft;
        int propPadRight;
        int propPadTop;
        int propPadBottom;

        // Each side uses its own padding_* extra when present and otherwise the shared padding
        // extra, converted from dp to pixels.
        if (TextUtils.isEmpty(paddingLeft)) {
            propPadLeft = LayoutBuilder.dpToPx(context, padding);
        } else {
            propPadLeft = LayoutBuilder.dpToPx(context, paddingLeft);
        }

        if (TextUtils.isEmpty(paddingTop)) {
            propPadTop = LayoutBuilder.dpToPx(context, padding);
        } else {
            propPadTop = LayoutBuilder.dpToPx(context, paddingTop);
        }

        if (TextUtils.isEmpty(paddingRight)) {
            propPadRight = LayoutBuilder.dpToPx(context, padding);
        } else {
            propPadRight = LayoutBuilder.dpToPx(context, paddingRight);
        }

        if (TextUtils.isEmpty(paddingBottom)) {
            propPadBottom = LayoutBuilder.dpToPx(context, padding);
        } else {
            propPadBottom = LayoutBuilder.dpToPx(context, paddingBottom);
        }

        itemsLayout = new LinearLayout(context);
        // Row height follows the show tracker height, while item height comes from the click
        // tracker.
        LinearLayout.LayoutParams itemsParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, this.getShowTracker().getHeight());
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setLayoutParams(itemsParam);
        itemsLayout.setPadding(propPadLeft, propPadTop, propPadRight, propPadBottom);

        scrollView.removeAllViews();
        scrollView.addView(itemsLayout);

        dividerWidth = 0;
        // horizontal_divider takes precedence over divider; with neither, the gap is zero.
        if (!TextUtils.isEmpty(horizontalDivider)) {
            dividerWidth = LayoutBuilder.dpToPx(context, LayoutBuilder.stripDp(horizontalDivider));
        } else if (!TextUtils.isEmpty(divider)) {
            dividerWidth = LayoutBuilder.dpToPx(context, LayoutBuilder.stripDp(divider));
        }

        // Visible count
        float visibleCountNum = MIN_VISIBLE_COUNT;
        if (!TextUtils.isEmpty(visibleCount)) {
            visibleCountNum = LayoutBuilder.toFloat(visibleCount);
        }
        if (visibleCountNum <= MIN_VISIBLE_COUNT) {
            visibleCountNum = MIN_VISIBLE_COUNT;
        }
        if (getWeight() <= MIN_VISIBLE_COUNT) {
            visibleCountNum = MIN_VISIBLE_COUNT;
        }

        // A partly visible item still has a divider before it, so 2.5 items give ceil(2.5) - 1 = 2
        // dividers.
        int dividerCount = (int) (Math.ceil(visibleCountNum) - 1);

        // Make sure paddingLeft only considered once
        int paddingHorizontal = propPadLeft;

        // Right padding is reserved only for a whole count; with a partial item showing, the row's
        // right edge is off screen.
        if (visibleCountNum % 1 == 0) {
            paddingHorizontal += propPadRight;
        }

        // With width 1080, 10 px dividers and 20 px padding on each side, 3 items give (1080 - 20
        // - 40) / 3 = 340 px, and 2.5 items give (1080 - 20 - 20) / 2.5 = 416 px.
        itemWidth = (int) ((this.getClickTracker().getWidth() - (dividerWidth * dividerCount) - paddingHorizontal)
                / visibleCountNum);
        itemHeight = this.getClickTracker().getHeight();

        this.setChildrenSize(new Size(itemWidth, itemHeight));
    }

    @Override
    public void onChildAdded(DSPAdView child) {
        if (itemsLayout != null && child != null && child.getContentView() != null) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                    itemHeight);
            child.getContentView().setLayoutParams(params);
            child.setClickTracker(new Size(itemWidth, itemHeight));

            itemsLayout.addView(child.getContentView());
            
            addedCount++;
            
            // Dividers go only between children, so getWeight() children get getWeight() - 1
            // dividers.
            if (addedCount < getWeight()) {
                addDivider();
            }
        }
    }

    @Override
    protected void setChildren(List<DSPAdView> children) {
    }
    
    /*
     * Add divider view into itemsLayout, width define by user
     */
    private void addDivider() {
        View divider = new View(context);
        // Without divider_color the divider is only an empty gap dividerWidth wide.
        if (!TextUtils.isEmpty(dividerColor)) {
            divider.setBackgroundColor(LayoutBuilder.parseColor(dividerColor));
        }
        divider.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemsLayout.addView(divider);
    }
}
