/*
 * Computes where to place a popup next to an anchor view in screen coordinates, and reports any
 * view's on-screen bounds as a Rect. The popup is measured at its natural size and pushed flush to
 * the right of the width ScreenUtils reports. It goes below the anchor unless the space below is
 * too short, in which case it goes above.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

public class PopoverPositioner {

    public static int[] calculatePosition(View anchorView, View popupView) {
        int[] result = new int[2];
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        
        int anchorHeight = anchorView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        
        // UNSPECIFIED specs let the popup report its natural size even before it is attached.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();
        
        // Example: screen height 2000 and anchor top 1700 with height 100 leave 200 px below; a
        // 300 px popup goes above, at y 1700 - 300 = 1400.
        boolean shouldShowAbove = (screenHeight - anchorLocation[1] - anchorHeight) < popupHeight;
        
        if (shouldShowAbove) {
            result[0] = screenWidth - popupWidth;
            result[1] = anchorLocation[1] - popupHeight;
        } else {
            result[0] = screenWidth - popupWidth;
            result[1] = anchorLocation[1] + anchorHeight;
        }
        
        return result;
    }

    public static Rect getScreenBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
