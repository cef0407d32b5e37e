/*
 * Shows the footer state of a series course list, one at a time: a spinning loading indicator, an
 * empty message, a retry prompt, or otherwise a no-more marker. setGroupContentSeriesStatus
 * switches the visible child and starts or stops the frame animation, and the retry text forwards
 * taps to the listener set by setOnRetryListener.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * 系列课程详情页面中列表中的异常[列表为空，列表请求发生异常，列表正在加载]
 */
public class GroupContentSeriesExceptionView extends FrameLayout {

    private ImageView loadingBar;

    private AnimationDrawable loadingAnimation;

    private ImageView noMoreImage;

    private LinearLayout emptyLayout;

    private LinearLayout retryLayout;

    private TextView retryText;

    /**
     * Null until set; taps on the retry text do nothing while it is null.
     */
    private LoadMoreFooterView.OnRetryListener retryListener;

    public GroupContentSeriesExceptionView(@NonNull Context context) {
        this(context, null);
    }

    public GroupContentSeriesExceptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentSeriesExceptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_widget_content_series, this, true);

        loadingBar = view.findViewById(R.id.cc_group_content_item_loading_bar);
        // The layout's loading image must use an AnimationDrawable, or this cast throws during
        // construction.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();

        noMoreImage = view.findViewById(R.id.cc_group_content_item_no_more);
        emptyLayout = view.findViewById(R.id.cc_group_content_item_empty_layout);

        retryLayout = view.findViewById(R.id.cc_group_content_item_retry_layout);
        retryText = view.findViewById(R.id.cc_group_content_item_retry);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Each branch shows one view and hides the other three. Only the loading branch runs the frame
     * animation, and every other branch stops it so it does not keep running while hidden. A null
     * status throws, as switching on a null enum does, and any status not named here falls to the
     * no-more view.
     */
    public void setGroupContentSeriesStatus(GroupContentSeriesStatus status) {
        switch (status) {
            case GROUP_CONTENT_SERIES_STATUS_EMPTY:
                loadingBar.setVisibility(GONE);
                loadingAnimation.stop();

                noMoreImage.setVisibility(GONE);

                emptyLayout.setVisibility(VISIBLE);

                retryLayout.setVisibility(GONE);

                break;
            case GROUP_CONTENT_SERIES_STATUS_ERROR:
                loadingBar.setVisibility(GONE);
                loadingAnimation.stop();

                noMoreImage.setVisibility(GONE);

                emptyLayout.setVisibility(GONE);

                retryLayout.setVisibility(VISIBLE);
                break;
            case GROUP_CONTENT_SERIES_STATUS_LOADING:
                loadingBar.setVisibility(VISIBLE);
                loadingAnimation.start();

                noMoreImage.setVisibility(GONE);

                emptyLayout.setVisibility(GONE);

                retryLayout.setVisibility(GONE);

                break;
            // Makes the no-more marker visible, but which image it shows is set by
            // setNoMoreVisible.
            default:
                loadingBar.setVisibility(GONE);
                loadingAnimation.stop();

                noMoreImage.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);

                retryLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Swaps the image to a transparent drawable instead of hiding the view, so the marker keeps
     * its place in the layout; this does not change which state is showing.
     */
    public void setNoMoreVisible(boolean visible) {
        noMoreImage.setImageResource(visible ? R.drawable.cc_pubres_no_more_icon : R.drawable.cc_core_drawable_transparent);
    }

    public void setOnRetryListener(LoadMoreFooterView.OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

}
