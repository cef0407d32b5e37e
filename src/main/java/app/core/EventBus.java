/*
 * Process-wide publisher reached through getInstance. post wraps any value in Message2. subscribe
 * registers a listener with fixed-pool schedulers for posting and for delivery, plus a filter
 * built from the value class, and unsubscribe removes that listener.
 */
package app.core;

import io.reactivex.Scheduler;

public class EventBus extends ConcurrentPublisher<ConcurrentPublisher.Message2>
{
    private static final EventBus INSTANCE = new EventBus();

    @SuppressWarnings("unused")
    public <T> void subscribe(final ValueListener<T> listener, Class<T> valueClass) {

        Scheduler posterScheduler = ExecutorManager.getFixedPoolScheduler();
        Scheduler listenerScheduler = ExecutorManager.getFixedPoolScheduler();
        registerWithSchedulers(listener, posterScheduler, listenerScheduler, typeFilter(valueClass));
    }

    public void unsubscribe(ValueListener listener) {
        unregister(listener);
    }

    @SuppressWarnings("unused")
    public void post(Object value) {
        post(new Message2(value));
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    private EventBus() {}
}
