/*
 * Result callback that clears the app-wide synced flag on any success, whatever the result value,
 * including null; failures are ignored and leave the flag set.
 */
package app.core;

import android.support.annotation.Nullable;

public final class StatusResetCallback implements ResultCallback {

    StatusResetCallback() {
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess((Integer) response);
    }

    public void onSuccess(@Nullable Integer data) {
        AppState groupStatus = AppState.getInstance();
        groupStatus.setSynced(false);
    }

    @Override
    public void onFailure(@Nullable Integer errCode, @Nullable String msg) {
    }
}
