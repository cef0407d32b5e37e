/*
 * Holds three lookup arrays, each sized to RefreshStatus.values() and indexed by ordinal, that map
 * INIT to 1, PULL_REFRESH to 2 and LOAD_MORE to 3. All three hold the same mapping, and any
 * constant not listed reads as 0. They are filled once in the static initializer, so the number a
 * reader gets does not shift if the enum's declaration order changes.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

public final class RefreshStatusSwitchMaps {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];
    /**
     * Unlike the first array, this one and the next are created only inside the static block,
     * which must allocate each before writing its entries.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$;

    static {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
    }
}
