package com.quavivik.ralnotor.uikit;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.quavivik.framework.app.BaseApplication;

/**
 * Base of the app's fragments: the contexts they work in, and whether they are still on screen, so that a
 * result arriving late is dropped instead of touching a detached fragment.
 */
public abstract class AbstractFragment extends Fragment {

    private boolean destroyed;

    /** The activity that hosts this fragment; null once detached. */
    public Activity getHostContext() {
        return getActivity();
    }

    /** The hosting activity, or the fragment's context when there is no activity. */
    public Context getContextOrActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : getContext();
    }

    public Context getCurrentContext() {
        return getContextOrActivity();
    }

    /** A context that is there even after detaching: the activity, else the application. */
    public Context getSafeContext() {
        Context context = getContextOrActivity();
        return context != null ? context : BaseApplication.getAppContext();
    }

    public Context getAppContext() {
        Context context = getContextOrActivity();
        return context != null ? context.getApplicationContext() : BaseApplication.getAppContext();
    }

    /** Whether the hosting activity is gone or finishing. */
    public boolean isActivityFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public boolean isFinishing() {
        return isActivityFinishing();
    }

    /** Whether the fragment is no longer attached to an activity. */
    public boolean isFragmentDetached() {
        return getActivity() == null || isDetached() || !isAdded();
    }

    public boolean isFragmentDestroyed() {
        return destroyed;
    }

    public boolean isFinishingOrDetached() {
        return isActivityFinishing() || isFragmentDetached();
    }

    /** Whether a result arriving now must be dropped: the fragment is detached or its activity going. */
    public boolean isFragmentInvalid() {
        return isFinishingOrDetached();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
