package com.quavivik.ralnotor.widget.popwindow;

/**
 * A popup entry that shows a line of text.
 */
public class PopWindowTextItem extends PopWindowItem {

    private String text;

    public PopWindowTextItem() {
    }

    public PopWindowTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
