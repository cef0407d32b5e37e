package com.quavivik.ralnotor.distribution.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.ralnotor.distribution.ui.PromoteGoodsManageFragment;

import app.core.DistributionConstant;

/**
 * The seller's goods to promote in two pages, by the titles given: the goods promoting now, then those not promoted.
 */
public class PromoteGoodsPageAdapter extends FragmentPagerAdapter {

    private final CharSequence[] titles;

    public PromoteGoodsPageAdapter(Context context, FragmentManager fragmentManager, CharSequence[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return PromoteGoodsManageFragment.Companion.newInstance(
                position == 0 ? DistributionConstant.statusPromoting : DistributionConstant.statusUnPromote);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
