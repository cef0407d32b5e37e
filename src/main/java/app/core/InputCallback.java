package app.core;

import android.support.v4.app.Fragment;
import android.text.Editable;

/**
 * Every input event is routed by a String tag, and setSearchData attaches a PlaybackController under
 * that same tag.
 */
public interface InputCallback {
    Fragment getFragment(String tag);

    String buildKey(boolean isKeyOptimizedForInput);

    void removeFragment(String tag);

    void setIndex(String tag, int index);

    void clearSearchResults(String tag);

    void performSearch(String tag);

    void onTextChanged(String tag, CharSequence text, int start, int before, int count);

    void setOffset(String tag, int offset);

    void setSearchText(String tag, Editable editable);

    void setSearchData(String tag, PlaybackController controller);
}
