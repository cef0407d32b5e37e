package com.quavivik.supermenu.controller;

import android.text.Spannable;

/**
 * The selected part of a view's text: its two cursors (in either order) and the highlight span
 * that marks it while it is selected.
 */
public class SelectionInfo {

    private CharSequence text;
    private Object span;
    private int cursor1;
    private int cursor2;

    /** Takes the text, its highlight and the selected range; select() shows it. */
    public void set(CharSequence text, Object span, int start, int end) {
        this.text = text;
        this.span = span;
        setArea(start, end);
    }

    public void setArea(int start, int end) {
        cursor1 = start;
        cursor2 = end;
    }

    public int getCursor1() {
        return cursor1;
    }

    public void setCursor1(int cursor1) {
        this.cursor1 = cursor1;
    }

    public int getCursor2() {
        return cursor2;
    }

    public void setCursor2(int cursor2) {
        this.cursor2 = cursor2;
    }

    /** Highlights the range between the cursors, when the text can carry spans. */
    public void select() {
        if (text instanceof Spannable && span != null) {
            ((Spannable) text).setSpan(span, Math.min(cursor1, cursor2), Math.max(cursor1, cursor2),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Takes the highlight away. */
    public void remove() {
        if (text instanceof Spannable && span != null) {
            ((Spannable) text).removeSpan(span);
        }
    }

    public CharSequence getSelectedText() {
        if (text == null) {
            return "";
        }
        int start = Math.max(0, Math.min(cursor1, cursor2));
        int end = Math.min(text.length(), Math.max(cursor1, cursor2));
        return start < end ? text.subSequence(start, end) : "";
    }
}
