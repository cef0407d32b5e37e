/*
 * An Observable that calls setChanged in both notifyObservers overloads, so each call reaches
 * every registered observer.
 */
package app.core;

import java.util.Observable;

public class ItemNotifier extends Observable {

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
