package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a screen's content above the soft keyboard where the window does not resize for it (a
 * translucent status bar): the root view's bottom padding follows the part of it that the
 * keyboard covers.
 */
public class KeyboardHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final int bottomPadding;
    private final Rect visibleFrame = new Rect();

    private KeyboardHeightAdjuster(View rootView) {
        this.rootView = rootView;
        this.bottomPadding = rootView.getPaddingBottom();
    }

    public static void attach(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightAdjuster(rootView));
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        int covered = screenHeight - visibleFrame.bottom;
        // Less than a quarter of the screen is a navigation bar, not a keyboard.
        int padding = covered > screenHeight / 4 ? bottomPadding + covered : bottomPadding;
        if (rootView.getPaddingBottom() != padding) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), padding);
        }
    }
}
