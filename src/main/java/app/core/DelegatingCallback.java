/*
 * Adapts an AbstractSubscriber to a LoadCallback: errors and progress go straight to the wrapped
 * callback, and completion calls its onStart. Subclasses handle the received items themselves.
 */
package app.core;

/**
 * Load data subscriber
 */

public abstract class DelegatingCallback<I, O> extends AbstractSubscriber<I> {

    private final LoadCallback<O> callback;

    public DelegatingCallback(LoadCallback<O> callback) {
        this.callback = callback;
    }

    public LoadCallback<O> getCallback() {
        return callback;
    }

    @Override
    protected void doError(Throwable t) {
        callback.onError(t);
    }

    @Override
    protected void doComplete() {
        callback.onStart();
    }

    @Override
    protected void doProgress(float progress) {
        callback.onProgress(progress);
    }
}
