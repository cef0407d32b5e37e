/*
 * Declares a single no-argument refresh callback for implementers.
 */
package app.core;

public interface Refresher
{
    void refresh();
}
