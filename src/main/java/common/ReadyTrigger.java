package common;

import android.support.annotation.Nullable;

/**
 * Collects values handed in by put until isPending says all that is needed has arrived, then runs
 * onReady once for that set.
 */
public abstract class ReadyTrigger {

    public void put(@Nullable Object value) {
        accept(value);
        if (!isPending()) {
            onReady();
        }
    }

    public abstract void accept(@Nullable Object value);

    public abstract boolean isPending();

    public abstract void onReady();
}
