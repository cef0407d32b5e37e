/*
 * A two-page adapter whose page titles come from the given title array. Position 0 shows the
 * new-friend user fragment and position 1 shows the group fragment. Both fragments are created
 * lazily and kept in fields. The page count follows the title array's length.
 */
package com.quavivik.ralnotor.module.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableStringBuilder;

import com.quavivik.ralnotor.module.newfriend.ui.NewFriendGroupFragment;
import com.quavivik.ralnotor.module.newfriend.ui.NewFriendUserFragment;
import com.quavivik.ralnotor.uikit.AbstractFragment;

@Deprecated
public class NewFriendPagerAdapter extends FragmentPagerAdapter {
    private SpannableStringBuilder[] titles;

    private NewFriendUserFragment userFragment;
    private NewFriendGroupFragment groupFragment;

    public void setTitles(SpannableStringBuilder[] titles) {
        // Only the array is replaced; a pager showing this adapter sees the new count only after
        // the caller notifies it of the change.
        this.titles = titles;
    }

    public NewFriendPagerAdapter(FragmentManager fm,SpannableStringBuilder[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With titles present, the entry at the position is returned directly; with null or empty
        // titles, the base class's default is used.
        if(titles!=null&&titles.length>0) {
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        AbstractFragment fragment = null;
        // Repeated calls for the same position return the cached instance. Any position other than
        // 0 or 1 returns null.
        switch (position){
            case 0:
                if(userFragment==null){
                    userFragment = new NewFriendUserFragment();
                }
                fragment = userFragment;
                break;
            case 1:
                if(groupFragment==null){
                    groupFragment = new NewFriendGroupFragment();
                }
                fragment = groupFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Two titles give two pages; a null or empty array gives zero pages.
        return titles!=null&&titles.length>0?titles.length:0;
    }
}
