/*
 * Lookup table indexed by AudioEngineType ordinal that turns each constant into a small case
 * number. PLAYER maps to 1 and RECORD to 2. Any other constant keeps the array default of 0.
 */
package app.core;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

import kotlin.Metadata;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, k = 3)
public final class AudioEngineTypeMap {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$audiocomponent$core$AudioEngineType = new int[AudioEngineType.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$audiocomponent$core$AudioEngineType[AudioEngineType.PLAYER.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$audiocomponent$core$AudioEngineType[AudioEngineType.RECORD.ordinal()] = 2;
    }
}
