/*
 * Calls setChanged before each notify, so java.util.Observable passes the call on to observers
 * rather than ignoring it.
 */
package app.core;

import java.util.Observable;

public class EagerNotifyObservable extends Observable {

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
