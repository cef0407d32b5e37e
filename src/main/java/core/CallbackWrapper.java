package core;

import app.core.DataCallback;
import app.core.ObserverWrappers;
import app.core.ResultCallback;

/**
 * Hands a service's result to a screen's callback on the main thread, where the screens that pass one update their
 * views.
 */
public final class CallbackWrapper {

    private CallbackWrapper() {
    }

    public static <T> DataCallback<T> wrap(ResultCallback<T> callback) {
        final ResultCallback<T> onMainThread = ObserverWrappers.adaptResultListener(callback);
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                onMainThread.onSuccess(data);
            }

            @Override
            public void onFailure(Integer code, String message) {
                onMainThread.onFailure(code, message);
            }
        };
    }
}
