/*
 * Keeps a set of StateListener2 callbacks and passes each pack state change to every one of them.
 * Null listeners are ignored on both add and remove.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public class CallbackRegistry implements StateListenerRegistry {

    /**
     * In a HashSet, an equal listener added twice is held and notified only once, and the order of
     * notification is unspecified.
     */
    private Set<StateListener2> listeners = new HashSet<>();

    @Override
    public void addListener(StateListener2 listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(StateListener2 listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public void notifyState(long packId, boolean isSuccess) {
        for (StateListener2 listener : listeners) {
            listener.onStateChanged(packId, isSuccess);
        }
    }
}
