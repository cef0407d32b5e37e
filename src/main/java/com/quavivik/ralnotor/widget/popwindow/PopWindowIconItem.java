package com.quavivik.ralnotor.widget.popwindow;

import android.support.annotation.DrawableRes;

/**
 * A popup entry that shows an icon before its text, and a dot beside it when showPoint is set.
 */
public class PopWindowIconItem extends PopWindowTextItem {

    @DrawableRes
    private final int drawableResId;
    private final boolean showPoint;

    public PopWindowIconItem(@DrawableRes int drawableResId, String text) {
        this(drawableResId, text, false);
    }

    public PopWindowIconItem(@DrawableRes int drawableResId, String text, boolean showPoint) {
        super(text);
        this.drawableResId = drawableResId;
        this.showPoint = showPoint;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public boolean isShowPoint() {
        return showPoint;
    }
}
