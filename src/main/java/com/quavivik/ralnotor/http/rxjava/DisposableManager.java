package com.quavivik.ralnotor.http.rxjava;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Ties subscriptions to the activity they serve: once init has run, every subscription bound to an
 * activity is disposed when that activity is destroyed. Reached as INSTANCE, Instance or instance,
 * all the same manager.
 */
public final class DisposableManager {
    public static final DisposableManager INSTANCE = new DisposableManager();
    public static final DisposableManager Instance = INSTANCE;
    public static final DisposableManager instance = INSTANCE;

    /**
     * ADDED: kept until the activity is destroyed. NOT_BOUND: no activity was given, the
     * subscription runs on its own. DISPOSED: the activity was already finishing, so the
     * subscription was disposed at once.
     */
    public enum AddDisposableResult {
        ADDED, NOT_BOUND, DISPOSED
    }

    private final Map<Activity, CompositeDisposable> disposables = new HashMap<>();
    private boolean initialized;

    private DisposableManager() {
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CompositeDisposable bound;
                synchronized (DisposableManager.this) {
                    bound = disposables.remove(activity);
                }
                if (bound != null) {
                    bound.dispose();
                }
            }
        });
    }

    public AddDisposableResult bind(Activity activity, Disposable disposable) {
        if (activity == null) {
            return AddDisposableResult.NOT_BOUND;
        }
        if (activity.isFinishing()) {
            disposable.dispose();
            return AddDisposableResult.DISPOSED;
        }
        synchronized (this) {
            CompositeDisposable bound = disposables.get(activity);
            if (bound == null) {
                bound = new CompositeDisposable();
                disposables.put(activity, bound);
            }
            bound.add(disposable);
        }
        return AddDisposableResult.ADDED;
    }

    public void add(Activity activity, Disposable disposable) {
        bind(activity, disposable);
    }
}
