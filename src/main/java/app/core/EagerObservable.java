/*
 * Observable that always notifies: both notifyObservers overloads call setChanged before
 * delegating to the base class.
 */
package app.core;

import java.util.Observable;

public class EagerObservable extends Observable {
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
