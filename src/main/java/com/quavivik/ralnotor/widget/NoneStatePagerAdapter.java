package com.quavivik.ralnotor.widget;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager of fragments that keeps no state of its pages: pages out of reach are destroyed, and a recreated
 * pager builds its pages anew rather than restoring saved ones (whose list may have changed).
 */
public abstract class NoneStatePagerAdapter extends FragmentStatePagerAdapter {

    public NoneStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
