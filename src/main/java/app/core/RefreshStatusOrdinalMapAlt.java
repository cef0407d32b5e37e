/*
 * Holds four tables indexed by RefreshStatus ordinal, each giving the three listed constants a
 * case number from 1 to 3 for a separate switch. The first, third and fourth number INIT,
 * PULL_REFRESH and LOAD_MORE as 1, 2 and 3. The second gives LOAD_MORE 2 and PULL_REFRESH 3, so
 * the tables are not interchangeable.
 */
package app.core;

import kotlin.Metadata;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

// Maps RefreshStatus ordinals to switch case indexes for several switches.
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, k = 3)
public final class RefreshStatusOrdinalMapAlt {
    // Created in its initializer, unlike the other three, which are blank finals assigned in the
    // static block.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$$;

    static {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        // Each array is created just before its entries are written, because the final field
        // cannot be read until it is assigned.
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.LOAD_MORE.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$[RefreshStatus.PULL_REFRESH.ordinal()] = 3;
        // In every table, ordinals that are not set stay 0, a value no case number uses.
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus$$$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
    }
}
