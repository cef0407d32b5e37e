/*
 * Lookup table from each RichTextEditorIntentCategory constant's ordinal to a fixed case number,
 * so a switch over the editor category can branch on stable numbers 1 to 5 instead of on the raw
 * ordinals.
 */
package app.core;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 3)
public final class RichTextEditorSwitchMap {
    // One slot per category constant; a constant with no assignment below keeps 0 and matches none
    // of the switch cases.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory = new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];

    static {
        // CREATE_TOPIC, EDIT_TOPIC, CREATE_ASSIGNMENT, EDIT_ASSIGNMENT and CREATE_REPLY_SEEN map
        // to 1 through 5 in that order; for example, if EDIT_TOPIC has ordinal 1, slot 1 holds 2.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] = 4;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_REPLY_SEEN.ordinal()] = 5;
    }
}
