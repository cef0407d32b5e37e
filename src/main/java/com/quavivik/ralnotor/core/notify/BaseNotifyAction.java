/*
 * Base for notification handlers that can be driven either as a SuccessCallback or as a java.util
 * Observer. Both entry points are final and forward to overridable hooks, while start and release
 * run the subclass setup and teardown.
 */
package com.quavivik.ralnotor.core.notify;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

import app.core.SuccessCallback;

public abstract class BaseNotifyAction<T> implements SuccessCallback<T>, Observer {
    protected static final String TAG = BaseNotifyAction.class.getSimpleName();

    protected Context context;

    public BaseNotifyAction(Context context) {
        this.context = context;
    }

    protected abstract void onStart();

    protected abstract void onRelease();

    public void onNotify(T param) {
    }

    public void onObservableChanged(Observable o, Object arg) {

    }

    protected boolean hasContext() {
        return context != null;
    }

    public void release() {
        // onRelease runs before context is cleared, so subclasses can still use the context during
        // teardown; afterwards hasContext returns false.
        onRelease();
        context = null;
    }

    public void start() {
        onStart();
    }

    @Override
    public final void onSuccess(T param) {
        onNotify(param);
    }

    @Override
    public final void update(Observable o, Object arg) {
        onObservableChanged(o, arg);
    }
}
