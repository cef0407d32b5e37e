/*
 * Holds one table indexed by TimeQuantum ordinal that numbers MORNING, NOON and AFTERNOON as cases
 * 1, 2 and 3, independent of declaration order.
 */
package app.core;

import kotlin.Metadata;

import com.quavivik.ralnotor.module.timetable.calendar.TimeQuantum;

// Maps TimeQuantum ordinals to switch case indexes.
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, k = 3)
public final class TimeQuantumOrdinalMap
{
    // Sized to the enum's full constant count; any other constant keeps 0 and matches none of
    // those cases.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$module$timetable$calendar$TimeQuantum = new int[TimeQuantum.values().length];

    static
    {
        $SwitchMap$com$quavivik$ralnotor$module$timetable$calendar$TimeQuantum[TimeQuantum.MORNING.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$module$timetable$calendar$TimeQuantum[TimeQuantum.NOON.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$module$timetable$calendar$TimeQuantum[TimeQuantum.AFTERNOON.ordinal()] = 3;
    }
}
