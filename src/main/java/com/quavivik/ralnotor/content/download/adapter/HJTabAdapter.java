/*
 * Supplies ViewPager pages from parallel arrays: the titles array sets both the page count and the
 * labels, and the class and optional argument at each position are used to build that page's
 * fragment through Fragment.instantiate. The titles array is kept by reference, so a caller that
 * rewrites its elements changes the labels shown after a refresh.
 */
package com.quavivik.ralnotor.content.download.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HJTabAdapter extends FragmentPagerAdapter {
    Class<?>[] fragmentClasses;
    Bundle[] fragmentArgs;
    CharSequence[] titles;

    private final Context context;

    public HJTabAdapter(FragmentManager fm, Context context, CharSequence[] titles, Class<?>[] fragmentClasses,
            Bundle[] fragmentArgs) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.fragmentClasses = fragmentClasses;
        this.fragmentArgs = fragmentArgs;
    }

    @Override
    public CharSequence getPageTitle(int tab) {
        // An index past the end wraps around, e.g. with two titles tab 3 returns titles[1]; an
        // empty array gives null.
        if (titles.length > 0) {
            return titles[tab % titles.length];
        }

        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Since getCount comes from titles, fragmentClasses and any non-null fragmentArgs must be
        // at least as long as titles.
        return Fragment.instantiate(context, fragmentClasses[position].getName(), fragmentArgs != null ? fragmentArgs[position] : null);
    }

}
