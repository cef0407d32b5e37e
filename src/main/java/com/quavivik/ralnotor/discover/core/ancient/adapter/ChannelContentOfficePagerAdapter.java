package com.quavivik.ralnotor.discover.core.ancient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.ChannelContentLoadCallback;
import app.core.ChannelContentOfficeTab;

/**
 * The channel content screen's tabs: one ChannelContentOfficeFragment per tab, made once, so that the screen finds
 * the page of a tab again by its position to hand it what it loaded.
 */
public final class ChannelContentOfficePagerAdapter extends FragmentPagerAdapter {
    private final List<ChannelContentOfficeTab> tabs;
    private final List<ChannelContentOfficeFragment> fragments = new ArrayList<>();
    private final ChannelContentLoadCallback callback;

    public ChannelContentOfficePagerAdapter(FragmentManager fm, String channelId, String channelTitle,
                                            List<ChannelContentOfficeTab> tabs, ChannelContentLoadCallback callback) {
        super(fm);
        this.tabs = tabs;
        this.callback = callback;
        for (ChannelContentOfficeTab tab : tabs) {
            ChannelContentOfficeFragment fragment = ChannelContentOfficeFragment.Companion.newInstance(channelId, channelTitle, tab.getType());
            fragment.setLoadCallback(callback);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChannelContentOfficeFragment fragment = (ChannelContentOfficeFragment) super.instantiateItem(container, position);
        fragment.setLoadCallback(callback);
        fragments.set(position, fragment);
        return fragment;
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
