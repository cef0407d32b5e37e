package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment stack contract. push passes arguments, while show only chooses whether the fragment
 * goes to the top.
 */
public interface FragmentNavigator {
    Fragment current();

    String getTag(Fragment fragment);

    void pop();

    void push(Fragment fragment, Bundle args);

    void show(Fragment fragment, boolean toTop);
}
