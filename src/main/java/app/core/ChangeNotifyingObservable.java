/*
 * Observable whose notifyObservers overloads set the changed flag first; plain
 * java.util.Observable skips its observers when that flag is unset.
 */
package app.core;

import java.util.Observable;

public class ChangeNotifyingObservable extends Observable {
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
