package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the download code broadcasts its log lines: in a debuggable build only.
 */
public final class LogSwitch {
    private LogSwitch() {
    }

    public static boolean isEnabled(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
