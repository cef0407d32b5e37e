/*
 * An Observable that calls setChanged inside both notifyObservers overloads, so every call reaches
 * the registered observers.
 */
package app.core;

import java.util.Observable;

public class ChangeBroadcaster extends Observable {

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
