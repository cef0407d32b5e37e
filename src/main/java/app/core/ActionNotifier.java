/*
 * Lazily created shared registry of ActionListener2 observers; notifyTriggered calls onTriggered
 * on each registered listener in registration order.
 */
package app.core;

public class ActionNotifier extends ObserverList<ActionListener2> {
    private static ActionNotifier instance;

    public static ActionNotifier getInstance() {
        if (instance == null) {
            instance = new ActionNotifier();
        }
        return instance;
    }

    public void notifyTriggered() {
        for (ActionListener2 listener : observers) {
            listener.onTriggered();
        }
    }
}
