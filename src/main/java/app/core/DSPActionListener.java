/*
 * Single callback interface invoked to signal an action, with no arguments.
 */
package app.core;

public interface DSPActionListener {

    void onAction();
}
