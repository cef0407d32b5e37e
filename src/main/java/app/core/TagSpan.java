package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A tag inside a line of text: its characters in a rounded box (filled, with an outline) in their own colour and
 * size, centred on the line, with a space after it before the text that follows.
 */
public class TagSpan extends ReplacementSpan {
    private final int strokeColor;
    private final int solidColor;
    private final int textColor;
    private final int textSize;
    private final int space;

    public TagSpan(int strokeColor, int solidColor, int textColor, int textSize, int space) {
        this.strokeColor = strokeColor;
        this.solidColor = solidColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.space = space;
    }

    /** The box's inner padding on each side: half the tag's text size. */
    private int padding() {
        return textSize / 2;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(textSize);
        return Math.round(tagPaint.measureText(text, start, end)) + 2 * padding() + space;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        float width = tagPaint.measureText(text, start, end) + 2 * padding();
        float centre = (top + bottom) / 2f;
        float half = (metrics.descent - metrics.ascent) / 2f + 1;
        RectF box = new RectF(x, centre - half, x + width, centre + half);
        float radius = half;
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setColor(solidColor);
        canvas.drawRoundRect(box, radius, radius, tagPaint);
        tagPaint.setStyle(Paint.Style.STROKE);
        tagPaint.setColor(strokeColor);
        canvas.drawRoundRect(box, radius, radius, tagPaint);
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding(), centre - (metrics.ascent + metrics.descent) / 2f, tagPaint);
    }
}
