/*
 * Plays a three-second countdown overlay: start resets the state, runs the circle layout's
 * animation and ticks the seconds text down from 3 to 1. When the circle layout reports that its
 * animation ended, the overlay shrinks away and then notifies the listener, and tapping the
 * description text notifies at once. The finished flag makes the notification happen once per
 * start, whichever path comes first.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

/**
 * 倒计时视图
 */
public class TimeCountDownView extends RelativeLayout {

    public static final int COUNT_DOWN_SECONDS = 3;

    /**
     * Starts at 3 and drops by one on each repeat of the tick animation.
     */
    private int remainingSeconds = COUNT_DOWN_SECONDS;
    private CountDownListener listener;
    /**
     * Set by the first notification and cleared by resetState, so a tap and the hide animation
     * cannot both notify.
     */
    private boolean finished;
    private ObjectAnimator tickAnimator;
    private ObjectAnimator hideAnimator;

    private TimeDownCircleLayout circleLayout;
    private TextView secondText;
    private TextView descText;
    private View countDownLayout;

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_widget_content_time_down, this, true);

        circleLayout = view.findViewById(R.id.cc_group_content_time_down_circle_layout);
        secondText = view.findViewById(R.id.cc_group_content_time_down_second);
        descText = view.findViewById(R.id.cc_group_content_time_down_desc);
        countDownLayout = view.findViewById(R.id.cc_group_content_time_down_layout);

        descText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFinished();
            }
        });

        circleLayout.setAnimationEndListener(new TimeDownCircleLayout.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                hideWithAnimation();
            }
        });

        // Set current second
        secondText.setText(String.valueOf(remainingSeconds));
    }

    /**
     * Sends the listener callback at most once between starts, and still marks the countdown
     * finished when no listener is set.
     */
    private void notifyFinished() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    /**
     * Can be called again mid-countdown: resetState cancels running animations and restores the
     * count before the circle and tick animations begin again.
     */
    public void start() {
        //Setup init state every start operation
        resetState();

        circleLayout.start();
        animateCountTick();
    }

    private void resetState() {
        cancelAnimations();
        // Scales the layout back to full size in 5 ms, undoing an earlier hide that left it at
        // scale 0.
        showWithAnimation();
        remainingSeconds = COUNT_DOWN_SECONDS;
        finished = false;
        secondText.setText(String.valueOf(remainingSeconds));
        countDownLayout.setVisibility(VISIBLE);
    }

    /**
     * Listeners are removed from the hide animator before it is cancelled, because Android calls
     * onAnimationEnd after a cancel, which would otherwise hide the layout and mark the countdown
     * finished during a reset.
     */
    public void cancelAnimations() {
        circleLayout.clearAnimation();
        secondText.clearAnimation();
        if (tickAnimator != null) {
            tickAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
    }

    /**
     * Pops the seconds text in at the start of each one-second cycle: of the ten keyframes only
     * the first is 0, so the scale reaches 1 within the first ninth of a second and holds there.
     * With a repeat count of 2 the animator runs three cycles, and its two repeats turn the text
     * from 3 to 2 to 1.
     */
    private void animateCountTick() {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f, 1f, 1f,
                1f, 1f, 1f, 1f, 1f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f, 1f, 1f,
                1f, 1f, 1f, 1f, 1f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(secondText, scaleXHolder, scaleYHolder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The pre-decrement stores and shows the new value, so 3 becomes 2 on the first
                // repeat.
                secondText.setText(String.valueOf(--remainingSeconds));
            }
        });
        tickAnimator = animator;
        animator.setDuration(1000);
        animator.setRepeatCount(COUNT_DOWN_SECONDS - 1);
        animator.start();
    }

    /**
     * Shrinks the whole countdown layout to nothing in 100 ms, then hides it and notifies.
     */
    private void hideWithAnimation() {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(countDownLayout, scaleXHolder, scaleYHolder);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countDownLayout.setVisibility(GONE);
                notifyFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Kept so cancelAnimations can detach its listener and stop it.
        hideAnimator = animator;
        animator.setDuration(100);
        animator.start();
    }

    private void showWithAnimation() {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(countDownLayout, scaleXHolder, scaleYHolder);
        animator.setDuration(5);
        animator.start();
    }

    public void setTimeCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onCountdownFinished();
    }
}
