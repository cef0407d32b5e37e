package app.core;

/**
 * Sets the changed flag before notifying, since Observable otherwise sends nothing to observers.
 * NotifyHub's AB-test subject (getLoginRepository) is one of these.
 */
public class ImmediateChangeObservable extends EventObservable {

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
