/*
 * Publish/subscribe contract: listeners subscribe per integer type, and dispatch routes events by
 * their type.
 */
package app.core;

public interface EventBus3 {
    <T extends BaseEvent3> void addListener(int type, EventListener<T> listener);

    <T extends BaseEvent3> void removeListener(int type, EventListener<T> listener);

    <T extends BaseEvent3> void dispatch(T event);
}
