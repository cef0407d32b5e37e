/*
 * Both notifyObservers overloads call setChanged first, so the base class never skips delivery for
 * lack of a change mark.
 */
package app.core;

import java.util.Observable;

/**
 * 通知所有观察者
 */
public class NotifyingObservable extends Observable {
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
