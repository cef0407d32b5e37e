/*
 * Process-wide listener registry that forwards an event name with a width and height to every
 * registered listener, in the order they were added; the single instance is created lazily on
 * first use.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher {
    private static volatile Dispatcher instance;

    /**
     * The first check runs without the lock, and volatile makes it see a fully built instance; the
     * second check inside the lock keeps two racing threads from each creating one.
     */
    public static Dispatcher getInstance() {
        if (instance == null) {
            synchronized (Dispatcher.class) {
                if (instance == null) {
                    instance = new Dispatcher();
                }
            }
        }
        return instance;
    }

    private List<Listener> listeners = new ArrayList<>();

    private Dispatcher() {
    }

    public void addListener(Listener listener) {
        if (listeners == null) {
            return;
        }
        // Duplicates are found by equals, so adding the same listener twice leaves one entry.
        if (listeners.contains(listener)) {
            return;
        }
        // Null listeners are never stored, so the null check in dispatch only guards the list's
        // contents.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void clearListeners() {
        if (listeners == null) {
            return;
        }
        listeners.clear();
    }

    public void dispatch(String event, int width, int height) {
        // With no listeners registered the event is dropped and nothing happens.
        if (listeners != null &&
                listeners.size() > 0) {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEvent(event, width, height);
                }
            }
        }
    }

    public interface Listener {
        void onEvent(String event, int width, int height);
    }
}
