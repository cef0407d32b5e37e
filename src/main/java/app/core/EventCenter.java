/*
 * Process-wide event bus that keeps, for each integer event type, a set of listeners and calls
 * them synchronously on the thread that dispatches. getInstance lazily builds the single instance
 * with double-checked locking on a static lock object and a volatile field. Listeners are stored
 * raw, so a listener's generic parameter must match the event class actually dispatched under its
 * type, or a ClassCastException is thrown inside onNotify.
 */
package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventCenter implements EventBus3 {

    private static byte[] lock = new byte[0];
    private static volatile EventCenter instance = null;

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EventCenter();
                }

                return instance;
            }
        }
        else {
            return instance;
        }
    }

    /**
     * Maps an event type to its listeners; each value is a set backed by a ConcurrentHashMap, so
     * dispatch can iterate while listeners are added or removed without
     * ConcurrentModificationException.
     */
    private Map<Integer, Set<EventListener>> listeners = new ConcurrentHashMap<>();

    private EventCenter() {
    }

    @Override
    public <T extends BaseEvent3> void addListener(int type, EventListener<T> listener) {
        // Locking the map makes the get-create-put sequence atomic, so two first registrations for
        // the same type cannot each create a set and overwrite one another. Adding a listener that
        // is already present leaves the set unchanged.
        synchronized (listeners) {
            Set<EventListener> set = listeners.get(type);
            if (set == null) {
                set = Collections.newSetFromMap(new ConcurrentHashMap<EventListener, Boolean>());
            }

            set.add(listener);
            listeners.put(type, set);
        }
    }

    @Override
    public <T extends BaseEvent3> void removeListener(int type, EventListener<T> listener) {
        Set<EventListener> set = listeners.get(type);
        // An unknown type falls back to an empty throwaway set, so both the remove and the map
        // removal below do nothing.
        if (set == null) {
            set = new HashSet<EventListener>();
        }

        set.remove(listener);
        // A type whose last listener is removed is dropped from the map, so dispatch then finds no
        // set for it.
        if (set.size() == 0) {
            listeners.remove(type);
        }
    }

    @Override
    public <T extends BaseEvent3> void dispatch(T event) {
        int type = event.getType();
        // Events whose type has no registered listeners are silently ignored.
        Set<EventListener> set = listeners.get(type);
        if (set != null) {
            for (EventListener one : set) {
                if (one != null) {
                    one.onNotify(event);
                }
            }
        }
    }
}
