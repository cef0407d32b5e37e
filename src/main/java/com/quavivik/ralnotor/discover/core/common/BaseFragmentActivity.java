package com.quavivik.ralnotor.discover.core.common;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the discover module's screens, which host their content in fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
