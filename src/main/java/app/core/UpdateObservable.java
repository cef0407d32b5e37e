/*
 * Observable whose notifyObservers overloads call setChanged first, so observers are notified on
 * every call.
 */
package app.core;

import java.util.Observable;

public class UpdateObservable extends Observable {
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
