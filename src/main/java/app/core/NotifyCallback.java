package app.core;

/**
 * A listener of one group's notices of one kind, registered per group id.
 */
public interface NotifyCallback<T> {
    void onNotify(T result);
}
