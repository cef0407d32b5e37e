/*
 * Listener with start and stop notifications that take no arguments.
 */
package app.core;

public interface LifecycleCallback{
    void onStart();
    void onStop();
}
