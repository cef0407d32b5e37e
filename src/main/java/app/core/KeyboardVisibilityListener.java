/*
 * Detects the soft keyboard by watching global layouts of a root view. On each layout it compares
 * the root height with the bottom of the visible window frame, and crossing a 500-pixel gap flips
 * the stored visibility and notifies registered listeners. Registration happens in the
 * constructor, so detection starts as soon as the object is built.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private boolean keyboardVisible;
    private int keyboardHeight;

    public KeyboardVisibilityListener(View rootView, boolean keyboardVisible) {
        this.rootView = rootView;
        this.keyboardVisible = keyboardVisible;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
        // 获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // For example, a 1920-pixel root with the frame ending at 1080 gives 840, which is
        // reported as shown; a gap of exactly 500 matches neither branch.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        if (!keyboardVisible && heightDiff > 500) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 500) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Changes the stored state without notifying anyone, so the next layout is judged against this
     * value.
     */
    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * The height is kept after a hide, so getKeyboardHeight returns the last shown height, or 0
     * before any show.
     */
    private void notifyKeyboardShown(int height) {
        keyboardHeight = height;
        for (KeyboardListener listener : listeners) {
            if (listener != null)
                listener.onKeyboardShown(height);
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null)
                listener.onKeyboardHidden();
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }
}
