/*
 * Contract for a page source that creates a fragment, titles it by context and position, and
 * passes arguments into a created fragment.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment createFragment();

    String getTitle(Context ctx, int position);

    void initFragment(Fragment fragment, Bundle args);
}
