/*
 * Flickers a whole View by taking its alpha down and back up over the progress, starting from the
 * alpha the View had when the effect was built.
 */
package com.quavivik.ocs.effect;

import android.view.View;

import app.core.EffectConfig;

/**
 * 文件描述：闪烁效果类
 *
 */
public class FlickerEffect extends BaseEffect {
    private float mOriginalValue;

    public FlickerEffect(View view) {
        super(view);
        mOriginalValue = view.getAlpha();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        super.reset();
        mPercent = 0;
        setValue(mOriginalValue);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);
        // Up to p 0.5, alpha falls linearly from the start value to 0 (start 1 at p 0.25 gives
        // 0.5). Above 0.5 it rises as 2p-1 toward 1 whatever the start was, so p 0.75 gives 0.5.
        setValue(percent <= 0.5 ? mOriginalValue * (1 - 2 * percent) : 1 - (1 - percent) * 2);
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 6;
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

    }
}
