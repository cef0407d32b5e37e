/*
 * Receives events of type T dispatched through an EventBus3.
 */
package app.core;

public interface EventListener <T extends BaseEvent3> {
    void onNotify(T event);
}
