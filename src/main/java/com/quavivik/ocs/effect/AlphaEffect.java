/*
 * Fades a whole View in or out by writing View alpha from the progress fraction, scaled by
 * mOriginalAlpha, which EffectManager fills from the config amount when it creates the effect.
 * Mode 1 maps progress p to mOriginalAlpha*p and mode 2 to mOriginalAlpha*(1-p); any other mode
 * changes no alpha.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import app.core.EffectConfig;

/**
 * 文件描述：淡出/淡入效果类
 *
 */
public class AlphaEffect extends BaseEffect {
    // 1：淡入，2：淡出
    private int mType;

    public AlphaEffect(View view, int type) {
        super(view);
        mType = type;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        // When progress is not already 0, rewinding through setPercent writes the mode's start
        // value: with amount 0.8, fade-in gets alpha 0 and fade-out gets 0.8.
        setPercent(0);
        super.reset();
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);
        if (mType == 1) {
            setValue(mOriginalAlpha * percent);
        } else if (mType == 2) {
            setValue(mOriginalAlpha * (1f - percent));
        }
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return mType;
    }

    /**
     * 设置alpha值
     *
     * @param alpha
     *            alpha值
     */
    public void setValue(float alpha) {
        mView.setAlpha(alpha);
    }

    @Override
    public void update(EffectConfig config) {
        if (mType == 1) {
            setValue(mPercent * mOriginalAlpha);
        } else if (mType == 2) {
            setValue(mOriginalAlpha * (1f - mPercent));
        }
    }

}
