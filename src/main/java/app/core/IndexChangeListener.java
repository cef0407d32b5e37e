/*
 * Callback fired with the new index when a selection changes.
 */
package app.core;

public interface IndexChangeListener {

    void onIndexChanged(int index);
}
