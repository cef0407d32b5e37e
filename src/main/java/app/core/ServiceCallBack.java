package app.core;

/**
 * Receives the result of a server call: the parsed reply, or the error code and message.
 */
public interface ServiceCallBack<T> {

    void onSuccess(T data);

    void onFailure(Integer code, String message);
}
