/*
 * Callback contract with a single no-argument method that signals an action.
 */
package app.core;

public interface ActionListener {

    void onAction();
}
