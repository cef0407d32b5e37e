/*
 * Overlay that shows loading, empty and error states on top of a FrameLayout's content. The
 * constructor inflates a separate state layout, loads default drawables, applies XML attributes
 * and starts idle. onLayout later adds that layout as a child, and updateStatus switches icon,
 * text, retry button and visibility for each LoadingStatus. Clicks on the state layout or on the
 * retry button reach the OnLoadingViewClickListener only while the status is STATUS_ERROR. The
 * attached and pendingLayout flags let a status change made before layout trigger a relayout of
 * the state layout on the first change after layout.
 */
package com.quavivik.hsrating.legacy.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsrating.legacy.R;

import app.core.Logger;
import app.core.NetworkUtils3;
import app.core.OnLoadingViewClickListener;

/**
 * DataRequestView 这是一个用于显示数据加载过程中的各状态（加载中、空页面、加载出错等）的视图组件；
 */
public class DataRequestView extends FrameLayout {

    private static final String TAG = "DataRequestView";

    /**
     * Starts idle; each updateStatus call overwrites it before its switch runs.
     */
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;

    /**
     * True from the first onLayout until the view is detached from its window.
     */
    private boolean attached = false;
    /**
     * Set when updateStatus runs while the view is not attached, so that the next update after
     * layout calls requestLayout on the state layout.
     */
    private boolean pendingLayout = false;

    private View emptyView;

    private TextView tipsView;
    private Button retryButton;
    private ImageView iconView;

    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;
    private Drawable networkErrorDrawable;
    private Drawable noDataDrawable;

    private String noDataTips;
    private OnLoadingViewClickListener clickListener;

    public DataRequestView(Context context) {
        this(context, null);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent, so it stays outside the hierarchy until onLayout adds it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.data_request_empty_layout, null, false);

        iconView = (ImageView) emptyView.findViewById(R.id.empty_icon);
        tipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
        retryButton = (Button) emptyView.findViewById(R.id.empty_retry_bt);

        // Hidden until a non-idle status is set; the retry button is shown only for errors.
        emptyView.setVisibility(GONE);
        retryButton.setVisibility(GONE);

        // Defaults that matching XML attributes below can replace; the network-error drawable has
        // no attribute or setter here, so it always stays at this default.
        noDataDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_error);
        networkErrorDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_network_error);

        // getIndexCount counts only the attributes actually present, so any attribute that is
        // absent keeps the default above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataRequestView, defStyleAttr, 0);
        // If null, the constructor ends here, so the idle update and the click listeners below are
        // not set up.
        if (typedArray == null) return;
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (R.styleable.DataRequestView_noDataTipsDrawable == attr) {
                // The fallback id is used only when the attribute holds no resource reference.
                noDataDrawable = context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.uikit_loading_no_data));
            } else if (R.styleable.DataRequestView_noDataTipsText == attr) {
                setNoDataTipsText(typedArray.getString(attr));
            } else if (R.styleable.DataRequestView_aniTipsDrawable == attr) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.loading_color_android));
            } else if (R.styleable.DataRequestView_errorTipsDrawable == attr) {
                errorDrawable = context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.uikit_loading_error));
            }
        }
        typedArray.recycle();

        // Runs before the view is attached, so it also leaves pendingLayout set to true.
        updateStatus(LoadingStatus.STATUS_IDLE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks in the loading, empty or idle states are ignored.
                if (status == LoadingStatus.STATUS_ERROR) {
                    if (clickListener != null)
                        clickListener.onRetry(status);
                }
            }
        };

        emptyView.setOnClickListener(onClickListener);
        retryButton.setOnClickListener(onClickListener);
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Room is left for one content child plus the state layout; a third child throws.
        if (count > 2) {
            throw new RuntimeException("has more than 2 Children");
        } else if (count <= 1 && emptyView.getParent() == null) {
            addView(emptyView);
        }
        // Marks the view as laid out so that updateStatus can request relayouts.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void updateStatus(LoadingStatus status) {
        updateStatus(status, null);
    }

    /**
     * 业务组件时要用此方法展示不同的加载状态；
     */
    public void updateStatus(LoadingStatus status, CharSequence tips) {
        // Caps the tips at 300 characters; for example, a 450-character message keeps only
        // characters 0 to 299.
        if (tips != null && tips.length() > 300) {
            tips = tips.subSequence(0, 300);
        }
        Logger.d(TAG, "updateRequestStatus = " + status + " tips = " + tips);
        this.status = status;
        // Hidden first so that only the error case turns it back on.
        retryButton.setVisibility(GONE);
        switch (status) {
            case STATUS_LOADING:
                emptyView.setVisibility(VISIBLE);
                // Empty or null tips fall back to the default loading string.
                tipsView.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_loading_data) : tips);
                iconView.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_NO_DATA:
                emptyView.setVisibility(VISIBLE);
                loadingDrawable.stop();
                iconView.setImageDrawable(noDataDrawable);
                // Fallback order: the given tips, then the text set by setNoDataTipsText or XML,
                // then the default no-data string.
                CharSequence text = TextUtils.isEmpty(tips) ? noDataTips : tips.toString();
                tipsView.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tips_request_no_data) : text);
                break;
            case STATUS_ERROR:
                emptyView.setVisibility(VISIBLE);
                if (loadingDrawable.isRunning())
                    loadingDrawable.stop();
                boolean isNetAvailable = NetworkUtils3.isNetworkAvailable(getContext());
                // The same test picks both icon and text. With the network up and tips "Server
                // busy", errorDrawable and that text show. If the network is down or the tips are
                // empty, the network-error drawable and the default error string show instead, and
                // the caller's tips are dropped.
                iconView.setImageDrawable(!isNetAvailable || TextUtils.isEmpty(tips) ? networkErrorDrawable : errorDrawable);
                retryButton.setVisibility(VISIBLE);
                tipsView.setText(!isNetAvailable || TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_error) : tips);
                break;
            case STATUS_IDLE:
            default:
                // Stops the animation so it does not keep running while hidden.
                loadingDrawable.stop();
                emptyView.setVisibility(GONE);
                break;
        }

        // Trace: an update before the first layout leaves pendingLayout true. The first update
        // after layout sees it and requests layout, and then the final assignment stores false
        // because attached is true.
        if (pendingLayout && attached) {
            emptyView.requestLayout();
            pendingLayout = false;
        }
        pendingLayout = !attached;
    }

    /**
     * 业务组件时背景色；
     */
    public void setRequestBackgroundColor(int resId) {
        // Colors only the state layout, not the content beneath it; the argument is passed on as a
        // color value.
        emptyView.setBackgroundColor(resId);
    }

    /***
     * 业务组件时背景色；
     */
    public void setRequestBackgroundResource(int resId) {
        emptyView.setBackgroundResource(resId);
    }

    /**
     * 设置空页面的提示文案；
     *
     * @param tips
     */
    public void setNoDataTipsText(String tips) {
        noDataTips = tips;
    }

    /**
     * 设置空页面的提示图片；
     *
     * @param drawable
     */
    public void setNoDataTipsDrawable(Drawable drawable) {
        noDataDrawable = drawable;
    }

    /**
     * 设置出错的提示图片；
     *
     * @param drawable
     */
    public void setErrorTipsDrawable(Drawable drawable) {
        errorDrawable = drawable;
    }

    /**
     * 设置动画图片；
     *
     * @param drawable
     */
    public void setAniTipsDrawable(AnimationDrawable drawable) {
        loadingDrawable = drawable;
    }
}
