/*
 * Turns @-mentions in a chat EditText into single spans and back into structured rich text. The
 * host feeds edits into onTextChanged and onTextInserted. A typed @ that is not right after a
 * letter or digit asks the listener to pick someone, and insertAt then writes "@name " as one
 * HJAtSpan. Editing inside a mention drops its span and leaves plain text, while a delete key
 * right after a mention's trailing space removes the whole mention through onKey. buildRichText
 * walks the spans by position to split the text into TextElement and AtElement parts, and
 * mSuppressTextWatch and mAtSpanStart carry state from onKey to the next edit callbacks.
 */
package app.core;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.HJAtSpan;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ 输入 AtProcessor 类
 */
@ApiParam
public class AtTextProcessor implements View.OnKeyListener {
    private static final String TAG = "AtProcessor";

    private EditText mEditText;

    /**
     * Set by onKey just before it deletes a mention itself, so the host's next edit callbacks skip
     * their checks; onTextChanged clears it on every call, while onTextInserted only reads it.
     */
    private boolean mSuppressTextWatch;

    /**
     * Start offset of the mention span that removeSpanEndingAt last unhooked; onKey deletes from
     * here to the cursor, and buildRichText resets it to 0.
     */
    private int mAtSpanStart;
    private int mPendingIndex;
    public static final String AT_PREFIX = "@";
    public static final String SPACE = " ";

    /**
     * 1 when the last buildRichText found no mentions, 12 when it found any; starts at 1 and only
     * buildRichText changes it.
     */
    private int mRichMode = 1;

    private SendMsgViewV2.OnAtListener mListener;

    public AtTextProcessor(EditText editText) {
        mEditText = editText;
        // Registers for key events so a delete key press reaches onKey, which is how whole
        // mentions get removed.
        mEditText.setOnKeyListener(this);
    }

    public int getMode() {
        return mRichMode;
    }

    public void setOnAtListener(SendMsgViewV2.OnAtListener listener) {
        this.mListener = listener;
    }

    /**
     * Changes whose start equals the new text length, such as typing at the end, are not checked
     * for broken mentions. The suppression flag is cleared on every call, so this must run after
     * the replace that onKey makes.
     */
    public void onTextChanged(CharSequence s, int start, int count) {
        if (!mSuppressTextWatch && s != null && s.length() != start) {
            onAtPartDeleted(s, start, count);
        }

        mSuppressTextWatch = false;
    }

    public void onTextInserted(CharSequence s, int start, int count) {
        // Only single-character insertions can be a typed @; pastes and other longer insertions
        // are ignored.
        if (1 != count) {
            return;
        }

        if (mSuppressTextWatch) {
            return;
        }

        // The listener's onAuthority() gates the picker; with no listener nothing is triggered.
        if ((mListener == null ||!mListener.onAuthority())) {
            return;
        }

        if (s == null) {
            return;
        }

        String content = s.toString();
        String atStr = content.substring(start, start + count);
        // The picker opens when the inserted character is @ and isValidAtPosition returns false.
        // For example, "a@" with the @ at offset 1 stays plain, while " @" or an @ at offset 0
        // triggers onAt.
        if (AT_PREFIX.equals(atStr) && !isValidAtPosition(s, start)) {
            if (mListener != null) {
                mListener.onAt();
            }
        }
    }

    private boolean hasEditText() {
        // Every span helper starts here and bails out, with a log line, when the editor or its
        // text is missing.
        if (mEditText == null || mEditText.getText() == null) {
            Logger.warn(TAG, "mEditText must be initialize");
            return false;
        }
        return true;
    }

    /**
     * The display name comes from VoConverter.resolveDisplayName; the slot that UserInviteAdapter
     * fills with the mark name is passed empty here.
     */
    private String buildAtText(AtElement at) {
        return VoConverter.resolveDisplayName(at.getUserId(), at.getUserName(),
                at.getNickName(), "", at.getgNickName());
    }

    /**
     * 有两种模式：
     * 1：用@xxx替换光标前的@
     * 2：插入到光标处
     */
    public void insertAt(AtElement at, int type) {
        // Type 1 expects the cursor right after a typed @; any type other than 1 or 2 does
        // nothing.
        if (type == 1) {
            replaceTriggerWithAt(at);
        }else if (type == 2) {
            insertAtAtCursor(at);
        }
    }

    private void replaceTriggerWithAt(AtElement at) {
        if (!hasEditText()) return;

        // Mention text is "@" + name + " "; the trailing space is what deleteAtOnSpace and
        // onAtPartDeleted look for.
        String atStr = AT_PREFIX + buildAtText(at) + SPACE;
        int pos = mEditText.getSelectionStart();
        // pos must be at least 1 so that pos - 1 addresses the @ before the cursor.
        if (pos < 1) {
            Logger.warn(TAG, "mEditText.getSelectionStart() is wrong");
            return;
        }

        SpannableString spannableString = new SpannableString(atStr);
        int color = Color.BLACK;
        // The span covers the whole string including the space; EXCLUSIVE_EXCLUSIVE keeps text
        // typed at either edge out of the mention.
        spannableString.setSpan(new HJAtSpan(at, atStr, color),
                0, atStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replaces only the single character before the cursor, e.g. with the cursor at 4 in "hi
        // @", offset 3 becomes "@Ann ".
        mEditText.getText().replace(pos - 1, pos, spannableString);
    }

    private void insertAtAtCursor(AtElement at) {
        if (!hasEditText()) return;

        int pos = mEditText.getSelectionStart();
        String atStr = AT_PREFIX + buildAtText(at) + SPACE;
        SpannableString spannableString = new SpannableString(atStr);
        int color = Color.BLACK;
        spannableString.setSpan(new HJAtSpan(at, atStr, color),
                0, atStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero-length replace inserts at the cursor without removing anything.
        mEditText.getText().replace(pos, pos, spannableString);
    }

    /**
     * True when the single character before cursor is an ASCII letter or digit; other scripts,
     * spaces and punctuation give false. Callers ensure cursor is at least 1.
     */
    private boolean isAlphanumericAt(CharSequence text, int cursor) {
        String rule = "^[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(rule);
        text = text.subSequence(cursor - 1, cursor);
        Matcher matcher = pattern.matcher(text);

        return matcher.matches();
    }

    /**
     * Within the first six characters the image-span check is skipped and only the preceding
     * character decides.
     */
    private static final int MAX_CHECK_LENGTH = 6;

    /**
     * Returns true when an @ at cursor should stay plain text. At cursor 0 it returns false, and
     * from cursor 6 on an @ right after an ImageSpan also returns false before the letter/digit
     * test runs.
     */
    private boolean isValidAtPosition(CharSequence text, int cursor) {
        if (text == null || cursor < 1) {
            return false;
        }

        if (cursor < MAX_CHECK_LENGTH) {
            return isAlphanumericAt(text, cursor);
        } else if (isAfterImageSpan(cursor)) {
            return false;
        } else {
            return isAlphanumericAt(text, cursor);
        }
    }

    private boolean isAfterImageSpan(int cursor) {
        if (!hasEditText()) return false;

        Editable editable = mEditText.getText();
        // Only the last element of the returned array is checked, and getSpans orders by
        // insertion, so that is the most recently added image span overlapping [0, cursor].
        ImageSpan[] imageSpans = editable.getSpans(0, cursor, ImageSpan.class);
        if (imageSpans == null || imageSpans.length <= 0) {
            return false;
        }
        int spanEnd = editable.getSpanEnd(imageSpans[imageSpans.length - 1]);
        if (spanEnd == cursor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mentions overlapping [start, end], sorted by start offset; returns null when there is no
     * editor, so callers must check.
     */
    private HJAtSpan[] getAtSpans(int start, int end) {
        if (!hasEditText()) return null;

        final Editable editable = mEditText.getText();
        // getSpans gives the spans in the order they were added; callers need them by position.
        HJAtSpan[] spans = editable.getSpans(start, end, HJAtSpan.class);
        Arrays.sort(spans, new Comparator<HJAtSpan>() {
            @Override
            public int compare(HJAtSpan a, HJAtSpan b) {
                return editable.getSpanStart(a) - editable.getSpanStart(b);
            }
        });
        return spans;
    }

    private HJAtSpan[] getAllAtSpans() {
        if (!hasEditText()) return null;
        Editable editable = mEditText.getText();
        HJAtSpan[] hjAtSpans = getAtSpans(0, editable.length());
        return hjAtSpans;
    }

    private void removeAtSpanContaining(int index) {
        if (!hasEditText()) return;
        Editable editable = mEditText.getText();

        HJAtSpan[] hjAtSpans = getAtSpans(0, index);
        if (hjAtSpans == null || hjAtSpans.length == 0) {
            return;
        }

        int size = hjAtSpans.length;
        int start = editable.getSpanStart(hjAtSpans[size - 1]);
        int end = editable.getSpanEnd(hjAtSpans[size - 1]);
        if (index > start && index < end) {
            mEditText.getText().removeSpan(hjAtSpans[size - 1]);
        }
    }

    /**
     * Checks the last mention found in [0, index]. If it ends exactly at index, its start is
     * recorded in mAtSpanStart for onKey, the span is removed and true is returned.
     */
    private boolean removeSpanEndingAt(int index) {
        if (!hasEditText()) return false;
        Editable editable = mEditText.getText();

        HJAtSpan[] hjAtSpans = getAtSpans(0, index);
        if (hjAtSpans == null || hjAtSpans.length == 0) {
            return false;
        }

        int size = hjAtSpans.length;
        int end = editable.getSpanEnd(hjAtSpans[size - 1]);
        if (index == end) {
            mAtSpanStart = editable.getSpanStart(hjAtSpans[size - 1]);
            mEditText.getText().removeSpan(hjAtSpans[size - 1]);
            return true;
        }

        return false;
    }

    private void onAtPartDeleted(CharSequence s, int start, int before) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        String text = s.toString();
        // Texts shorter than two characters, or a start at or past the end, are not checked.
        if (text.length() < 2 || start >= text.length()) {
            return;
        }

        String pre = text.substring(0, start);
        String post = text.substring(start);
        // A mention can only be cut when an @ lies before start and a space at or after it;
        // removeAtSpanContaining then decides.
        if (pre.contains(AT_PREFIX) && post.contains(" ")) {
            removeAtSpanContaining(start);
        }
    }

    /**
     * Succeeds only when the character just before the cursor is a space, an @ exists somewhere
     * before the cursor, and a mention ends exactly at the cursor.
     */
    private boolean deleteAtOnSpace() {
        if (!hasEditText()) return false;
        int current = mEditText.getSelectionStart();
        String text = mEditText.getText().toString();

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // current must be at least 2 so the @ and its space can fit before the cursor.
        if (current < 2) {
            return false;
        }

        String pre = text.substring(0, current);
        String post = text.substring(current - 1, current);

        if (pre.contains(AT_PREFIX) && SPACE.equals(post)) {
            return removeSpanEndingAt(current);
        }

        return false;
    }

    public RichText buildRichText() {
        if (!hasEditText()) return null;

        RichText richText = new RichText();

        Editable editable = mEditText.getText();
        String text = editable.toString();

        HJAtSpan[] spans = getAllAtSpans();
        if (spans == null || spans.length == 0) {
            richText.addElement(new TextElement(text));
            mRichMode = 1;

        } else {
            int index = 0;
            for (HJAtSpan span : spans) {
                int length = span.getContent().length();
                int start = editable.getSpanStart(span);
                // Start -1 means the span is no longer attached to the text, so it is skipped.
                if (start == -1) continue;
                // A gap becomes text only when the mention starts after index, so adjacent
                // mentions produce no empty TextElement.
                if (start > index) {
                    TextElement textElement = new TextElement(text.substring(index, start));
                    richText.addElement(textElement);
                    index = start;
                }
                richText.addElement(span.getAtElement());
                index += length;
            }
            if (index < text.length()) {
                richText.addElement(new TextElement(text.substring(index, text.length())));
            }
            mRichMode = 12;
        }

        // Clears the start left by any earlier mention removal.
        mAtSpanStart = 0;

        return richText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the down press of delete, so the matching up event does not cause a second
        // removal.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (deleteAtOnSpace()) {
                int selection = mEditText.getSelectionStart();
                // Example: "hi @Ann " with the cursor at 8. The span 3..8 is unhooked,
                // mAtSpanStart becomes 3, and 3..8 is deleted, leaving "hi ".
                if (mAtSpanStart < selection) {
                    // Set before the replace so the host's following edit callbacks skip their
                    // checks; returning true consumes the key so the editor does not also delete
                    // one character.
                    mSuppressTextWatch = true;
                    mEditText.getText().replace(mAtSpanStart, selection, "");
                    return true;
                }
            }
        }
        return false;
    }
}
