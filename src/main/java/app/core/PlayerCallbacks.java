package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Player contract tied to fragments. attach and detach take a Context, and listeners are added and
 * removed symmetrically.
 */
public interface PlayerCallbacks {
    void addListener(PlayerListener listener);

    void attach(Context ctx);

    void bindControls(Fragment owner, ControlListener callback);

    Fragment getCurrentFragment();

    String getFragmentTitle(Fragment fragment);

    long getDuration();

    boolean onKeyDown(Fragment source, int keyCode, KeyEvent event);

    void onFragmentCreate(Fragment fragment, Bundle args);

    void onFragmentVisibility(Fragment fragment, boolean visible);

    void onStart();

    void onStop();

    boolean onTouch(Fragment fragment, MotionEvent event);

    /**
     * The start offset here is an int, while seekTo and getDuration work in long.
     */
    void open(Context ctx, long id, String url, int offset);

    void release();

    void removeListener(PlayerListener listener);

    /** Shows the live class's floating window (the course player back in portrait). */
    void start();

    /** Hides the live class's floating window (the course player in landscape). */
    void close();

    void detach(Context ctx);

    boolean seekTo(long position);

    /** Told when a courseware player has been created. */
    interface Callback {
        void onPlayerCreated(Player player);
    }
}
