/*
 * Shows a loading indicator made of a fixed square image with a larger image rotating over it.
 * Every constructor runs initView, which adds and sizes both images, asks a RelativeLayout parent
 * to center this view and starts a rotation that repeats once per second for ever. The animator is
 * cancelled when the view leaves the window and started again when it is attached and not already
 * running.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.core.DensityUtils;
import app.core.StepRotationEvaluator;

public class OCSWidgetLoadingView extends RelativeLayout
{

    private ImageView rectImage;
    private ImageView rotationImage;

    private int size;

    /**
     * Built once by startRotation during construction and kept so that attach and detach can
     * cancel and restart the same animation.
     */
    private ObjectAnimator animator;


    public OCSWidgetLoadingView(Context context) {
        super(context);
        initView();
    }

    public OCSWidgetLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OCSWidgetLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //define size
    public OCSWidgetLoadingView(Context context, int size) {
        super(context);
        // Stored before initView runs, so addImages hands this value to applyViewSizes.
        this.size =size;
        initView();
    }

    private void log(String log){
    }


    private void initView(){
        // The images must exist before startRotation, because the animator targets rotationImage.
        addImages();
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The CENTER_IN_PARENT rule only has an effect when the parent is a RelativeLayout.
        lp.addRule(CENTER_IN_PARENT);
        setLayoutParams(lp);

        startRotation();
    }

    private void addImages(){
        rectImage = new ImageView(this.getContext());
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_widget_rect);
        rectImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rectImage.setImageBitmap(src);
        // The square is added first, so the rotating image, added later, is drawn over it.
        addView(rectImage);

        rotationImage = new ImageView(this.getContext());
        Bitmap srcRotation = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_widget_rotation);
        rotationImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rotationImage.setImageBitmap(srcRotation);
        addView(rotationImage);

        applyViewSizes(size);
    }

    private void startRotation(){
        // Animates the rotation property of the outer image from 0 to 359 degrees, with values
        // produced by StepRotationEvaluator; 0 and 360 look the same, so stopping at 359 avoids
        // showing that angle twice when the loop restarts.
        animator = ObjectAnimator.ofObject(rotationImage, "rotation", new StepRotationEvaluator(), 0.0f, 359.0f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation already runs from construction, so the first attach does not restart it;
        // after a detach has cancelled it, isStarted is false and it starts again from 0.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelled before the super call so that no frames are animated once the view has
            // left the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Gives the square image 45dp and the rotating image 76dp, both centered, converted with
     * DensityUtils.dip2px; the null checks let it run before addImages has created the views.
     */
    public void applyViewSizes(int size){

        if (rectImage!=null) {
            RelativeLayout.LayoutParams rectLp = new LayoutParams(DensityUtils.dip2px(getContext(),45.0f), DensityUtils.dip2px(getContext(),45.0f));
            rectLp.addRule(CENTER_IN_PARENT);
            rectImage.setLayoutParams(rectLp);
        }


        if (rotationImage!=null) {
            RelativeLayout.LayoutParams rotationLp = new LayoutParams(DensityUtils.dip2px(getContext(),76.0f), DensityUtils.dip2px(getContext(),76.0f));
            rotationLp.addRule(CENTER_IN_PARENT);
            rotationImage.setLayoutParams(rotationLp);
        }

    }

    private int scaleWidth(int width)
    {
        log("resize w = " + width);
        // Scales 222 by width/1920 and truncates, e.g. 960 gives 111.
        return (int) (222.0 * (width / 1920.0));
    }

    private int scaleHeight(int height)
    {
        // Scales 117 by height/1920 and truncates, e.g. 960 gives 58 (58.5 cut down).
        return (int) (117.0 * (height / 1920.0));
    }


}
