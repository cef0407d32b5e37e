/*
 * Base for the notifier singletons: a list of observers kept free of nulls and of duplicates by
 * equals, where register and unregister lock on the instance.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<T> {
    protected List<T> observers = new ArrayList<>();

    public void register(T observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (observers.contains(observer) == false) {
                this.observers.add(observer);
            }
        }
    }

    public int getObserverCount() {
        return observers.size();
    }

    /**
     * Removes the first equal entry; an observer that was never registered is ignored.
     */
    public synchronized void unregister(T observer) {
        this.observers.remove(observer);
    }

    public synchronized void unregisterAll() {
        this.observers.clear();
    }
}
