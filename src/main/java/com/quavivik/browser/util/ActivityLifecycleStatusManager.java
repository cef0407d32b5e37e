package com.quavivik.browser.util;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web screens that are open, each with a status text, in the order they opened.
 */
public class ActivityLifecycleStatusManager {
    private static final ActivityLifecycleStatusManager INSTANCE = new ActivityLifecycleStatusManager();

    private final Map<Activity, String> mActivities = new LinkedHashMap<>();

    public static ActivityLifecycleStatusManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity, String status) {
        if (activity != null) {
            mActivities.put(activity, status);
        }
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public boolean contains(Activity activity) {
        return mActivities.containsKey(activity);
    }
}
