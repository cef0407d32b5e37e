package com.quavivik.ralnotor.discover.core.trend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.ralnotor.discover.core.trend.fragment.LiveOrTrailerFragment;

import java.util.List;

import app.core.ChannelContentOfficeTab;

/**
 * The live and trailer pages: one LiveOrTrailerFragment per tab, loading the content type that the tab names.
 */
public final class LiveTrailerPagerAdapter extends FragmentPagerAdapter {
    private final List<ChannelContentOfficeTab> tabs;

    public LiveTrailerPagerAdapter(FragmentManager fm, List<ChannelContentOfficeTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return LiveOrTrailerFragment.Companion.newInstance(tabs.get(position).getType());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
