/*
 * A RelativeLayout that rounds its corners by drawing itself offscreen and then clearing the
 * corner areas with a mask. Each draw renders the whole view, children included, into a fresh ARGB
 * bitmap. It then draws a cached corner mask over that bitmap with a CLEAR paint and copies the
 * result onto the real canvas. The radius is fixed at 5 dp at construction and has no setter.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class RoundedCornerLayout extends RelativeLayout {

    private static final float DEFAULT_CORNER_RADIUS = 5.0f;

    /**
     * Cached mask that has coverage only outside the rounded rectangle. It is rebuilt whenever the
     * canvas size changes.
     */
    private Bitmap mask;
    private Paint maskPaint;
    private Paint clearPaint;

    /**
     * Radius in pixels, taken from 5 dp at the display's density. Example: 5 dp is 15 px at
     * density 3.
     */
    private float cornerRadius;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS, context.getResources().getDisplayMetrics());
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Without this, a ViewGroup with no background can be drawn through dispatchDraw alone,
        // which would skip the draw override below.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is allocated on every draw, and the view and its children render
        // into it instead of into the real canvas.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);
        // The mask is built at the draw's size and reused until that size changes.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            mask = createMask(canvas.getWidth(), canvas.getHeight());
        }
        // Drawing the mask with the CLEAR paint makes the pixels it covers transparent in the
        // offscreen image, leaving the rounded shape.
        offscreenCanvas.drawBitmap(mask, 0f, 0f, clearPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, maskPaint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only coverage, which is all a mask needs. White first covers the whole
        // area, then the rounded rectangle is cleared, leaving coverage only in the four corners.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        return mask;
    }
}
