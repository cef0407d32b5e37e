/*
 * Holds one lookup array, indexed by RefreshStatus ordinal, that turns INIT, PULL_REFRESH and
 * LOAD_MORE into the numbers 1, 2 and 3; any other constant reads as Java's default 0.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

public final class RefreshStatusSwitchMap2 {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 3;
    }
}
