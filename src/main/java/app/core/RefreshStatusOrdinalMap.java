/*
 * Holds one table indexed by RefreshStatus ordinal that numbers INIT, LOAD_MORE and PULL_REFRESH
 * as cases 1, 2 and 3, whatever their declaration order.
 */
package app.core;

import kotlin.Metadata;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

// Maps RefreshStatus ordinals to switch case indexes.
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, k = 3)
public final class RefreshStatusOrdinalMap
{
    // Sized to the enum's constant count; any constant left unset stays 0, which matches no case.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus = new int[RefreshStatus.values().length];

    static
    {
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.LOAD_MORE.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$discover$core$common$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 3;
    }
}
