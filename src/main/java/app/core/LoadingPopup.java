/*
 * Floating window that shows the loading layout at the size of its content, as a focusable popup.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;

public class LoadingPopup extends AbsFloatWindow {
    @Override
    public PopupWindow createPopup(Context context,PopupWindow window) {
        View content = View.inflate(context, R.layout.sword_popup_loading, null);
        // The incoming window argument is not used; a new focusable PopupWindow, sized to its
        // inflated content, is built and returned on every call.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(false);
        return window;
    }
}
