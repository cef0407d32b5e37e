/*
 * A RelativeLayout with the same rounded clip and background fill as the LinearLayout variant;
 * DSPRelativeLayout uses it as its container. The radius (converted from dp) and the color are
 * held in fields and read on every dispatchDraw. The color field is public as well as settable
 * through setColor.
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
import android.widget.RelativeLayout;

import app.core.DensityUtils;

/**
 * wrapper for {@link RelativeLayout}, used to show a round-corner layout.
 */
public class CornerRelativeLayout extends RelativeLayout {
    private float cornerRadius = 0;
    public int color = 0;

    public CornerRelativeLayout(Context context) {
        this(context, null);
    }

    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // needs software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // State is saved so that both clips are removed once the children have drawn.
        int count = canvas.save();

        Path path = new Path();
        // The view's own size is preferred, and the canvas size is used only while a dimension is
        // still 0, before layout. Example: a 300x120 view drawn into a larger canvas still clips
        // at 300x120.
        int width = getWidth() > 0 ? getWidth() : canvas.getWidth();
        int height = getHeight() > 0 ? getHeight() : canvas.getHeight();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.REPLACE);
        canvas.clipPath(path);
        canvas.drawColor(color);
        super.dispatchDraw(canvas);

        canvas.restoreToCount(count);
    }

    public void setCornerRadius(float cornerRadius) {
        // Takes a value in dp. The view is not invalidated here, so the new radius appears on the
        // next draw.
        this.cornerRadius = DensityUtils.dipToPx(getContext(), cornerRadius);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
