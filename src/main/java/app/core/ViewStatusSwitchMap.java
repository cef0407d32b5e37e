/*
 * Lookup table turning each TimeTableRefreshHeader.ViewStatus ordinal into a case number: DEFAULT
 * is 1, FAIL is 2, and every other status stays 0.
 */
package app.core;

import com.quavivik.ralnotor.module.timetable.view.TimeTableRefreshHeader;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, k = 3)
public final class ViewStatusSwitchMap {

    // Sized from values().length so every ordinal indexes within bounds.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$module$timetable$view$TimeTableRefreshHeader$ViewStatus = new int[TimeTableRefreshHeader.ViewStatus.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$module$timetable$view$TimeTableRefreshHeader$ViewStatus[TimeTableRefreshHeader.ViewStatus.DEFAULT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$module$timetable$view$TimeTableRefreshHeader$ViewStatus[TimeTableRefreshHeader.ViewStatus.FAIL.ordinal()] = 2;
    }

}
