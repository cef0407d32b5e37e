package app;

/**
 * Answer of a discover request for a reply of type T: the reply when its code reports success, else the failure's
 * code and message.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T data, boolean fromCache);

    public abstract void onError(Integer code, String message);
}
