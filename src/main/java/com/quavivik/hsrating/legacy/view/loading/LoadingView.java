/*
 * Self-contained view for loading, empty and error states; unlike DataRequestView, it shows and
 * hides itself rather than an overlay layout. The constructor inflates its children into itself,
 * loads default drawables and applies DataRequestView attributes, with LoadingViewTheme as the
 * fallback style. It then starts idle, which hides the view. updateStatus switches icon, text,
 * retry button and visibility, and a click on the view or the retry button reaches the
 * OnLoadingViewClickListener only while the status is STATUS_ERROR.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsrating.legacy.R;

import app.core.NetworkUtils3;
import app.core.OnLoadingViewClickListener;

public class LoadingView extends LinearLayout {

    /**
     * Overwritten by every updateStatus call and read by the click handler.
     */
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;

    private TextView tipsView;
    private Button retryButton;
    private ImageView iconView;

    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;
    private Drawable networkErrorDrawable;
    private Drawable noDataDrawable;

    private String noDataTips;
    private OnLoadingViewClickListener clickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as root and attached to it, so the returned view is this
        // LoadingView and the lookups below search its children.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.data_loading_view, this, true);

        iconView = (ImageView) emptyView.findViewById(R.id.loading_icon);
        tipsView = (TextView) emptyView.findViewById(R.id.loading_tips);
        retryButton = (Button) emptyView.findViewById(R.id.loading_retry_bt);

        // Defaults that the XML attributes handled below can replace.
        noDataDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_error);
        networkErrorDrawable = context.getResources().getDrawable(R.drawable.uikit_loading_network_error);

        // R.style.LoadingViewTheme supplies values when neither the XML nor the default style
        // attribute sets them, so attributes it defines count as present in the loop below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataRequestView, defStyleAttr, R.style.LoadingViewTheme);
        // If null, the constructor ends here without the idle update or the click listeners.
        if (typedArray == null) return;
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (R.styleable.DataRequestView_noDataTipsDrawable == attr) {
                noDataDrawable = context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.uikit_loading_no_data));
            } else if (R.styleable.DataRequestView_noDataTipsText == attr) {
                setNoDataTipsText(typedArray.getString(attr));
            } else if (R.styleable.DataRequestView_aniTipsDrawable == attr) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.loading_color_android));
            } else if (R.styleable.DataRequestView_errorTipsDrawable == attr) {
                errorDrawable = context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.uikit_loading_error));
            } else if (R.styleable.DataRequestView_netWorkErrorTipsDrawable == attr) {
                // Falls back to the uikit_loading_error resource when the attribute holds no
                // resource reference.
                networkErrorDrawable = context.getResources().getDrawable(typedArray.getResourceId(attr, R.drawable.uikit_loading_error));
            }
        }
        typedArray.recycle();

        // Starts idle, which sets the whole view to GONE until a caller shows another state.
        updateStatus(LoadingStatus.STATUS_IDLE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == LoadingStatus.STATUS_ERROR) {
                    if (clickListener != null)
                        clickListener.onRetry(status);
                }
            }
        };

        // The listener covers the whole view, so a tap anywhere on it while in error counts as a
        // retry.
        setOnClickListener(onClickListener);
        retryButton.setOnClickListener(onClickListener);
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        this.clickListener = listener;
    }

    public void updateStatus(LoadingStatus status) {
        updateStatus(status, null);
    }

    /**
     * 业务组件时要用此方法展示不同的加载状态；
     */
    public void updateStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        // Hidden first so that only the error case shows it.
        retryButton.setVisibility(GONE);
        switch (status) {
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                // Empty or null tips fall back to the default loading string.
                tipsView.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_loading_data) : tips);
                iconView.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                iconView.setImageDrawable(noDataDrawable);
                // Fallback order: the given tips, then noDataTips, then the default no-data
                // string.
                CharSequence text = TextUtils.isEmpty(tips) ? noDataTips : tips.toString();
                tipsView.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tips_request_no_data) : text);
                break;
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                boolean isNetworkAvailable = NetworkUtils3.isNetworkAvailable(getContext());

                // A network that is down or empty tips select the network-error drawable and the
                // default error text. For example, a connected device with tips "Timeout" shows
                // errorDrawable and "Timeout".
                iconView.setImageDrawable(!isNetworkAvailable || TextUtils.isEmpty(tips) ? networkErrorDrawable : errorDrawable);
                retryButton.setVisibility(VISIBLE);
                tipsView.setText(!isNetworkAvailable || TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_error) : tips);
                break;
            case STATUS_IDLE:
            default:
                loadingDrawable.stop();
                // Uses GONE rather than INVISIBLE, so the view also gives up its layout space.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * 业务组件时背景色；
     */
    public void setRequestBackgroundColor(int resId) {
        // Colors this whole view; the argument is passed on as a color value.
        setBackgroundColor(resId);
    }

    /***
     * 业务组件时背景色；
     */
    public void setRequestBackgroundResource(int resId) {
        setBackgroundResource(resId);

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
     * 设置提示文字的颜色；
     *
     * @param color
     */
    public void setTipsTextColor(int color) {
        // Changes only the tips text, not the retry button.
        tipsView.setTextColor(color);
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
