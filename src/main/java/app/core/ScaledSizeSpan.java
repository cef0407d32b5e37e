package app.core;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A lesson text's size, in screen pixels already scaled from the lesson's design size; the text view scales it again
 * when the player's scale changes.
 */
public class ScaledSizeSpan extends MetricAffectingSpan {
    private final int size;

    public ScaledSizeSpan(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(size);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(size);
    }
}
