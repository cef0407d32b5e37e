package com.quavivik.ocs.effect.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * A blank to fill in: until it is filled, its text is drawn transparent and leaves a gap; filled,
 * the text shows as it is.
 */
public class BlankFillSpan extends CharacterStyle implements UpdateAppearance {
    private final boolean mFilled;

    public BlankFillSpan(boolean filled) {
        mFilled = filled;
    }

    public boolean isFilled() {
        return mFilled;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (!mFilled) {
            tp.setColor(Color.TRANSPARENT);
        }
    }
}
