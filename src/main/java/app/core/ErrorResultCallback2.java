package app.core;

import android.support.annotation.Nullable;

/**
 * <p>回调错误码</p>
 * The same callback as {@link ResponseCallback}, so either can be handed where the other is taken.
 */
public interface ErrorResultCallback2<T> extends ResponseCallback<T> {
    /**
     * The response and both failure arguments may be null.
     */
    void onSuccess(@Nullable T response);
    void onFailure(@Nullable Integer errorCode, @Nullable String errorMessage);
}
