package com.quavivik.dsp.templates.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that tells its listener when a finger goes down on it, is lifted or cancelled, when it is attached to or
 * detached from the window, and when its visibility changes.
 */
public class TouchFrameLayout extends FrameLayout {

    public interface OnFrameLayoutEventListener {
        void onTouchDown();

        void onTouchUp();

        void onTouchCancel();

        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onVisibilityChanged(int visibility);
    }

    private OnFrameLayoutEventListener listener;

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public void setOnFrameLayoutEventListener(OnFrameLayoutEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onTouchUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    listener.onTouchCancel();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetachedFromWindow();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null && changedView == this) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
