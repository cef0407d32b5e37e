package app.core;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

/**
 * Ties a subscription to the screen that started it: the subscription is disposed when the
 * activity is destroyed, so no result arrives at a screen that is gone.
 */
public final class DisposableBinder {

    private DisposableBinder() {
    }

    /**
     * An activity that is not a LifecycleOwner (or none) leaves the subscription to run to its end.
     */
    public static void bind(final Disposable disposable, Activity activity) {
        if (!(activity instanceof LifecycleOwner)) {
            return;
        }
        final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            disposable.dispose();
            return;
        }
        lifecycle.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    disposable.dispose();
                }
            }
        });
    }
}
