/*
 * Declares a single update2 operation with no arguments and no result.
 */
package app.core;

public interface Updatable {
    void update2();
}
