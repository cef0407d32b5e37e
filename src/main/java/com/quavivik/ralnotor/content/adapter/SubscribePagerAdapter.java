package com.quavivik.ralnotor.content.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.ralnotor.content.ui.CourseSubscribeFragment;
import com.quavivik.ralnotor.content.ui.ProgramSubscribeFragment;
import com.quavivik.ralnotor.content.ui.WeikeSubscribeFragment;

/**
 * My subscriptions' pages, in the order of their tab titles: programmes, courses, micro-lessons. The pages are made
 * once, so getItem hands back the page on show. subscribeFirst tells the programme page that the subscriptions
 * opened on it.
 */
public class SubscribePagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final Fragment[] pages;

    public SubscribePagerAdapter(FragmentManager fragmentManager, String[] titles, boolean subscribeFirst) {
        super(fragmentManager);
        this.titles = titles;
        this.pages = new Fragment[]{ProgramSubscribeFragment.newInstance(subscribeFirst), new CourseSubscribeFragment(),
                new WeikeSubscribeFragment()};
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return Math.min(titles.length, pages.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
