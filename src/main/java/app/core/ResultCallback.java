package app.core;

/**
 * Both outcomes carry the same code, message and payload shape.
 */
public interface ResultCallback<T> {
    void onSuccess(int code, String message, T data);

    void onError(int code, String message, T data);
}
