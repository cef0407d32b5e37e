package app.core;

import android.content.Context;

/**
 * Every hook receives a Context. onTrimMemory adds the memory level, and isActive reports the
 * current state.
 */
public interface LifecycleHandler {
    void onCreate(Context context);

    void onDestroy(Context context);

    void onResume(Context context);

    void onTrimMemory(Context context, int level);

    boolean isActive();
}
