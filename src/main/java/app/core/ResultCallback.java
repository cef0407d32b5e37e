/*
 * Async result callback whose default overloads forward to onSuccess(data) or onFailure. The
 * three-argument forms drop either the code and message or the data.
 */
package app.core;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(Integer code, String message);

    default void onSuccess(int code, String message, T data) {
        onSuccess(data);
    }

    default void onError(int code, String message, T data) {
        onFailure(code, message);
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }
}
