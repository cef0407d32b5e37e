package app.core;

import java.util.Observable;

/**
 * Sets the changed flag before notifying, since Observable otherwise sends nothing to observers.
 */
public class ImmediateChangeObservable extends Observable {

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
