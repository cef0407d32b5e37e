/*
 * Maps each RefreshStatus ordinal to a fixed case number for switches: INIT to 1, PULL_REFRESH to
 * 2, LOAD_MORE to 3. There are three identical tables, each sized to RefreshStatus.values().length
 * and filled in the static block. Any constant not listed keeps the default 0, which matches none
 * of these cases.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over {@link RefreshStatus}.
 */
@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 3
)
public final class RefreshStatusSwitchMap {
    // Filled through ordinal() at class load, so the case numbers 1 to 3 stay the same even if the
    // enum's constant order changes.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$;

    static {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        // Allocated in the static block rather than at declaration, but sized and filled the same
        // way as the first table.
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
