/*
 * Moves a View along a point list by setting its translation relative to a start point. A single
 * target point is approached in proportion to progress, while several points are stepped through,
 * jumping from one point to the next. update swaps in a new path from a PathEffect and reapplies
 * it at the current progress.
 */
package com.quavivik.ocs.effect;

import android.graphics.PointF;
import android.view.View;

import java.util.List;

import app.core.EffectConfig;
import app.core.PathEffect;
import app.core.ViewTransformHelper;

/**
 * 文件描述：移动效果类
 *
 */
public class MoveEffect extends BaseEffect {
    private List<PointF> mPoints;
    private PointF mOriginalPoint;

    public MoveEffect(View view, PointF originalPoint, List<PointF> points) {
        super(view);
        mPoints = points;
        mOriginalPoint = originalPoint;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        super.reset();
        mPercent = 0;
        // Clearing both translations puts the View back where layout placed it.
        ViewTransformHelper.setTranslationX(mView, 0);
        ViewTransformHelper.setTranslationY(mView, 0);
    }

    @Override
    public void update(EffectConfig config) {
        if (config instanceof PathEffect) {
            PathEffect effect = (PathEffect) config;
            PointF originalPoint = effect.startPoint;
            mPoints = effect.points;
            mOriginalPoint = originalPoint;

            setValue();
        }
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        setValue();
    }

    public void setValue() {
        float x = 0;
        float y = 0;

        if (mPoints.size() == 1) {
            PointF point = mPoints.get(0);
            x = (point.x - mOriginalPoint.x) * mPercent;
            y = (point.y - mOriginalPoint.y) * mPercent;
        } else {
            // Picks point round(n*p)-1, capped at the last point. With 4 points, p 0.5 gives point
            // 1 and p 1 gives point 3, while p 0.1 gives -1 and no translation. An empty list also
            // lands here and gives -1, so translation stays at zero.
            int index = Math.min(Math.round(mPoints.size() * mPercent) - 1, mPoints.size() - 1);
            if (index >= 0) {
                PointF point = mPoints.get(index);
                x = point.x - mOriginalPoint.x;
                y = point.y - mOriginalPoint.y;
            }

        }

        ViewTransformHelper.setTranslationX(mView, x);
        ViewTransformHelper.setTranslationY(mView, y);
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 14;
    }


}
