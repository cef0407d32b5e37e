/*
 * Stores a millisecond offset in preferences under "local_time_offset" and adds it to the system
 * clock. The static initializer creates the only instance and publishes it through INSTANCE.
 */
package app.core;

import com.quavivik.common.preference.PreferenceHelper;

public final class HJActionTimeOffset {
    public static HJActionTimeOffset INSTANCE = null;

    static {
        new HJActionTimeOffset();
    }

    private HJActionTimeOffset() {
        INSTANCE = this;
    }

    public final void setLocalTimeOffset(long offset) {
        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putLong("local_time_offset", offset);
    }

    public final long getCurrentTimeWithRemoteOffset() {
        // Uses 0 when no offset was stored; for example, a stored offset of 1500 with a system
        // time of 1000000 gives 1001500.
        return System.currentTimeMillis() + PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getLong("local_time_offset", 0L);
    }
}
