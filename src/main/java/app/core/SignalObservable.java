/*
 * Observable that always notifies, because setChanged runs before each delegated notifyObservers
 * call.
 */
package app.core;

import java.util.Observable;

public class SignalObservable extends Observable {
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
