package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Live room contract tied to fragments. pause and openLive take a Context, and listeners are added
 * and removed symmetrically.
 */
public interface PlayerCallbacks {
    void addListener(PlayerListener listener);

    void pause(Context context);

    void setFragmentListener(Fragment fragment, ControlListener listener);

    Fragment createFragment();

    String getLiveTitle(Fragment fragment);

    long getCurrentGroupId();

    boolean dispatchKeyEvent(Fragment fragment, int keyCode, KeyEvent evt);

    void restoreFragmentState(Fragment fragment, Bundle bundle);

    void setFragmentFlag(Fragment fragment, boolean hide);

    /** Shows the live class's floating window (the course player back in portrait). */
    void start();

    /** Hides the live class's floating window (the course player in landscape). */
    void close();

    boolean dispatchTouchEvent(Fragment fragment, MotionEvent event);

    /**
     * The orientation here is an int, while isOpen and getCurrentGroupId work in long group ids.
     */
    void setFlowStatus(Context context, long groupId, String url, int orientation);

    void destroy();

    void removeListener(PlayerListener listener);

    void openLive(Context context);

    boolean isOpen(long groupId);

    /** Told when a courseware player has been created. */
    interface Callback {
        void onPlayerCreated(Player player);
    }
}
