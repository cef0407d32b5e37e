/*
 * Callback for a parameterless trigger event, fired by ActionNotifier.notifyTriggered.
 */
package app.core;

public interface ActionListener2 {
    void onTriggered();
}
