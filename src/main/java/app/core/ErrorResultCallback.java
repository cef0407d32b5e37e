package app.core;

/**
 * The result callback under the name the API callers use: success with the response, failure with an error
 * code and message, as {@link ErrorResultCallback2} declares them.
 */
public interface ErrorResultCallback<T> extends ErrorResultCallback2<T> {
}
