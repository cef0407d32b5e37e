/*
 * Footer for paged lists that shows one of three states: an animated loading indicator, a retry
 * view whose clicks go to the retry listener, or a no-more-data view. Callers switch states with
 * setFooterStatus; until the first call the children keep the visibility set in the layout.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.core.R;

public class LoadMoreFooterView extends FrameLayout {

    /**
     * States handled by setFooterStatus; each one shows exactly one of the three child views.
     */
    public enum LoadStatus {
        NO_MORE,
        RETRY,
        LOADING
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private View noMoreView;
    private View retryView;
    private ImageView loadingBar;
    private AnimationDrawable loadingAnimation;
    private OnRetryListener retryListener;

    public LoadMoreFooterView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.cc_core_load_more_footer, null);
        loadingBar = (ImageView) v.findViewById(R.id.loading_bar);
        noMoreView = v.findViewById(R.id.no_more);
        retryView = v.findViewById(R.id.retry);

        // The cast requires the loading_bar image in the layout to be an AnimationDrawable; any
        // other drawable throws ClassCastException during construction.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();

        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so setOnRetryListener can be called
                // after construction; with no listener set, clicks are ignored.
                if (null != retryListener) {
                    retryListener.onRetry();
                }
            }
        });

        // Inflated without a parent, so the size is set here: full width and content height.
        addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFooterStatus(LoadStatus status) {
        // Loading starts the frame animation and the other two states stop it, so it only runs
        // while the bar is visible; a null status matches no branch and leaves the views
        // unchanged.
        if (status == LoadStatus.LOADING) {
            loadingBar.setVisibility(VISIBLE);
            loadingAnimation.start();
            noMoreView.setVisibility(GONE);
            retryView.setVisibility(GONE);
        } else if (status == LoadStatus.RETRY) {
            loadingBar.setVisibility(GONE);
            loadingAnimation.stop();
            noMoreView.setVisibility(GONE);
            retryView.setVisibility(VISIBLE);
        } else if (status == LoadStatus.NO_MORE) {
            loadingBar.setVisibility(GONE);
            loadingAnimation.stop();
            noMoreView.setVisibility(VISIBLE);
            retryView.setVisibility(GONE);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }
}
