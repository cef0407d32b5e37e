/*
 * A padded, draggable frame that holds one content view above a white backdrop and moves by
 * rewriting its own margins as the finger moves. ACTION_DOWN records the touch point, the parent
 * size and the starting margins. Each ACTION_MOVE adds the finger offset to those margins, keeps
 * the frame inside the parent and requests layout. ACTION_UP treats a touch that never passed the
 * movement threshold as a click. While draggable, touches are taken from the children, so the
 * content does not receive them.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.core.DensityUtils;

public class SmallPictureView extends RelativeLayout {
    private boolean draggable = true;
    /**
     * Parent size, touch origin, layout params and starting margins are all captured on
     * ACTION_DOWN and read by the later moves of the same gesture.
     */
    int parentWidth, parentHeight;
    float downX, downY;
    MarginLayoutParams lp;
    /**
     * Set once any move passes the 8-pixel threshold and kept until the next ACTION_DOWN, so
     * coming back to the start point after a drag does not count as a click.
     */
    boolean moved = false;
    /**
     * Static, so every instance shares it; each construction sets it again to 10dp in pixels.
     */
    public static int paddingPx;
    int startLeftMargin;
    int startTopMargin;

    public SmallPictureView(Context context) {
        super(context);
        init();
    }

    public SmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paddingPx = DensityUtils.dpToPx(getContext(), 10.0F);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ocs_videomask));
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(getResources().getColor(R.color.ocs_background_white));
        // Child 0 is always this white backdrop; the content view, when present, sits at index 1,
        // which the content methods below rely on.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public void setContentView(View view) {
        if (view == null) {
            return;
        }
        // Only one content view is kept: any child at index 1 is removed before the new one is
        // added.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return isContentEmpty() ? null : getChildAt(1);
    }

    public boolean isContentEmpty() {
        return getChildCount() == 1;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While draggable, every gesture is taken from the children and handled in onTouchEvent.
        return draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no later events of that gesture reach this method,
        // so an empty frame neither drags nor clicks.
        if (!draggable || isContentEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (event.getRawX() - downX);
                int moveY = (int) (event.getRawY() - downY);
                // Offsets under 8 raw pixels are set to zero on each axis separately; for example,
                // a drift of 5 px left and 20 px down moves the frame only vertically.
                if (Math.abs(moveX) < 8) {
                    moveX = 0;
                }
                if (Math.abs(moveY) < 8) {
                    moveY = 0;
                }
                moved = moved || moveX != 0 || moveY != 0;
                int x = startLeftMargin + moveX;
                int y = startTopMargin + moveY;
                //判断横向边界
                if (x > parentWidth - getWidth()) {
                    x = parentWidth - getWidth();
                } else if (x < 0) {
                    x = 0;
                }
                //判断竖向边界
                if (y > parentHeight - getHeight()) {
                    y = parentHeight - getHeight();
                } else if (y < 0) {
                    y = 0;
                }
                lp.leftMargin = x;
                lp.topMargin = y;
                // The new margins only take effect after a layout pass.
                requestLayout();
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();
                // The parent must be a ViewGroup that supplies MarginLayoutParams, otherwise these
                // casts throw.
                lp = (MarginLayoutParams) getLayoutParams();
                startLeftMargin = lp.leftMargin;
                startTopMargin = lp.topMargin;
                moved = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Both conditions are needed: the position at release must be within 8 px of the
                // down point, and no earlier move may have passed the threshold.
                if (!moved && Math.abs(event.getRawX() - downX) < 8 && Math.abs(event.getRawY() - downY) < 8) {
                    performClick();
                }
                break;
            }
        }
        return true;
    }
}
