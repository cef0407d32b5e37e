/*
 * Observable that marks itself changed inside both notifyObservers overloads, so each call
 * notifies all observers.
 */
package app.core;

import java.util.Observable;

public class BroadcastObservable extends Observable {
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
