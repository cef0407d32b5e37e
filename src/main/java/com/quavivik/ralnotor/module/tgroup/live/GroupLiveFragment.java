package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import app.core.AccountLoginManager;
import core.AppCacheStore;
import app.core.Availability;
import app.core.Cancelable;
import app.core.ChatPanelPresenter;
import app.core.ClickThrottle;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.ControlListener;
import app.core.CountdownHelper;
import app.core.Enableable;
import app.core.FlowServiceImpl;
import app.core.GroupServiceImpl;
import app.core.GroupVideoManager;
import app.core.Lifecycle2;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import core.NotifyCallback;
import app.core.ObserverWrappers;
import app.core.PaySdkProxy;
import app.core.Preparable;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedLifecycleListener;
import app.core.PrioritizedLogoutListener;
import app.core.ProgressListener4;
import app.core.PropsListDialog;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultListener;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.SimpleListener;
import core.SubscriptionGroup;
import app.core.Task;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WhiteboardUtils;

/**
 * Fragment for a group live session. Most notification callbacks here are shared across groups, so
 * each one compares its group id with groupId before acting.
 */
public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.Listener, Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.MessageActionListener {
    private static final String CHAT_TAG = "Gchat";
    private PropsListDialog liveSession;
    private View operatorOfflineView;
    private ChatFragment chatFragment;
    private GroupVideoManager cameraController;
    private LinearLayout videoContainer;
    private OrientationEventListener orientationListener;
    private ControlListener audioController;
    private DrawTextEditView drawTextEditView;
    private View contentView;
    private int viewerCount;
    private View contentLoadingView;
    private View rootView;
    private TextView infoTextView;
    private SendMsgViewV2 sendMsgView;
    private ChatPanelPresenter inputController;
    private ImageView coverImageView;
    private TGroupStopLiveExtraInfo stopLiveExtraInfo;
    private DialogFragment dialogFragment;
    private MicAndHandUpListFragment micListFragment;
    private VoiceDialog voiceDialog2;
    private AnswerFragment answerFragment;
    private View answerPanel;
    private boolean hasAnnouncement;
    private LiveSaleView liveSaleView;
    private ContentPresenter contentManager;
    private LinearLayout previewContainer;
    private long groupId;
    private int liveStatus;
    private boolean isLiveStarted;
    private final String logTag;
    private boolean invitedToVideo;
    private boolean isFirstLoad;
    private boolean isFullScreen;
    private boolean isKeyboardShown;
    private boolean isPaused;
    private Map<String, WareFragment> wareFragments;
    private String orientationMode;
    private int orientationState;
    private int layoutMode;
    private boolean isLiveLoaded;
    private boolean boardOpen;
    private boolean hasMicPermission;
    private boolean isVideoExpanded;
    private SubscriptionGroup subscriptions;
    private SubscriptionGroup viewSubscriptions;
    private boolean flowClosed;
    private boolean isFlowCreated;
    private PrioritizedLogoutListener liveEventListener;
    private PrioritizedLifecycleListener accountListener;
    private PrioritizedCleanupListener kickoffListener;
    private NotifyCallback<GroupLiveInfoChangedVo> liveInfoChangedCallback;
    boolean isInitialized;
    boolean isFirstVisible;
    private Runnable pendingTask;
    private boolean isChatHidden;
    private boolean isReconnecting;
    private CountdownHelper countDownTimer;
    private boolean isPreviewing;
    private NotifyCallback<FlowInfo> closeFlowCallback;
    private NotifyCallback<TGroupStopLiveNotifyInfo> stopLiveCallback;
    private NotifyCallback<Long> startLiveCallback;
    private NotifyCallback<GroupNotifyInfo> groupNotifyCallback;
    private NotifyCallback<GroupNotifyInfo> stopActivityCallback;
    private NotifyCallback<Integer> viewerCountCallback;
    private NotifyCallback<TGroupWBAuthorizeNotify> wbAuthorizeCallback;
    private NotifyCallback<TGroupWBAuthorizeNotify> wbAuthorizeOperatorCallback;
    NotifyCallback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    NotifyCallback<LiveOperatorStateVo> operatorStateCallback;
    NotifyCallback<TGroupAnnouncementNotifyVo> announcementCallback;
    private NotifyCallback<ProtectionConfigVo> protectionConfigCallback;
    private boolean isSaleShown;
    private View.OnClickListener clickListener;
    private View.OnClickListener clickListener2;
    private LivePreviewView.PreviewListener previewListener;
    private boolean isRotating;
    private DialogInterface.OnDismissListener dismissListener;
    private ProgressListener4 liveListener;
    private PropsListDialog.PropsSelectListener liveListener2;
    private Availability cameraCommandeerChecker;
    private View overlayView;

    /**
     * Sets defaults and builds every listener as an anonymous inner class. The listeners read
     * fields such as groupId and the views when they are called, not when they are built.
     */
    public GroupLiveFragment() {
        logTag = "GroupLiveFragment";
        invitedToVideo = false;
        isFirstLoad = true;
        isFullScreen = false;
        isKeyboardShown = false;
        isPaused = false;
        wareFragments = new HashMap<>();
        orientationMode = "portrait";
        orientationState = 0;
        layoutMode = 2;
        isLiveLoaded = false;
        boardOpen = false;
        hasMicPermission = false;
        isVideoExpanded = false;
        subscriptions = new SubscriptionGroup();
        viewSubscriptions = new SubscriptionGroup();
        flowClosed = false;
        isFlowCreated = false;
        liveEventListener = new PrioritizedLogoutListener(ListenerPriority.LOWEST) {
            @Override
            public void onLoginSuccess() {
                Logger.verbose("\u767b\u5f55\u6210\u529f\u72b6\u6001 hideLoadingDialog");
                hideLoadingDialog();
            }

            @Override
            public void onLoginFailed() {
                // A login retry is attempted only when the network is available. Flow teardown
                // below runs whether or not a retry was made.
                if (NetworkUtils.isAvailable(getHostContext())) {
                    retryLogin();
                }
                if (FlowServiceImpl.INSTANCE.isFlowGroup(groupId)) {
                    MediaServiceImpl.INSTANCE.releaseFlow();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }

            @Override
            public void onLogout() {
                if (isLiveStarted) {
                    // Video is muted only if not already muted; audio and speaker are muted
                    // unconditionally, and media is marked inactive last.
                    if (!isVideoMuted()) {
                        MediaServiceImpl.INSTANCE.muteVideo(true);
                    }
                    MediaServiceImpl.INSTANCE.muteAudio(true);
                    MediaServiceImpl.INSTANCE.muteSpeaker(true);
                    AppCacheStore.getInstance().setMediaActive(false);
                }
                if (FlowServiceImpl.INSTANCE.isFlowGroup(groupId)) {
                    MediaServiceImpl.INSTANCE.releaseFlow();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }
        };
        accountListener = new PrioritizedLifecycleListener(ListenerPriority.LOW) {
            @Override
            public void onLogin() {
                Logger.info("CCModuleBridge", "onAccountChanged: onLogin.");
                reloadAfterLogin();
            }
        };
        kickoffListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
            @Override
            public void onKickoff() {
                // Only a lecturer stops media. Mic and camera are disabled for every user on
                // kickoff.
                if (isCurrentUserLecturer()) {
                    Logger.warn("KickoffObservable mute video and audio");
                    MediaServiceImpl.INSTANCE.muteVideo(true);
                    MediaServiceImpl.INSTANCE.stopMedia();
                }
                enableMic(false);
                enableCamera(false);
            }
        };
        liveInfoChangedCallback = ObserverWrappers.wrap(new NotifyCallback<GroupLiveInfoChangedVo>() {
            @Override
            public void onSuccess(GroupLiveInfoChangedVo vo) {
                // The group id is compared before isViewDestroyed(), so notifications for other
                // groups are dropped without touching view state. Only matching ones reach
                // onLiveInfoChanged, and only while the view exists.
                if (vo != null && vo.getGroupId() == groupId) {
                    if (isViewDestroyed()) {
                        return;
                    }
                    onLiveInfoChanged(vo);
                }
            }
        });
        isInitialized = false;
        isFirstVisible = true;
        // Drops the voice dialog and resets the input bar
        pendingTask = new Runnable() {
            @Override
            public void run() {
                // The null check makes this idempotent: after one run voiceDialog2 is null, so a
                // second run leaves the container and the input bar alone.
                if (voiceDialog2 != null) {
                    previewContainer.removeAllViews();
                    voiceDialog2 = null;
                    sendMsgView.reset();
                }
            }
        };
        isChatHidden = false;
        isReconnecting = false;
        countDownTimer = null;
        isPreviewing = false;
        closeFlowCallback = new NotifyCallback<FlowInfo>() {
            @Override
            public void onSuccess(FlowInfo info) {
                Logger.debug("CREATE_FLOW",
                        new StringBuilder().append("closeFlowNotify groupId:")
                        .append(info != null ? info.getGroupId() : 0L).toString());
                // This is set without checking the group id, and even when info is null; the log
                // then shows 0.
                flowClosed = true;
            }
        };
        stopLiveCallback = ObserverWrappers.wrap(new NotifyCallback<TGroupStopLiveNotifyInfo>() {
            @Override
            public void onSuccess(TGroupStopLiveNotifyInfo info) {
                // Notifications are shared across groups, so only the one whose id matches groupId
                // stops this live. The toast is shown only to a lecturer whose live was stopped by
                // another user, with a separate message when the stop came from used-up time.
                if (info.getGroupId() == groupId) {
                    Logger.debug("GroupLiveFragment", "GroupStopLiveNotify");
                    if (isCurrentUserLecturer() && info.getOperatorId() != getCurrentUserId()) {
                        if (info.isUseUpTimeStop()) {
                            ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop_useuptime), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The extra info is stored before stopLive runs.
                    stopLiveExtraInfo = info.getTGroupStopLiveExtraInfo();
                    boolean isManager = GroupServiceImpl.INSTANCE.isGroupManager(Long.valueOf(groupId));
                    stopLive(false, true, isManager);
                }
            }
        });
        startLiveCallback = new NotifyCallback<Long>() {
            @Override
            public void onSuccess(Long startedGroupId) {
                // Only the start notification for this group marks the live as started and
                // refreshes the views.
                if (startedGroupId.longValue() == groupId) {
                    Logger.warn("DDTAG", "showTip4GDialog ---> registerGroupStartLiveNotify");
                    if (audioController != null) {
                        audioController.setLiving(true);
                    }
                    updateLiveState(groupId, true);
                    refreshLiveViews();
                }
            }
        };
        groupNotifyCallback = ObserverWrappers.wrap(new NotifyCallback<GroupNotifyInfo>() {
            @Override
            public void onSuccess(GroupNotifyInfo info) {
                if (isViewDestroyed()) {
                    return;
                }
                if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                    onGroupClosed();
                } else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    getActivity().finish();
                } else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    GroupVo groupVo = ServiceLocator.getInstance().getGroupCache().getGroup(info.getGroupId());
                    if (groupVo == null) {
                        return;
                    }
                    GroupSelfInfo selfInfo = GroupServiceImpl.INSTANCE.getSelfInfo(Long.valueOf(groupId));
                    UserInfo user;
                    if (selfInfo != null) {
                        user = selfInfo.getUser();
                    } else {
                        user = null;
                    }
                    // The activity finishes only when the group's open type is 1 and the user's
                    // identity is 5 or 6. Without self info the user is null and the page stays
                    // open.
                    if (groupVo.getOpenType() == 1 && user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
                        getActivity().finish();
                    }
                }
            }
        });
        stopActivityCallback = ObserverWrappers.wrap(new NotifyCallback<GroupNotifyInfo>() {
            @Override
            public void onSuccess(GroupNotifyInfo info) {
                // This matches on the flow's own group id, not the id carried in the notification.
                // The flow is released before it is destroyed, the same order used on login
                // failure and logout.
                if (FlowServiceImpl.INSTANCE.getFlowGroupId() == groupId) {
                    Logger.debug("CREATE_FLOW", "groupStopActivityNotify destroy flow");
                    MediaServiceImpl.INSTANCE.releaseFlow();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }
        });
        viewerCountCallback = new NotifyCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                Logger.debug("GroupLiveFragment", "GroupLiveViewerCountChangeNotify onSuccess result= " + count);
                viewerCount = count;
                // viewerCount always takes the new value, but it is passed to the list only when
                // the list exists and the count is positive. A zero or negative count leaves the
                // list showing the last positive value.
                if (micListFragment != null && viewerCount > 0) {
                    micListFragment.setViewerCount(viewerCount);
                }
            }
        };
        wbAuthorizeCallback = ObserverWrappers.wrap(new NotifyCallback<TGroupWBAuthorizeNotify>() {
            @Override
            public void onSuccess(TGroupWBAuthorizeNotify notify) {
                if (notify != null) {
                    updateWhiteboardAuthority(notify.getUserID(), WhiteboardUtils.parseAuthority(notify));
                }
            }
        });
        wbAuthorizeOperatorCallback = ObserverWrappers.wrap(new NotifyCallback<TGroupWBAuthorizeNotify>() {
            @Override
            public void onSuccess(TGroupWBAuthorizeNotify notify) {
                // Unlike wbAuthorizeCallback, this operator variant ignores notifications while no
                // user is logged in.
                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    return;
                }
                if (notify != null) {
                    onWhiteboardAuthorityChanged(notify.getUserID(), notify.getOperatorId(), WhiteboardUtils.parseAuthority(notify));
                }
            }
        });
        inviteVideoCallback = new NotifyCallback<TGroupInviteVideoNotifyVo>() {
            @Override
            public void onSuccess(TGroupInviteVideoNotifyVo vo) {
                // The invite applies only to the current user and only while the board is closed.
                // invitedToVideo is set before openDrawer runs.
                if (vo.getAffectedUser().getUid() == AccountLoginManager.getInstance().getUserId() && !boardOpen) {
                    invitedToVideo = true;
                    openDrawer(true);
                }
            }
        };
        operatorStateCallback = new NotifyCallback<LiveOperatorStateVo>() {
            @Override
            public void onSuccess(LiveOperatorStateVo vo) {
                // The offline view is shown exactly when the operator is not online and hidden
                // otherwise.
                operatorOfflineView.setVisibility(!vo.isOnline() ? View.VISIBLE : View.GONE);
            }
        };
        announcementCallback = new NotifyCallback<TGroupAnnouncementNotifyVo>() {
            @Override
            public void onSuccess(TGroupAnnouncementNotifyVo vo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Logger.debug("ConversationVo", "GroupLiveFragment --> announcementNotifyVoNotifyCallBack --> \u6709\u7fa4\u516c\u544a\u6d88\u606f\uff0c\u663e\u793a\u7fa4\u516c\u544a");
                    hasAnnouncement = true;
                    // hasAnnouncement is set before this check, so it stays true even when
                    // canShowEvaluation() returns false and nothing is shown.
                    if (canShowEvaluation()) {
                        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                            Dialog dialog = dialogFragment.getDialog();
                            if (dialog != null) {
                                // Show the announcement once the open dialog is dismissed
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            showAtMessageDialog();
                                        }
                                    }
                                });
                            }
                        } else {
                            showAtMessageDialog();
                        }
                    }
                    return;
                }
                Logger.debug("GroupLiveFragment", "\u5173\u95ed\u9875\u9762\u540e\u6536\u5230\u7fa4\u516c\u544a\u901a\u77e5");
            }
        };
        protectionConfigCallback = new NotifyCallback<ProtectionConfigVo>() {
            @Override
            public void onSuccess(ProtectionConfigVo vo) {
                // The protection config is applied before the security mark is refreshed, so the
                // mark reflects the new config.
                if (vo != null && vo.getCopyrightProtection() != null) {
                    applySecurityConfig(vo.getCopyrightProtection());
                    refreshSecurityMark();
                }
            }
        };
        isSaleShown = false;
        /**
         * 白板点击打开;
         */
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: throttle, then relay video lock, then mic
                // permission. Each one that fails stops the click, so only the first failing check
                // shows its toast.
                if (ClickThrottle.isTooSoon()) { return; }

                if (isRelayVideoVisible()) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_relay_vr_video_lock), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (hasMicPermission) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_wb_draw_session_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.debug("GroupLiveFragment", "floatClick");
                if (view != null && view instanceof ViewGroup) {
                    View cont = ((ViewGroup) view).getChildAt(0);
                    Object obj = cont.getTag();

                    if (obj instanceof String) {
                        String whiteId = (String) obj;
                        // The tag must split into at least two parts: parts[0] must be a decimal
                        // integer for Integer.valueOf, and parts[1] must exactly match a
                        // ContentInfo.Type constant name, or valueOf throws. A key with a single
                        // part is ignored.
                        String[] parts = contentManager.splitKey(whiteId);
                        if (parts.length > 1) {
                            String userId = parts[0];

                            String typeId = parts[1];
                            Logger.debug("GroupLiveFragment", "floatClick: userId:" + userId + "; typeId:" + typeId);
                            ContentInfo contentInfo = new ContentInfo();
                            contentInfo.userID = Integer.valueOf(userId);
                            contentInfo.type = ContentInfo.Type.valueOf(typeId);
                            contentManager.switchContent(contentInfo);

                        }
                    } else {
                        contentManager.switchContent(contentManager.getCurrentContent());
                    }
                }
            }
        };
        clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isTooSoon()) { return; }
                Logger.debug("GroupLiveFragment", "floatClick");
                // Only MicVoiceProgressView clicks open a user card; clicks on other views are
                // ignored.
                if (view != null && view instanceof MicVoiceProgressView) {
                    MicVoiceProgressView micVoiceProgressView = (MicVoiceProgressView) view;
                    if (micVoiceProgressView != null) {
                        showUserCard(micVoiceProgressView.getUserId(), 2);
                    }
                }
            }
        };
        previewListener = new LivePreviewView.PreviewListener() {
            @Override
            public VideoView createVideoView(TGroupMediaUserVo tGroupMediaUserVo, Context context) {
                return cameraController.createVideoView(tGroupMediaUserVo.getType(), tGroupMediaUserVo, context);
            }

            @Override
            public void onUserRemoved(TGroupMediaUserVo tGroupMediaUserVo) {
                cameraController.removeVideoView(tGroupMediaUserVo.getType(), tGroupMediaUserVo.getUid());
                // The first child's video view is released before the container is cleared, so
                // removing the views does not leave that view unreleased.
                if (videoContainer.getChildCount() > 0) {
                    View view = videoContainer.getChildAt(0);
                    if (view != null && view instanceof VideoVoiceView) {
                        ((VideoVoiceView) view).videoView.release();
                    }
                    videoContainer.removeAllViews();
                }
            }

            @Override
            public void onVoiceViewReady(TGroupMediaUserVo tGroupMediaUserVo, VideoVoiceView videoVoiceView) {
                // The container holds at most one voice view: it is cleared before each add.
                videoContainer.removeAllViews();
                videoContainer.addView(videoVoiceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onLiveStarting() {
                if (chatFragment != null) {
                    chatFragment.setRecallMode(false);
                }
                showControlFragment(0);

                if (inputController != null) {

                    inputController.setPropsOpen(true);

                    // While starting, host mode follows isLiveStarted, in-live follows lecturer
                    // status, and input is writable. refresh() runs last so it sees every setter.
                    inputController.setHost(isLiveStarted);

                    inputController.setReadOnly(false);
                    inputController.setInLive(isCurrentUserLecturer());
                    inputController.refresh();
                }
                if (audioController != null) {
                    audioController.setToolbarVisible(false);
                }
            }

            @Override
            public void onCountdownTick(int countdown) {
                //不显示
            }

            @Override
            public void onLiveStopped() {
                if (inputController != null) {
                    // After a stop, input is read-only, with host and in-live forced to true.
                    inputController.setHost(true);
                    inputController.setReadOnly(true);
                    inputController.setInLive(true);
                    inputController.refresh();
                }
                coverImageView.setVisibility(View.GONE);
                openDrawer(true);
            }

            @Override
            public void onPreviewCancelled() {
                // A cancelled preview takes the same path as a stopped live.
                onLiveStopped();
            }
        };
        isRotating = false;
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The mic panel comes back on dismiss only while the lecturer is valid and the
                // board is open.
                if (isLecturerValid() && boardOpen) {
                    updateMicPanelVisibility(true);
                }
            }
        };
        liveListener = new ProgressListener4() {
            @Override
            public void onProgress(int count) {
                GroupLiveFragment.this.onProgress(count);
            }
        };
        liveListener2 = new PropsListDialog.PropsSelectListener() {

            @Override
            public void onFlowerSelected(FlowerView2 flowerView) {
                if (flowerView != null && flowerView.getFlowerInfo() != null && flowerView.isEnabled()) {
                    // The flower count is set to liveStatus before play(), and the props id is
                    // reset to 0 afterwards.
                    flowerView.getFlowerInfo().setCount(liveStatus);
                    flowerView.getFlowerInfo().play();
                    setPropsId(0);
                }
                Logger.debug("PropsListDialog", "onFlowerClicked");
            }

            @Override
            public void onPropsSelected(int position, PropsVo propsVo) {
                // A logged-out user gets the login prompt and the method returns before the click
                // throttle, so the prompt is never throttled.
                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    AccountLoginManager.getInstance().login(getActivity(), false, null);
                    return;
                }
                if (isCurrentUserLecturer()) {
                    ToastUtils.showToast(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_gift_to_myself_tip));
                }
                if (ClickThrottle.isTooSoon()) {
                    Logger.debug("GroupLiveFragment", "interrupt repeated clicks when paying ");
                    return;
                }
                if (propsVo != null) {
                    // The props id is recorded before the content and lecturer checks, whether or
                    // not a payment query follows.
                    setPropsId(propsVo.getPropsId());
                    if (!TextUtils.isEmpty(getCurrentContentId()) && isLecturerValid()) {
                        PaySdkProxy.getInstance().queryOrder(getActivity(), "1003", new ResultListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                // When the order query reports true, the reward is sent and the
                                // dialog closed. Otherwise a props payment is requested for the
                                // current content.
                                if (success) {
                                    sendReward(propsVo);
                                    liveSession.dismiss();
                                } else {
                                    requestPropsPay(peekContentId(), String.valueOf(propsVo.getPropsId()));
                                }
                            }

                            @Override
                            public void onFailure(Integer errorCode, String errorMsg) {
                            }
                        });
                    } else {
                        ToastUtils.showToast(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_not_live_tip));
                    }
                }
                Logger.debug("PropsListDialog", "position:" + position + "; name :" + propsVo.getName());
            }
        };
        cameraCommandeerChecker = new Availability() {
            @Override
            public boolean isAvailable() {
                // Returns true only when the cache reports synced, and shows the toast as a side
                // effect of that same check.
                if (AppCacheStore.getInstance().isSynced()) {
                    ToastUtils.showToast(getHostContext(), com.quavivik.ralnotor.live.R.string.cc_core_camera_commandeered);
                    return true;
                }
                return false;
            }
        };
        overlayView = null;
    }

}
