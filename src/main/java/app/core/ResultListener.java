package app.core;

/**
 * A listener for one result: success with the value, failure with an error code and message, as
 * {@link ErrorResultCallback2} declares them.
 */
public interface ResultListener<T> extends ErrorResultCallback2<T> {
}
