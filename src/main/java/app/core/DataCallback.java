package app.core;

/**
 * Result of a data request: the data on success, or the error code and message on failure.
 * Callers that know where the data came from pass fromCache; an implementer overrides the form of
 * onSuccess that it needs, and each form hands on to the other.
 */
public interface DataCallback<T> extends ResultCallback<T> {

    @Override
    default void onSuccess(T data) {
        onSuccess(data, false);
    }

    default void onSuccess(T data, boolean fromCache) {
        onSuccess(data);
    }

    void onFailure(Integer code, String message);
}
