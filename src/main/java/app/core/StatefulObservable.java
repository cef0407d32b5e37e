/*
 * Observable that always notifies, because setChanged precedes each notifyObservers call, and that
 * also defines two int codes, 1 for loading and 2 for loaded.
 */
package app.core;

import java.util.Observable;

public class StatefulObservable extends Observable {
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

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
