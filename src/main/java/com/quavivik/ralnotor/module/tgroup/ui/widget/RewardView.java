/*
 * An overlay that presents a reward tip. show() makes the view visible and plays an entrance
 * animation on the inner reward layout. Any touch on the overlay hides it and writes false to the
 * reward-tip preference.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.live.R;

import app.core.UserPreferences;

public class RewardView extends RelativeLayout {

    private Context context;
    private View rewardLayout;

    public RewardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public RewardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere on the overlay dismisses it and clears the stored flag, and returning
        // true keeps the touch from reaching views underneath.
        setVisibility(View.GONE);
        UserPreferences.getInstance().setRewardTip(false);
        return true;
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.live_reward_layout, null);
        addView(rootView);

        // Animated target: only this inner layout runs the entrance animation, while the outer
        // view just switches visibility.
        rewardLayout = rootView.findViewById(R.id.rl_reward);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Visibility is set before the animation starts, so the animation plays on a view that is
        // already shown.
        startShowAnimation();
    }

    private void startShowAnimation(){
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.live_reward_show);
        rewardLayout.startAnimation(showAnimation);
    }

    public boolean isShowing(){
        // Reports true only for VISIBLE, so both INVISIBLE and GONE count as not showing.
        return getVisibility() == VISIBLE;
    }
}
