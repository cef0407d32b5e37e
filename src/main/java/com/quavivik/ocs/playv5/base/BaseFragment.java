package com.quavivik.ocs.playv5.base;

import android.support.v4.app.Fragment;

/**
 * Base of the player's fragments, on the support library's fragment that the player's activities host.
 */
public class BaseFragment extends Fragment {
}
