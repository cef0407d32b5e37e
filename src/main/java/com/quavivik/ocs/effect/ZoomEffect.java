/*
 * Scales a view according to a type code, which getEffectType also reports. Type 3 shrinks the
 * scale from 1 toward 0 as progress rises. Type 4 grows from 1.0 to 1.1 at the midpoint and back
 * to 1.0, while alpha fades in with progress. Other types change nothing, and config updates are
 * ignored.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import app.core.EffectConfig;

/**
 * 缩放效果
 */
public class ZoomEffect extends BaseEffect {
    private int mType;
    private float mScaleX;
    private float mScaleY;

    public ZoomEffect(View view, int type) {
        super(view);
        mType = type;

        // The starting scale is used only to test for a zero axis in type 3.
        mScaleX = view.getScaleX();
        mScaleY = view.getScaleY();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();

        setPercent(0.0f);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);

        if (mType == 3) {
            // If either starting axis was 0, the view is pinned to scale 0 instead of following
            // progress.
            if (mScaleX == 0 || mScaleY == 0) {
                setValue(0, mOriginalAlpha);
            } else {
                setValue(1 - percent, mOriginalAlpha);
            }

        } else if (mType == 4) {
            // Both halves meet at 1.1 when percent is 0.5. At 0.25 the scale is 1.05, and at 1.0
            // it is 1.2 - 0.2 = 1.0.
            if (percent <= 0.5) {
                setValue(1.0f + percent * 0.2f, mOriginalAlpha * percent);
            } else {
                setValue(1.2f - 0.2f * percent, mOriginalAlpha * percent);
            }
        }
    }

    @Override
    public int getEffectType() {
        return mType;
    }

    /**
     * At progress 0 only the scale is written, so alpha keeps whatever value it already had.
     */
    public void setValue(float scaleX, float scaleY, float alpha) {
        mView.setScaleX(scaleX);
        mView.setScaleY(scaleY);
        // Alpha is applied only when progress is above zero.
        if (mPercent > 0) {
            mView.setAlpha(alpha);
        }
    }

    public void setValue(float scale, float alpha) {
        setValue(scale, scale, alpha);
    }

    @Override
    public void update(EffectConfig event) {

    }
}
