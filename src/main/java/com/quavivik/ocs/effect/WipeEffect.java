/*
 * Reveals a view by clipping its drawing to a strip that grows with progress, in one of four
 * directions. initRect computes the reference rectangle from the view's visible area and rotation
 * at construction and again after a StyleEvent changes the direction. setValue derives the clip
 * from that rectangle and sets the view's clip bounds and alpha.
 */
package com.quavivik.ocs.effect;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import app.core.EffectConfig;
import app.core.StyleEvent;

/**
 * 擦除
 */
public class WipeEffect extends BaseEffect {
    private int mDirection;
    private Rect mLocal;

    public WipeEffect(View view, int direction) {
        super(view);
        mDirection = direction;
        initRect();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        setPercent(0.0f);
        super.reset();
    }

    private void initRect() {
        Rect r = new Rect();
        mView.getLocalVisibleRect(r);
        // The visible rect is rotated by the view's rotation, and mapRect keeps its axis-aligned
        // bounds. For example, a 100x50 rect at 90 degrees becomes 50 wide and 100 tall.
        RectF rf = new RectF(r.left, r.top, r.right, r.bottom);
        Matrix m = new Matrix();
        m.postRotate(mView.getRotation());
        m.mapRect(rf);
        mLocal = new Rect((int) rf.left, (int) rf.top, (int) rf.right, (int) rf.bottom);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        // A drop to 0 is ignored while the stored progress is below zero, so the clip and alpha
        // stay as they are.
        if (mPercent < 0 && percent == 0) {
            return;
        }

        super.setPercent(percent);

        setValue(percent);
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    public int getDirection() {
        return mDirection;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setValue(float percent) {
        Rect clip = new Rect(mLocal);
        // The clip uses coordinates starting at 0 with mLocal's size. For example, width 200 at
        // 0.25 in direction 0 gives left 150, which shows the right quarter. Direction 1 grows
        // from the left, 2 from the bottom and 3 from the top. Any other value keeps the clip as a
        // copy of mLocal.
        switch (mDirection) {
            case 0:
                clip.left = (int) (mLocal.width() * (1.0 - percent));
                clip.top = 0;
                clip.right = mLocal.width();
                clip.bottom = mLocal.height();
                break;
            case 1:
                clip.left = 0;
                clip.top = 0;
                clip.right = (int) (mLocal.width() * percent);
                clip.bottom = mLocal.height();
                break;
            case 2:
                clip.left = 0;
                clip.top = (int) (mLocal.height() * (1.0 - percent));
                clip.right = mLocal.width();
                clip.bottom = mLocal.height();
                break;
            case 3:
                clip.left = 0;
                clip.top = 0;
                clip.right = mLocal.width();
                clip.bottom = (int) (mLocal.height() * percent);
                break;
        }

        mView.setClipBounds(clip);

        // At exactly 0 the view is also made transparent, so an empty clip shows nothing.
        // Otherwise the original alpha is restored.
        mView.setAlpha(percent == 0 ? 0.0f : mOriginalAlpha);
    }

    @Override
    public void update(EffectConfig event) {
        if (event instanceof StyleEvent) {
            mDirection = ((StyleEvent) event).style;
            // The rect is recomputed before the clip is reapplied, because the view's visible area
            // or rotation may have changed.
            initRect();
            setValue(mPercent);
        }
    }
}
