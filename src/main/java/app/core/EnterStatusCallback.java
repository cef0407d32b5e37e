/*
 * Result callback for a mic-close request: a success result of 0 or 32780 clears the app-wide M
 * flag, while any other result and every failure leave the flag unchanged.
 */
package app.core;

import android.support.annotation.Nullable;

public final class EnterStatusCallback implements ResultCallback {

    EnterStatusCallback() {
    }

    @Override
    public void onSuccess(Object result) {
        onSuccess((Integer) result);
    }

    public void onSuccess(@Nullable Integer result) {
        if ((result != null && result == 0) || (result != null && result == 32780)) {
            AppState.getInstance().setFlagM(false);
        }
    }

    @Override
    public void onFailure(@Nullable Integer errCode, @Nullable String msg) {
    }
}
