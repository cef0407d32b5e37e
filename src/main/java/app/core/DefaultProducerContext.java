/*
 * Holds the state of one image request. Fixed request data is set once in the constructor. The
 * mutable prefetch, priority, intermediate-result and cancelled flags are guarded by this object's
 * monitor. Each setter changes its flag under the lock and returns a copy of the listener list
 * only if the value really changed. The caller then hands that copy to the matching static notify
 * method, outside the lock. cancel() does both steps itself, and listeners added after
 * cancellation are told at once.
 */
package app.core;

import javax.annotation.concurrent.GuardedBy;
import android.support.annotation.Nullable;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class DefaultProducerContext implements ImageRequestContext {
    private final ImageRequest imageRequest;
    private final String id;
    private final AppLogger listener;
    private final Object callerContext;
    private final ImageRequest.RequestLevel lowestPermittedRequestLevel;
    @GuardedBy("this")
    private boolean prefetch;
    @GuardedBy("this")
    private Priority priority;
    @GuardedBy("this")
    private boolean intermediateResultExpected;
    @GuardedBy("this")
    private boolean cancelled;
    /**
     * Listeners in insertion order; duplicates are kept, so a listener added twice is notified
     * twice.
     */
    @GuardedBy("this")
    private final List<ActivityLifecycleListener> callbacks;

    /**
     * Starts uncancelled with no listeners; the initial flag values are stored without notifying
     * anyone.
     */
    public DefaultProducerContext(ImageRequest imageRequest, String id, AppLogger listener, Object callerContext, ImageRequest.RequestLevel lowestPermittedRequestLevel, boolean isPrefetch, boolean isIntermediateResultExpected, Priority priority) {
        this.imageRequest = imageRequest;
        this.id = id;
        this.listener = listener;
        this.callerContext = callerContext;
        this.lowestPermittedRequestLevel = lowestPermittedRequestLevel;
        this.prefetch = isPrefetch;
        this.priority = priority;
        this.intermediateResultExpected = isIntermediateResultExpected;
        this.cancelled = false;
        this.callbacks = new ArrayList<>();
    }

    @Override
    public ImageRequest getImageRequest() {
        return this.imageRequest;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public AppLogger getListener() {
        return this.listener;
    }

    @Override
    public Object getCallerContext() {
        return this.callerContext;
    }

    @Override
    public ImageRequest.RequestLevel getLowestPermittedRequestLevel() {
        return this.lowestPermittedRequestLevel;
    }

    @Override
    public synchronized boolean isPrefetch() {
        return this.prefetch;
    }

    @Override
    public synchronized Priority getPriority() {
        return this.priority;
    }

    @Override
    public synchronized boolean isIntermediateResultExpected() {
        return this.intermediateResultExpected;
    }

    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Adding the listener and reading cancelled happen in one locked step, and markCancelled
     * copies the list under the same lock. So each listener gets the cancellation onStart exactly
     * once: from the snapshot if it was added first, or here if it was added after. The call runs
     * outside the lock, so listener code never holds this monitor.
     */
    @Override
    public void addCallbacks(ActivityLifecycleListener activityLifecycleListener) {
        boolean isCancelled;
        synchronized (this) {
            this.callbacks.add(activityLifecycleListener);
            isCancelled = this.cancelled;
        }
        if (isCancelled) {
            activityLifecycleListener.onStart();
        }
    }

    /**
     * A second cancel finds the flag already set, gets null back, and notifies nobody.
     */
    public void cancel() {
        notifyCallbacksOfCancellation(markCancelled());
    }

    /**
     * Returns null when the value is unchanged, e.g. setPrefetch(true) while already true, so
     * notifyCallbacksOfPrefetchChange does nothing. Otherwise it returns a snapshot copy, which
     * lets the caller loop without the lock even if a listener is added meanwhile.
     */
    @Nullable
    public synchronized List<ActivityLifecycleListener> setPrefetch(boolean prefetch) {
        if (prefetch == this.prefetch) {
            return null;
        }
        this.prefetch = prefetch;
        return new ArrayList<>(this.callbacks);
    }

    @Nullable
    public synchronized List<ActivityLifecycleListener> setPriority(Priority priority) {
        // Compares by reference, so only the identical Priority object counts as unchanged.
        if (priority == this.priority) {
            return null;
        }
        this.priority = priority;
        return new ArrayList<>(this.callbacks);
    }

    @Nullable
    public synchronized List<ActivityLifecycleListener> setIntermediateResultExpected(boolean intermediateResultExpected) {
        if (intermediateResultExpected == this.intermediateResultExpected) {
            return null;
        }
        this.intermediateResultExpected = intermediateResultExpected;
        return new ArrayList<>(this.callbacks);
    }

    /**
     * Cancellation is one-way: no method here sets it back to false, and only the first call
     * returns listeners.
     */
    @Nullable
    public synchronized List<ActivityLifecycleListener> markCancelled() {
        if (this.cancelled) {
            return null;
        }
        this.cancelled = true;
        return new ArrayList<>(this.callbacks);
    }

    /**
     * Cancellation is delivered through each listener's onStart; a null list, as returned for a
     * repeated or unchanged update, is ignored.
     */
    public static void notifyCallbacksOfCancellation(@Nullable List<ActivityLifecycleListener> callbacks) {
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onStart();
        }
    }

    /**
     * Intermediate-result changes are delivered through onResume.
     */
    public static void notifyCallbacksOfIntermediateChange(@Nullable List<ActivityLifecycleListener> callbacks) {
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onResume();
        }
    }

    /**
     * Prefetch changes are delivered through onPause.
     */
    public static void notifyCallbacksOfPrefetchChange(@Nullable List<ActivityLifecycleListener> callbacks) {
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onPause();
        }
    }

    /**
     * Priority changes are delivered through onStop.
     */
    public static void notifyCallbacksOfPriorityChange(@Nullable List<ActivityLifecycleListener> callbacks) {
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener callback : callbacks) {
            callback.onStop();
        }
    }
}
