/*
 * A single no-argument refresh method with no result, for reload requests.
 */
package app.core;

public interface Reloadable {

    void refresh();
}
