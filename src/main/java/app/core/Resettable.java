/*
 * Single operation that returns an object to its reset state.
 */
package app.core;

public interface Resettable {
    void reset();
}
