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
 * loading spinner, an empty note, or an error note that retries when tapped. The layout may give
 * its own empty and error views as children tagged "empty" and "error".
 */
public class LoadingStatusLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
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
        emptyView = stateView("empty", R.string.cc_core_loading_status_empty);
        errorView = stateView("error", R.string.cc_core_loading_status_error);
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
    }

    /* A child that the layout tags "empty" or "error" is that state's view; else a plain note stands for it. */
    private View stateView(String tag, int noteId) {
        View own = findViewWithTag(tag);
        if (own != null) {
            own.setVisibility(GONE);
            return own;
        }
        TextView note = new TextView(getContext());
        note.setText(noteId);
        return addState(note);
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

    /*
     * The views of the error and empty states that a layout gives by id (a note, an image, a
     * button) are set up through these; an id that the layout lacks is skipped.
     */
    public void setErrorViewVisible(int viewId, int visibility) {
        setSubViewVisible(errorView, viewId, visibility);
    }

    public void setEmptyViewVisible(int viewId, int visibility) {
        setSubViewVisible(emptyView, viewId, visibility);
    }

    public void setErrorText(int viewId, String text) {
        setSubViewText(errorView, viewId, text);
    }

    public void setEmptyText(int viewId, String text) {
        setSubViewText(emptyView, viewId, text);
    }

    public void setErrorImage(int viewId, int resId) {
        setSubViewImage(errorView, viewId, resId);
    }

    public void setEmptyImage(int viewId, int resId) {
        setSubViewImage(emptyView, viewId, resId);
    }

    public void setErrorViewEnable(int viewId, boolean enable) {
        setSubViewEnabled(errorView, viewId, enable);
    }

    public void setEmptyViewEnable(int viewId, boolean enable) {
        setSubViewEnabled(emptyView, viewId, enable);
    }

    public void setOnErrorViewClickListener(int viewId, OnClickListener listener) {
        setSubViewClickListener(errorView, viewId, listener);
    }

    public void setOnEmptyViewClickListener(int viewId, OnClickListener listener) {
        setSubViewClickListener(emptyView, viewId, listener);
    }

    private View subView(View root, int viewId) {
        return root == null ? null : root.findViewById(viewId);
    }

    private void setSubViewVisible(View root, int viewId, int visibility) {
        View view = subView(root, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setSubViewText(View root, int viewId, String text) {
        View view = subView(root, viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void setSubViewImage(View root, int viewId, int resId) {
        View view = subView(root, viewId);
        if (view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageResource(resId);
        }
    }

    private void setSubViewEnabled(View root, int viewId, boolean enable) {
        View view = subView(root, viewId);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    private void setSubViewClickListener(View root, int viewId, OnClickListener listener) {
        View view = subView(root, viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
