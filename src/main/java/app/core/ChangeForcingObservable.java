/*
 * Calls setChanged before every notify, so java.util.Observable delivers to observers instead of
 * silently skipping them.
 */
package app.core;

import java.util.Observable;

public class ChangeForcingObservable extends Observable {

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
