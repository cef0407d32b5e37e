/*
 * Animates the progress arc with four ValueAnimators: an endless rotation, a grow and a shrink
 * that start each other in turn, and a fade used when stopping. Update callbacks only store
 * rotation, sweep or alpha and invalidate the drawable. draw combines these with startOffset and
 * direction into one arc. Each finished shrink advances startOffset and moves to the next color,
 * and the paint is blended toward that color during the last 30 percent of the shrink.
 */
package app.core;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;
import fr.castorflex.android.circularprogressbar.DelegateAccess;

public class ValueAnimatorStrategy implements AnimationStrategy {

    /**
     * Base durations in milliseconds. Sweep and rotation divide them by transitionSpeed and
     * rotationSpeed, so a rotation speed of 0.5 gives a 4000 ms turn.
     */
    private static final long FADE_DURATION = 200;
    private static final long SWEEP_DURATION = 600;
    private static final long ROTATION_DURATION = 2000;

    private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private static final Interpolator linearInterpolator = new LinearInterpolator();

    private final CircularProgressDrawable drawable;
    private final Interpolator growInterpolator;
    private final Interpolator rotateInterpolator;

    private ValueAnimator growAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator rotateAnimator;
    private ValueAnimator fadeAnimator;

    /**
     * True only for the first grow after start, which sweeps from 0 instead of minSweep. The grow
     * listener clears it.
     */
    private boolean shrinking;

    /**
     * Holds the offset calculated from shrinking and growing
     */
    private float startOffset = 0f;

    private float rotation = 0f;
    private float sweepAngle;
    /**
     * True while growing and false while shrinking. draw uses it to decide whether the arc's start
     * or its end stays anchored.
     */
    private boolean forward;

    private float alpha = 1f;

    private final int[] colors;

    /**
     * The current cycle's color. During a shrink the paint may hold a blend between it and the
     * next color.
     */
    private int colorIndex;
    private int currentColor;
    private CircularProgressDrawable.OnEndListener pendingCallback;
    private final int minSweep;
    private final int maxSweep;
    private final float transitionSpeed;
    private final float rotationSpeed;

    public ValueAnimatorStrategy(@NonNull CircularProgressDrawable drawable, @NonNull AnimatorConfig animatorConfig) {
        this.drawable = drawable;
        this.growInterpolator = animatorConfig.growInterpolator;
        this.rotateInterpolator = animatorConfig.rotateInterpolator;
        this.colorIndex = 0;
        this.colors = animatorConfig.colors;
        // Reads the first color, so the config must supply at least one.
        this.currentColor = colors[colorIndex];
        this.transitionSpeed = animatorConfig.transitionSpeed;
        this.rotationSpeed = animatorConfig.rotationSpeed;
        this.minSweep = animatorConfig.minSweep;
        this.maxSweep = animatorConfig.maxSweep;
        createAnimators();
    }

    private void resetState() {
        shrinking = true;
        alpha = 1f;
        // Puts the cycle color back on the paint, in case a cut-short shrink left a blend there.
        DelegateAccess.getCurrentPaint(this.drawable).setColor(currentColor);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // A growing arc keeps its start at rotation minus startOffset and extends its end. A
        // shrinking arc keeps its end at that point plus 360 and moves its start forward. Example:
        // base 70 with sweep 200 backward gives start 230 and end 430, which is 70 again.
        float drawStartAngle = rotation - startOffset;
        float drawSweep = sweepAngle;
        if (!forward) {
            drawStartAngle = drawStartAngle + (360 - sweepAngle);
        }
        // Java's % keeps the sign, and startOffset keeps growing, so this angle is often negative.
        // drawArc accepts negative angles.
        drawStartAngle = drawStartAngle % 360;

        // while fading out, the arc shrinks towards its end
        if (alpha < 1f) {
            // Example: a sweep of 200 at alpha 0.25 draws 50 degrees starting 150 degrees later.
            // The arc keeps its end and loses its start.
            float decreaseSweep = drawSweep * alpha;
            float sweepOffset = drawSweep - decreaseSweep;
            drawStartAngle = (drawStartAngle + sweepOffset) % 360;
            drawSweep = decreaseSweep;
        }

        canvas.drawArc(DelegateAccess.getDrawableBounds(drawable), drawStartAngle, drawSweep, false, paint);
    }

    @Override
    public void start() {
        // Cancelling a running fade makes its listener see isActive as false. The drawable is then
        // not stopped, and the pending callback is dropped.
        fadeAnimator.cancel();
        resetState();
        // Rotation and the first grow start together. From then on, grow and shrink start each
        // other from their listeners.
        rotateAnimator.start();
        growAnimator.start();
    }

    @Override
    public void stop() {
        cancelAnimators();
    }

    /**
     * Cancelling marks each chain listener inactive, so the end callbacks fired by cancel do not
     * start the next phase.
     */
    private void cancelAnimators() {
        rotateAnimator.cancel();
        growAnimator.cancel();
        shrinkAnimator.cancel();
        fadeAnimator.cancel();
    }

    private void growStep() {
        this.forward = true;
        // Moving the base back by minSweep makes the new forward arc start where the shrunken arc
        // started, because base plus 360 minus minSweep equals base minus minSweep modulo 360.
        this.startOffset += minSweep;
    }

    private void shrinkStep() {
        this.forward = false;
        // The backward arc at maxSweep then starts at the old base, since (base - (360 -
        // maxSweep)) + 360 - maxSweep = base. The shrink therefore begins without a jump.
        this.startOffset += 360 - maxSweep;
    }

    private void setRotation(float angle) {
        this.rotation = angle;
        DelegateAccess.invalidate(drawable);
    }

    private void setSweepAngle(float angle) {
        this.sweepAngle = angle;
        DelegateAccess.invalidate(drawable);
    }

    private void setAlpha(float alpha) {
        this.alpha = alpha;
        DelegateAccess.invalidate(drawable);
    }

    private void createAnimators() {
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setInterpolator(rotateInterpolator);
        rotateAnimator.setDuration((long) (ROTATION_DURATION / rotationSpeed));
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float angle = DelegateAccess.getAnimatedFraction(valueAnimator) * 360;
                ValueAnimatorStrategy.this.setRotation(angle);
            }
        });

        // Restarts from 0 without end. Only cancel stops it.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

        growAnimator = ValueAnimator.ofFloat(minSweep, maxSweep);
        growAnimator.setInterpolator(growInterpolator);
        growAnimator.setDuration((long) (SWEEP_DURATION / transitionSpeed));
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = DelegateAccess.getAnimatedFraction(valueAnimator);
                // Example with minSweep 20 and maxSweep 300 at fraction 0.5: the first grow gives
                // 150, later grows give 160.
                float sweep = shrinking ? fraction * maxSweep : minSweep + (maxSweep - minSweep) * fraction;
                ValueAnimatorStrategy.this.setSweepAngle(sweep);
            }
        });

        growAnimator.addListener(new CancellableAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                forward = true;
            }

            @Override
            protected void onAnimationFinished(Animator animator) {
                // A cancelled grow does not start the shrink. Clearing shrinking here makes every
                // later grow start from minSweep.
                if (isActive()) {
                    shrinking = false;
                    shrinkStep();
                    shrinkAnimator.start();
                }
            }
        });

        shrinkAnimator = ValueAnimator.ofFloat(maxSweep, minSweep);
        shrinkAnimator.setInterpolator(growInterpolator);
        shrinkAnimator.setDuration((long) (SWEEP_DURATION / transitionSpeed));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = DelegateAccess.getAnimatedFraction(valueAnimator);
                // Example with maxSweep 300 and minSweep 20 at fraction 0.25: the sweep is 230.
                float sweep = maxSweep - (maxSweep - minSweep) * fraction;

                ValueAnimatorStrategy.this.setSweepAngle(sweep);
                long duration = valueAnimator.getDuration();
                long currentPlayTime = valueAnimator.getCurrentPlayTime();
                float percent = currentPlayTime / (float) duration;
                // blend towards the next color during the last 30% of the shrink
                if (ValueAnimatorStrategy.this.colors.length > 1 && percent > 0.7f) {
                    int startColor = currentColor;
                    int endColor = ValueAnimatorStrategy.this.colors[(ValueAnimatorStrategy.this.colorIndex + 1) % colors.length];
                    // Maps 70 to 100 percent of play time onto 0 to 1. At 85 percent the paint is
                    // halfway between the current and the next color. A single-color config skips
                    // the blend.
                    float percentColor = (percent - 0.7f) / 0.3f;
                    Object newColor = colorEvaluator.evaluate(percentColor, startColor, endColor);
                    DelegateAccess.getCurrentPaint(drawable).setColor((Integer) newColor);

                }
            }
        });

        shrinkAnimator.addListener(new CancellableAnimatorListener() {
            @Override
            protected void onAnimationFinished(Animator animator) {
                if (isActive()) {
                    growStep();
                    // The index wraps, so with three colors the order is 0, 1, 2, 0. The exact new
                    // color replaces the last blended value on the paint.
                    colorIndex = (colorIndex + 1) % colors.length;
                    currentColor = colors[colorIndex];
                    DelegateAccess.getCurrentPaint(drawable).setColor(currentColor);
                    growAnimator.start();
                }
            }
        });

        // Alpha falls from 1 to 0 over 200 ms. Any alpha below 1 makes draw shorten the arc.
        fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.setInterpolator(linearInterpolator);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ValueAnimatorStrategy.this.setAlpha(1 - DelegateAccess.getAnimatedFraction(valueAnimator));
            }
        });
    }

    @Override
    public void stopWithCallback(final CircularProgressDrawable.OnEndListener callback) {
        // Does nothing when the drawable is not running or a fade is already in progress. A second
        // call therefore cannot replace the pending callback.
        if (!drawable.isRunning() || fadeAnimator.isRunning()) {
            return;
        } else {
            pendingCallback = callback;
            // A new one-shot listener is added for each fade. It removes itself when the fade
            // finishes, whether the fade ended or was cancelled.
            fadeAnimator.addListener(new CancellableAnimatorListener() {
                @Override
                public void onAnimationFinished(Animator animator) {
                    fadeAnimator.removeListener(this);
                    CircularProgressDrawable.OnEndListener stopCallback = pendingCallback;
                    pendingCallback = null;
                    // Only a fade that ran to its end stops the drawable and calls back.
                    if (isActive()) {
                        setAlpha(0f);
                        drawable.stop();
                        if (stopCallback != null) {
                            stopCallback.onEnd(drawable);
                        }
                    }
                }
            });
            fadeAnimator.start();
        }
    }
}
