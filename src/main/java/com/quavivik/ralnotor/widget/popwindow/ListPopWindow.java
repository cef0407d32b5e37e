/*
 * A PopupWindow that shows PopWindowItem rows in a ListView, put together through Builder. build()
 * passes the builder to the private constructor, which copies its settings, hands context,
 * configuration and item list to the adapter, and then runs init to size the window, set its
 * animation and background, inflate the list layout and wire row clicks. ItemConfiguration is
 * shared by the window and the adapter: the adapter reads the row layout and colors, the window
 * its click listener. A click on a row dismisses the window before the listener hears of it.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.ralnotor.uikit.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DensityUtils;

public class ListPopWindow extends PopupWindow {

    /**
     * Width in dp; the builder's value always replaces this default, and init converts it to
     * pixels.
     */
    private int windowWidth = 125;
    private int dividerHeight;
    @StyleRes
    private int animationStyleResId;
    @DrawableRes
    private int backgroundResId;
    @DrawableRes
    private int dividerDrawableResId;
    private Context context;
    private ListPopWindowAdapter popWindowAdapter;
    private List<PopWindowItem> popWindowItemList;
    private ItemConfiguration itemConfiguration = null;
    private ListView listView;

    /**
     * The builder must hold an adapter and an ItemConfiguration: a null adapter fails at once on
     * setContext, a null configuration later when a row is drawn or clicked. A null item list is
     * allowed and shows no rows.
     */
    private ListPopWindow(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.popWindowAdapter = builder.popWindowAdapter;
        this.popWindowItemList = builder.popWindowItemList;
        this.windowWidth = builder.windowWidth;
        this.animationStyleResId = builder.animationStyleResId;
        this.backgroundResId = builder.backgroundResId;
        this.dividerDrawableResId = builder.dividerDrawableResId;
        this.dividerHeight = builder.dividerHeight;
        this.itemConfiguration = builder.itemConfiguration;
        // The adapter is filled before init because init attaches it to the ListView, which then
        // queries it.
        this.popWindowAdapter.setContext(this.context);
        this.popWindowAdapter.setItemConfiguration(itemConfiguration);
        this.popWindowAdapter.setPopWindowItemList(this.popWindowItemList);
        init();
    }

    private void init() {
        setWidth(DensityUtils.dipToPx(context, windowWidth));
        // Height follows the content, so it grows with the number of rows.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(animationStyleResId);
        // backgroundResId must name an existing drawable, or getDrawable throws
        // Resources.NotFoundException.
        Drawable dw = context.getResources().getDrawable(backgroundResId);
        setBackgroundDrawable(dw);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the layout must contain single_pop_listview.
        View mView = inflater.inflate(R.layout.cc_uikit_single_pop_layout, null);
        listView = (ListView)mView.findViewById(R.id.single_pop_listview);
        listView.setAdapter(popWindowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing comes first, so the listener runs with the window already closing;
                // itemConfiguration must not be null here.
                ListPopWindow.this.dismiss();
                if (null != itemConfiguration.getItemClickListener()) {
                    itemConfiguration.getItemClickListener().onPopWindowItemClick(parent, view, position, id);
                }
            }
        });
        // -1 means unset, and the ListView keeps its own divider and height. Any other value,
        // including 0, is applied, so a dividerHeight of 0 removes the gap between rows.
        if (dividerDrawableResId != -1) {
            listView.setDivider(context.getResources().getDrawable(dividerDrawableResId));
        }
        if (dividerHeight != -1) {
            listView.setDividerHeight(dividerHeight);
        }
        setContentView(mView);
    }

    /**
     * Returns the list reference the window was built with, which is the same object the adapter
     * reads.
     */
    public List<PopWindowItem> getPopWindowItemList() {
        return popWindowItemList;
    }

    /**
     * Collects settings for ListPopWindow; fields left unset keep the defaults below, such as a
     * 125 dp width, the dialog animation and -1 for both divider values.
     */
    public static class Builder {
        private int windowWidth = 125;
        @StyleRes
        private int animationStyleResId = android.R.style.Animation_Dialog;
        @DrawableRes
        private int backgroundResId = R.drawable.cc_uikit_pop_down;
        @DrawableRes
        private int dividerDrawableResId = -1;
        private int dividerHeight = -1;
        private ItemConfiguration itemConfiguration = null;
        private Context context;
        private ListPopWindowAdapter popWindowAdapter;
        private List<PopWindowItem> popWindowItemList;

        public Builder(Context context) {
            // Only the application context is kept, so the window, its resources and its inflated
            // layout use it instead of the context passed in.
            this.context = context.getApplicationContext();
        }

        public Builder popWindowAdapter(ListPopWindowAdapter popWindowAdapter) {
            this.popWindowAdapter = popWindowAdapter;
            return this;
        }

        public Builder listItems(List<PopWindowItem> popWindowItemList) {
            // Keeps the caller's list itself, and later appendListItem calls add to that same
            // list.
            this.popWindowItemList = popWindowItemList;
            return this;
        }

        public Builder appendListItem(PopWindowItem popWindowItem) {
            // Creates the list on the first append, so items can be added without calling
            // listItems.
            if (popWindowItemList == null) {
                popWindowItemList = new ArrayList<>();
            }
            popWindowItemList.add(popWindowItem);
            return this;
        }

        public Builder windowWidth(int windowWidth) {
            this.windowWidth = windowWidth;
            return this;
        }

        public Builder animationStyleResId(@StyleRes int animationStyleResId) {
            this.animationStyleResId = animationStyleResId;
            return this;
        }

        public Builder backgroundResId(@DrawableRes int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public Builder dividerDrawableResId(@DrawableRes int dividerDrawableResId) {
            this.dividerDrawableResId = dividerDrawableResId;
            return this;
        }

        public Builder dividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public Builder itemConfiguration(ItemConfiguration itemConfiguration) {
            this.itemConfiguration = itemConfiguration;
            return this;
        }

        public ListPopWindow build() {
            // Each call makes a new window from the current settings; building twice with one
            // adapter reconfigures that adapter for the newest window.
            return new ListPopWindow(this);
        }
    }

    /**
     * Row and click settings shared by the window and the adapters. Int fields start at 0, which
     * the adapters read as no text or line color; layoutResId has no usable default and must be
     * set before any row is drawn.
     */
    public static class ItemConfiguration {
        @LayoutRes
        private int layoutResId;
        @ColorRes
        private int textColorResId;
        @ColorRes
        private int lineColorResId;
        @ColorRes
        private int pointColorResId;
        @ColorRes
        private int selectedColorIdResTd;
        @ColorRes
        private int parentView;
        @DrawableRes
        private int upDrawableIdResId;
        @DrawableRes
        private int centerDrawableIdResId;
        @DrawableRes
        private int downDrawableIdResId;
        /**
         * Called after a row click dismisses the window; if null, a click only dismisses.
         */
        private OnPopWindowItemClickListener itemClickListener;


        public int getLayoutResId() {
            return layoutResId;
        }

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public int getTextColorResId() {
            return textColorResId;
        }

        public void setTextColorResId(int textColorResId) {
            this.textColorResId = textColorResId;
        }

        public int getLineColorResId() {
            return lineColorResId;
        }

        public void setLineColorResId(int lineColorResId) {
            this.lineColorResId = lineColorResId;
        }

        public int getPointColorResId() {
            return pointColorResId;
        }

        public void setPointColorResId(int pointColorResId) {
            this.pointColorResId = pointColorResId;
        }

        public int getSelectedColorIdResTd() {
            return selectedColorIdResTd;
        }

        public void setSelectedColorIdResTd(int selectedColorIdResTd) {
            this.selectedColorIdResTd = selectedColorIdResTd;
        }

        public int getUpDrawableIdResId() {
            return upDrawableIdResId;
        }

        public void setUpDrawableIdResId(int upDrawableIdResId) {
            this.upDrawableIdResId = upDrawableIdResId;
        }

        public int getCenterDrawableIdResId() {
            return centerDrawableIdResId;
        }

        public void setCenterDrawableIdResId(int centerDrawableIdResId) {
            this.centerDrawableIdResId = centerDrawableIdResId;
        }

        public int getDownDrawableIdResId() {
            return downDrawableIdResId;
        }

        public void setDownDrawableIdResId(int downDrawableIdResId) {
            this.downDrawableIdResId = downDrawableIdResId;
        }

        public OnPopWindowItemClickListener getItemClickListener() {
            return itemClickListener;
        }

        public void setItemClickListener(OnPopWindowItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public int getParentView() {
            return parentView;
        }

        public void setParentView(int parentView) {
            this.parentView = parentView;
        }
    }

}
