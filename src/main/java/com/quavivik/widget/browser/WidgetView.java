/*
 * Wraps a WidgetWebView in a RelativeLayout with three overlays: a loading view, a refresh view
 * shown after a failure, and a minimize button. The setWidget*Listener methods install wrappers
 * around the host's listeners, which switch these overlays and send WidgetBI events as well as
 * forwarding each callback. Window actions such as minimize, maximize, show, hide, close and
 * notify are posted through the Activity's runOnUiThread and reported to an optional
 * OnWidgetWindowListener. Listeners should be set before open() so the first callbacks are
 * handled. mWidgetManifest, set when an open succeeds, decides the transparency and whether the
 * minimize button appears.
 */
package com.quavivik.widget.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.widget.R;
import com.quavivik.widget.WidgetJSInterface;
import com.quavivik.widget.WidgetManifestHelper;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.bi.WidgetBI;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import java.util.Map;

import app.core.Logger;

/**
 * 这是一个Control。
 */
public class WidgetView extends RelativeLayout implements View.OnClickListener {

    /**
     * The event name fills the first %s inside quotes, and the payload fills the second without
     * quotes, so it must be a JS expression. For example, callJS("resize", null) loads
     * javascript:HJApp.invokeFromNative("resize",{}).
     */
    public static final String JS_MESSAGE = "javascript:HJApp.invokeFromNative(\"%s\",%s)";
    public static final String JS_EMPTY_ARGS = "{}";

    /**
     * Package-private rather than private. destroyWidget sets it to null, which is why callbacks
     * and posted runnables check it first.
     */
    WidgetWebView mWidgetWebView;       // 加载Widget的Web View。
    private ImageView mMinWidgetImageView;  // “最小化”按钮。
    private RelativeLayout mRefreshWidgetView, mLoadingWidgetView;    // 刷新按钮和Loading图标。
    /**
     * Cleared at each open start and set on open success; isEnableMinimizeBtn reads whatever value
     * it holds at the time of the call.
     */
    private WidgetManifest mWidgetManifest;     // 打开Widget成功后返回的配置。
    /**
     * Copied into the BI parameter only by setBIParameter, so that call must come after open() for
     * events to carry the key.
     */
    private String mWidgetKey;                  // Widget唯一标识，根据标识加载内容。
    private BIParameter mBIParameter;               // 埋点相关数据。

    public WidgetView(Context context) {
        super(context);
        init(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a null root, the layout's own root layout_width and layout_height are dropped, and
        // addView below gives it RelativeLayout's default layout parameters instead.
        View widgetView = LayoutInflater.from(context).inflate(R.layout.widget_view, null, false);
        mWidgetWebView = (WidgetWebView) widgetView.findViewById(R.id.widgetWebView);
        mMinWidgetImageView = (ImageView) widgetView.findViewById(R.id.minWidgetImageView);
        mRefreshWidgetView = (RelativeLayout) widgetView.findViewById(R.id.refreshWidgetView);
        mLoadingWidgetView = (RelativeLayout) widgetView.findViewById(R.id.loadingWidgetView);
        // All three overlays start hidden; the status and open callbacks reveal them later.
        mMinWidgetImageView.setVisibility(GONE);
        mMinWidgetImageView.setOnClickListener(this);
        mLoadingWidgetView.setVisibility(View.GONE);
        mRefreshWidgetView.setVisibility(View.GONE);
        // 覆盖点击事件，防止点击Loading View和Refresh View穿透。
        mLoadingWidgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("Widget_Log", "拦截点击Loading事件");
            }
        });
        mRefreshWidgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("Widget_Log", "拦截点击Refresh事件");
            }
        });
        addView(widgetView);
    }

    /**
     * 设置Widget加载状态监听器。
     *
     * @param statusListener 启动过程监听器。
     */
    public void setWidgetStatusListener(final OnWidgetStatusListener statusListener) {
        // The host listener is captured here, so each later call replaces the earlier wrapper. A
        // null listener still gets the overlay and statistics handling.
        mWidgetWebView.setWidgetStatusListener(new OnWidgetStatusListener() {
            @Override
            public void onLoadStarted(WebView view, String url, Bitmap favicon) {
                Logger.d("Widget_Log", "OnWidgetStatusListener.onLoadStarted: url = " + url);
                if (statusListener != null) {
                    statusListener.onLoadStarted(view, url, favicon);
                }
                // Only the overlays change here; the web view keeps its current visibility, which
                // the open callbacks may already have set to GONE.
                mLoadingWidgetView.setVisibility(VISIBLE);
                mRefreshWidgetView.setVisibility(GONE);
            }

            @Override
            public void onLoadSuccess(WebView view, String url) {
                Logger.d("Widget_Log", "OnWidgetStatusListener.onLoadSuccess: url = " + url);
                // Success shows the web view and clears both overlays before the host is told, so
                // the host sees the final state.
                if (mWidgetWebView != null) {
                    mWidgetWebView.setVisibility(VISIBLE);
                }

                mLoadingWidgetView.setVisibility(GONE);
                mRefreshWidgetView.setVisibility(GONE);

                if (statusListener != null) {
                    statusListener.onLoadSuccess(view, url);
                }

                // 打开Widget最终的状态是Loading成功。
                statisticsEvent("widget_app_open");
            }

            @Override
            public void onLoadFailed(WebView view, int errorCode, String description, final String failingUrl) {
                Logger.d("Widget_Log", "OnWidgetStatusListener.onLoadFailed: failingUrl = " + failingUrl);
                if (mWidgetWebView != null) {
                    mWidgetWebView.setVisibility(GONE);
                }

                mLoadingWidgetView.setVisibility(GONE);
                mRefreshWidgetView.setVisibility(VISIBLE);

                if (statusListener != null) {
                    statusListener.onLoadFailed(view, errorCode, description, failingUrl);
                }

                // 统计Loading失败事件。
                WidgetBI.statisticsEvent("widget_app_open", new String[]{"errCode", "errMsg"},
                        new String[]{errorCode + "", description}, mBIParameter);
            }
        });
    }

    /**
     * 设置Widget打开状态监听器。
     *
     * @param openListener 打开过程监听器。
     */
    public void setWidgetOpenListener(final WidgetWebView.OnWidgetOpenListener openListener) {
        mWidgetWebView.setWidgetOpenListener(
            new WidgetWebView.OnWidgetOpenListener() {
                @Override
                public void onWidgetOpenStarted(String url) {
                    // Dropping the previous manifest means the minimize button and transparency
                    // checks cannot use a stale config while the new one loads.
                    mWidgetManifest = null;
                    if (openListener != null) {
                        openListener.onWidgetOpenStarted(url);
                    }

                    // 加载Widget时，显示Loading View。
                    mLoadingWidgetView.setVisibility(VISIBLE);
                    // 加载Widget时，Web View不显示。
                    if (mWidgetWebView != null) {
                        mWidgetWebView.setVisibility(GONE);
                    }
                }

                @Override
                public void onWidgetOpenSuccess(WidgetManifest manifest) {
                    mWidgetManifest = manifest;
                    // 根据Manifest配置，设置View。
                    if (WidgetManifestHelper.enableContainerStyle(mWidgetManifest, "TRANSPARENT")) {
                        if (mWidgetWebView != null) {
                            mWidgetWebView.setBackgroundColor(Color.TRANSPARENT);
                            mWidgetWebView.loadTransparent();
                        }
                    } else {
                        if (mWidgetWebView != null) {
                            mWidgetWebView.setBackgroundColor(Color.WHITE);
                            mWidgetWebView.loadBlank();
                        }
                    }
                    // 恢复Web View显示。
                    if (mWidgetWebView != null) {
                        mWidgetWebView.setVisibility(VISIBLE);
                    }
                    // 因为之前加载Widget失败了，所以这里Refresh View可能是出于显示状态。
                    mRefreshWidgetView.setVisibility(GONE);
                    // 加载配置成功后，先恢复到“最大化”。
                    // 内部会根据Manifest，决定是否显示“最小化按钮”。
                    maximizeWidget();

                    if (openListener != null) {
                        openListener.onWidgetOpenSuccess(manifest);
                    }
                    // Counted as the config-fetched event; the page load success is counted
                    // separately as widget_app_open.
                    statisticsEvent("widget_sdk_get_appinfo");
                }

                @Override
                public void onWidgetOpenFailed(int errorCode, WidgetResponse response, Map<String, String> cache, boolean cacheValid, long spendTime, String errMsg) {
                    if (mWidgetWebView != null) {
                        mWidgetWebView.setVisibility(GONE);
                    }
                    mLoadingWidgetView.setVisibility(GONE);
                    mRefreshWidgetView.setVisibility(VISIBLE);

                    // 加载配置失败后，先恢复到“最大化”。
                    maximizeWidget();

                    // 加载配置失败时，显示“最小化”按钮。
                    showOrHideMinWidgetImageView(true);

                    if (openListener != null) {
                        openListener.onWidgetOpenFailed(errorCode, response, cache, cacheValid, spendTime, errMsg);
                    }

                    // 统计加载配置失败事件。
                    WidgetBI.statisticsEvent("widget_sdk_get_appinfo", new String[]{"errCode", "errMsg"},
                            new String[]{errorCode + "", errMsg}, mBIParameter);
                }
            }
        );
    }

    /**
     * 配置Webview初始化完成接口，用于给Webview对象设置参数等
     *
     * @param webSettingCallback 初始化完成回调。
     */
    public void setJSWebSettingsCallback(WidgetWebView.SimpleWebViewCallback webSettingCallback){
        // Passed straight through to the web view without wrapping.
        mWidgetWebView.setJSWebSettingsCallback(webSettingCallback);
    }

    /**
     * 设置Widget窗口管理回调。
     *
     * @param widgetWindowListener 窗口管理回调。
     */
    public void setWidgetWindowListener(OnWidgetWindowListener widgetWindowListener) {
        // May be null; every window action checks it before calling.
        this.widgetWindowListener = widgetWindowListener;
    }

    private OnWidgetWindowListener widgetWindowListener;

    // 设置“最小化”按钮图片。
    public void setMinWidgetDrawableId(@DrawableRes int minWidgetDrawableId) {
        // Changes only the image; whether the button shows is still decided by the manifest and
        // the failure path.
        mMinWidgetImageView.setImageResource(minWidgetDrawableId);
    }

    // The host's own refresh view, shown in place of the default one when loading fails.
    public void setRefreshView(View refreshView) {
        // Replaces the default refresh content. The container keeps its click-absorbing listener,
        // so taps on empty areas still do not fall through.
        mRefreshWidgetView.removeAllViews();
        mRefreshWidgetView.addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The host's own loading image, centred in place of the default one while loading.
    public void setLoadingView(ImageView loadingView) {
        // The loading image keeps its own size and is centred in the full-size loading container.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mLoadingWidgetView.removeAllViews();
        mLoadingWidgetView.addView(loadingView, params);
    }

    // “打开Widget”。
    public void open(final Context context, String widgetKey) {
        // 记录Widget的唯一的Key
        mWidgetKey = widgetKey;
        // The key is stored before delegating, so it is recorded even if the open itself fails.
        mWidgetWebView.open(context, widgetKey);
    }

    // “跳转到指定的URL”。
    public void loadUrl(String url) {
        mWidgetWebView.loadUrl(url);
    }

    // “刷新”
    public void reload() {
        mWidgetWebView.reload();
        // The reload event is sent on every call, whether a user tap or host code triggered it.
        statisticsEvent("widget_app_tap_reload");
    }

    // “注入JS”
    public void addJavascript(WidgetJSInterface jsInterface, String name) {
        // name becomes the global object name the page's JavaScript uses to reach jsInterface.
        mWidgetWebView.addJavascriptInterface(jsInterface, name);
    }

    // “发送js消息”
    public void callJS(final String eventName, final String message) {

        // Both a null and an empty message become {}, so the JS side always gets an object
        // argument.
        final String payload = (TextUtils.isEmpty(message) ? JS_EMPTY_ARGS : message);
        // 发送JS消息，跳到主UI线程。
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWidgetWebView != null) {
                    // The check is repeated inside the runnable because destroyWidget may run
                    // before the posted task does.
                    mWidgetWebView.loadUrl(String.format(JS_MESSAGE, eventName, payload));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The minimize button is the only view that registers this class as its click listener;
        // the id check keeps other views out.
        if (view.getId() == R.id.minWidgetImageView) {
            // 点击最小化按钮。
            minimizeWidget();
        }
    }

    /**
     * 最小化Widget窗口。
     */
    public void minimizeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host is told first, then the button is hidden, since a minimized window no
                // longer needs it.
                if (widgetWindowListener != null) {
                    widgetWindowListener.onMinimizeWidget();
                }

                showOrHideMinWidgetImageView(false);
            }
        });

        // 最小化后，如果不显示最小化按钮，就不能再次显示。
        if (!isEnableMinimizeBtn()) {
            hideWidget();
        }
    }

    /**
     * 将Widget窗口最大化。
     */
    public void maximizeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetWindowListener != null) {
                    widgetWindowListener.onMaximizeWidget();
                }

                // The button follows the current manifest, so a null or non-enabling manifest
                // leaves it hidden.
                showOrHideMinWidgetImageView(isEnableMinimizeBtn());
            }
        });

        // 最大化后，显示Widget。
        showWidget();
    }

    /**
     * 显示Widget窗口。
     */
    public void showWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides or shows this whole container, not just the web view, so the overlays go
                // with it.
                setVisibility(VISIBLE);

                if (widgetWindowListener != null) {
                    widgetWindowListener.onShowWidget();
                }
            }
        });
    }

    /**
     * 隐藏Widget窗口。
     */
    public void hideWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);

                if (widgetWindowListener != null) {
                    widgetWindowListener.onHideWidget();
                }
            }
        });
    }

    /**
     * 关闭Widget窗口。
     */
    public void closeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only notifies the host; closing does not hide or destroy this view, so the host
                // must call destroyWidget itself.
                if (widgetWindowListener != null) {
                    widgetWindowListener.onCloseWidget();
                }
            }
        });
    }

    /**
     * 接收到客户端传递的“扩展JSON”。
     */
    public void notifyWidget(final String jsonData) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetWindowListener != null) {
                    // The JSON is passed on unparsed; with no window listener it is dropped.
                    widgetWindowListener.onNotifyWidget(jsonData);
                }
            }
        });
    }

    /**
     * 将Widget从View树剥离，销毁Web View，释放资源。
     */
    public void destroyWidget() {
        // The web view is detached from its parent before destroyWebView is called. Nulling the
        // field afterwards makes the guarded paths skip it from then on.
        if (mWidgetWebView != null) {
            ViewParent viewGroup = mWidgetWebView.getParent();
            if (viewGroup != null) {
                ((ViewGroup) viewGroup).removeView(mWidgetWebView);
            }
            mWidgetWebView.destroyWebView();
            mWidgetWebView = null;
        }

        // The destroy event is sent even when the web view was already null, so repeat calls send
        // it again.
        statisticsEvent("widget_app_destroy");
    }

    private boolean isEnableMinimizeBtn() {
        // Reads the manifest stored when the open succeeded; the value changes on each reopen.
        return WidgetManifestHelper.enableContainerStyle(mWidgetManifest, "MINIMIZE_BUTTON");
    }

    private void showOrHideMinWidgetImageView(final boolean show) {
        // Logging happens on the caller's thread; only the visibility change is moved to the UI
        // thread.
        Logger.d("Widget_Log", (show ? "显示" : "隐藏") + "最小化按钮");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMinWidgetImageView.setVisibility(show ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 隐藏页面中最小化按钮
     */
    public void hideMinWidgetImageView() {
        // Hides the button without calling the window listener or changing the widget's
        // visibility.
        showOrHideMinWidgetImageView(false);
    }

    /**
     * Widget窗口状态事件监听。
     */
    public interface OnWidgetWindowListener {
        // 最大化Widget窗口。
        void onMaximizeWidget();

        // 最小化Widget窗口。
        void onMinimizeWidget();

        // 显示Widget窗口。
        void onShowWidget();

        // 隐藏Widget窗口。
        void onHideWidget();

        // 关闭Widget窗口。
        void onCloseWidget();

        //接收到客户端传递的“扩展JSON”
        void onNotifyWidget(String jsonData);
    }

    /**
     * 设置统计相关数据
     * @param biParam 统计参数。
     */
    public void setBIParameter(BIParameter biParam){
        // A null argument is ignored, so any earlier parameter stays in use.
        if(biParam == null){
            return;
        }

        // The key is written into the caller's object itself, so the caller sees the change.
        if (!TextUtils.isEmpty(mWidgetKey)) {
            biParam.setWidgetKey(mWidgetKey);
        }

        mBIParameter = biParam;
    }

    /**
     * 获取统计相关的数据
     * @return 统计参数。
     */
    public BIParameter getBIParameter() {
        // Returns the stored object itself, including any widget key that setBIParameter wrote
        // into it.
        return mBIParameter;
    }

    /**
     * 发送统计
     * @param eventId 事件ID。
     */
    public void statisticsEvent(String eventId){
        // Every event from this view goes through here, except the two failure events, which add
        // error fields to the same parameter.
        WidgetBI.statisticsEvent(eventId, mBIParameter);
    }
}
