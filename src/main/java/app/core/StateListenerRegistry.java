/*
 * Adds and removes StateListener2 callbacks; notifyState takes the id and flag they receive.
 */
package app.core;

public interface StateListenerRegistry {

    void addListener(StateListener2 listener);

    void removeListener(StateListener2 listener);

    void notifyState(long id, boolean enabled);
}
