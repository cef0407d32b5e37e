package app.core;

import android.support.annotation.Nullable;

public final class EnterStatusCallback implements ResultCallback {

    EnterStatusCallback() {
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((Integer) o);
    }

    public void onSuccess(@Nullable Integer integer) {
        // The mic is marked closed only for result 0 or 32780. Other results, null and failures
        // leave it marked open.
        if ((integer != null && integer == 0) || (integer != null && integer == 32780)) {
            AppState.getInstance().setFlagM(false);
        }
    }

    @Override
    public void onFailure(@Nullable Integer errCode, @Nullable String msg) {
    }
}
