/*
 * An EditText whose soft keyboard shows an action key in place of the newline key when its options
 * include action bits. It rewrites the EditorInfo that super.onCreateInputConnection fills in
 * before returning the connection.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class TextMultiLineEditText extends EditText {
    public TextMultiLineEditText(Context context) {
        super(context);
    }

    public TextMultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // This is a bitwise test against the DONE value, not an equality check. An action such as
        // NEXT (5) passes, because 5 & 6 = 4, and it is then swapped for DONE. The XOR clears only
        // the action bits that were set.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            /* clear the existing action */
            outAttrs.imeOptions ^= imeActions;
            /* set the DONE action */
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Multi-line editors set this flag so that Enter inserts a newline. Clearing it makes the
        // keyboard show the action key.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
