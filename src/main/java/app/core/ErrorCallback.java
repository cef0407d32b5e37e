/*
 * Single-method callback that reports a failure without any detail.
 */
package app.core;

public interface ErrorCallback {
    void onError();
}
