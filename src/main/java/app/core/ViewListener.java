package app.core;

import android.view.View;

/**
 * Gesture and visibility callbacks from a view: click, scroll, fling, long click, show and hide.
 */
public interface ViewListener {
    void onClick2(View src);
    void onScroll(long downX, long downY);
    void onFling(long x, long y);
    void onLongClick(View view);
    void onShow(View view);
    void onHide(View view);
}
