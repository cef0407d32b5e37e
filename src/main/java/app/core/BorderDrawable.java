package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quavivik.ocs.player.djinni.DynamicPanelLineType;

/**
 * A dynamic panel's border: a frame of the given width and colour, drawn solid, dashed or dotted.
 */
public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;

    public BorderDrawable(int borderWidth, int color, DynamicPanelLineType style) {
        this.borderWidth = borderWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        if (style == DynamicPanelLineType.DASHED) {
            paint.setPathEffect(new DashPathEffect(new float[]{borderWidth * 4f, borderWidth * 2f}, 0));
        } else if (style == DynamicPanelLineType.DOTTED) {
            paint.setPathEffect(new DashPathEffect(new float[]{borderWidth, borderWidth}, 0));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        Rect bounds = getBounds();
        float inset = borderWidth / 2f;
        canvas.drawRect(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
