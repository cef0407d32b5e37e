/*
 * Supplies a ViewPager with pages from a list of views that the caller sets. Each page object is
 * the View itself: it is added to the pager when instantiated and removed when destroyed.
 */
package com.quavivik.ralnotor.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 */
public class ChatPanelViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    /**
     * Must be called before the pager asks for a count, because views is null until then.
     */
    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Skips removal when the list has shrunk to or below the position being destroyed. For
        // example, destroying position 3 after the list drops to 2 views does nothing.
        if (getCount() > 0 && position < getCount()) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Returning the View as the key is what lets isViewFromObject match pages by identity.
        return views.get(position);
    }

}
