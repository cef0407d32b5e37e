/*
 * Lazily created shared registry of TickListener observers; notifyTick passes its value unchanged
 * to onTick, and notifyRefresh calls onRefresh on every listener.
 */
package app.core;

public class TickNotifier extends ObserverList<TickListener> {
    private static TickNotifier instance;

    public static TickNotifier getInstance() {
        if (instance == null) {
            instance = new TickNotifier();
        }
        return instance;
    }

    public void notifyTick(int totalFrame) {
        for (TickListener listener : observers) {
            listener.onTick(totalFrame);
        }
    }

    public void notifyRefresh() {
        for (TickListener listener : observers) {
            listener.onRefresh();
        }
    }
}
