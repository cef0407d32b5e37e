/*
 * Rotates a View by a set number of degrees in proportion to progress, on top of the rotation it
 * had when the effect was built, and reset puts that rotation back. update leaves the effect
 * unchanged.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import app.core.EffectConfig;

/**
 * 文件描述：旋转效果类
 *
 */
public class RotationEffect extends BaseEffect {
    private float mOriginalRotation;
    private final float mRotation;

    /**
     * 旋转动画（默认旋转360度）
     *
     * @param view
     *            旋转view
     */
    public RotationEffect(View view) {
        this(view, 360);
    }

    /**
     * 旋转动画
     *
     * @param view
     *            旋转view
     * @param rotate
     *            旋转值
     */
    public RotationEffect(View view, float rotate) {
        super(view);
        // Captured once here, so reset returns to the rotation the View had at construction, not
        // at the moment of reset.
        mOriginalRotation = view.getRotation();
        mRotation = rotate;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        super.reset();
        mPercent = 0;
        setValue(mOriginalRotation);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);
        // Example: a start of 30, a rotate value of 360 and p 0.25 give 120 degrees.
        setValue(mOriginalRotation + mRotation * percent);
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 5;
    }

    /**
     * 设置rotation值
     *
     * @param rotation
     *            rotation值
     */
    public void setValue(float rotation) {
        mView.setRotation(rotation);
    }

    @Override
    public void update(EffectConfig config) {

    }

}
