package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.group.space.ui.GroupZoneFragment;

public class GroupZoneProvider implements FragmentNavigator {
    @Override
    public Fragment createFragment() {
        return new GroupZoneFragment();
    }

    @Override
    public void initFragment(Fragment fragment, Bundle bundle) {

    }

    @Override
    public String getTitle(Fragment fragment) {
        return "群空间";
    }

    /**
     * Refreshes (with the spinner) on every visibility change of a GroupZoneFragment, both when it is shown
     * and when it is hidden.
     */
    @Override
    public void onVisibilityChanged(Fragment fragment, boolean visible) {
        if (fragment instanceof GroupZoneFragment) {
            ((GroupZoneFragment) fragment).refreshWithIndicator();
        }
    }

    @Override
    public void release() {

    }
}
