/*
 * Callback for an id and an enabled flag, as StateListenerRegistry.notifyState passes them.
 */
package app.core;

public interface StateListener2 {
    void onStateChanged(long id, boolean enabled);
}
