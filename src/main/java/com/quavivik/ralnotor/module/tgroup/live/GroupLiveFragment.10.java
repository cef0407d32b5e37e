package com.quavivik.ralnotor.module.tgroup.live;

import io.reactivex.Observable;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import java.util.Observer;

import app.core.AccountManager2;
import core.AnnouncementListener;
import core.BoardListener;
import app.core.ChatPanelPresenter;
import core.ContentListener;
import app.core.DensityUtils;
import app.core.DialogNavigator;
import core.DisposableBag;
import core.DisposableBinder;
import core.EmitterSource;
import core.EvaluateListener;
import app.core.ExecutorManager;
import core.FlowListener;
import app.core.FragmentProvider;
import core.GroupInfoListener;
import app.core.GroupServiceImpl;
import app.core.GroupVideoManager;
import core.HandUpListener;
import core.InviteVideoListener;
import app.core.ItemState;
import core.KeyEventListener;
import app.core.LessonNavigator;
import core.LiveContractView;
import app.core.LiveEventDispatcher;
import core.LiveStatusListener;
import app.core.Logger;
import core.MediaUserListener;
import core.MicStateListener;
import app.core.NetworkUtils;
import app.core.PlayerCallbacks;
import core.PlayerState;
import app.core.PropsListDialog;
import core.RequestCallback;
import app.core.ResultCallback2;
import core.RoomToolbar;
import app.core.RxAction;
import core.RxConsumer;
import core.RxEmitter;
import app.core.RxSchedulers;
import core.ScreenModeListener;
import core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import core.WareListener;
import app.core.WidgetManager2;

/**
 * Live room screen. It adds itself as a java.util.Observer to many repository subjects, so every
 * addObserver here needs a matching deleteObserver before the fragment goes away.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveContractView, MediaUserListener,
        MicStateListener, MicAndHandUpListFragment.Callback, InviteVideoListener, HandUpListener, Observer,
        LiveStatusListener, View.OnClickListener, KeyEventListener, GroupInfoListener, RoomToolbar.Listener,
        WareListener, GroupVideoManager.Listener, BoardListener, EvaluateListener, ScreenModeListener,
        MicAndHandUpFragment.Callback, AnnouncementListener, WidgetFragment.Callback, ContentListener,
        FlowListener, CoursewareFragment.Callback, ChatFragment.Callback {

    /**
     * Tag passed to showDialog for the at-message chat dialog.
     */
    private static final String CHAT_TAG = "Gchat";
    private ChatFragment chatFragment;
    private ChatPanelPresenter inputController;
    private VoiceDialog voiceDialog;
    private OrientationEventListener orientationListener;
    private TextWatcher inputWatcher;
    private DragView bottomDragView;
    private WidgetFragment widgetFragment;
    private String currentTitle;
    private View bottomBarView;
    private String currentTip;
    private View bottomPanelView;
    private WidgetManager2 liveInfoHelper;
    private GroupVideoManager cameraController;
    private LinearLayout bottomActionBar;
    private View contentView;
    private ControlFragment controlFragment;
    private View rootView2;
    private TextView titleText;
    private ViewGroup contentContainer2;
    private String shareUrl;
    private ToolPaletteDialog toolPaletteDialog;
    private View contentLoadingView;
    private ImageView coverImageView;
    private Dialog confirmDialog;
    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micFragment;
    private VoiceDialog voiceDialog2;
    private LivePresenter livePresenter;
    private boolean hasAnnouncement;
    private DialogFragment chatDialogFragment;
    private int dialogType;
    private LinearLayout previewContainer;
    private int domainType;
    private long groupId2;
    private boolean hasVideoFlag;
    private final String logTag;
    private boolean isFloatShown;
    private boolean dialogsShowing2;
    private String liveTitle;
    private int categoryValue;
    private int pendingCount;
    private boolean dialogFlag;
    private boolean boardOpen;
    private DisposableBag compositeDisposable;
    private ResultCallback2<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    boolean isMicEnabled;
    boolean isInitialized;
    private boolean globalListenerUnregistered;
    private ResultCallback2<FlowInfo> flowInfoObserver;
    private ResultCallback2<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private ResultCallback2<Long> activeStateObserver;
    private ResultCallback2<GroupNotifyInfo> groupNotifyObserver;
    private ResultCallback2<GroupNotifyInfo> groupNoticeObserver;
    private ResultCallback2<Integer> countObserver;
    private ResultCallback2<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private ResultCallback2<TGroupWBAuthorizeNotify> wbAuthorizeCheckObserver;
    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;
    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;
    private PropsListDialog.PropsSelectListener liveListener2;

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog stays referenced.
     */
    private void dismissProgressDialog() {
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Guarded by globalListenerUnregistered, so only the first call after registerGlobalListeners
     * does the removals. Every keyed removal relies on groupId2 still holding the id used at
     * registration.
     */
    private void unregisterListeners() {
        if(globalListenerUnregistered)
            return;

        Logger.log("GroupLiveFragment", "unregisterGlobalListener");

        // 群消息观察者
        ServiceLocator.getInstance().getTaskRepository().getGroupSubject().deleteObserver(this);

        // 活动消息观察者
        ServiceLocator.getInstance().getTaskRepository().getActiveSubject().deleteObserver(this);

        ServiceLocator.getInstance().getWalletRepository().removeGroupNotify(groupId2);

        // 活动变更通知
        ServiceLocator.getInstance().getTaskRepository().removeActiveUpdateObserver(groupId2);

        ServiceLocator.getInstance().getTaskRepository().unregisterInvite(groupId2);

        // 活动状态
        ServiceLocator.getInstance().getTaskRepository().removeActiveStateObserver(activeStateObserver);

        // 直播结束通知
        ServiceLocator.getInstance().getTaskRepository().removeStopLiveObserver(groupId2, stopLiveObserver);
        // From here on, a repeat call returns at the top. The removals below still run in this
        // same call, so the whole method runs at most once per registration.
        globalListenerUnregistered = true;

        ServiceLocator.getInstance().getTaskRepository().getNoticeSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getWbSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getRoomSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getWareSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getMemberSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getStopLiveSubject().deleteObserver(this);

        // 移除观察者
        ServiceLocator.getInstance().getWalletRepository().clearEvaluateObservers("live");
        ServiceLocator.getInstance().getWalletRepository().clearPopObservers("live");

        ServiceLocator.getInstance().getTaskRepository().removeLiveInfoObserver(liveInfoChangedObserver);
        ServiceLocator.getInstance().getTaskRepository().removeAnnouncementObserver(announcementObserver);
        ServiceLocator.getInstance().getTaskRepository().removeFlowObserver(flowInfoObserver);
        ServiceLocator.getInstance().getTaskRepository().getOperatorSubject().deleteObserver(this);
    }

    private void registerGlobalListeners() {
        // 群消息观察者
        ServiceLocator.getInstance().getTaskRepository().getGroupSubject().addObserver(this);

        ServiceLocator.getInstance().getTaskRepository().getNoticeSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getWbSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getRoomSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getWareSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getMemberSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getStopLiveSubject().addObserver(this);

        // This anonymous callback is removed by group id in unregisterListeners, not by reference,
        // so groupId2 must be unchanged by then.
        ServiceLocator.getInstance().getWalletRepository().addGroupNotify(groupId2, new ResultCallback2() {
            @Override
            public void onSuccess(Object value) {
                handleGroupNotify((GroupNotifyInfo) value);
            }

            // Each branch runs only while the activity is alive, since Close, Finish and some
            // OpenTypeChanged cases call getActivity().finish().
            public void handleGroupNotify(GroupNotifyInfo result) {
                Logger.log("GroupLiveFragment", "GroupChatNotifyCallBack notify type:" + result.getNotifyType());
                if (isActivityDone())
                    return;

                if (result.getNotifyType() == GroupNotifyInfo.NotifyType.Close
                        || result.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    // 群组关闭，结束当前界面
                    getActivity().finish();
                }
                // 群组活动刷新
                else if (result.getNotifyType() == GroupNotifyInfo.NotifyType.Refresh) {
                    refreshGroupInfo();
                    if (controlFragment != null) {
                        controlFragment.refreshUi();
                    }
                    // Looked up under the PlayerCallbacks key but cast to LiveEventDispatcher; a
                    // registry entry of another type would throw ClassCastException.
                    LiveEventDispatcher dispatcher = (LiveEventDispatcher)ServiceRegistry.getInstance().get(PlayerCallbacks.class);
                    if (dispatcher != null) {
                        dispatcher.notifyLivePause(groupId2);
                    }
                }
                // 群组开放类型变更
                else if (result.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroupVo(result.getGroupId());
                    UserInfo user = null;
                    GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId2);
                    if (selfInfo != null) {
                        user = selfInfo.getUser();
                    }
                    // Leaves the room only when the open type becomes 1 and the caller's identity
                    // is 5 or 6. A missing self info leaves user null and keeps the screen open.
                    if (groupVo.getOpenType() == 1) {
                        if (user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // 活动内容变更
        ServiceLocator.getInstance().getTaskRepository().addActiveUpdateObserver(groupId2, new ResultCallback2() {
            @Override
            public void onSuccess(Object o) {
                onActiveUpdate((Long) o);
            }

            public void onActiveUpdate(Long result) {
                Logger.log("GroupLiveFragment", "TGroupActiveUpdateNotify");
                // The Long payload is unboxed against the long field, so this compares values, not
                // references; a null payload would throw here.
                if (result == groupId2) {
                    ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId2);
                    if (activityInfo == null)
                        return;

                    short activeStatus = activityInfo.getActivityState();
                    Logger.log("GroupLiveFragment", "TGroupActiveUpdateNotify: activeStatus = " + activeStatus);
                    // Only state 0 is handled: the loading dialog and active UI are reset before
                    // the player flag and active state are cleared.
                    if (activeStatus == 0) {
                        dismissLoadingDialog();
                        resetActiveUi();
                        showPanelIfAllowed();
                        updateUiByActivateStatus(false);
                        PlayerState.getInstance().setGroupFlag(false, groupId2);
                        updateActiveState(false);
                    }

                }
            }
        });

        // 活动内容变更
        ServiceLocator.getInstance().getTaskRepository().addActiveInfoObserver(groupId2, new ResultCallback2() {
            @Override
            public void onSuccess(Object o) {
                onActiveInfo((Long) o);
            }

            public void onActiveInfo(Long result) {
                Logger.log("GroupLiveFragment", "TGroupActiveInfoNotify");
                if (result == groupId2) {
                    // 更新直播信息
                    refreshLiveInfo();
                }
            }
        });

        ServiceLocator.getInstance().getTaskRepository().getActiveSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().addActiveStateObserver(groupId2, activeStateObserver);
        ServiceLocator.getInstance().getTaskRepository().addStopLiveObserver(groupId2, stopLiveObserver);
        // Re-arms unregisterListeners; without this, a re-registered fragment would never be
        // removed from these subjects.
        globalListenerUnregistered = false;

        // Registered under the "live" key; unregisterListeners clears observers by that same key.
        ServiceLocator.getInstance().getWalletRepository().addPopEvaluate("live", new ResultCallback2<ItemState>() {
            @Override
            public void onSuccess(ItemState o) {
                Logger.log("EvaluateTAG", "registerPopEvaluateNotifyCallBack-result = " + o);
                // A null item or empty text shows no rating dialog.
                if (o != null && !TextUtils.isEmpty(o.getText())) {
                    showRatingDialog(o.getText());
                }
            }
        });

        ServiceLocator.getInstance().getWalletRepository().addResetObserver("live", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String o) {
                resetLiveState();
            }
        });

        // 直播间信息变更
        ServiceLocator.getInstance().getTaskRepository().addLiveInfoObserver(groupId2, liveInfoChangedObserver);
        ServiceLocator.getInstance().getTaskRepository().addAnnouncementObserver(groupId2, announcementObserver);
        ServiceLocator.getInstance().getTaskRepository().addFlowObserver(groupId2, flowInfoObserver);
        ServiceLocator.getInstance().getTaskRepository().getOperatorSubject().addObserver(this);
    }

    /**
     * Pairs with unregisterGroupListeners. Most removals there are keyed by groupId2, so the id
     * must not change between the two calls.
     */
    private void registerGroupListeners() {
        // 举手上麦的相关消息
        ServiceLocator.getInstance().getTaskRepository().getHandSubject().addObserver(this);

        // 麦序控制相关消息
        ServiceLocator.getInstance().getTaskRepository().getMicListSubject().addObserver(this);

        // 麦音视像状态改变
        ServiceLocator.getInstance().getTaskRepository().getMicSubject().addObserver(this);

        ServiceLocator.getInstance().getTaskRepository().addGroupNotifyObserver(groupId2, groupNotifyObserver);
        ServiceLocator.getInstance().getTaskRepository().addGroupNoticeObserver(groupId2, groupNoticeObserver);
        ServiceLocator.getInstance().getTaskRepository().addCountObserver(groupId2, countObserver);
        ServiceLocator.getInstance().getTaskRepository().addWbAuthorizeObserver(groupId2, wbAuthorizeObserver);
        ServiceLocator.getInstance().getTaskRepository().addWbAuthorizeCheckObserver(groupId2, wbAuthorizeCheckObserver);
        ServiceLocator.getInstance().getTaskRepository().addInviteVideoObserver(inviteVideoObserver);

        ServiceLocator.getInstance().getTaskRepository().addOperatorObserver(groupId2, operatorStateObserver);
    }

    private void unregisterGroupListeners() {
        // 举手上麦的相关消息
        ServiceLocator.getInstance().getTaskRepository().getHandSubject().deleteObserver(this);

        // 麦序控制相关消息
        ServiceLocator.getInstance().getTaskRepository().getMicListSubject().deleteObserver(this);

        // 麦音视像状态改变
        ServiceLocator.getInstance().getTaskRepository().getMicSubject().deleteObserver(this);

        ServiceLocator.getInstance().getTaskRepository().removeGroupNotifyObserver(groupId2, groupNotifyObserver);
        ServiceLocator.getInstance().getTaskRepository().removeGroupNoticeObserver(groupId2, groupNoticeObserver);
        ServiceLocator.getInstance().getTaskRepository().removeWbAuthorizeObserver(groupId2, wbAuthorizeObserver);
        ServiceLocator.getInstance().getTaskRepository().removeWbAuthorizeCheckObserver(groupId2, wbAuthorizeCheckObserver);
        // The count and invite observers are removed by reference alone, even though the count
        // observer was added with a group id.
        ServiceLocator.getInstance().getTaskRepository().removeCountObserver(countObserver);
        ServiceLocator.getInstance().getTaskRepository().removeInviteVideoObserver(inviteVideoObserver);

        // Removed by reference, unlike the keyed add in registerGroupListeners.
        ServiceLocator.getInstance().getTaskRepository().removeOperatorObserver(operatorStateObserver);
    }

    /**
     * 获取会话信息判断是否需要@弹窗
     */
    private void loadConversation() {
        // Fetches the conversation on the fixed pool and applies it on the main thread. Each emit
        // checks isDisposed, so a callback that arrives after compositeDisposable is disposed
        // pushes nothing.
        compositeDisposable.add(Observable.create(new EmitterSource<ConversationVo>() {
            @Override
            public void subscribe(RxEmitter<ConversationVo> emitter) {
                ServiceLocator.getInstance().getGroupRepository().fetchConversation(dialogType, domainType, groupId2, new RequestCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        emitConversation((ConversationVo) value);
                    }

                    public void emitConversation(ConversationVo vo) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(vo);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RemoteResultException(errorCode, errorMsg));
                        }
                    }
                });
            }
        })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RxConsumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        applyConversation((ConversationVo)value);
                    }

                    public void applyConversation(ConversationVo value) throws Exception {
                        // Only an at-message type of 3 sets the flag; a null conversation or any
                        // other type clears it, as does a fetch error below.
                        hasAnnouncement = value != null && value.getAtMsgType() == 3;
                    }
                }, new RxConsumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        handleError((Throwable)value);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        hasAnnouncement = false;
                    }
                }));
    }

    /**
     * 显示@弹窗
     */
    private void showAtMessageDialog() {
        // The flag is cleared only after both services are found, so if either is missing it stays
        // set for a later call. If both are found, it is cleared even when the group name is empty
        // and no dialog is shown.
        if (hasAnnouncement) {
            DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
            if (navigator == null) {
                return;
            }
            FragmentProvider fp = ServiceRegistry.getInstance().get(FragmentProvider.class);
            if (fp == null) {
                return;
            }

            // The long group id is narrowed to int here and at showDialog; ids outside int range
            // wrap.
            String groupName = fp.getGroupTitle(getActivity(), (int)(groupId2));

            if (!TextUtils.isEmpty(groupName)) {
                // Drops any earlier chat dialog first, so chatDialogFragment only ever tracks one
                // dialog.
                dismissChatDialog();
                chatDialogFragment = navigator.showDialog(getActivity(), groupName, getDialogHeight(),  (int)(groupId2), CHAT_TAG);
            }

            hasAnnouncement = false;
        }
    }

    /**
     * Starts at 40dp. The rect-based size applies only when isVisibilityValue is false for the
     * current orientation and the board is open. Example at density 2: with rect height 300px,
     * video gives 300 + 80 = 380px and no video gives 300 - 40 = 260px.
     */
    private int getDialogHeight() {
        int height = DensityUtils.dpToPx(getActivity(), 40.0F);
        if (!isVisibilityValue(resolveOrientation())) {
            if (boardOpen) {
                Rect rect = livePresenter.pickVideoRect(resolveOrientation());
                if (hasVideoFlag) {
                    height = rect.height() + DensityUtils.dpToPx(getActivity(), 40.0F);
                } else {
                    if (boardOpen) {
                        height = rect.height() - DensityUtils.dpToPx(getActivity(), 20.0F);
                    }
                }
            }
        }
        return height;
    }

    private void dismissChatDialog() {
        // dismissAllowingStateLoss does not throw when the host state is already saved. The
        // reference is kept, so a later call dismisses the same fragment again.
        if (chatDialogFragment != null) {
            chatDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void dismissChatDialogIfShowing() {
        if (chatDialogFragment != null && chatDialogFragment.getDialog() != null &&
                chatDialogFragment.getDialog().isShowing()) {
            // Plain dismiss() commits normally, which throws after the host state is saved. The
            // showing check only skips dialogs that are absent or hidden.
            chatDialogFragment.dismiss();
        }
    }

    /**
     * 申请加入群组
     * @param groupId
     */
    private void applyJoinGroup(final int groupId) {
        // Order matters. Already joined shows the limit dialog, state 2 is refused before any
        // network check, offline stops with a toast, state 1 opens the chat, and only other states
        // send a join request.
        if (ServiceLocator.getInstance().getDeviceRepository().isJoined(groupId)) {
            showInviteLimitDialog();
        } else {
            int joinState = ServiceLocator.getInstance().getDeviceRepository().getJoinState(groupId);
            if (joinState == 2) {
                showNoRightDialog();
                return;
            }
            if (!NetworkUtils.isConnected(getActivity())) {
                ToastUtils.makeToast(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), 1).show();
                return;
            }
            if (joinState == 1) {
                openGroupPage(groupId);
            } else {
                try {
                    // The request runs on the fixed pool and its results are delivered on the main
                    // thread; the subscription is bound together with the activity.
                    DisposableBinder.bind(Observable.create(new EmitterSource<String>() {
                        @Override
                        public void subscribe(final RxEmitter<String> emitter) throws Exception {
                            ServiceLocator.getInstance().getDeviceRepository().requestJoin(groupId,
                                    AccountManager2.getInstance().getUserName(), new RequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (!emitter.isDisposed()) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Integer errorCode, String errorMsg) {
                                            if (!emitter.isDisposed()) {
                                                emitter.onError(new RxException(errorCode, errorMsg));
                                            }
                                        }
                                    });
                        }
                    }).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(new RxConsumer<String>() {
                                @Override
                                public void accept(String result) throws Exception {
                                    onJoinSuccess(result);
                                }

                                public void onJoinSuccess(String result)
                                        throws Exception {
                                    // Success is judged by re-reading the local join state, not by
                                    // the returned string; no toast is shown unless the state is
                                    // now 1.
                                    int joinState = ServiceLocator.getInstance().getDeviceRepository().getJoinState(groupId);
                                    if (joinState == 1) {
                                        ToastUtils.makeToast(getHostContext(), com.quavivik.ralnotor.live.R.string.live_apply_join_group_success, 1).show();
                                    }
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    onJoinFailure(e);
                                }

                                public void onJoinFailure(Throwable e) throws Exception {
                                    ToastUtils.makeToast(getHostContext(), com.quavivik.ralnotor.live.R.string.live_apply_join_group_fail, 1).show();
                                }
                            }, new RxAction() {
                                // The completion action is empty on purpose; success and failure
                                // are handled by the two consumers.
                                @Override
                                public void run() throws Exception {
                                }
                            }), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when no LessonNavigator is registered.
     */
    private void openGroupPage(long groupId) {
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openChat(getActivity(), groupId);
        }
    }

}
