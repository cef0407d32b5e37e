/*
 * An edit field that rejects pasted or multi-char insertions containing characters outside the
 * accepted ranges, and trims the text whenever its display length exceeds maxLength.
 * beforeTextChanged snapshots the text and onTextChanged restores that snapshot when a flagged
 * chunk arrives. afterTextChanged then deletes characters before the cursor until the length fits.
 * The ignoreChange flag marks the widget's own restore so the callbacks it triggers leave the
 * snapshot alone.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.quavivik.account.view.ClearEditText;

import app.core.TextLengthUtils;

/**
 * 屏蔽emoji表情的EditText
 *
 */

public class ContainsEmojiEditText extends ClearEditText {
    private Context context;

    /**
     * Set just before the restoring setText; beforeTextChanged then keeps the old snapshot, and
     * onTextChanged clears the flag and returns.
     */
    private boolean ignoreChange;
    private String previousText;
    private int cursorPosition;
    private int selectionStart;
    /**
     * Measured in TextLengthUtils display units and 0 until setMaxLength is called; the emoji
     * check and the trimming loop both compare against it.
     */
    private int maxLength;

    private OnFilterListener filterListener;

    public interface OnFilterListener {
        void onFiltered();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupTextWatcher();
    }

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        setupTextWatcher();
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.filterListener = listener;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                // Only insertions of two or more chars are checked, such as a paste or one emoji
                // typed as a surrogate pair; single typed characters pass straight through.
                if (count >= 2) {
                    int units = TextLengthUtils.getDisplayLength(s.toString());
                    // Text already over the limit skips the check and is left to the trimming in
                    // afterTextChanged.
                    if(units <= maxLength){
                        // Guards the subSequence range against the current text length.
                        if (s.toString().length() >= (start + count)) {
                            // The inserted range starts at the start argument and spans
                            // count chars.
                            CharSequence temp = s.subSequence(start, start + count);
                            if (containsEmoji(temp.toString())) {
                                ignoreChange = true;
                                // Rolls back the whole edit to the snapshot, then puts the cursor
                                // at the end rather than where it was.
                                setText(previousText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    cursorPosition = getSelectionEnd();
                    // Taken only for user edits, so the snapshot always holds the text as it was
                    // before the last accepted change.
                    previousText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = getSelectionStart();
                // Detached while trimming so the deletions and setText calls inside the loop do
                // not re-enter this method.
                removeTextChangedListener(this);
                // Each pass deletes the char just before the cursor and notifies the listener
                // once; with limit 10 and 12 units of one-unit chars and the cursor at the end,
                // two passes remove the last two chars. The loop also stops at cursor 0 even if
                // the text is still too long.
                while(TextLengthUtils.getDisplayLength(s.toString()) > maxLength && selectionStart >= 1)
                {
                    s.delete(selectionStart -1 , selectionStart);
                    selectionStart--;
                    setText(s);
                    setSelection(selectionStart);
                    if(filterListener != null) {
                        filterListener.onFiltered();
                    }
                }
                addTextChangedListener(this);
            }
        });
    }

    /**
     * 检测是否有emoji表情
     *
     * @return true  包含emoji
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as any single char fails isValidChar; an empty string returns
        // false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是有效字符
     */
    private static boolean isValidChar(char codePoint) {
        // Control chars below 0x20 other than tab, LF and CR fail, as do 0xD800–0xDFFF and
        // 0xFFFE–0xFFFF. The 0xD800–0xDFFF range holds the UTF-16 surrogate halves that encode
        // supplementary characters such as most emoji, so any such character is flagged.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
