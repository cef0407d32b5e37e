package app.core;

import java.util.Observable;

/**
 * 代表一个含有changed的被观察者
 *
 */
@Deprecated
public class DeprecatedObservable extends Observable {


    /**
     * If this object has changed, as indicated by the
     * {@code hasChanged()} method, then notify all of its observers
     * and then call the {@code clearChanged()} method to
     * indicate that this object has no longer changed.
     * 通知其他代表一个已经改变了的观察者
     *
     */
    @Override
    public void notifyObservers() {
        // Observable skips observers unless the changed flag is set, so every call here notifies,
        // even with no real change.
        this.setChanged();
        super.notifyObservers();
    }

    /**
     * If this object has changed, as indicated by the
     * {@code hasChanged()} method, then notify all of its observers
     *
     * @param data an argument passed to the {@code update} method.
     */
    @Override
    public void notifyObservers(Object data) {
        this.setChanged();
        super.notifyObservers(data);
    }
}
