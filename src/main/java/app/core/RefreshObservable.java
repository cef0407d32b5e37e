/*
 * Observable that sets its changed flag inside each notifyObservers overload, so every call
 * notifies all observers.
 */
package app.core;

import java.util.Observable;

public class RefreshObservable extends Observable {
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
