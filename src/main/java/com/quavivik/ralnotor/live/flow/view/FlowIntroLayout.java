package com.quavivik.ralnotor.live.flow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import org.jetbrains.annotations.NotNull;

import app.core.FlowIntroCallback;
import app.core.FlowIntroContract;

/**
 * Full-screen intro to the floating live window, shown once; a tap anywhere dismisses it.
 */
public class FlowIntroLayout extends FrameLayout implements FlowIntroContract.IntroView {

    private final WindowManager windowManager;
    private FlowIntroContract.IntroPresenter presenter;
    private FlowIntroCallback callback;
    private boolean added;

    public FlowIntroLayout(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundResource(R.color.live_flow_intro_background);
        TextView tipView = new TextView(context);
        tipView.setTextColor(getResources().getColor(R.color.live_flow_text));
        tipView.setText(R.string.live_flow_intro);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseAction();
                }
            }
        });
    }

    public void setCallback(FlowIntroCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPresenter(FlowIntroContract.IntroPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void createIntro(@NotNull WindowManager.LayoutParams layoutParams) {
        if (!added) {
            windowManager.addView(this, layoutParams);
            added = true;
        }
    }

    @Override
    public void destroyIntro() {
        if (added) {
            windowManager.removeViewImmediate(this);
            added = false;
        }
    }
}
