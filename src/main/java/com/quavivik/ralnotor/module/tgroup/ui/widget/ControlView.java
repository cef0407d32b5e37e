/*
 * Inflates a control bar holding a back button and a switch-camera button, forwards their clicks
 * to one OnControlClickListener, and moves the switch-camera button when the orientation changes.
 * In landscape the button is aligned to the parent's left edge and the inflated root gets a 20dp
 * bottom padding. In every other orientation it goes to the right edge with 10dp. Clicks are
 * dropped while no listener is set.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.live.R;

import app.core.DensityUtils;

public class ControlView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receiver for the two button clicks; onClick picks the method by the clicked view's id.
     */
    public interface OnControlClickListener {

        void onSwitchCameraClick();

        void onBackClick();
    }

    private OnControlClickListener listener;

    private View rootView;

    private View switchCameraButton;

    private int landscapeBottomPadding;

    private int portraitBottomPadding;

    public ControlView(Context context) {
        super(context);

        initView(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    public void setListener(OnControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.view_control_back) {
            listener.onBackClick();
        } else if (viewId == R.id.view_control_switch_camera) {
            listener.onSwitchCameraClick();
        }
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the layout root's own layout params, so the addView
        // call below supplies MATCH_PARENT for both dimensions.
        rootView = LayoutInflater.from(context).inflate(R.layout.live_view_control, null);

        switchCameraButton = rootView.findViewById(R.id.view_control_switch_camera);
        switchCameraButton.setOnClickListener(this);
        rootView.findViewById(R.id.view_control_back).setOnClickListener(this);

        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Both paddings are converted from dp to pixels once here because setPadding takes pixels.
        landscapeBottomPadding = DensityUtils.dipToPx(context, 20F);
        portraitBottomPadding = DensityUtils.dipToPx(context, 10F);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams switchCameraLayoutParams = (LayoutParams) switchCameraButton.getLayoutParams();
            // Passing 0 removes the opposite alignment rule; with both the left and right rules
            // set, RelativeLayout would stretch the button between the two edges.
            switchCameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            switchCameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // Only the bottom padding changes; the other three sides keep their current values.
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), landscapeBottomPadding);
        } else {
            LayoutParams switchCameraLayoutParams = (LayoutParams) switchCameraButton.getLayoutParams();
            switchCameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            switchCameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), portraitBottomPadding);
        }
    }
}
