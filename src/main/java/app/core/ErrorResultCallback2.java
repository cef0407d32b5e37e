package app.core;

import android.support.annotation.Nullable;

/**
 * <p>回调错误码</p>
 */
public interface ErrorResultCallback2<T> {
    /**
     * The response and both failure arguments may be null.
     */
    void onSuccess(@Nullable T response);
    void onFailure(@Nullable Integer errorCode, @Nullable String errorMessage);
}
