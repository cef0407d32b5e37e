/*
 * Callback pair notified when entering and leaving an integer state.
 */
package app.core;

public interface StateListener {
    void onEnter(int state);

    void onExit(int state);
}
