/*
 * Serves a fixed list of prebuilt page Views to a ViewPager. instantiateItem attaches the view at
 * a position and returns the view itself as the page key, which isViewFromObject matches by
 * identity; destroyItem detaches it again. setViews must be called before the pager asks for
 * getCount.
 */
package com.quavivik.ralnotor.module.emotion.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ChatEmojiViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public void setViews(List<View> views) {
        this.views = views;
    }

    /**
     * 获得所有要滑动的布局的个数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 是否是同一个界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * 滑出边界时销毁当前界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Skips positions outside the current list, for example after setViews supplied a shorter
        // one.
        if(getCount() > 0 && position < getCount()) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    /**
     * 滑入时创建界面
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

}
