/*
 * Builds six lookup tables, each an int array with one slot per RichTextEditorIntentCategory
 * constant, so that a switch over a category can read its case number by ordinal. Each array is
 * declared and then filled by the static block that follows it. All six are set up once, when the
 * class is first initialized, and are shared by every caller. A slot holds a positive case number
 * for each constant that table lists and keeps Java's default 0 for the rest, so those constants
 * match no numbered case. The six tables differ only in which constants they list and in the order
 * they number them.
 */
package app.core;

// Ordinal-to-case tables for switches over RichTextEditorIntentCategory.
public final class RichTextEditorCategorySwitchMap {
    /**
     * Sized from values().length rather than a fixed count, so adding a constant to the enum grows
     * every table without edits here; the new constant's slot stays 0 until a line below assigns
     * it.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];


    static {
        // Ordinals are read through ordinal() at class initialization, not written in as numbers,
        // so reordering the enum constants keeps each table correct. This first table lists nine
        // constants and numbers them 1 to 9; any constant not named here reads 0.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_REPLY_SEEN.ordinal()] =
                1;
        // Each ordinal() call returns an index below values().length, so no assignment here can
        // fall outside the array.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] =
                2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] =
                3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                4;
        // Slot values are only labels for the reading switch: the 5 here has no link to the
        // ordinal of CREATE_ASSIGNMENT_COMMENT itself.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                5;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                6;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] =
                7;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                8;
        // Numbers within one table are distinct; giving two constants the same number would send
        // both to the same case of the switch that reads this table.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                9;
    }

    /**
     * The names of the six tables differ only in the count of trailing dollar signs, so a reader
     * must pick the right array by that count. This one lists three constants.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$ =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];
    static {
        // Example: with EDIT_COMMENT at 1, EDIT_TOPIC at 2 and CREATE_REPLY_SEEN at 3, a lookup
        // for CREATE_TOPIC returns 0 here, though the first table gives it 2, so one category can
        // take different case numbers in different tables.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_REPLY_SEEN.ordinal()] =
                3;
    }

    /**
     * Third table, covering only EDIT_COMMENT and EDIT_TOPIC, with the same numbers 1 and 2 as the
     * second table; every other category reads 0.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$ =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];
    static {
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                2;
    }

    /**
     * Fourth table, with eight constants; CREATE_REPLY_SEEN is the one from the first table left
     * out, so its slot stays 0.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$ =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];


    static {
        // EDIT_COMMENT takes 1 here, whereas the first table numbers it 8; callers must index the
        // table that matches their own case numbering.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] =
                3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                4;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] =
                5;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] =
                6;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT.ordinal()] =
                7;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT.ordinal()] =
                8;
    }

    /**
     * Fifth table, with seven constants; neither CREATE_ASSIGNMENT_COMMENT nor
     * EDIT_ASSIGNMENT_COMMENT is assigned, so both read 0.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$ =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];


    static {
        // Trace: CREATE_TOPIC's slot gets 4 here, 2 in the first table and 3 in the fourth; the
        // value a switch sees depends only on which array it reads.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_REPLY_SEEN.ordinal()] =
                1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT.ordinal()] =
                3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] =
                4;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                5;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] =
                6;
        // EDIT_ASSIGNMENT ends this table at 7; it also gets 7 in the first table, but 6 in the
        // fourth.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] =
                7;
    }

    /**
     * Sixth table, with five constants: the edit and create forms of topic and assignment, plus
     * EDIT_COMMENT. CREATE_COMMENT, CREATE_REPLY_SEEN and both assignment-comment constants read
     * 0.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$ =
            new int[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.values().length];


    static {
        // As in every table, this block comes after its array's declaration, and static
        // initializers run in textual order, so the array exists before its slots are written.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT.ordinal()] =
                1;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC.ordinal()] =
                2;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT.ordinal()] =
                3;
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC.ordinal()] =
                4;
        // EDIT_ASSIGNMENT is last at 5, so the numbers in this table run without gaps from 1 to 5.
        $SwitchMap$com$quavivik$ralnotor$bridge$router$model$RichTextEditorIntentOption$RichTextEditorIntentCategory$$$$$[com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT.ordinal()] =
                5;
    }
}
