/*
 * Declares a pair of callbacks, onEnter and onExit, each receiving a Context.
 */
package app.core;

import android.content.Context;

public interface ContextLifecycleCallback {
    void onEnter(Context context);

    void onExit(Context context);
}
