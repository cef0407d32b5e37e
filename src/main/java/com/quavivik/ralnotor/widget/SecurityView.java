/*
 * Draws a security mark over other content in one of two modes picked by setUp: a running mark,
 * where the text slides from right to left across the view at a random height, or a water mark,
 * where tiled, tilted text is set as the view's background. For the running mark, a Timer fires on
 * a background thread and posts each pass to the UI thread. Each pass picks a height and starts a
 * linear ValueAnimator, whose fraction drives onDraw. Callers set the text and call setUp before
 * showSecurityMark, and hideSecurityMark or reset undoes it.
 */
package com.quavivik.ralnotor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.core.DensityUtils;
import app.core.Logger;

public class SecurityView extends View {
    private static final String TAG = "SecurityView";

    public static final int MARK_TYPE_NONE = 0;
    public static final int MARK_TYPE_RUN_MARK = 1;
    public static final int MARK_TYPE_WATER_MARK = 2;

    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Vertical text baseline for the current pass; -1 means no usable position yet, and onDraw
     * then draws nothing.
     */
    private int mStartY = -1;
    private Paint mPaint;
    private String mText;
    /**
     * Animator progress from 0 to 1, stored by the update listener and read by onDraw to place the
     * text.
     */
    private float mFraction;
    private ValueAnimator mValueAnimator;
    private Random mRandom;
    private int mVelocity;
    private int mMarkType = MARK_TYPE_NONE;
    private MarkConfig mMarkConfig;
    private int mDuration;
    private int mTickTime;
    private Timer mTimer;
    private TimerTask mTask;

    public SecurityView(Context context) {
        super(context);
        init();
    }

    public SecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and animator, so no more passes are posted to a view that has left the
        // window.
        hideSecurityMark();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here because randomStartXY and onDraw need it, and both treat a size
        // that is not yet known as having no valid position.
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText) && mValueAnimator.isRunning() && mStartY != -1) {
            float textWidth = mPaint.measureText(mText);
            // Moves the text from just past the right edge to just past the left edge: with width
            // 1000 and text width 200, fraction 0 gives x 1000, fraction 0.5 gives 400 and
            // fraction 1 gives -200.
            float x = mWidth - (mWidth + textWidth) * mFraction;
            float y = mStartY;
            canvas.drawText(mText, x, y, mPaint);
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(1, 0, 1, Color.parseColor("#33000000"));

        mRandom = new Random();

        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void setUp(int markType, MarkConfig config) {
        // stop only acts while the stored type is the running mark, so it must run before the type
        // is overwritten or a running timer would be left behind.
        if (markType != mMarkType) {
            stop();
        }
        mMarkType = markType;
        mMarkConfig = config;
        if (mMarkConfig != null) {
            mPaint.setTextSize(DensityUtils.scaleToPx(getContext(), mMarkConfig.getFontSize() * 2));
            // Config alpha is a percentage: 20 gives (0.2 * 255) cast to int, which is 51.
            int alpha = (int) ((mMarkConfig.getAlpha() / 100f) * 255);
            mPaint.setAlpha(alpha);

            mTickTime = mMarkConfig.getFreqRate();
            // The slide duration is the speed rate converted from seconds to milliseconds.
            mDuration = mMarkConfig.getSpeedRate() * 1000;
        }
    }

    public void showSecurityMark() {
        if (!TextUtils.isEmpty(mText) && mMarkConfig != null) {
            if (mMarkType == MARK_TYPE_WATER_MARK) {
                int alpha = (int) ((mMarkConfig.getAlpha() / 100f) * 255);
                // BlurMaskFilter, used by the drawable's outline paint, is not supported with
                // hardware acceleration, so this view is switched to a software layer.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Logger.log(TAG, "View.isHardwareAccelerated = " + isHardwareAccelerated());
                WaterMarkDrawable waterMarkDrawable = new WaterMarkDrawable(mText,
                        DensityUtils.scaleToPx(getContext(), mMarkConfig.getFontSize() * 2), alpha,
                        DensityUtils.dp2px(getContext(), mMarkConfig.getFontSize() > 8 ? 80f : 60f));
                setBackground(waterMarkDrawable);
            } else if (mMarkType == MARK_TYPE_RUN_MARK) {
                start();
            }
        }
    }

    public void hideSecurityMark() {
        if (!TextUtils.isEmpty(mText) && mMarkConfig != null) {
            if (mMarkType == MARK_TYPE_WATER_MARK) {
                // Replacing the background drops the water mark drawable.
                setBackgroundColor(Color.TRANSPARENT);
            } else if (mMarkType == MARK_TYPE_RUN_MARK) {
                stop();
            }
        }
    }

    public void clearWaterMark(){
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void startAnimator() {
        // The duration is set again on each pass because setUp may have changed it since the last
        // one.
        mValueAnimator.setDuration(mDuration);
        mValueAnimator.start();
    }

    private void stopAnimator() {
        mValueAnimator.cancel();
    }

    private void randomStartXY() {
        if (mWidth > 0 && mHeight > 0) {
            // Keeps the baseline out of the top and bottom tenth: a height of 500 gives a padding
            // of 50 and a baseline from nextInt(400) + 50, so 50 to 449.
            int padding = mHeight / 10;
            mStartY = mRandom.nextInt(mHeight - padding * 2) + padding;
        } else {
            mStartY = -1;
        }
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextSize(int size) {
        mPaint.setTextSize(size);
    }

    public void setFakeBoldText(boolean isFakeBold) {
        mPaint.setFakeBoldText(isFakeBold);
    }

    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        mPaint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void setVelocity(int velocity) {
        mVelocity = velocity;
    }

    public void setTickTime(int tickTime) {
        mTickTime = tickTime;
    }

    /**
     * Only acts for the running mark with a positive tick time, and it stops any earlier timer
     * first so only one schedule is ever active.
     */
    public void start() {
        if (mMarkType == MARK_TYPE_RUN_MARK && mTickTime > 0) {
            stop();

            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, while the animator and the view fields
                    // must be touched on the UI thread, so each tick is posted.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            randomStartXY();
                            // A pass is skipped while the view has no size yet.
                            if (mStartY != -1) {
                                startAnimator();
                            }
                        }
                    });

                }
            };
            // The first pass comes after tickTime seconds, then one every tickTime plus speed-rate
            // seconds, so a pass of speedRate seconds ends before the next starts: 30 and 20 give
            // a first pass at 30 s and then one every 50 s. The period reads the config that setUp
            // stored.
            mTimer.schedule(mTask, mTickTime * 1000, mTickTime * 1000 + mMarkConfig.getSpeedRate() * 1000);
        }
    }

    public void stop() {
        if (mMarkType == MARK_TYPE_RUN_MARK) {

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            stopAnimator();
            // Redraws with the animator cancelled, so onDraw's check fails and the text disappears
            // at once.
            invalidate();
        }
    }

    public void reset() {
        // After this the type is none, so show, hide and stop do nothing until setUp is called
        // again.
        if (mMarkType == MARK_TYPE_RUN_MARK) {
            stop();
        } else if (mMarkType == MARK_TYPE_WATER_MARK) {
            clearWaterMark();
        }
        mMarkConfig = null;
        mMarkType = MARK_TYPE_NONE;
    }

    /**
     * Plain settings holder: alpha is a percentage from 0 to 100, and the freq and speed rates are
     * in seconds.
     */
    public static class MarkConfig {
        private int mFontSize = 30;
        private int mAlpha = 20;
        private int mFreqRate = 30;// in seconds
        private int mSpeedRate = 20;// in seconds

        public int getFontSize() {
            return mFontSize;
        }

        public void setFontSize(int fontSize) {
            mFontSize = fontSize;
        }

        public int getAlpha() {
            return mAlpha;
        }

        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        public int getFreqRate() {
            return mFreqRate;
        }

        public void setFreqRate(int freqRate) {
            mFreqRate = freqRate;
        }

        public int getSpeedRate() {
            return mSpeedRate;
        }

        public void setSpeedRate(int speedRate) {
            mSpeedRate = speedRate;
        }
    }

    /**
     * Fills its bounds with repeated text rows tilted by -25 degrees, drawing each copy with a
     * faint white fill and then a gray, blurred outline.
     */
    public static class WaterMarkDrawable extends Drawable {

        private Paint outlinePaint = null;
        private Paint fillPaint = null;
        private String mWaterMarkText = "";
        private int mFontSize = 30;
        private int mAlpha = 30;
        private int mPadding = 60;
        private BlurMaskFilter bmf = null;

        /**
         * fontSize and padding are in pixels, and alpha is already in the 0 to 255 range.
         */
        public WaterMarkDrawable(String text, int fontSize, int alpha, int padding) {
            mWaterMarkText = text;
            mFontSize = fontSize;
            mAlpha = alpha;
            mPadding = padding;

            outlinePaint = new Paint();
            outlinePaint.setAntiAlias(true);
            outlinePaint.setColor(Color.GRAY);
            outlinePaint.setStyle(Paint.Style.FILL);
            outlinePaint.setTextSize(mFontSize);
            try {
                // The OUTER blur draws only the glow outside the glyph shapes, which gives the
                // text a soft gray edge around the translucent fill.
                bmf = new BlurMaskFilter(0.1f, BlurMaskFilter.Blur.OUTER);
                outlinePaint.setMaskFilter(bmf);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // Only the fill carries the alpha; the outline paint stays opaque gray.
            fillPaint.setColor(Color.argb(mAlpha, 255, 255, 255));
            fillPaint.setTextSize(mFontSize);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int w = getBounds().right;
            int h = getBounds().bottom;
            Logger.log(TAG, "Canvas.isHardwareAccelerated = " + canvas.isHardwareAccelerated());
            canvas.save();
            // The rotation turns about the origin, so part of the grid leaves the visible area;
            // rows therefore run on to h + 4 * padding and columns start at -w to keep the corners
            // covered.
            canvas.rotate(-25);
            float textWidth = outlinePaint.measureText(mWaterMarkText);
            int index = 0;
            // every other row is shifted by one text width
            for (int positionY = mPadding; positionY < (h + 4 * mPadding); positionY += mPadding) {
                // Even rows start at -w and odd rows at -w + textWidth.
                float stdPositionX = (-w) + ((index++) % 2) * textWidth;
                // The step is one text width plus the padding, so copies in a row are a padding
                // apart.
                for (float positionX = stdPositionX; positionX < w; positionX += (textWidth + mPadding)) {
                    canvas.drawText(mWaterMarkText, positionX, positionY, fillPaint);
                    // The outline is drawn second, so its blur lies on top of the fill.
                    canvas.drawText(mWaterMarkText, positionX, positionY, outlinePaint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
