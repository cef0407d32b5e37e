/*
 * Base for popups anchored to a SelectableView. A subclass supplies the PopupWindow through
 * createPopup, and show() must run before any positioning, sizing or hide call has a window to act
 * on. show() installs a transparent background and a dismiss listener that notifies the anchor's
 * dismiss listeners and clears the pending-show flag. isShowing() is true while the window is
 * visible, and also while a show has been requested but has not yet reached the window.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public abstract class AbsFloatWindow implements PopupMenuView {

    protected PopupWindow window;
    /**
     * This flag belongs to this popup. Setting it changes isShowing() for this popup only.
     */
    private boolean isPendingShow = false;

    @Override
    public void show(final SelectableView anchor) {
        // The current window is passed in, but the subclass decides whether to reuse it; whatever
        // it returns replaces the field and is the window every other method acts on.
        window = createPopup(anchor.getContext(), window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The anchor's listener list is read when the dismissal happens, not when show()
                // runs, so listeners added after show() are still notified.
                for (SelectableView.OnMenuDismissListener dismisslistener : anchor.getDismissListeners()) {
                    dismisslistener.onDismiss(AbsFloatWindow.this);
                }
                // The flag is cleared whenever the window is dismissed.
                isPendingShow = false;
            }
        });
    }

    public Context getPopupContext() {
        // Needs show() to have created a window; before that window is null and this throws a
        // NullPointerException.
        return window.getContentView().getContext();
    }

    public String getString(int id) {
        return getPopupContext().getString(id);
    }

    @Override
    public PopupWindow getPopupWindow() {
        return window;
    }

    @Override
    public boolean isShowing() {
        // Example: after a subclass sets the pending flag but before the window is attached,
        // window.isShowing() is false yet this returns true.
        return window != null && (window.isShowing() || isPendingShow);
    }

    /**
     * Reports only the real window state and ignores the pending flag.
     */
    public boolean isWindowShowing() {
        return window != null && window.isShowing();
    }

    public void setPendingShow(boolean pendingShow) {
        isPendingShow = pendingShow;
    }

    public abstract PopupWindow createPopup(Context aContext, PopupWindow aWindow);

    @Override
    public void showAt(SelectableView view, int x, int y, int gravity) {

        // A finishing Activity gets no popup; the call simply returns.
        if (view.getContext() instanceof Activity && ((Activity) (view.getContext())).isFinishing()) {
            return;
        }

        if (window != null) {
            // The gravity overload of showAsDropDown exists only from API 19. Older versions drop
            // gravity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.showAsDropDown(view.getAnchorView(), x, y);
            } else {
                window.showAsDropDown(view.getAnchorView(), x, y, gravity);
            }
        }
    }

    @Override
    public void showAsDropDown(SelectableView view, int x, int y, int gravity) {
        int[] anchorLoc = view.getLocationOnScreen();
        int heightHalf = getMenuHeight();
        // Centres the popup horizontally on a point one text size right of the anchor's screen x.
        // Example: x=0, text size 40, anchor x 100, menu width 300 gives 0+40+100-150 = -10.
        int offsetX = x + (int) view.getTextSize() + anchorLoc[0] - getMenuWidth() / 2;
        // heightHalf holds the full height from getMenuHeight, so the popup's bottom edge lands 40
        // px above the touch point.
        int offsetY = y + (int) view.getTouchY() + anchorLoc[1] - heightHalf - 40;

        // The offsets are already computed, but nothing is shown for a finishing Activity.
        if (view.getContext() instanceof Activity && ((Activity) (view.getContext())).isFinishing()) {
            return;
        }

        if (window != null) {
            window.showAtLocation(view.getAnchorView(), gravity, offsetX, offsetY);
        }
    }

    @Override
    public void updateLayout(int x, int y, int width, int height, boolean focusable) {
        if (window != null) {
            window.update(x, y, width, height, focusable);
        }
    }

    @Override
    public int getMenuHeight() {
        // Before show() there is no window, so the size is reported as 0.
        if (window == null) {
            return 0;
        }

        int height = window.getHeight();

        // A negative value is a layout constant such as WRAP_CONTENT (-2) rather than a pixel
        // size, so the content view is asked instead.
        if (height < 0) {
            View contentview = window.getContentView();

            if (contentview == null) {
                return 0;
            }

            height = contentview.getHeight();
            // Zero means the content has not been laid out yet; measure(0, 0) uses unspecified
            // specs to get its natural size.
            if (height == 0) {
                try {
                    contentview.measure(0, 0);
                } catch (Exception e) {
                    // A failed measure is only logged, and the measured height read next may then
                    // be 0.
                    DebugLog.logMessage("AbsFloatWindow::getHeight()::" + e.getMessage());
                }
                height = contentview.getMeasuredHeight();
            }
        }

        return height;
    }

    @Override
    public int getMenuWidth() {
        if (window == null) {
            return 0;
        }

        int width = window.getWidth();

        // Layout constants are handled the same way as in getMenuHeight.
        if (width < 0) {
            View contentview = window.getContentView();

            if (contentview == null) {
                return 0;
            }

            width = contentview.getWidth();
            if (width == 0) {
                // With no laid-out width, 0.8889 of the screen width is used as an estimate; for
                // example, a 1080 px screen gives 960.
                width = (int) (DictHelper.getScreenWidth(getPopupContext().getResources()) * 0.8889);
            }
        }

        return width;
    }

    @Override
    public void hide() {
        // A pending show that never reached the window (so no dismiss follows) ends here too.
        isPendingShow = false;
        if (window != null) {
            // Dismissing a showing window runs the listener installed in show(), which notifies
            // the anchor's dismiss listeners.
            window.dismiss();
        }
    }
}
