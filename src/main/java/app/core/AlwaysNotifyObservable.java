/*
 * Observable that calls setChanged before each notifyObservers call, so every call reaches all
 * registered observers even if nothing marked a change first.
 */
package app.core;

import java.util.Observable;

public class AlwaysNotifyObservable extends Observable {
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
