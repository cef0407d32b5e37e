package com.quavivik.ralnotor.module.timetable.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The guide laid over a screen the first time it opens: a dimmed layer that a tap dismisses,
 * telling the listener.
 */
public class InviteGroupGuideView extends FrameLayout {

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final int DIM = 0x99000000;

    private final Activity activity;
    private OnDismissListener dismissListener;

    public InviteGroupGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(DIM);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && getParent() == null) {
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }
}
