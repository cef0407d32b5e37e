package app.core;

import android.support.annotation.Nullable;

/**
 * Callback with a success path only. The response may be null.
 */
public interface SuccessCallback<T> {
    void onSuccess(@Nullable T response);
}
