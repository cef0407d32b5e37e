package com.quavivik.hsrating.legacy.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners by weak reference and hands each action with its parameters to every one still
 * alive through notifyAction.
 */
public abstract class AbsListenerManager<T> {
    private final List<WeakReference<T>> listeners = new ArrayList<>();

    public synchronized void register(T listener) {
        if (listener == null || indexOf(listener) >= 0) {
            return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void unregister(T listener) {
        int index = indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    private int indexOf(T listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    public void notifyListeners(int action, Object... params) {
        List<T> alive = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<T> reference : listeners) {
                if (reference.get() != null) {
                    alive.add(reference.get());
                }
            }
        }
        for (T listener : alive) {
            notifyAction(listener, action, params);
        }
    }

    protected abstract void notifyAction(T listener, int action, Object... params);
}
