package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * The display that items are laid out on: its size and density, and the paint that measures and
 * draws their text.
 */
public class DanmakuTimer {

    private int width;

    private int height;

    private float density = 1.0f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Sets the item's paint size from its text and text size.
     */
    public void measure(DanmakuItem item) {
        paint.setTextSize(item.textSize);
        String text = item.text == null ? "" : item.text.toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        item.paintWidth = paint.measureText(text);
        item.paintHeight = metrics.descent - metrics.ascent;
    }

    /**
     * Draws the item's text at its left and top with its shadow colour behind it.
     */
    public void draw(Canvas canvas, DanmakuItem item, long time) {
        if (item.text == null) {
            return;
        }
        String text = item.text.toString();
        paint.setTextSize(item.textSize);
        float baseline = item.getTop() - paint.getFontMetrics().ascent;
        int alpha = item.getAlpha(time);
        if (item.textShadowColor != 0) {
            paint.setColor(item.textShadowColor);
            paint.setAlpha(alpha);
            canvas.drawText(text, item.getLeft() + 1, baseline + 1, paint);
        }
        paint.setColor(item.textColor);
        paint.setAlpha(alpha);
        canvas.drawText(text, item.getLeft(), baseline, paint);
    }
}
