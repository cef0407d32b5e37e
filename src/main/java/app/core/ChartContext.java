package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What chart elements draw with: the display density for dp sizes, and the outline and name an
 * element draws as its background.
 */
public class ChartContext {
    private static final float LABEL_SIZE_DP = 9;

    private final float density;
    private final Paint boundsPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartContext(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setStrokeWidth(1);
        labelPaint.setTextSize(toPixels(LABEL_SIZE_DP));
    }

    public float toPixels(float dp) {
        return dp * density;
    }

    /**
     * Outlines the bounds in the given colour and writes the name inside the top left corner.
     */
    public void drawBounds(Canvas canvas, int color, String name, float left, float top, float right, float bottom) {
        boundsPaint.setColor(color);
        canvas.drawRect(left, top, right, bottom, boundsPaint);
        if (name != null) {
            labelPaint.setColor(color);
            canvas.drawText(name, left + 1, top - labelPaint.ascent(), labelPaint);
        }
    }
}
