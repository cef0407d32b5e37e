/*
 * A static block fills three lookup tables once, when the class loads. Each table is indexed by a
 * RichTextEditorIntentCategory ordinal and holds a small case number for code to branch on. The
 * tables use the same enum but differ in order and coverage.
 */
package app.core;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;

import kotlin.Metadata;

// Ordinal lookup tables for switches over RichTextEditorIntentCategory.
@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, k = 3)
public final class RichTextEditorIntentWhenMappings {
    // The size comes from values().length, so every ordinal is a valid index. Any constant not
    // assigned below reads 0, which matches none of the numbers 1 to 4.
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory = new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$;

    static {
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] = 4;
        // This table numbers both create categories before both edits: CREATE_TOPIC is 1,
        // CREATE_ASSIGNMENT 2, EDIT_TOPIC 3, EDIT_ASSIGNMENT 4. So EDIT_TOPIC reads 3 here but 2
        // in the first table, and a reader must use the table its case numbers were written for.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$ = new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] = 4;
        // Only the two edit categories get numbers here, EDIT_TOPIC 1 and EDIT_ASSIGNMENT 2.
        // CREATE_TOPIC and CREATE_ASSIGNMENT read 0 and match neither number.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$ = new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] = 2;
    }
}
