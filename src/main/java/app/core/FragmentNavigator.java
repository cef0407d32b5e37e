package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page that a module hands out as a fragment: created, given its arguments, titled, told when it
 * is shown or hidden, and released.
 */
public interface FragmentNavigator {
    Fragment createFragment();

    String getTitle(Fragment fragment);

    void release();

    void initFragment(Fragment fragment, Bundle args);

    void onVisibilityChanged(Fragment fragment, boolean visible);
}
