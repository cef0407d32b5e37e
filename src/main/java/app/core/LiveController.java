/*
 * Declares a pair of start and stop hooks, onStart2 and onStop2, for implementers.
 */
package app.core;

public interface LiveController {
    void onStart2();

    void onStop2();
}
