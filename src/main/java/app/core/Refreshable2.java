/*
 * Declares a single refresh operation with no arguments.
 */
package app.core;

public interface Refreshable2 {
    void refresh();
}
