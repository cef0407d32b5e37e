/*
 * Loading indicator with three states: a spinning image while loading, an error image with text
 * and an optional click listener, and hidden. init starts the view hidden. showMessage switches to
 * the spinner, showError replaces it with the error state, and hide stops everything. The states
 * share the animation field, which holds the running rotation; it is cancelled and cleared when
 * leaving the loading state so the next showMessage loads a new one. The message argument of
 * showMessage is not displayed; the text line stays hidden while loading.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.core.PlayerErrorDisplay;

/**
 * 页面加载指示View
 */
public class OCSPlayerLoadingView extends LinearLayout implements PlayerErrorDisplay {

    private ImageView progressImage;
    private TextView loadingText;
    /**
     * Current rotation, or null when none is running. startRotateAnimation reuses it while it
     * runs; showError and resetLoading cancel it and set it to null.
     */
    private Animation animation;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout into this view and starts hidden. The centering rule only takes effect
     * inside a RelativeLayout parent. setClickable(true) makes the view consume touches while it
     * is shown.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ocs_player_loading_view, this);
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        // inflate with a root returns that root, so view is this layout and these lookups search
        // the inflated children.
        loadingText = (TextView)view.findViewById(R.id.tv_loading);
        progressImage = (ImageView)view.findViewById(R.id.progress);
        setClickable(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void showMessage(String message) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // The image is set again here because showError may have replaced it with the error
        // drawable, and resetLoading may have hidden it.
        progressImage.setImageResource(R.drawable.ocs_loading);
        progressImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        startRotateAnimation();
        // Drops any listener set by showError, so a tap on the loading state does nothing.
        setOnClickListener(null);
    }

    private void startRotateAnimation(){
        // Returns early while a rotation is running, so repeated showMessage calls do not restart
        // the spinner from its start angle.
        if (animation != null && animation.hasStarted() && !animation.hasEnded()){
            return;
        }
        progressImage.clearAnimation();
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
        // A linear interpolator keeps the rotation speed constant, with no easing at the ends of
        // each cycle.
        animation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(animation);
    }

    @Override
    public void showError(OCSPlayerErrors errors, OnClickListener listener) {
        // The rotation is cancelled and dropped first, so a later showMessage loads a fresh one.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        if (!isShown()){
            setVisibility(View.VISIBLE);
        }
        progressImage.clearAnimation();
        progressImage.setImageResource(R.drawable.ocs_loadingerror);
        progressImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.ocs_loading_error);
        // A null listener leaves any previously set click listener in place.
        if (listener != null) {
            setOnClickListener(listener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (animation != null && progressImage != null && animation.hasStarted()){
            animation.cancel();
            progressImage.clearAnimation();
            progressImage.startAnimation(animation);
        }
    }

    @Override
    public void hide() {
        // Runs before hiding: resetLoading stops the rotation and clears the image
        // whenever progressImage is not GONE.
        resetLoading();
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 重置和停止加载动画
     */
    private void resetLoading(){
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // The image is hidden here and made visible again by showMessage or showError, so both
        // states restore it themselves.
        if (progressImage.getVisibility() != View.GONE) {
            progressImage.clearAnimation();
            progressImage.setVisibility(View.GONE);
        }
    }
}
