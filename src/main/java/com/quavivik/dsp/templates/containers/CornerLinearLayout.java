/*
 * A LinearLayout that clips its children to a rounded rectangle and fills that shape with a solid
 * color before drawing them. The radius and color are plain fields read on each dispatchDraw and
 * set through setCornerRadius (given in dp) and setColor. Both start at 0, so by default the
 * corners are square and the fill is fully transparent.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.DensityUtils;

/**
 * wrapper for {@link LinearLayout}, used to show a round-corner layout.
 */
public class CornerLinearLayout extends LinearLayout {
    private float cornerRadius = 0;
    private int color = 0;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // needs software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save count lets restoreToCount drop both clips after the children are drawn, so
        // later drawing on this canvas is not clipped.
        int count = canvas.save();

        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // REPLACE discards whatever clip the canvas already had and uses only the rounded shape.
        canvas.clipPath(path, Region.Op.REPLACE);
        canvas.clipPath(path);
        // The fill is painted inside the clip before the children, so it shows behind them as a
        // rounded background.
        canvas.drawColor(color);
        super.dispatchDraw(canvas);

        canvas.restoreToCount(count);
    }

    public void setCornerRadius(float cornerRadius) {
        // The dp argument goes through DensityUtils.dipToPx. No redraw is requested, so the new
        // radius shows on the next draw.
        this.cornerRadius = DensityUtils.dipToPx(getContext(), cornerRadius);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
