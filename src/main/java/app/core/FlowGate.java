package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the live class's floating window may be shown: from Android 6 on, drawing over other
 * apps needs the user's overlay permission.
 */
public final class FlowGate {

    public static final FlowGate INSTANCE = new FlowGate();

    private FlowGate() {
    }

    public boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isAllowed(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
