/*
 * Holds two lookup arrays with the same content, indexed by RefreshStatus ordinal, mapping INIT to
 * 1, PULL_REFRESH to 2 and LOAD_MORE to 3, with every other constant left at 0.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

public final class RefreshStatusSwitchMapsPartial {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$;

    static {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        // The second array is created only after the first is filled, sized from a new values()
        // call so it also has one slot per constant.
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
    }
}
