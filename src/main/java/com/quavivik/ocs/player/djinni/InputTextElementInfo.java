package com.quavivik.ocs.player.djinni;

/**
 * A text input of a page: its text, hint, most letters (-1 for any) and font size.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class InputTextElementInfo {

    /*package*/ final String text;

    /*package*/ final String placeHolderText;

    /*package*/ final int maxLength;

    /*package*/ final float fontSize;

    public InputTextElementInfo(String text, String placeHolderText, int maxLength, float fontSize) {
        this.text = text;
        this.placeHolderText = placeHolderText;
        this.maxLength = maxLength;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public String getPlaceHolderText() {
        return placeHolderText;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public float getFontSize() {
        return fontSize;
    }
}
