package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer whose subclasses take the items, the end and the error; the subscription itself needs
 * nothing from them.
 */
public abstract class BaseSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }
}
