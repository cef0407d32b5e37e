package app.core;

import java.util.Observable;

/**
 * Observable that marks itself as changed before every notification.
 */
public class ObservableNotifier extends Observable {

    @Override
    public void notifyObservers() {
        // Observable.notifyObservers does nothing unless hasChanged() is true, so this flag must
        // be set first.
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
