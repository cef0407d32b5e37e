package app.core;

import android.view.View;

/**
 * Click callback carrying a child view and its position.
 */
public interface ViewPositionCallback {
    /**
     * Called with a child view and its position
     *
     * @param view
     * @param position
     */
    public void onItemClick(View view, int position);
}
