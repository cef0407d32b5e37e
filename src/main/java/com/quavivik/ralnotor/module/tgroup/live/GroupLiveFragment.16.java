package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.AccountManager4;
import app.core.ActivityNavigator;
import core.AvailabilityChain;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.Cancelable;
import app.core.ConfirmListener;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.ControlListener;
import app.core.DensityUtils;
import app.core.DialogHelper;
import app.core.ConfigManager;
import app.core.Enableable;
import app.core.ErrorMessageResolver;
import core.EventSubscriber;
import app.core.GroupServiceImpl;
import app.core.GroupVideoManager;
import app.core.Lifecycle2;
import app.core.Logger;
import app.core.MessageListener;
import app.core.MicListPresenter;
import core.NetworkTipSettings;
import app.core.NetworkUtils;
import app.core.PaySdkProxy;
import app.core.PhotoPicker;
import app.core.PreferenceStore;
import app.core.Preparable;
import app.core.PrioritizedCleanupListener;
import app.core.ProgressListener4;
import app.core.PropsListDialog;
import app.core.Refreshable2;
import app.core.Releasable;
import core.RequestCallback;
import app.core.ResultCallback2;
import app.core.SelectionChangeListener;
import core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleListener;
import app.core.Task;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WidgetManager2;

import org.greenrobot.eventbus.ThreadMode;

// 直播房间控件
public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.Listener,
        Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener,
        MessageListener, MicListPresenter.MicVideoCallback, Releasable,
        ToolPaletteDialog.OnToolActionListener, Connection,
        WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.WidgetListener,
        Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.MessageActionListener{

    private static final int DEFAULT_LIMIT = 30;

    private final String logTag;

    private LivePresenter livePresenter;

    // 当前的组id
    private long groupId2;

    private boolean groupFlowStarted;

    /**
     * 账户变化的监听
     */
    private PrioritizedCleanupListener accountChangeListener = null;

    boolean isMicEnabled;

    boolean isInitialized;


    /**
     * WidgetManager2
     */
    private WidgetManager2 liveInfoHelper;

    /**
     * widget fragment
     */
    private WidgetFragment widgetFragment;

    /**
     * answer fragment
     */
    private AnswerFragment answerFragment;

    private GroupVideoManager cameraController;

    /**
     * chat controller
     */
    private ChatFragment chatFragment;

    private MicAndHandUpFragment micFragment;

    /**
     * content presenter
     */
    private ContentPresenter contentManager;


    private ControlListener audioController;

    private boolean hasWhiteBoard;

    private View contentView;

    private View whiteBoardContainer;


    private VoiceDialog voiceDialog;

    private View rootView2;

    private View floatingView;


    private ViewGroup chatLayer;

    private View bottomView;

    private SendMsgViewV2 sendMsgView;

    private ViewGroup blackBoardView;

    private TextView announcementText;


    // 不在wifi网络下的提示弹窗
    private Dialog liveDialog;

    private boolean groupFlowObserved;

    private ResultCallback2<Long> activeStateObserver;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private SecurityView securityView;

    private AvailabilityChain cameraCommandperChecker;

    private PropsListDialog liveSession;
    // 道具列表是否正在请求中
    private boolean isPreviewReady;
    private DialogInterface.OnDismissListener dismissListener;
    private ProgressListener4 liveListener;
    private PropsListDialog.PropsSelectListener liveListener2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoPicker.getInstance().addBusyChecker(cameraCommandperChecker);
    }


    /**
     * Presenters and views are wired up before the layout listener and the live setup. The
     * listener reads chatLayer and bottomView, which have to be bound by then.
     */
    private void initComponents() {
        livePresenter = new LivePresenter(getActivity());
        contentManager = new ContentPresenter();
        livePresenter.put(this);
        contentManager.attach(this);
        // findviews
        bindViews();
        // init data
        initFromIntent();
        updateDrawerLayout();
        cameraController = new GroupVideoManager();
        cameraController.attach(this);
        liveInfoHelper = new WidgetManager2();
        liveInfoHelper.attach(this);
        initSendMsgView();
        initDrawTextEdit();
        blackBoardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                // Only vertical moves of the whiteboard's top or bottom edge matter here.
                // Horizontal-only layout passes are ignored, so the chat layer is not resized on
                // width changes.
                if (t != oldt || b != oldb) {
                    if (chatLayer != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLayer.getLayoutParams();
                        // The chat layer's height follows the change in the board's top edge. If
                        // the top moves from 1000 px to 400 px, the height shrinks by 600 px. If
                        // it moves back, the height grows by the same amount.
                        params.height = params.height + t - oldt;
                        chatLayer.setLayoutParams(params);
                        // 计算底部软键盘显示的最小高度
                        int minKeyoardAndPanelHeight = DensityUtils.dip2px(getFragmentContext(), 220.0F);
                        // The top moving down by at least the threshold shows bottomView. Moving
                        // up by at least the threshold hides it.
                        if (t > oldt) {
                            if (t - oldt >= minKeyoardAndPanelHeight) {
                                bottomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (oldt - t >= minKeyoardAndPanelHeight) {
                                bottomView.setVisibility(View.GONE);
                            }
                        }
                        Log.d("chatview", "onLayoutChange minKeyoardAndPanelHeight = " + minKeyoardAndPanelHeight);
                        Log.d("chatview", "onLayoutChange t: " + t + ", oldT = " +  oldt + ", Math.abs(t - oldT) =  " + Math.abs(t - oldt) );
                    }
                }
            }
        });


        initGroupLive();
        // Once setup is done, other group views are told to refresh, except the group chat, for
        // the current group id.
        GroupNotifyInfo notifyInfo = new GroupNotifyInfo();
        notifyInfo.setGroupId(groupId2);
        notifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        ServiceLocator.getInstance().getTaskRepository().notifyGroup(notifyInfo);
        Logger.info("CREATE_FLOW","init-notifyCloseGroup mSubjectId:"+ groupId2);
    }


    /**
     * 非wifi网络下提示是否继续直播
     */
    private void showNotWifiConfirm(final ConfirmListener listener){
        // If there is no activity, or it is finishing, nothing happens: neither the dialog nor the
        // listener is invoked.
        if (getActivity() != null && !getActivity().isFinishing()){
            // The prompt appears only when the user has not switched the tip off and the device is
            // not on wifi. Otherwise the caller proceeds immediately through onConfirm.
            boolean wifiTip = NetworkTipSettings.getInstance().isNotWifiTipEnabled()
                    && !NetworkUtils.isWifiConnected(getFragmentContext());
            if (wifiTip){
                ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId2);
                // The lecturer id stays 0 unless the activity state is 1 and the lecturer has a
                // positive user id. Only in that case can the login user get the "stop" wording.
                int lecturerId = 0;
                if (activityInfo != null && activityInfo.getActivityState() == 1
                        && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
                    lecturerId = activityInfo.getLecturer().getUserId();
                }
                String confirmText = getFragmentContext().getString(R.string.live_not_wifi_go_on_live);
                String cancelText;
                if (lecturerId == getLoginUserId()) {
                    // 主播看到的是结束
                    cancelText = getFragmentContext().getString(R.string.live_not_wifi_stop_live);
                } else {
                    // 其他角色是退出
                    cancelText = getFragmentContext().getString(R.string.live_not_wifi_exit_live);
                }
                Logger.debug("DDTAG","negativeText = " + cancelText);
                // Any earlier prompt is dismissed before the field is overwritten, so at most one
                // of these dialogs is tracked and shown.
                dismissLiveDialog();
                liveDialog  =  DialogHelper.showConfirmDialog(getActivity(), getFragmentContext().getString(R.string.live_not_wifi_tip),
                        confirmText, cancelText, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming turns the tip off persistently before continuing, so later
                        // calls skip the dialog. Cancelling leaves the tip enabled.
                        NetworkTipSettings.getInstance().setNotWifiTipEnabled(false);
                        listener.onConfirm();

                    }

                    @Override
                    public void onCancel() {

                        listener.onCancel();
                    }
                });
            }else {
                listener.onConfirm();
            }
        }
    }

    private void dismissLiveDialog(){
        if (liveDialog != null && liveDialog.isShowing()){
            liveDialog.dismiss();
        }
    }

    @Override
    public boolean isMicEnabled() {
        // The mic is allowed while the preview is showing, and always for the lecturer.
        return isPreviewShowing() || isCurrentUserLecturer();
    }

    private void fetchRewardProps() {
        // The entrance click is reported before any check, so it is counted even when offline or
        // when a request is already pending.
        trackRewardEntranceClick();
        Context context = getFragmentContext();
        // An offline tap only shows a toast. The in-flight flag is not set, so a later tap can
        // still issue the request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getString(R.string.live_load_net_error));
            return;
        }
        if (isPreviewReady) {
            return;
        }
        // The flag is set before the request and cleared in the callbacks. It keeps repeated taps
        // from sending duplicate props-list requests.
        isPreviewReady = true;
        ServiceLocator.getInstance().getNotifyRepository().getPropsList(new RequestCallback<List<PropsVo>>() {
            @Override
            public void onSuccess(List<PropsVo> object) {
                handlePropsList(object);
            }

            public void handlePropsList(List<PropsVo> propsList) {
                if (getActivity() != null  && !getActivity().isFinishing()) {
                    try {
                        isPreviewReady = false;
                        // An empty or null list still opens the dialog, but with null props,
                        // together with the failure toast. The failure path below behaves the same
                        // way.
                        if (propsList != null && propsList.size() > 0){
                            showRewardDialog(propsList);
                        }else {
                            showRewardDialog((List<PropsVo>) null);
                            ToastUtils.show(getFragmentContext(), getFragmentContext().getString(R.string.live_reward_get_list_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (getActivity() != null  && !getActivity().isFinishing()) {
                    try {
                        isPreviewReady = false;
                        showRewardDialog((List<PropsVo>) null);
                        ToastUtils.show(getFragmentContext(), getFragmentContext().getString(R.string.live_reward_get_list_fail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The dialog is built once and reused. Later calls only replace the props and the side it
     * slides in from. The adapter, item and dismiss listeners are bound only at creation, so those
     * fields must be set before the first call.
     */
    private void showRewardDialog(List<PropsVo> propsRes) {
        sendMsgView.hidePanelAndKeyboard();
        if (liveSession == null) {
            liveSession = new PropsListDialog(getActivity(), propsRes, isPortrait(), (int) groupId2);
            liveSession.setAdapterCallback(liveListener);
            liveSession.setItemListener(liveListener2);
            liveSession.setOnDismissListener(dismissListener);
        } else {
            liveSession.setProps(propsRes);
            liveSession.setFromBottom(isPortrait());
        }
        // A dialog that is already showing is dismissed first, so the following show() applies the
        // new props and orientation.
        if (liveSession.isShowing()) {
            liveSession.dismiss();
        }
        updateMicPanelVisibility(false);
        liveSession.show();
    }

    private void dismissRewardDialog() {
        if (liveSession != null) {
            liveSession.dismiss();
        }
    }

    private void openPropsPage(PropsVo item) {
        int propsId = item.getPropsId();
        String propsUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        // The configured base is joined to the path with no separator, so it has to end in "/".
        // The content id is inserted with %s, so a null id would appear as the text "null".
        String realUrl = propsUrl + String.format("app/pay/?videoId=%s&propsId=%d", getCurrentContentId(), propsId);
        FragmentActivity activity = getActivity();
        X5WebBrowserOptions.X5WebBrowserOptionsBuilder optionsBuilder = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setActionBarOptions(CCBrowserHammer.getInstance().getActionBarOptions(activity))
                .setIsShareDefaultMenu(false)
                .setIsShowActionBar(false)
                .setIsShowLoadingProgressBar(false)
                .setIsTransparent(true)
                .setSupportLongPress(true)
                .setRequestedOrientation(2);
        CoreWebBrowserJSEvent jsEvent = new CoreWebBrowserJSEvent();
        CCBrowserSDK.getInstance().startWebActivity(activity, realUrl, jsEvent, optionsBuilder, null);
        // liveSession must already exist here, because it is dismissed once the web page has been
        // launched.
        liveSession.dismiss();
    }

    /**
     * The order is created with the current access token. Both outcomes dismiss the props dialog,
     * but only while the activity is still alive.
     */
    private void payForProps(String sku, String contentId) {
        ServiceLocator.getInstance().getNotifyRepository().createPayOrder(
                AccountManager2.getInstance().getAccessToken(), contentId, sku, new RequestCallback<PayOrderParamVo>() {
            @Override
            public void onSuccess(PayOrderParamVo object) {
                handlePayOrder(object);
            }

            public void handlePayOrder(PayOrderParamVo payParam) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    PaySdkProxy.getInstance().pay(getActivity(), payParam);
                    liveSession.dismiss();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.show(getActivity(), ErrorMessageResolver.getMessage(getFragmentContext(), code));
                    liveSession.dismiss();
                }
            }
        });
    }

    private boolean isPortrait() {
        // Only orientation value 1 counts as portrait; every other value is treated as not
        // portrait.
        return resolveOrientation() == 1;
    }




    private boolean isSpecialGroup() {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId2);
        // Only group type 4 counts as special; a group that is not found counts as not special.
        if (groupVo != null && groupVo.getGroupType()== 4 ) {
            return true;
        }
        return false;
    }

    /**
     * finish live auto
     */
    private void finishLiveActivity() {
        // The navigator is optional. The activity is finished whether or not one is registered.
        ActivityNavigator nav = ServiceRegistry.getInstance().get(ActivityNavigator.class);
        if (null != nav) {
            nav.finishWithCode(getActivity(), -1);
        }
        getActivity().finish();
    }

    private void trackMobileBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId2);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        BIReportHelper.reportEvent(getActivity(), "mobile_broadcast", params);
    }

    private void trackStartBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId2);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        // The report time is in whole seconds, with milliseconds truncated: 125999 ms becomes 125.
        params.put("time", PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);
        BIReportHelper.reportEvent(getActivity(), "start_broadcast", params);
    }

    private void trackEndBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", groupId2);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("time", PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);
        BIReportHelper.reportEvent(getActivity(), "end_broadcast", params);
    }

    private void trackRewardEntranceClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId2);
        params.put("programid", getCurrentContentId());
        BIReportHelper.reportEvent(getActivity(), "Reward_Entrance_Click", params);
    }

    private void trackRewardPropClick(int propsId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId2);
        params.put("programid", getCurrentContentId());
        params.put("propsid", propsId);
        BIReportHelper.reportEvent(getActivity(), "Reward_Prop_Click", params);
    }

    private void trackEndLiveTip(final String programId, final String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId2);
        params.put("programid", programId);
        params.put("action", action);
        BIReportHelper.reportEvent(getActivity(), "Endlive_NewTipBox", params);
    }

    private void trackLiveRefreshClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("source", "android");
        BIReportHelper.reportEvent(getActivity(), "live_refresh_click", params);
    }

    private void trackLiveRefreshResult(final boolean isSuccess) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("source", "android");
        params.put("result", isSuccess ? 1 : 0);
        BIReportHelper.reportEvent(getActivity(), "live_refresh_result", params);
    }

    /**
     * 接收到widget事件
     *
     * @param event widget事件
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent event) {
        Logger.info("GroupLiveFragment", "onWidgetEvent");
        // Events without data are dropped entirely, with no widget call and no BI report.
        if (event.getData() == null) {
            return;
        }
        switch (event.getCode()) {
            case 1:
                Logger.info("GroupLiveFragment", "onWidgetEvent open");
                // The placeholder key is what gets reported when the payload is not a
                // WidgetFullObject.
                String openKey = "noneOpenWidgetKey";
                String openEvent = "check_widget_open_request";
                if (event.getType() == WidgetEvent.TYPE.OPEN_NOTIFY) {
                    openEvent = "check_widget_open_notify";
                }
                if (event.getData() instanceof WidgetFullObject) {
                    WidgetFullObject widgetFullObject = (WidgetFullObject) event.getData();
                    if (widgetFragment != null) {
                        widgetFragment.openWidget(widgetFullObject);
                    }
                    openKey = widgetFullObject.getWidgetCommonInfo().getWidgetKey();
                    // The key is registered even when widgetFragment is null, so the manager and
                    // the BI report always see the opened key.
                    liveInfoHelper.addFragment(openKey, widgetFragment);
                    if (audioController != null) {
                        // The audio controller is told a widget is showing on every open, and not
                        // showing on every end, without counting how many are open.
                        audioController.setWidgetShowing(true);
                    }
                }
                BIReportBuilder.create().initEvent(getFragmentContext(), openEvent).addParam("widget_key", openKey).sendEvent();
                break;
            case 2:
                Logger.info("GroupLiveFragment", "onWidgetEvent end");
                String endKey = "noneEndWidgetKey";
                String closeEvent = "check_widget_close_notify";
                if (event.getType() == WidgetEvent.TYPE.CLOSE_CALLBACK) {
                    closeEvent = "check_widget_close_callback";
                }
                if (event.getData() instanceof WidgetCommonInfo) {
                    WidgetCommonInfo openCommonDto = (WidgetCommonInfo) event.getData();
                    if (widgetFragment != null) {
                        widgetFragment.endWidget(openCommonDto);
                    }
                    endKey = openCommonDto.getWidgetKey();
                    // Ending removes the key from the manager. An end with a key that was never
                    // opened is still reported.
                    liveInfoHelper.removeFragment(endKey);
                    if (audioController != null) {
                        audioController.setWidgetShowing(false);
                    }
                }
                BIReportBuilder.create().initEvent(getFragmentContext(), closeEvent).addParam("widget_key", endKey).sendEvent();
                break;
            case 3:
                Logger.info("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (event.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData broadcastData = (WidgetBroadcastData) event.getData();
                    if (widgetFragment != null) {
                        widgetFragment.sendDataBroadcast(broadcastData);
                    }
                }
                break;
            case 4:
                Logger.info("GroupLiveFragment", "onWidgetEvent user leave");
                if (event.getData() instanceof WidgetUserLeaveVo) {
                    WidgetUserLeaveVo leaveVo = (WidgetUserLeaveVo) event.getData();
                    if (widgetFragment != null) {
                        widgetFragment.notifyUserLeave(leaveVo);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void prepare() {
        // A logged-out user only gets the login prompt. The rating logic runs on a later call,
        // once logged in.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
        } else { // 已登录
            // A stored pending content id takes priority. Otherwise the current one is peeked and
            // stored, so later calls reuse the same id.
            String cid = AccountManager4.getInstance().getPendingContentId();
            if (TextUtils.isEmpty(cid)) {
                cid = peekContentId();
                AccountManager4.getInstance().setPendingContentId(cid);
            }
            // The rating dialog is shown only when some content id is available.
            if (!TextUtils.isEmpty(cid)) {
                showRatingDialog(cid);
            }
        }

    }

    @Override
    public boolean isReady() {
        // Readiness depends only on whether a whiteboard is present.
        return hasWhiteBoard;
    }
}
