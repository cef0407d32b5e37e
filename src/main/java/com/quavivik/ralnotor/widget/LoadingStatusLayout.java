package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * Shows one of four states over the same place: the content (the children from the layout), a
 * loading spinner, an empty note, or an error note that retries when tapped.
 */
public class LoadingStatusLayout extends FrameLayout {

    private View loadingView;
    private TextView emptyView;
    private TextView errorView;
    private OnClickListener retryListener;

    public LoadingStatusLayout(Context context) {
        this(context, null);
    }

    public LoadingStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = addState(new ProgressBar(getContext()));
        emptyView = (TextView) addState(new TextView(getContext()));
        emptyView.setText(R.string.cc_core_loading_status_empty);
        errorView = (TextView) addState(new TextView(getContext()));
        errorView.setText(R.string.cc_core_loading_status_error);
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
    }

    private View addState(View view) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void setOnRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            child.setVisibility(state == null ? (isState ? GONE : VISIBLE) : (child == state ? VISIBLE : GONE));
        }
    }
}
