/*
 * Builds four int arrays, each indexed by RichTextEditorIntentCategory ordinal, that give case
 * numbers 1 to 4 to the four comment categories: EDIT_COMMENT, CREATE_COMMENT,
 * EDIT_ASSIGNMENT_COMMENT and CREATE_ASSIGNMENT_COMMENT. Each array is declared and then filled by
 * the static block after it, once at class initialization, and is shared by all callers. Every
 * other category keeps the default 0 and so matches none of the numbered cases. The tables differ
 * only in the order in which they number these four.
 */
package app.core;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;

// Ordinal-to-case tables for switches over the comment-related RichTextEditorIntentCategory values.
public final class RichTextEditorCommentSwitchMap {
    /**
     * Sized by values().length, so every ordinal, present or added later, has a slot. Ordinals
     * come from ordinal() when the class initializes, so reordering the enum keeps the mapping
     * right.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory = new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];

static {
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                1;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                    2;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                    3;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                    4;
    }

/**
 * Second table: CREATE_COMMENT 1, CREATE_ASSIGNMENT_COMMENT 2, EDIT_COMMENT 3,
 * EDIT_ASSIGNMENT_COMMENT 4. EDIT_COMMENT reads 3 both here and in the first table, while
 * CREATE_COMMENT reads 1 here but 4 there.
 */
public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$ =
        new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];

static {
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                1;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                    2;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                    3;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                    4;
    }

/**
 * Example: for CREATE_ASSIGNMENT_COMMENT this table yields 4, while the first and second tables
 * both yield 2, so a switch must read the table whose numbers its cases were written against.
 */
public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$ =
        new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];

static {
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                1;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                    2;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                    3;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                    4;
    }

/**
 * Fourth table repeats the first table's numbering slot for slot but is a separate array, so a
 * switch reading either one sees the same numbers.
 */
public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$ =
        new int[RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];

static {
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                1;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                    2;
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                    3;
    // With CREATE_COMMENT at 4, every table here uses each of 1 to 4 exactly once.
    $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                    4;
    }
}
