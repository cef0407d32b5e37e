/*
 * A single shared publisher for weike events, created on first use. Screens add typed listeners
 * and post either a WeikeCardEvent or a WeikeEvent, and each event is wrapped in a Message2 before
 * ConcurrentPublisher.post receives it.
 */
package app.core;

public class WeikeEventBus extends ConcurrentPublisher<ConcurrentPublisher.Message2> {
    /**
     * A zero-length array used only as the monitor for lazy creation.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile, so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile WeikeEventBus instance = null;

    private WeikeEventBus() {

    }

    public static WeikeEventBus getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null, and the
        // inner check stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WeikeEventBus();
                }
                return instance;
            }
        }
        return instance;
    }

    public void addCardListener(ConcurrentPublisher.ValueListener<WeikeCardEvent> listener) {
        // Each listener is registered together with the filter that typeFilter builds from the
        // event class.
        register(listener, typeFilter(WeikeCardEvent.class));
    }

    public void removeCardListener(ConcurrentPublisher.ValueListener<WeikeCardEvent> listener) {
        unregister(listener);
    }

    public void postCardEvent(WeikeCardEvent event) {
        post(new ConcurrentPublisher.Message2(event));
    }

    public void addEventListener(ConcurrentPublisher.ValueListener<WeikeEvent> listener) {
        register(listener, typeFilter(WeikeEvent.class));
    }

    public void removeEventListener(ConcurrentPublisher.ValueListener<WeikeEvent> listener) {
        unregister(listener);
    }

    public void postEvent(WeikeEvent event) {
        post(new ConcurrentPublisher.Message2(event));
    }
}
