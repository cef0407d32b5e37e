/*
 * Observable whose notifyObservers overloads set the changed flag first, so no call is skipped for
 * lack of a change mark.
 */
package app.core;

import java.util.Observable;

public class EventObservable extends Observable {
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
