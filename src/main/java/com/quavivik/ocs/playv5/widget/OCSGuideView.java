/*
 * A full-screen dimmed overlay that walks the user through a two-step guide: setStep shows one of
 * two step groups, and its images and a hand margin are swapped between landscape and portrait.
 * Orientation is applied at construction, again on attach, and on every tick from the shared
 * TickNotifier, which the view registers with while attached and leaves on detach. Any click on
 * the backdrop, cancel image or action button fades the view out over 200 ms and then calls the
 * DismissListener's onDismiss. The action button also calls onActionClick first.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.PlayerBusiness;
import app.core.TickListener;
import app.core.TickNotifier;

/**
 * OCS学习 功能引导页
 */
public class OCSGuideView extends RelativeLayout implements View.OnClickListener, TickListener {

    private ImageView cancelImage;

    private ViewGroup stepOne;

    private ViewGroup stepTwo;

    private ImageView bgImage;

    private Button actionButton;

    private ImageView hand1Image;

    private ImageView hand2Image;

    private DismissListener dismissListener;

    /**
     * Step values accepted by setStep; any other value hides both step groups.
     */
    public static final int STEP_ONE = 0;

    public static final int STEP_TWO = 1;

    public OCSGuideView(Context context) {
        this(context, null);
    }

    public OCSGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        View mView = LayoutInflater.from(context).inflate(R.layout.ocs_guide_view, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(getResources().getColor(R.color.ocs_background_black_80));
        setClickable(true); // 拦截点击事件

        stepOne = (ViewGroup) mView.findViewById(R.id.step_one);

        bgImage = (ImageView) mView.findViewById(R.id.iv_bg);

        actionButton = (Button) mView.findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        stepTwo = (ViewGroup) mView.findViewById(R.id.step_two);

        hand1Image = (ImageView) mView.findViewById(R.id.iv_hand1);
        hand2Image = (ImageView) mView.findViewById(R.id.iv_hand2);

        cancelImage = (ImageView) mView.findViewById(R.id.iv_cancel);
        cancelImage.setOnClickListener(this);

        // Registering on the root makes a tap anywhere on the dimmed backdrop dismiss the guide,
        // not only the cancel and action views.
        setOnClickListener(this);

        // Sets every orientation-dependent image up front so the first draw already matches the
        // current screen.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applied because the orientation may have changed between construction and attachment.
        applyOrientation(getResources().getConfiguration().orientation);
        // Paired with the unregister in onDetachedFromWindow so ticks reach this view only while
        // it is attached.
        TickNotifier.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        TickNotifier.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 隐藏引导view
     */
    public void dismiss() {
        // Only fades alpha from 1 to 0; the view is neither removed nor hidden here, so anything
        // beyond the fade is left to onDismiss. setStep restores the alpha.
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(200);
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss fires only once the fade has ended, after any onActionClick from the
                // same click.
                if (dismissListener != null) {
                    dismissListener.onDismiss(OCSGuideView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        oa.start();
    }

    @Override
    public void onTick(int orientation) {
        applyOrientation(orientation);
    }

    @Override
    public void onRefresh() {
    }

    public void applyOrientation(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        cancelImage.setImageResource(isLandscape
                ? R.drawable.ocs_guide_cancel_land_selector
                : R.drawable.ocs_guide_cancel_vertical_selector
        );

        bgImage.setImageResource(isLandscape ? R.drawable.ocs_landscape_guide_logo : R.drawable.ocs_vertical_guide_logo);

        // Picks the default hand1 image first. A current item with mUseVideoGesture set switches
        // it to the _new variant. For example, landscape with that flag gives
        // ocs_landscape_guide_hand1_new, while a null item keeps ocs_landscape_guide_hand1.
        int res = isLandscape ? R.drawable.ocs_landscape_guide_hand1 : R.drawable.ocs_vertical_guide_hand1;

        OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
        if (item != null && item.mUseVideoGesture) {
            res = isLandscape ? R.drawable.ocs_landscape_guide_hand1_new : R.drawable.ocs_vertical_guide_hand1_new;
        }

        hand1Image.setImageResource(res);

        hand2Image.setImageResource(
                isLandscape ? R.drawable.ocs_landscape_guide_hand2 : R.drawable.ocs_vertical_guide_hand2);

        // The cast requires hand2Image's parent to supply MarginLayoutParams. The margin is
        // written into the existing params object in place.
        MarginLayoutParams params = (MarginLayoutParams) hand2Image.getLayoutParams();
        params.leftMargin = isLandscape
                ? getResources().getDimensionPixelSize(R.dimen.ocs_guide_hand_margin_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_guide_hand_margin_port);
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the action button notifies onActionClick; every click, whichever view it came from,
        // then dismisses.
        if (v.getId() == R.id.btn_action) {
            if (dismissListener != null) {
                dismissListener.onActionClick();
            }
        }

        dismiss();
    }

    public void setStep(int step) {
        // Resets alpha to 1 so a guide already faded out by dismiss becomes visible again when
        // reused.
        setAlpha(1.0f);
        stepOne.setVisibility(step == STEP_ONE ? View.VISIBLE : View.GONE);
        stepTwo.setVisibility(step == STEP_TWO ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the host. onDismiss receives this guide view once the fade finishes, and
     * onActionClick runs as soon as the action button is tapped.
     */
    public interface DismissListener {

        void onDismiss(View view);

        void onActionClick();
    }
}
