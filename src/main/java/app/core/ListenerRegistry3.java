/*
 * Process-wide registry that calls onEvent on each registered listener. getInstance creates the
 * single instance lazily with double-checked locking on a volatile field. The copy-on-write list
 * lets listeners be added or removed, even during notifyListeners, because the loop iterates a
 * snapshot. Adding the same listener twice keeps only one entry.
 */
package app.core;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class ListenerRegistry3 {
    private static volatile ListenerRegistry3 instance;
    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry3() {

    }

    /**
     * 获取单例
     */
    public static ListenerRegistry3 getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry3.class) {
                if (instance == null) {
                    instance = new ListenerRegistry3();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listeners == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onEvent();
        }
    }


    public interface Listener {
        void onEvent();
    }
}
