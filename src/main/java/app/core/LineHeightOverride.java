/*
 * A line height span that changes each line's height by moving the font descent, either by scaling
 * the natural ascent-to-descent height with a ratio or by setting a fixed pixel height.
 */
package app.core;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class LineHeightOverride implements LineHeightSpan {

    /**
     * Exactly one of ratio and fixedHeight is non-null, depending on which constructor was used.
     */
    private final Float ratio;
    private final Integer fixedHeight;

    public LineHeightOverride(Float ratio) {
        this.ratio = ratio;
        this.fixedHeight = null;
    }

    public LineHeightOverride(Integer fixedHeight) {
        this.fixedHeight = fixedHeight;
        this.ratio = null;
    }

    @Override
    public void chooseHeight(CharSequence text, int start,
                             int end, int spanstartv, int v,
                             Paint.FontMetricsInt fm) {
        // Ascent is negative, so ascent -12 and descent 4 give 16; a ratio of 1.5 makes 24, and
        // descent becomes 12.
        int h = Math.abs(fm.descent - fm.ascent);

        if (ratio != null) {
            h = (int) ((float) h * ratio);
        }else if (fixedHeight != null) {
            h = fixedHeight;
        }

        fm.descent = fm.ascent + h;
    }
}
