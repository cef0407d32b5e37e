/*
 * Creates and caches search fragments by string key for callers of InputCallback, then forwards
 * input events to them. The key from buildKey chooses the type: a key containing the optimize
 * marker yields a SearchFragment, and any other key yields a LocalSearchFragment. getFragment must
 * be called with a key before the other methods, because each of them looks the key up and does
 * nothing when it is absent. removeFragment drops the key's fragment.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.text.Editable;

import com.quavivik.ralnotor.search.ui.LocalSearchFragment;
import com.quavivik.ralnotor.search.ui.SearchFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment provider, caching one search fragment per key
 */

public class SearchFragmentProvider implements InputCallback {
    /**
     * Each fragment stays here, and so stays reachable, until removeFragment is called with its
     * key.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    private static final String OPTIMIZE_MARKER = "optimize";

    @Override
    public String buildKey(boolean isKeyOptimizedForInput) {
        // Example: at millisecond 12345, true gives optimize_12345 and false gives 12345. Two
        // calls in the same millisecond return the same key, so they share one fragment.
        if (isKeyOptimizedForInput) {
            return OPTIMIZE_MARKER + "_" + System.currentTimeMillis();
        }
        return System.currentTimeMillis() + "";
    }

    @Override
    public Fragment getFragment(String key) {
        Fragment fragment = null;
        // The type is chosen by substring, so a key containing the marker anywhere, not only as a
        // prefix, gets a SearchFragment.
        if (!key.contains(OPTIMIZE_MARKER)) {
            fragment = fragmentCache.get(key);
            if (fragment == null) {
                fragment = new LocalSearchFragment();
            }
            // Putting back a fragment that is already cached changes nothing; a new fragment is
            // stored so that later calls with this key reach it.
            fragmentCache.put(key, fragment);
        } else {
            fragment = fragmentCache.get(key);
            if (fragment == null) {
                fragment = new SearchFragment();
            }
            fragmentCache.put(key, fragment);
        }
        return fragment;
    }

    @Override
    public void removeFragment(String key) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            fragmentCache.remove(key);
        }
    }

    @Override
    public void setIndex(String key, int index) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // The index is handed to a LocalSearchFragment as its mode.
            if (fragment instanceof LocalSearchFragment) {
                ((LocalSearchFragment) fragment).setMode(index);
            } else if (fragment instanceof SearchFragment) {
                SearchFragment searchFragment = (SearchFragment) fragment;
            }
        }
    }

    @Override
    public void setOffset(String key, int offset) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // The offset is handed to a LocalSearchFragment through setFrom.
            if (fragment instanceof LocalSearchFragment) {
                ((LocalSearchFragment) fragment).setFrom(offset);
            } else if (fragment instanceof SearchFragment) {
                SearchFragment searchFragment = (SearchFragment) fragment;
            }
        }
    }

    @Override
    public void setSearchText(String key, Editable s) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // Both fragment types receive the whole edited text, each through its own method.
            if (fragment instanceof LocalSearchFragment) {
                ((LocalSearchFragment) fragment).onKeywordChanged(s);
            } else if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).onSearchTextChanged(s);
            }
        }
    }

    @Override
    public void onTextChanged(String key, CharSequence s, int start, int before, int count) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // Only a SearchFragment is notified, and it gets start, before and count unchanged
            // through its beforeTextChanged method.
            if (!(fragment instanceof LocalSearchFragment)) {
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).beforeTextChanged(s, start, before, count);
                }
            }
        }
    }

    @Override
    public void clearSearchResults(String key) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // Only a SearchFragment is told to cancel; a LocalSearchFragment is left as it is.
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).cancel();
            }
        }
    }

    @Override
    public void performSearch(String key) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // A LocalSearchFragment is asked to retry its search, while a SearchFragment is asked
            // to start one.
            if (fragment instanceof LocalSearchFragment) {
                // Local Search 
                ((LocalSearchFragment) fragment).retrySearch();
            } else if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).search();
            }
        }
    }

    @Override
    public void setSearchData(String key, PlaybackController controller) {
        Fragment fragment = fragmentCache.get(key);
        if (fragment != null) {
            // The same controller is passed to either fragment type, as a callback or as a
            // listener.
            if (fragment instanceof LocalSearchFragment) {
                ((LocalSearchFragment) fragment).setCallback(controller);
            } else if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).setListener(controller);
            }
        }
    }
}
