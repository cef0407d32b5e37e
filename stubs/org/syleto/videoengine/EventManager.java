// Stand-in for the video engine's event hub (org.syleto.videoengine, part of the native media SDK, not
// available): keeps the listeners that the app registers for the engine's events (an event code and its payload).
package org.syleto.videoengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManager {

    /** Receives the engine's events: a code and its payload. */
    public interface EventListener {
        void onEvent(int what, Object object);
    }

    private static final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private EventManager() {
    }

    public static void registerEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unRegisterEventListener(EventListener listener) {
        listeners.remove(listener);
    }
}
