package com.quavivik.ralnotor.discover.core.trend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.ralnotor.discover.core.trend.fragment.RankListFragment;

import java.util.List;

import app.core.ChannelContentOfficeTab;

/**
 * The rank list's pages: one RankListFragment per tab, loading the rank type that the tab names.
 */
public final class BillboardPagerAdapter extends FragmentPagerAdapter {
    private final List<ChannelContentOfficeTab> tabs;

    public BillboardPagerAdapter(FragmentManager fm, List<ChannelContentOfficeTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return RankListFragment.RankListFactory.newInstance(tabs.get(position).getType());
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
