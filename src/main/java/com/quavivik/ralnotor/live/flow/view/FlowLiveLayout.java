package com.quavivik.ralnotor.live.flow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.core.FlowCallback;
import app.core.FlowContract;

/**
 * The floating window of a running live class: it shows whether the class is live or paused, a
 * click on it opens the class and a click on its close mark closes it.
 */
public class FlowLiveLayout extends FlowLayout implements FlowContract.View {

    private final TextView statusView;
    private final TextView closeView;
    private FlowContract.Presenter presenter;
    private FlowCallback callback;
    private boolean closeClicked;
    private boolean added;

    public FlowLiveLayout(Context context) {
        super(context, null);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundResource(R.color.live_flow_background);
        statusView = new TextView(context);
        statusView.setTextColor(getResources().getColor(R.color.live_flow_text));
        closeView = new TextView(context);
        closeView.setTextColor(getResources().getColor(R.color.live_flow_text));
        closeView.setText(R.string.live_flow_close);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        statusView.setPadding(padding, padding, padding, padding);
        closeView.setPadding(padding, padding, padding, padding);
        content.addView(statusView);
        content.addView(closeView);
        addView(content);
    }

    public void setCallback(FlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPresenter(FlowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void create(@NotNull WindowManager.LayoutParams wmParams, @Nullable FlowModel flowModel) {
        mWmParams = wmParams;
        update(flowModel);
        if (!added) {
            getMWindowManager().addView(this, wmParams);
            added = true;
        }
    }

    @Override
    public void update(@Nullable FlowModel model) {
        FlowStatus status = model != null ? model.getStatus() : null;
        statusView.setText(status == FlowStatus.PAUSE ? R.string.live_flow_pause : R.string.live_flow_live);
    }

    @Override
    public void visible() {
        setVisibility(VISIBLE);
    }

    @Override
    public void invisible() {
        setVisibility(GONE);
    }

    @Override
    public void destroy() {
        if (added) {
            getMWindowManager().removeViewImmediate(this);
            added = false;
        }
    }

    @Override
    public void setClickType(int eventX, int eventY) {
        closeClicked = isTouchPointInView(closeView, eventX, eventY);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            if (closeClicked) {
                callback.onCloseAction();
            } else {
                callback.onEnterAction();
            }
        }
        return true;
    }
}
