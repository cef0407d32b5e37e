package com.quavivik.ocs.effect;

import android.graphics.Rect;
import android.view.View;

import app.core.EffectConfig;
import app.core.StyleEvent;

/**
 * Sector wipe: the view is revealed by a radius turning from twelve o'clock, clockwise for style 4
 * and anticlockwise for style 5; the view is clipped to the bounds of the part swept so far.
 */
public class WipeSectorEffect extends BaseEffect {
    private int mStyle;

    public WipeSectorEffect(View view, int style) {
        super(view);
        mStyle = style;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        setPercent(0.0f);
        super.reset();
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        setValue(percent);
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    public void setValue(float percent) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = (float) Math.hypot(cx, cy);
        float left = cx, top = cy, right = cx, bottom = cy;
        float sweep = 360f * Math.max(0f, Math.min(1f, percent));
        // The swept sector's bounds: the centre and points along its arc every 5 degrees and at
        // its end.
        for (int step = 0; step <= (int) (sweep / 5f) + 1; step++) {
            double rad = Math.toRadians((mStyle == 5 ? -1 : 1) * Math.min(step * 5f, sweep));
            float x = cx + (float) (radius * Math.sin(rad));
            float y = cy - (float) (radius * Math.cos(rad));
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x);
            bottom = Math.max(bottom, y);
        }
        mView.setClipBounds(new Rect((int) Math.max(0, left), (int) Math.max(0, top),
                (int) Math.min(width, Math.ceil(right)), (int) Math.min(height, Math.ceil(bottom))));
        mView.setAlpha(percent == 0 ? 0.0f : mOriginalAlpha);
    }

    @Override
    public void update(EffectConfig config) {
        if (config instanceof StyleEvent) {
            mStyle = ((StyleEvent) config).style;
            setValue(mPercent);
        }
    }
}
