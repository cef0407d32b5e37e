/*
 * A bar that shows an activity count and turns taps into a listener callback. Taps on the whole
 * bar and on its button take the same path: after a click-throttle check, the listener receives
 * switch type 1. show and hide toggle only the inner layout, so the outer view keeps its own
 * visibility. Two 300 ms slide animations can be built by initAnimations.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import app.core.AppInitializer;
import app.core.ClickThrottle;

public class TGroupActiveBarView extends LinearLayout implements View.OnClickListener {

    private View courseAttendLayout;
    private TextView titleText;
    private View attendButton;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private ActiveSwitchListener activeSwitchListener;

    public TGroupActiveBarView(Context context) {
        super(context);
        initView(context);
    }

    public TGroupActiveBarView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor so initView runs exactly once.
        this(context, attrs, 0);
    }

    public TGroupActiveBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.include_course_tips, null);
        courseAttendLayout = rootView.findViewById(R.id.rl_course_attend);
        titleText = (TextView) rootView.findViewById(R.id.tv_activity_title);
        attendButton = rootView.findViewById(R.id.btn_attend);

        courseAttendLayout.setOnClickListener(this);
        attendButton.setOnClickListener(this);

        addView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps that the throttle rejects are dropped before the listener is reached.
        if (ClickThrottle.isTooSoon()){
            return;
        }
        switch (v.getId()){
            // The button and the surrounding layout share one case, so tapping either reports the
            // same switch.
            case R.id.btn_attend:
            case R.id.rl_course_attend:
                if (activeSwitchListener != null){
                    // Type 1 is the only value this view ever reports.
                    activeSwitchListener.onActiveSwitched(1);
                }
                break;
            default:
                break;
        }
    }

    public void setActiveSwitchListener(ActiveSwitchListener listener){
        this.activeSwitchListener = listener;
    }

    public void setActiveCount(int count){
        // The string is resolved through the application context from AppInitializer rather than
        // the view's own context; for example, count 3 is formatted as "3".
        titleText.setText(AppInitializer.getInstance().getContext().getResources().getString(R.string.live_activity_title, String.valueOf(count)));
    }

    public void show(){
        // Only a GONE layout is changed, so an INVISIBLE layout stays INVISIBLE.
        if (courseAttendLayout.getVisibility() == View.GONE) {
            courseAttendLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        courseAttendLayout.setVisibility(View.GONE);
    }

    private void initAnimations() {
        // The show animation slides in from one full own-height above (Y from −1 to 0). The hide
        // animation is its reverse, sliding up out of sight (Y from 0 to −1).
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
    }

    public interface ActiveSwitchListener {
        public void onActiveSwitched(int type);
    }
}
