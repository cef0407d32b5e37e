/*
 * Hosts one web-based widget inside a live screen and bridges it to the native app. openWidget
 * replaces any current widget, builds a WidgetComponent whose three modules call back into this
 * fragment's adapter methods, and opens the widget in widgetView; endWidget clears it and hides
 * the root view. WidgetView callbacks drive the rest: a successful open stores the manifest,
 * requests a screen orientation from the listener and shows the root, while minimize and maximize
 * events resize the drag view between a small corner window and the full screen bounds computed
 * once in onActivityCreated. Socket data, user-leave events and notifications from the widget pass
 * through the same component and a floating toast.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetEnvironment;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetNotify;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.widget.RalnoTorWidgetModule;
import com.quavivik.widget.WidgetComponent;
import com.quavivik.widget.WidgetManifestHelper;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.OnWidgetStatusListener;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.module.SocketWidgetModule;
import com.quavivik.widget.response.WidgetIconManifest;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.DensityUtils;
import app.core.GroupServiceImpl;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastWidget;

public class WidgetFragment extends BaseLiveFragment
        implements View.OnClickListener,
        MainWidgetModule.OnMainWidgetAdapter,
        SocketWidgetModule.OnSocketWidgetAdapter,
        RalnoTorWidgetModule.OnRalnoTorWidgetAdapter {
    /**
     * Passed to ToastWidget as the display time of each widget notification.
     */
    private static final int TOAST_DURATION_MS = 5000;
    /**
     * Padding of the minimized window; at 0 dp the small window has no inset.
     */
    private static final int PADDING_DP = 0;
    /**
     * Side length of the square minimized window, converted to pixels in updateDragViewLayout.
     */
    private static final int WIDGET_SIZE_DP = 90;
    /**
     * Gap between the minimized window and the right screen edge.
     */
    private static final int RIGHT_MARGIN_DP = 20;
    /**
     * Gap between the minimized window and the top screen edge.
     */
    private static final int TOP_MARGIN_DP = 20;
    private static final String LOG_TAG = "Widget_Log";

    /**
     * Host-side callbacks: requestOrientation receives a SCREEN_ORIENTATION_* constant chosen by
     * applyOrientation from the manifest, and onWidgetClosed is called when the widget asks to
     * close itself.
     */
    public interface WidgetListener {
        void requestOrientation(int orientation);

        void onWidgetClosed(WidgetCommonInfo commonInfo);
    }

    private WidgetView widgetView;
    private ViewGroup rootView;
    private DragView dragView;
    /**
     * Mirrors widgetView's window state; it changes only in the onMinimizeWidget and
     * onMaximizeWidget callbacks, not directly in setMaximized.
     */
    private boolean maximized;

    private View refreshView;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    private WidgetListener listener;

    /**
     * Full-screen sizes for each orientation, filled by updateScreenBounds and read when the
     * window is maximized.
     */
    private Rect portraitRect = new Rect();
    private Rect landscapeRect = new Rect();

    private WidgetComponent widgetComponent;
    private long groupId;
    private WidgetFullObject widgetObject;
    /**
     * Zero-length array used only as a monitor guarding the swap of widgetObject in openWidget and
     * endWidget.
     */
    private byte[] lockObject = new byte[0];

    /**
     * Null until the first successful open; isWidgetShowing, isMinimizeEnabled, applyOrientation
     * and getIconUrl all read it.
     */
    private WidgetManifest manifest = null;
    private LinearLayout toastLayout;
    private ToastWidget floatingToast = null;

    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onDestroyView; applyOrientation checks for null, so orientation requests stop
     * once the view is gone.
     */
    public void removeListener() {
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to -1 when the argument is missing.
            groupId = bundle.getLong("extra_group_id", -1L);
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.live_frag_widget, container, false);
        // Must run before returning so the views and widgetView listeners exist before any
        // openWidget call.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen bounds are taken here, once the activity exists, because updateScreenBounds needs
        // its window manager and requested orientation.
        updateScreenBounds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeListener();
    }

    @Override
    public void onLiveEvent(int orientation) {
        super.onLiveEvent(orientation);

        Logger.debug(LOG_TAG, "on orientationChange");

        // The host passes the new orientation, so the drag view is resized for it whether the
        // window is small or maximized.
        updateDragViewLayout(orientation);
    }

    @Override
    public void onClick(View view) {
        // Only the drag view is registered with this listener; tapping the small window restores
        // it to full size and re-requests the manifest's orientation.
        if (view.getId() == R.id.widget_drag_view) {
            Logger.debug(LOG_TAG, "widget small window click event");
            setMaximized(true);
            applyOrientation();
        }
    }

    public void openWidget(@Nullable WidgetFullObject object) {
        // Outer lock orders concurrent open and end calls; the inner lockObject lock protects the
        // widgetObject swap, and both are reentrant so the nested endWidget call does not block.
        synchronized (this) {
            Logger.debug(LOG_TAG, "openWidget");
            String widgetKey = "noneWidgetKey";
            if (object != null) {
                synchronized (lockObject) {
                    // 打开widget时，先将关闭之前的widget
                    if (widgetObject != null) {
                        // endWidget also nulls widgetComponent and hides rootView;
                        // createWidgetComponent then builds a new component, and the root becomes
                        // visible again only through onWidgetOpenSuccess or onWidgetOpenFailed.
                        endWidget(widgetObject.getWidgetCommonInfo());
                    }
                    widgetObject = object;
                    createWidgetComponent();
                }
                // Analytics parameters are set on widgetView before open so the open is reported
                // with this widget's scene and key.
                BIParameter biParameter = new BIParameter();
                biParameter.setSceneId(object.getWidgetCommonInfo().getSceneId());
                biParameter.setSceneType(object.getWidgetCommonInfo().getSceneType());
                biParameter.setBusinessType(object.getWidgetCommonInfo().getBusinessType());
                biParameter.setWidgetKey(object.getWidgetCommonInfo().getWidgetKey());
                widgetView.setBIParameter(biParameter);

                widgetKey = widgetObject.getWidgetCommonInfo().getWidgetKey();
                widgetView.open(getActivity(), widgetKey);
            }
            // The event is sent even for a null object, then carrying the placeholder key.
            BIReportBuilder.create().initEvent(getHostContext()
                    , "check_widget_open_openWidget")
                    .addParam("widget_key", widgetKey)
                    .sendEvent();
        }
    }

    public void sendDataBroadcast(@Nullable WidgetBroadcastData broadcastData) {
        Logger.debug(LOG_TAG, "sendDataBroadcast");

        // Broadcasts are dropped when no widget is open.
        if (broadcastData != null && widgetObject != null) {
            String json = broadcastData.getJsonData();
            // The substring test is a quick check before parsing; the value of the payload's data
            // field, with an empty string as default, is what reaches the widget through the
            // socket module's nativeMessage.
            if (!TextUtils.isEmpty(json) && json.contains("data")) {
                json = JsonUtils.getString(json, "data", "");
                Logger.debug(LOG_TAG, "sendMsgToJS. event:socket.message. Json data" + json);
                if (widgetComponent != null) {
                    widgetComponent.getModule(SocketWidgetModule.class).nativeMessage(json);
                }
            }
        }
    }

    public void notifyUserLeave(WidgetUserLeaveVo vo) {
        Logger.debug(LOG_TAG, "userLeave");

        if (widgetComponent != null && vo != null) {
            // The leave payload goes to the widget unchanged as a socket status change.
            widgetComponent.getModule(SocketWidgetModule.class).nativeStatusChanged(vo.getJsonData());
        }
    }

    public void endWidget(@Nullable WidgetCommonInfo commonInfo) {
        synchronized (this) {
            Logger.debug(LOG_TAG, "endWidget");
            String widgetKey = "noWidgetKey";
            // A null commonInfo changes nothing and only logs the event with the placeholder key.
            if (commonInfo != null) {
                synchronized (lockObject) {
                    widgetKey = commonInfo.getWidgetKey();
                    // widgetObject is cleared only when the keys match, so ending a stale key
                    // leaves a newer widget's data in place.
                    if (widgetObject != null
                            && widgetObject.getWidgetCommonInfo() != null
                            && TextUtils.equals(widgetKey, widgetObject.getWidgetCommonInfo().getWidgetKey())) {
                        widgetObject = null;
                    }
                }
                // These two steps run for any non-null commonInfo, whether or not its key matched.
                widgetComponent = null;
                rootView.setVisibility(View.GONE);
            }
            BIReportBuilder.create().initEvent(getHostContext()
                    , "check_widget_close_endWidget")
                    .addParam("widget_key", widgetKey)
                    .sendEvent();
        }
    }

    public boolean isWidgetShowing() {
        // True only while the root is visible, a manifest is loaded, dragging is off (the
        // maximized state, since onMinimizeWidget turns dragging on) and the manifest orientation
        // is not "auto".
        return rootView.getVisibility() == View.VISIBLE && manifest != null && !dragView.isDragEnabled() && !WidgetManifestHelper.isOrientation(manifest, "auto");
    }

    public boolean canGoBack() {
        boolean canGoBack;
        // With a minimize button, back is left to the host only when the widget is already
        // minimized; without one, only when the widget is hidden.
        if (isMinimizeEnabled()) {
            canGoBack = !maximized;
        } else {
            canGoBack = rootView.getVisibility() != View.VISIBLE;
        }

        Logger.info("canGoBack = " + canGoBack);

        return canGoBack;
    }

    public void goBack() {
        // Mirrors canGoBack: minimizes when the manifest offers a minimize button, otherwise hides
        // the whole widget.
        if (isMinimizeEnabled()) {
            Logger.info("goBack 1");
            setMaximized(false);
        } else {
            Logger.info("goBack 2");
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Only asks widgetView to change; the maximized field and layout update when widgetView calls
     * back onMinimizeWidget or onMaximizeWidget.
     */
    public void setMaximized(boolean maximized) {
        if (maximized) {
            widgetView.maximizeWidget();
        } else {
            widgetView.minimizeWidget();
        }
    }

    private void initViews() {
        dragView = rootView.findViewById(R.id.widget_drag_view);
        toastLayout = rootView.findViewById(R.id.ll_toast);

        widgetView = rootView.findViewById(R.id.widgetWebView);
        // Starts maximized-style and hidden; the root is shown only after an open attempt
        // completes.
        dragView.setDragEnabled(false);
        rootView.setVisibility(View.GONE);

        dragView.setOnClickListener(this);
        initRefreshView();
    }

    private void initRefreshView() {
        // Inflated without a parent because widgetView takes it as its refresh view.
        refreshView = LayoutInflater.from(getActivity()).inflate(R.layout.live_frag_widget_refresh, null);
        View vRefresh = refreshView.findViewById(R.id.widget_refresh);
        vRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads the current widget in place.
                widgetView.reload();
            }
        });

        widgetView.setRefreshView(refreshView);

        loadingView = new ImageView(getActivity());
        loadingView.setImageResource(R.drawable.live_widget_loading);
        // The loading drawable is an animation list; the status listener below starts it when a
        // load begins and stops it on success or failure.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        widgetView.setLoadingView(loadingView);
        widgetView.setMinWidgetDrawableId(R.drawable.live_widget_min_icon);

        widgetView.setWidgetStatusListener(new OnWidgetStatusListener() {
            @Override
            public void onLoadStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(LOG_TAG, "onLoadStarted");
                loadingAnimation.start();
            }

            @Override
            public void onLoadSuccess(WebView view, String url) {
                Logger.debug(LOG_TAG, "onLoadSuccess");
                loadingAnimation.stop();
            }

            @Override
            public void onLoadFailed(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug(LOG_TAG, "onLoadFailed");
                loadingAnimation.stop();
            }
        });

        widgetView.setWidgetOpenListener(new WidgetWebView.OnWidgetOpenListener() {
            @Override
            public void onWidgetOpenStarted(String source) {

            }

            @Override
            public void onWidgetOpenSuccess(WidgetManifest manifest) {
                Logger.debug(LOG_TAG, "onWidgetOpenSuccess: manifest = " + JsonUtils.toJson(manifest));

                // Stores the manifest before applyOrientation, which reads it to choose the
                // orientation.
                WidgetFragment.this.manifest = manifest;
                applyOrientation();

                // The manifest's TRANSPARENT container style removes the rounded background from
                // the drag view.
                if (WidgetManifestHelper.enableContainerStyle(WidgetFragment.this.manifest, "TRANSPARENT")) {
                    dragView.setBackgroundResource(R.drawable.cc_core_drawable_transparent);
                } else {
                    dragView.setBackgroundResource(R.drawable.live_bg_widget_corner);
                }

                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWidgetOpenFailed(int widgetCode, WidgetResponse response, Map<String, String> headers, boolean cached, long timeStamp, String errorMsg) {
                Logger.debug(LOG_TAG, "onWidgetOpenFail: code = " + widgetCode);
                // The root is shown on failure too, so whatever widgetView displays for the failed
                // open is visible.
                rootView.setVisibility(View.VISIBLE);
            }
        });

        widgetView.setWidgetWindowListener(new WidgetView.OnWidgetWindowListener() {
            @Override
            public void onMinimizeWidget() {
                Logger.debug(LOG_TAG, "onMinimizeWidget");
                // Order: update the flag, tell the widget script it was minimized, allow dragging,
                // then shrink the layout using the flag just set.
                maximized = false;

                if (widgetComponent != null) {
                    widgetComponent.getModule(MainWidgetModule.class).nativeMinimize("{}");
                }

                dragView.setDragEnabled(true);

                if (getActivity() != null) {
                    // The activity's requested orientation selects which screen rect
                    // updateDragViewLayout uses.
                    updateDragViewLayout(getActivity().getRequestedOrientation());
                }
            }

            @Override
            public void onMaximizeWidget() {
                Logger.debug(LOG_TAG, "onMaximizeWidget");
                // Same sequence as minimize, reversed: the widget is told, dragging is disabled
                // and the drag view is stretched to the full screen rect.
                maximized = true;

                if (widgetComponent != null) {
                    widgetComponent.getModule(MainWidgetModule.class).nativeMaximize("{}");
                }

                dragView.setDragEnabled(false);

                if (getActivity() != null) {
                    updateDragViewLayout(getActivity().getRequestedOrientation());
                }
            }

            @Override
            public void onShowWidget() {
                Logger.debug(LOG_TAG, "onShowWidget");
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideWidget() {
                Logger.debug(LOG_TAG, "onHideWidget");
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onCloseWidget() {
                Logger.debug(LOG_TAG, "onCloseWidget");
                // Hands the current widget's info to the host, which decides how to close it, for
                // example through endWidget.
                listener.onWidgetClosed(widgetObject.getWidgetCommonInfo());
            }

            @Override
            public void onNotifyWidget(String data) {
                Logger.debug(LOG_TAG, "onNotifyWidget");
                // The widget's notification payload is shown as a floating toast.
                showNotification(data);
            }
        });
    }

    private void createWidgetComponent() {
        // A new component is built on each open; each module gets this fragment as its adapter, so
        // calls from the widget script land in getWidgetEnvironment, getUser, sendMessage and the
        // other adapter methods.
        widgetComponent = new WidgetComponent(widgetView);
        widgetComponent.addWidgetModule(new MainWidgetModule(widgetView, this));
        widgetComponent.addWidgetModule(new SocketWidgetModule(widgetView, this));
        widgetComponent.addWidgetModule(new RalnoTorWidgetModule(widgetView, this));
    }

    private void updateScreenBounds() {
        if (getActivity() == null) {
            return;
        }

        // The requested orientation says how the display is currently turned, so width and height
        // can be normalized to portrait terms.
        int orientation = getActivity().getRequestedOrientation();
        boolean landscapeScreen;

        switch (orientation) {
            // Fully qualified because the simple name ActivityInfo is imported for the group
            // module's class.
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                landscapeScreen = true;
                break;

            default:
                landscapeScreen = false;
                break;
        }

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        int width, height;
        if (landscapeScreen) {
            // getSize reports the current window, so in landscape its x is the long side; swapping
            // yields portrait width and height.
            width = point.y;
            height = point.x;
        } else {
            width = point.x;
            height = point.y;
        }

        // Example: a portrait display of 1080x1920 gives portraitRect 1080x1920 and landscapeRect
        // 1920x1080; a landscape request on the same device reports 1920x1080 and, after the swap,
        // gives the same two rects.
        portraitRect.set(0, 0, width, height);
        landscapeRect.set(0, 0, height, width);
    }

    private Rect getBoundsForOrientation(int orientation) {
        // Only the two fixed landscape constants pick the landscape rect; sensor, unspecified and
        // every other value fall back to portrait.
        switch (orientation) {
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return landscapeRect;

            default:
                return portraitRect;
        }
    }

    private void applyOrientation() {
        // No listener means no request, for example after onDestroyView.
        if (listener != null) {
            if (WidgetManifestHelper.isOrientation(manifest, "landscape")) {
                // Sensor landscape lets the device use either landscape direction; a manifest
                // without landscape or portrait releases the lock with UNSPECIFIED.
                listener.requestOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (WidgetManifestHelper.isOrientation(manifest, "portrait")) {
                listener.requestOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                listener.requestOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    private void updateDragViewLayout(int orientation) {
        // Layout changes are skipped while the activity is finishing and before initViews has set
        // dragView.
        if (isActivityFinishing()) {
            return;
        }

        if (dragView == null) {
            return;
        }

        if (maximized) {
            // The cast requires the drag view's parent to supply margin layout params.
            LinearLayout.MarginLayoutParams layoutParams = ((LinearLayout.MarginLayoutParams) dragView.getLayoutParams());
            Rect screenRect = getBoundsForOrientation(orientation);

            // Maximized fills the whole rect from the top-left corner with no padding.
            layoutParams.width = screenRect.width();
            layoutParams.height = screenRect.height();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;

            dragView.setPadding(0, 0, 0, 0);

            dragView.requestLayout();
        } else {
            LinearLayout.MarginLayoutParams layoutParams = ((LinearLayout.MarginLayoutParams) dragView.getLayoutParams());
            Rect screenRect = getBoundsForOrientation(orientation);

            layoutParams.width = DensityUtils.dp2px(dragView.getContext(), WIDGET_SIZE_DP);
            layoutParams.height = DensityUtils.dp2px(dragView.getContext(), WIDGET_SIZE_DP);
            // Pins the small window to the top-right corner. Example: with density 3 and a 1080 px
            // wide rect, the side is 270 px and the right gap 60 px, so leftMargin is 1080 - 270 -
            // 60 = 750 and topMargin is 60.
            layoutParams.leftMargin = screenRect.width() - layoutParams.width - DensityUtils.dp2px(getActivity(), RIGHT_MARGIN_DP);
            layoutParams.topMargin = DensityUtils.dp2px(getActivity(), TOP_MARGIN_DP);

            int padding = DensityUtils.dp2px(getActivity(), PADDING_DP);
            dragView.setPadding(padding, padding, padding, padding);

            dragView.requestLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires toastLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastLayout.getLayoutParams();
        switch (getActivity().getRequestedOrientation()) {
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // Passing 0 removes a rule, so only one of bottom alignment and vertical centering
                // is active: bottom in landscape, centered otherwise.
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }
    }

    @Override
    public String getWidgetEnvironment(WidgetView wv) {
        // Returns null when no widget is open; otherwise the JSON carries the scene id, scene type
        // and business type of the current widget.
        String data = null;
        if (widgetObject != null) {
            WidgetEnvironment itWidgetEnvironment = new WidgetEnvironment();

            WidgetCommonInfo widgetCommonInfo = widgetObject.getWidgetCommonInfo();
            if (widgetCommonInfo != null) {
                itWidgetEnvironment.setSceneId(widgetCommonInfo.getSceneId());
                itWidgetEnvironment.setBusinessType(widgetCommonInfo.getBusinessType());
                itWidgetEnvironment.setSceneType(widgetCommonInfo.getSceneType());
            }
            data = JsonUtils.toJson(itWidgetEnvironment);
        }
        return data;
    }

    @Override
    public void getUser(WidgetView wv, final BaseModule.OnWidgetCallback<String> callback) {
        final WidgetUserInfo userInfo = new WidgetUserInfo();

        // Account data comes from the local stores; the avatar is fetched over the repository only
        // when none is stored.
        String tempAvatar = CcAccountStore.getInstance().getAvatar();
        userInfo.setId(AccountLoginManager.getInstance().getUserId());
        userInfo.setName(CcAccountStore.getInstance().getUserName());
        userInfo.setNickName(CcAccountStore.getInstance().getNickName());
        userInfo.setAvater(tempAvatar);
        if (TextUtils.isEmpty(tempAvatar)) {
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userInfo.getId(), true, new ResultCallback<UserHeadInfoVo>() {

                // Success and failure both report the user, so the widget gets an answer with or
                // without an avatar.
                @Override
                public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                    if (userHeadInfoVo != null) {
                        userInfo.setAvater(userHeadInfoVo.getAvatarUrl());
                    }
                    String json = JsonUtils.toJson(userInfo);
                    Logger.debug(LOG_TAG, "getUser success 1. JSON data: " + json);
                    callback.onResult(json);
                }

                @Override
                public void onFailure(Integer code, String message) {
                    String json = JsonUtils.toJson(userInfo);
                    Logger.debug(LOG_TAG, "getUser success 2. JSON data: " + json);
                    callback.onResult(json);
                }
            });
        } else {
            String json = JsonUtils.toJson(userInfo);
            Logger.debug(LOG_TAG, "getUser success 3. JSON data: " + json);
            callback.onResult(json);
        }
    }

    @Override
    public void sendMessage(WidgetView wv, String data, final BaseModule.OnWidgetCallback<String> callback) {
        // A local copy keeps the request tied to the widget open at call time, even if endWidget
        // clears the field meanwhile.
        WidgetFullObject object = widgetObject;
        if (object == null) {
            // With no widget the input is echoed back; the same happens below when the query
            // fails.
            callback.onResult(data);
            return;
        }
        ServiceLocator.getInstance().getInviteRepository().queryWidgetText(object.getWidgetCommonInfo(), data, new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                callback.onResult(response);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onResult(data);
            }
        });
    }

    @Override
    public WidgetGroupInfo getWidgetGroupInfo(WidgetView wv) {
        // Returns an empty info object when no widget is open; otherwise the widget's scene id is
        // used as the group id and the group counts as live when GroupServiceImpl has activity
        // info for it.
        WidgetGroupInfo widgetGroupInfo = new WidgetGroupInfo();
        if (widgetObject != null && widgetObject.getWidgetCommonInfo() != null) {
            long groupId = widgetObject.getWidgetCommonInfo().getSceneId();
            ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
            boolean islive = activityInfo != null;
            widgetGroupInfo.setGroupId(groupId);
            widgetGroupInfo.setLiving(islive);
        }
        return widgetGroupInfo;
    }

    @Override
    public void getTeacher(WidgetView wv, final BaseModule.OnWidgetCallback<String> callback) {
        final WidgetUserInfo lecturer = new WidgetUserInfo();
        if (widgetObject != null && widgetObject.getWidgetCommonInfo() != null) {
            long groupId = widgetObject.getWidgetCommonInfo().getSceneId();
            ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
            if (activityInfo != null && activityInfo.getLecturer() != null) {
                lecturer.setId(activityInfo.getLecturer().getUserId());
                lecturer.setName(activityInfo.getLecturer().getLoginName());
                lecturer.setNickName(activityInfo.getLecturer().getUserNick());
                // An empty avatar is set first so the JSON still has the field if the head-info
                // request fails.
                lecturer.setAvater("");
                ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(activityInfo.getLecturer().getUserId(), true, new ResultCallback<UserHeadInfoVo>() {

                    @Override
                    public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                        if (userHeadInfoVo != null) {
                            lecturer.setAvater(userHeadInfoVo.getAvatarUrl());
                        }
                        String json = JsonUtils.toJson(lecturer);
                        Logger.debug(LOG_TAG, "getTeacher. callback event 1: JSON data: " + json);
                        callback.onResult(json);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        String json = JsonUtils.toJson(lecturer);
                        Logger.debug(LOG_TAG, "getTeacher. callback event 2: JSON data: " + json);
                        callback.onResult(json);
                    }
                });
            } else {
                String json = JsonUtils.toJson(lecturer);
                callback.onResult(json);
            }
        } else {
            String json = JsonUtils.toJson(lecturer);
            Logger.debug(LOG_TAG, "getTeacher. callback event 3: JSON data: " + json);
            callback.onResult(json);
        }
    }

    @Override
    public void getUsersOnMic(WidgetView wv, final BaseModule.OnWidgetCallback<String> callback) {
        // Filled from the asynchronous avatar callbacks, so entries follow the order in which
        // responses arrive, not the mic order.
        final List<WidgetUserInfo> userInfoList = new ArrayList<>();
        if (widgetObject != null && widgetObject.getWidgetCommonInfo() != null) {
            long groupId = widgetObject.getWidgetCommonInfo().getSceneId();
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);

            ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
            // The group must exist, have activity info and have at least one mic user; otherwise
            // an empty list is returned at once.
            if (groupVo != null && activityInfo != null && !groupVo.getMicUsers().isEmpty()) {
                final List<TGroupUserVo> users = groupVo.getMicUsers();
                for (TGroupUserVo item : users) {
                    final WidgetUserInfo userInfo = new WidgetUserInfo();
                    userInfo.setId(item.getUid());
                    userInfo.setName(item.getAcc());
                    userInfo.setNickName(item.getNick());
                    userInfo.setAvater("");

                    ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userInfo.getId(), true, new ResultCallback<UserHeadInfoVo>() {

                        @Override
                        public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                            if (userHeadInfoVo != null) {
                                Logger.debug(LOG_TAG, "getUsersOnMic. avatar: " + userHeadInfoVo.getAvatarUrl());
                                userInfo.setAvater(userHeadInfoVo.getAvatarUrl());
                            }
                            userInfoList.add(userInfo);
                            // The callback fires when the last response arrives. Example: with
                            // three mic users, the first two responses only add entries and the
                            // third, success or failure, sends all three.
                            if (userInfoList.size() == users.size()) {
                                String json = JsonUtils.toJson(userInfoList);
                                Logger.debug(LOG_TAG, "getUsersOnMic. callback event 1:JSON data: " + JsonUtils.toJson(userInfoList));
                                callback.onResult(json);
                            }
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            userInfoList.add(userInfo);
                            if (userInfoList.size() == users.size()) {
                                String json = JsonUtils.toJson(userInfoList);
                                Logger.debug(LOG_TAG, "getUsersOnMic. callback event 2:JSON data: " + JsonUtils.toJson(userInfoList));
                                callback.onResult(json);
                            }
                        }
                    });

                }
            } else {
                String json = JsonUtils.toJson(userInfoList);
                callback.onResult(json);
            }
        } else {
            String json = JsonUtils.toJson(userInfoList);
            Logger.debug(LOG_TAG, "getUsersOnMic. callback event 3:JSON data: " + JsonUtils.toJson(userInfoList));
            callback.onResult(json);
        }
    }

    private void showNotification(String data) {
        // Parsed before the activity check; the toast is built later on the UI thread through
        // toastLayout.post.
        final WidgetNotify notify = JsonUtils.fromJson(data, WidgetNotify.class);

        if (getActivity() == null) {
            return;
        }

        toastLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first notification creates the toast with the payload's icon; later ones
                // reuse it and take the image from the manifest's first icon.
                if (floatingToast == null) {
                    floatingToast = new ToastWidget(getActivity(), TOAST_DURATION_MS, notify.getIcon(), notify.getTitle(), notify.getContent());
                } else {
                    floatingToast.setImageUrl(getIconUrl());
                    floatingToast.setTitle(notify.getTitle());
                    floatingToast.setContent(notify.getContent());
                }

                // Repeats the placement from onConfigurationChanged so the toast lands correctly
                // even without a configuration change.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastLayout.getLayoutParams();
                switch (getActivity().getRequestedOrientation()) {
                    case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;

                    default:
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                }

                floatingToast.show(toastLayout);
            }
        });
    }

    private boolean isMinimizeEnabled() {
        // The manifest's MINIMIZE_BUTTON container style decides how canGoBack and goBack behave.
        return WidgetManifestHelper.enableContainerStyle(manifest, "MINIMIZE_BUTTON");
    }

    private String getIconUrl() {
        // Null when no manifest is loaded or it lists no icons; otherwise the first icon's URL.
        String iconUrl = null;
        if (manifest != null) {
            List<WidgetIconManifest> icons = manifest.getIcons();
            if (icons != null && icons.size() > 0) {
                WidgetIconManifest icon = icons.get(0);
                iconUrl = icon.getUrl();
            }
        }
        return iconUrl;
    }
}
