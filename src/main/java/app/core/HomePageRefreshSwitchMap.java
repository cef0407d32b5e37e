/*
 * Holds two lookup tables from RefreshStatus ordinals to small case numbers. Both are filled once
 * during class initialization and are then read as plain int arrays.
 */
package app.core;

import com.quavivik.ralnotor.personal.ui.HomePageActivity.Companion.RefreshStatus;

// Maps RefreshStatus ordinals to the case indices of switches over it.
public final class HomePageRefreshSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus = new int[RefreshStatus.values().length];
    /**
     * Declared without a value and assigned in the static block, which Java allows for a static
     * final as long as it is assigned exactly once there.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$;

    static {
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus[RefreshStatus.PATCH.ordinal()] = 3;
        // Unlike the first table, this one also numbers LOAD_MORE, so PATCH becomes 4 here instead
        // of 3; unset entries in either table stay 0, as LOAD_MORE does in the first.
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$ = new int[RefreshStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$[RefreshStatus.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$[RefreshStatus.PULL_REFRESH.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$[RefreshStatus.LOAD_MORE.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$personal$ui$HomePageActivity$Companion$RefreshStatus$[RefreshStatus.PATCH.ordinal()] = 4;
    }
}
