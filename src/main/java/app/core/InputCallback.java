package app.core;

import android.support.v4.app.Fragment;
import android.text.Editable;

/**
 * Every input event is routed by a String tag, and bindPlayer attaches a PlaybackController under
 * that same tag.
 */
public interface InputCallback {
    Fragment findFragment(String tag);

    String getInput(boolean hide);

    void onInputClear(String tag);

    void onInputCount(String tag, int count);

    void onInputFocus(String tag);

    void onInputSubmit(String tag);

    void onTextChanged(String tag, CharSequence text, int start, int before, int count);

    void onCursorMoved(String tag, int position);

    void setInputText(String tag, Editable editable);

    void bindPlayer(String tag, PlaybackController controller);
}
