/*
 * Maps each EmoticonSyncStrategy, by ordinal, to a case number, so a switch can branch on the int
 * array entry instead of on the enum.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy;

import kotlin.Metadata;

// switch case indices for EmoticonSyncStrategy values
@Metadata(bv = {1, 0, 2}, k = 3, mv = {1, 1, 9})
public final class EmoticonSyncStrategyMapping {
    // The array length equals the enum's value count. The three strategies set below get 1, 2 and
    // 3, and any other constant keeps 0.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$emoticon$core$EmoticonSyncStrategy = new int[EmoticonSyncStrategy.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$EmoticonSyncStrategy[EmoticonSyncStrategy.LOAD_FAVORITE_LOCAL_ONLY.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$EmoticonSyncStrategy[EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_ONLY.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$EmoticonSyncStrategy[EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER.ordinal()] = 3;
    }
}
