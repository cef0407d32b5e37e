/*
 * Subclasses call notifyAllListener to deliver an action on the calling thread, or postAllListener
 * to queue one delivery per listener on the main looper. Both first copy the references whose
 * listener is still reachable, then hand each listener to the subclass's onActionNotified.
 * Registration, removal, clearing and the snapshot all run under this instance's monitor.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds listeners by weak reference and hands actions to those still alive,
 * either right away or posted to the main thread.
 */
public abstract class AbsListenerManager<T, P, M> implements IListenerManager<T> {
    /**
     * Weak references, so being registered here does not stop a listener from being garbage
     * collected.
     */
    private List<WeakReference<T>> listenerList = new ArrayList<>();
    /**
     * Bound to the main looper explicitly, so posts land on the main thread whichever thread built
     * the manager.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public synchronized void registerListener(@Nullable T listener) {
        if (listener == null) {
            return;
        }
        // Matches by identity (==), not equals: the same instance registers once, but two equal
        // yet distinct objects both register.
        for (WeakReference<T> reference : listenerList) {
            if (listener == reference.get()) {
                return;
            }
        }
        listenerList.add(new WeakReference<>(listener));
    }

    @Override
    public synchronized void unRegisterListener(@Nullable T listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<T> reference : listenerList) {
            if (listener == reference.get()) {
                // Returning right after remove keeps the for-each loop from touching the iterator
                // again, which would throw ConcurrentModificationException.
                listenerList.remove(reference);
                return;
            }
        }
    }

    protected final synchronized void notifyAllListener(int actionType) {
        notifyAllListener(actionType, null);
    }

    /**
     * Overloads pass null for the missing typed parameters and an empty varargs array.
     */
    protected final synchronized void notifyAllListener(int actionType, @Nullable P param1) {
        notifyAllListener(actionType, param1, null);
    }

    protected final void notifyAllListener(int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters) {
        synchronized (this) {
            // Iterating a copy lets onActionNotified register or unregister on the same thread;
            // the monitor is reentrant, and editing listenerList mid-loop would otherwise throw
            // ConcurrentModificationException.
            List<WeakReference<T>> aliveList = new ArrayList<>();
            for (WeakReference<T> reference : listenerList) {
                if (reference.get() != null) {
                    aliveList.add(reference);
                }
            }
            for (WeakReference<T> reference : aliveList) {
                // Each listener gets its own copy of the varargs array, so one listener changing
                // it cannot affect the next.
                onActionNotified(reference.get(), actionType, param1, param2, Arrays.copyOf(parameters, parameters.length));
            }
        }
    }

    protected final synchronized void postAllListener(int actionType) {
        postAllListener(actionType, null);
    }

    protected final synchronized void postAllListener(int actionType, @Nullable P param1) {
        postAllListener(actionType, param1, null);
    }

    protected final void postAllListener(int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters) {
        synchronized (this) {
            List<WeakReference<T>> aliveList = new ArrayList<>();
            for (WeakReference<T> reference : listenerList) {
                if (reference.get() != null) {
                    aliveList.add(reference);
                }
            }
            for (WeakReference<T> reference : aliveList) {
                // the listener may be gone by the time the main thread runs this
                mainHandler.post(() -> {
                    if (reference.get() != null) {
                        onActionNotified(reference.get(), actionType, param1, param2, Arrays.copyOf(parameters, parameters.length));
                    }
                });
            }
        }
    }

    @Override
    public synchronized void clearAllListener() {
        listenerList.clear();
    }

    /**
     * Called once per live listener; the subclass maps actionType and the parameters onto the
     * listener's methods.
     */
    protected abstract void onActionNotified(T listener, int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters);
}
