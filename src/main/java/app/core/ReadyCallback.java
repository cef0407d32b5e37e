/*
 * Single callback, onReady, with no arguments and no return value.
 */
package app.core;

public interface ReadyCallback {

    void onReady();
}
