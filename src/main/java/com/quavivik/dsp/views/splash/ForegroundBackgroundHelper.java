package com.quavivik.dsp.views.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: it counts the app's started activities.
 */
public class ForegroundBackgroundHelper implements Application.ActivityLifecycleCallbacks {

    private static ForegroundBackgroundHelper instance;

    private int startedCount;

    /** Registers once; later calls keep the first registration. */
    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new ForegroundBackgroundHelper();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static boolean isForeground() {
        return instance != null && instance.startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
