package app.core;

import android.support.annotation.Nullable;

/**
 * The response and both failure arguments may be null.
 */
public interface ResponseCallback<T> extends ResultCallback<T> {
    void onSuccess(@Nullable T response);

    void onFailure(@Nullable Integer errorCode, @Nullable String errorMessage);
}
