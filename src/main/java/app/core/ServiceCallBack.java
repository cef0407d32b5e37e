package app.core;

/**
 * The result callback under the name the zone APIs use: the parsed reply on success, the error code
 * and message on failure, as {@link ErrorResultCallback2} declares them.
 */
public interface ServiceCallBack<T> extends ErrorResultCallback<T> {
}
