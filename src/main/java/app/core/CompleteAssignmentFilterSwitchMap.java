/*
 * Lookup table from each EvaluateFilterEmum constant's ordinal to a fixed case number, so a switch
 * over the filter can branch on that number rather than on the raw ordinal.
 */
package app.core;

import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 3)
public final class CompleteAssignmentFilterSwitchMap {
    // Sized to the enum's constant count; any slot not set in the static block keeps 0, which
    // matches no case.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$group$space$ui$CompleteAssignmentListActivity$EvaluateFilterEmum = new int[CompleteAssignmentListActivity.EvaluateFilterEmum.values().length];

    static {
        // ALL maps to 1, YES to 2 and NO to 3; for example, if YES has ordinal 1, slot 1 holds 2.
        $SwitchMap$com$quavivik$ralnotor$group$space$ui$CompleteAssignmentListActivity$EvaluateFilterEmum[CompleteAssignmentListActivity.EvaluateFilterEmum.ALL.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$group$space$ui$CompleteAssignmentListActivity$EvaluateFilterEmum[CompleteAssignmentListActivity.EvaluateFilterEmum.YES.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$group$space$ui$CompleteAssignmentListActivity$EvaluateFilterEmum[CompleteAssignmentListActivity.EvaluateFilterEmum.NO.ordinal()] = 3;
    }
}
