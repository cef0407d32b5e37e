/*
 * Same behaviour as ChangeAwareObservable: the changed flag is set first, so each notify call is
 * delivered.
 */
package app.core;

import java.util.Observable;

public class ChangeAwareSubject extends Observable
{
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object o) {
        setChanged();
        super.notifyObservers(o);
    }
}
