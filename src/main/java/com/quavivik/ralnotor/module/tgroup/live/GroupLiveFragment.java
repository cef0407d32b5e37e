package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.LeaveClassRatingState;
import app.core.ActionCallbacks;
import app.core.ActivityNavigator;
import app.core.PersonNavigator;
import app.core.ApiCallback;
import app.core.AppDataCache;
import app.core.AppState;
import app.core.Availability;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.BindChecker;
import app.core.Cancelable;
import app.core.CcLogicPreferences;
import app.core.ChatEvent;
import app.core.ChatPanelPresenter;
import app.core.ClickThrottle;
import app.core.ConfigBroadcaster;
import app.core.ConfigManager;
import app.core.ConfirmDialog2;
import app.core.ConfirmListener;
import app.core.Connection;
import app.core.ConnectivityHelper;
import app.core.ContentPresenter;
import app.core.ContentQueue;
import app.core.ContentStudyRecord;
import app.core.ControlListener;
import app.core.CountdownHelper;
import app.core.DataNotifier;
import app.core.DensityUtils;
import app.core.DeprecatedObservable;
import app.core.DialogHelper;
import app.core.DialogNavigator;
import app.core.EmojiUtils2;
import app.core.Enableable;
import app.core.ErrorMessageResolver;
import app.core.EvaluateStatusManager;
import app.core.EventReporter;
import app.core.ExecutorManager;
import app.core.FinishCallback;
import app.core.FlowGate;
import app.core.FlowManager;
import app.core.FlowServiceImpl;
import app.core.FragmentProvider;
import app.core.FragmentRouter;
import app.core.GroupActiveCallback;
import app.core.OnGroupCallback;
import app.core.GroupServiceImpl;
import app.core.GroupShareHelper;
import app.core.GroupStatusEvent;
import app.core.GroupVideoManager;
import app.core.HJActionSessionManager;
import app.core.ImageDialog;
import app.core.ImageLoaderHelper;
import app.core.ImageViewExtKt2;
import app.core.Interceptor;
import app.core.ItemState;
import app.core.LessonNavigator;
import app.core.LiveController;
import app.core.ListBroadcaster;
import app.core.ListenerManager;
import app.core.LiveEventDispatcher;
import app.core.LiveStatePresenter;
import app.core.LiveSwitches;
import app.core.LoadStateListener;
import app.core.Logger;
import app.core.MediaOptions;
import app.core.MediaServiceImpl;
import app.core.MemberListPage;
import app.core.MessageBuilder;
import app.core.MessageChannel;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.ObserverWrappers;
import app.core.PaySdkProxy;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.PhotoPicker;
import app.core.PlaybackListener;
import app.core.PlayerCallbacks;
import app.core.PlayerObservable;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.PreferenceStore;
import app.core.Preparable;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedLifecycleListener;
import app.core.PrioritizedLogoutListener;
import app.core.AddGroupListener;
import app.core.ProgressNotifier;
import app.core.ProgressObservable;
import app.core.PropsStatisticsAdapter;
import app.core.ReadingPreferences;
import app.core.ReadyCallback;
import app.core.RecordCache;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResponseTransformsKt;
import app.core.SuccessCallback;
import app.core.RewardDialog;
import app.core.ResultListener;
import app.core.RxSchedulers;
import app.core.RxTransformers;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SessionNotifier;
import app.core.ShareHelper;
import app.core.WxBindRouter;
import app.core.SimpleListener;
import app.core.ResultCallback;
import app.core.InputPanelStateListener;
import app.core.StatefulObservable;
import app.core.StoreProvider;
import app.core.Task;
import app.core.TimeFormatter;
import app.core.TimerNotifier;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.UpdateNotifier;
import app.core.UserInfoPage;
import app.core.UserPreferences;
import app.core.ValueBroadcaster;
import app.core.ViewNotifier;
import app.core.VoConverter;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WhiteboardPainter;
import app.core.WhiteboardShapeCodec;
import app.core.WhiteboardUtils;
import app.core.WidgetManager2;
import app.core.WorkflowCallback;
import app.core.WxRouterConstants;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.pb.legality.PacketLegality;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.http.rxjava.DisposableManager;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageView;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import com.quavivik.social.sdk.SocialSDK;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import core.PreviewController;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for a group live session. Most notification callbacks here are shared across groups, so
 * each one compares its group id with groupId before acting.
 */
public class GroupLiveFragment extends AbstractFragment implements AddGroupListener, Task, SimpleListener, MicAndHandUpListFragment.Listener, Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, LiveController, MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.MessageActionListener {
    private static final String CHAT_TAG = "Gchat";
    private RewardDialog liveSession;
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
    private SendMsgViewV2 sendMsgView;
    private ChatPanelPresenter inputController;
    private ImageView coverImageView;
    private TGroupStopLiveExtraInfo stopLiveExtraInfo;
    private DialogFragment chatDialogFragment;
    private MicAndHandUpListFragment micListFragment;
    private VoiceDialog voiceDialog2;
    private AnswerFragment answerFragment;
    private View answerPanel;
    private boolean hasAnnouncement;
    private LiveSaleView liveSaleView;
    private ContentPresenter contentManager;
    private LinearLayout previewContainer;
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
    private CompositeDisposable compositeDisposable;
    private CompositeDisposable chatDisposables;
    private boolean flowClosed;
    private boolean isFlowCreated;
    private PrioritizedLogoutListener liveEventListener;
    private PrioritizedLifecycleListener groupLiveCallback;
    private PrioritizedCleanupListener accountChangeListener;
    private SuccessCallback<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    boolean isInitialized;
    boolean isFirstVisible;
    private Runnable pendingTask;
    private boolean isChatHidden;
    private boolean isReconnecting;
    private CountdownHelper countDownTimer;
    private boolean isPreviewing;
    private SuccessCallback<FlowInfo> flowInfoObserver;
    private SuccessCallback<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private SuccessCallback<Long> activeStateObserver;
    private SuccessCallback<GroupNotifyInfo> groupNotifyObserver;
    private SuccessCallback<GroupNotifyInfo> groupNoticeObserver;
    private SuccessCallback<Integer> countObserver;
    private SuccessCallback<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private SuccessCallback<TGroupWBAuthorizeNotify> wbAuthorizeCheckObserver;
    SuccessCallback<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    SuccessCallback<LiveOperatorStateVo> operatorStateObserver;
    SuccessCallback<TGroupAnnouncementNotifyVo> announcementObserver;
    private SuccessCallback<ProtectionConfigVo> protectionConfigObserver;
    private boolean isSaleShown;
    private View.OnClickListener clickListener;
    private View.OnClickListener micVoiceClickListener;
    private LivePreviewView.PreviewListener previewListener;
    private boolean isRotating;
    private DialogInterface.OnDismissListener dismissListener;
    private AddGroupListener progressListener;
    private RewardDialog.PropsSelectListener propsSelectListener;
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
        compositeDisposable = new CompositeDisposable();
        chatDisposables = new CompositeDisposable();
        flowClosed = false;
        isFlowCreated = false;
        liveEventListener = new PrioritizedLogoutListener(ListenerPriority.LOWEST) {
            @Override
            public void onLoginSuccess() {
                Logger.verbose("\u767b\u5f55\u6210\u529f\u72b6\u6001 hideLoadingDialog");
                dismissLoadingDialog();
            }

            @Override
            public void onLoginFailed() {
                // A login retry is attempted only when the network is available. Flow teardown
                // below runs whether or not a retry was made.
                if (NetworkUtils.isAvailable(getHostContext())) {
                    retryLogin();
                }
                if (FlowServiceImpl.INSTANCE.flowDisplaying(currentGroupId)) {
                    MediaServiceImpl.INSTANCE.destroy();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }

            @Override
            public void onLogout() {
                if (isLiveStarted) {
                    // Video is muted only if not already muted; audio and speaker are muted
                    // unconditionally, and media is marked inactive last.
                    if (!isVideoMuted()) {
                        MediaServiceImpl.INSTANCE.muteLocalVideo(true);
                    }
                    MediaServiceImpl.INSTANCE.muteAllAudio(true);
                    MediaServiceImpl.INSTANCE.muteRemoteAudio(true);
                    AppState.getInstance().setMediaActive(false);
                }
                if (FlowServiceImpl.INSTANCE.flowDisplaying(currentGroupId)) {
                    MediaServiceImpl.INSTANCE.destroy();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }
        };
        groupLiveCallback = new PrioritizedLifecycleListener(ListenerPriority.LOW) {
            @Override
            public void onForeground() {
                Logger.info("CCModuleBridge", "onAccountChanged: onLogin.");
                switchUser();
            }
        };
        accountChangeListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
            @Override
            public void onCleanup() {
                // Only a lecturer stops media. Mic and camera are disabled for every user on
                // kickoff.
                if (isCurrentUserLecturer()) {
                    Logger.warn("KickoffObservable mute video and audio");
                    MediaServiceImpl.INSTANCE.muteLocalVideo(true);
                    MediaServiceImpl.INSTANCE.leaveChannel();
                }
                setPlayerEnabled(false);
                enableCamera(false);
            }
        };
        liveInfoChangedObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<GroupLiveInfoChangedVo>() {
            @Override
            public void onSuccess(GroupLiveInfoChangedVo vo) {
                // The group id is compared before isFragmentInvalid(), so notifications for other
                // groups are dropped without touching view state. Only matching ones reach
                // onLiveInfoChanged, and only while the view exists.
                if (vo != null && vo.getGroupId() == currentGroupId) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    handleLiveInfoChanged(vo);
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
        flowInfoObserver = new SuccessCallback<FlowInfo>() {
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
        stopLiveObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupStopLiveNotifyInfo>() {
            @Override
            public void onSuccess(TGroupStopLiveNotifyInfo info) {
                // Notifications are shared across groups, so only the one whose id matches groupId
                // stops this live. The toast is shown only to a lecturer whose live was stopped by
                // another user, with a separate message when the stop came from used-up time.
                if (info.getGroupId() == currentGroupId) {
                    Logger.debug("GroupLiveFragment", "GroupStopLiveNotify");
                    if (isCurrentUserLecturer() && info.getOperatorId() != getLoginUserId()) {
                        if (info.isUseUpTimeStop()) {
                            ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop_useuptime), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_force_stop), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The extra info is stored before stopLive runs.
                    stopLiveExtraInfo = info.getTGroupStopLiveExtraInfo();
                    boolean isManager = GroupServiceImpl.instance.isGroupManager(Long.valueOf(currentGroupId));
                    applyLiveSwitch(false, true, isManager);
                }
            }
        });
        activeStateObserver = new SuccessCallback<Long>() {
            @Override
            public void onSuccess(Long startedGroupId) {
                // Only the start notification for this group marks the live as started and
                // refreshes the views.
                if (startedGroupId.longValue() == currentGroupId) {
                    Logger.warn("DDTAG", "showTip4GDialog ---> registerGroupStartLiveNotify");
                    if (audioController != null) {
                        audioController.onStateChanged(true);
                    }
                    AppState.getInstance().setLiveActive(true, currentGroupId);
                    refreshLiveInfo();
                }
            }
        };
        groupNotifyObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<GroupNotifyInfo>() {
            @Override
            public void onSuccess(GroupNotifyInfo info) {
                if (isFragmentInvalid()) {
                    return;
                }
                if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                    finishLiveActivity();
                } else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Finish) {
                    getActivity().finish();
                } else if (info.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(info.getGroupId());
                    if (groupVo == null) {
                        return;
                    }
                    GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(currentGroupId));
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
        groupNoticeObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<GroupNotifyInfo>() {
            @Override
            public void onSuccess(GroupNotifyInfo info) {
                // This matches on the flow's own group id, not the id carried in the notification.
                // The flow is released before it is destroyed, the same order used on login
                // failure and logout.
                if (FlowServiceImpl.INSTANCE.flowGroupId() == currentGroupId) {
                    Logger.debug("CREATE_FLOW", "groupStopActivityNotify destroy flow");
                    MediaServiceImpl.INSTANCE.destroy();
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }
        });
        countObserver = new SuccessCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                Logger.debug("GroupLiveFragment", "GroupLiveViewerCountChangeNotify onSuccess result= " + count);
                viewerCount = count;
                // viewerCount always takes the new value, but it is passed to the list only when
                // the list exists and the count is positive. A zero or negative count leaves the
                // list showing the last positive value.
                if (micListFragment != null && viewerCount > 0) {
                    micListFragment.setMemberCount(viewerCount);
                }
            }
        };
        wbAuthorizeObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupWBAuthorizeNotify>() {
            @Override
            public void onSuccess(TGroupWBAuthorizeNotify notify) {
                if (notify != null) {
                    onUserWhiteBoardStarted(notify.getUserID(), WhiteboardUtils.getOperatorName(notify));
                }
            }
        });
        wbAuthorizeCheckObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupWBAuthorizeNotify>() {
            @Override
            public void onSuccess(TGroupWBAuthorizeNotify notify) {
                // Unlike wbAuthorizeCallback, this operator variant ignores notifications while no
                // user is logged in.
                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    return;
                }
                if (notify != null) {
                    onUserWhiteBoardEnded(notify.getUserID(), notify.getOperatorId(), WhiteboardUtils.getOperatorName(notify));
                }
            }
        });
        inviteVideoObserver = new SuccessCallback<TGroupInviteVideoNotifyVo>() {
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
        operatorStateObserver = new SuccessCallback<LiveOperatorStateVo>() {
            @Override
            public void onSuccess(LiveOperatorStateVo vo) {
                // The offline view is shown exactly when the operator is not online and hidden
                // otherwise.
                operatorOfflineView.setVisibility(!vo.isOnline() ? View.VISIBLE : View.GONE);
            }
        };
        announcementObserver = new SuccessCallback<TGroupAnnouncementNotifyVo>() {
            @Override
            public void onSuccess(TGroupAnnouncementNotifyVo vo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Logger.debug("ConversationVo", "GroupLiveFragment --> announcementNotifyVoNotifyCallBack --> \u6709\u7fa4\u516c\u544a\u6d88\u606f\uff0c\u663e\u793a\u7fa4\u516c\u544a");
                    hasAnnouncement = true;
                    // hasAnnouncement is set before this check, so it stays true even when
                    // canShowEvaluation() returns false and nothing is shown.
                    if (canShowEvaluation()) {
                        if (chatDialogFragment != null && chatDialogFragment.getDialog() != null && chatDialogFragment.getDialog().isShowing()) {
                            Dialog dialog = chatDialogFragment.getDialog();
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
        protectionConfigObserver = new SuccessCallback<ProtectionConfigVo>() {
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
        micVoiceClickListener = new View.OnClickListener() {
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
                    audioController.setVisibleWhenAllowed(false);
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
        progressListener = new AddGroupListener() {
            @Override
            public void onProgress(int count) {
                GroupLiveFragment.this.onProgress(count);
            }
        };
        propsSelectListener = new RewardDialog.PropsSelectListener() {

            @Override
            public void onFlowerSelected(FlowerView flowerView) {
                if (flowerView != null && flowerView.getPresenter() != null && flowerView.isEnabled()) {
                    // The flower goes to the selected user (liveStatus) before it is sent, and the
                    // props id is reset to 0 afterwards.
                    flowerView.getPresenter().setTargetUserId(liveStatus);
                    flowerView.getPresenter().sendFlower();
                    trackRewardPropClick(0);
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
                    trackRewardPropClick(propsVo.getPropsId());
                    if (!TextUtils.isEmpty(getCurrentContentId()) && isLecturerValid()) {
                        PaySdkProxy.getInstance().queryOrder(getActivity(), "1003", new ResultListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                // When the order query reports true, the reward is sent and the
                                // dialog closed. Otherwise a props payment is requested for the
                                // current content.
                                if (success) {
                                    openPropsPage(propsVo);
                                    liveSession.dismiss();
                                } else {
                                    payForProps(String.valueOf(propsVo.getPropsId()), peekContentId());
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
                if (AppState.getInstance().isSynced()) {
                    ToastUtils.showToast(getHostContext(), com.quavivik.ralnotor.live.R.string.cc_core_camera_commandeered);
                    return true;
                }
                return false;
            }
        };
        overlayView = null;
    }

    private LinearLayout mainWindowLayout;

    private ViewGroup bottomContainer;

    private DragView bottomDragView;

    private DragView dragPreviewView;

    private ControlFragment controlFragment;

    private ViewGroup blackBoardView;


    private Dialog commonDialog;
    private Dialog alertDialog;


    private boolean needSwitchActive;


    boolean isMicEnabled;

    private LivePresenter livePresenter;


    private View bottomBar;

    /**
     * Only a non-lecturer with a non-empty content id records the content, resets the evaluated
     * flag and starts the tips timer.
     */
    private void handleLiveInfoChanged(GroupLiveInfoChangedVo vo) {
        if (vo.getGroupLiveInfoVo() != null) {
            Logger.d("EvaluateTAG", "LiveInfoChanged-contentId = " + vo.getGroupLiveInfoVo().getId() + "; isLecture = " + isCurrentUserLecturer() + "; userId = " + AccountLoginManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(vo.getGroupLiveInfoVo().getId()) && !isCurrentUserLecturer()) {
                EvaluateStatusManager.getInstance().setContentId(vo.getGroupLiveInfoVo().getId());
                LeaveClassRatingState.getInstance().setEvaluated(false);
                startPopTipsTimer();
            }
        }
    }



    /**
     * Returns -1 when nobody is logged in.
     */
    private int getLoginUserId() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            return AccountLoginManager.getInstance().getUserId();
        } else {
            return -1;
        }
    }

    @Override
    public void onWareOpened(WareFragment.Type type, TGroupMediaUserVo mediaOpenPacketVo) {
        Logger.d("GroupLiveFragment","mediaOpen");
        undoWhiteBoard();

        // Relay video plays on the music volume stream. Relay type 2 also starts VR playback.
        if (type == WareFragment.Type.relay_video && mediaOpenPacketVo != null) {
            useMusicVolumeStream();

            if (mediaOpenPacketVo.getRelayVideoType() == 2) {
                startVrVideo();
            }
        }
        // Without a packet the content is keyed to user id -1.
        int userId = -1;
        if (null != mediaOpenPacketVo) {
            userId = mediaOpenPacketVo.getUid();
        }
        // The constant is chosen by ordinal, so both enums must declare their types in the same
        // order.
        ContentInfo.Type contentType = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = userId;
        contentInfo.type = contentType;

        contentInfo.type = ContentInfo.Type.values()[type.ordinal()];
        Logger.d("GroupLiveFragment","mediaOpen user:" + contentInfo.userID + "; type:" + contentType);
        contentManager.openContent(contentInfo);
    }

    @Override
    public void onWareClosed(WareFragment.Type type, TGroupMediaUserVo mediaOpenPacketVo) {
        undoWhiteBoard();

        if (type == WareFragment.Type.relay_video) {
            // Closing relay video restores audio focus and stops VR playback for type 2.
            configureAudioFocus();

            if (mediaOpenPacketVo != null && mediaOpenPacketVo.getRelayVideoType() == 2) {
                stopVrVideo();
            }
        }

        ContentInfo contentInfo = new ContentInfo();
        if (null != mediaOpenPacketVo) {
            contentInfo.userID = mediaOpenPacketVo.getUid();
        } else {
            contentInfo.userID = -1;
        }

        // The constant is chosen by name here. A WareFragment.Type with no ContentInfo.Type of the
        // same name throws IllegalArgumentException.
        contentInfo.type = ContentInfo.Type.valueOf(type.name());

        contentManager.closeContent(contentInfo);
    }

    private void refreshWareVisibility() {
        ContentInfo topContent = contentManager.getCurrentContent();
        if (topContent != null) {
            try {
                // A name without a match throws here. The catch then leaves the fragments already
                // handled in this loop with their new visibility and the rest unchanged.
                WareFragment.Type type = WareFragment.Type.valueOf(topContent.type.toString());
                for (WareFragment fragment : wareFragments.values()) {
                    View view = fragment.getView();

                    // Exactly the fragments whose wareType matches the top content are shown.
                    // VideoFragment is also told it is hidden, not just made GONE.
                    boolean show = !(fragment.type != type);

                    if (fragment instanceof VideoFragment) {
                        ((VideoFragment)fragment).setVideoHidden(!show);
                    }

                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With no top content, every ware view is hidden.
            for (WareFragment fragment : wareFragments.values()) {
                fragment.getView().setVisibility(View.GONE);
            }
        }
    }

    //check the view to be added to the location
    private View getViewForContent(ContentInfo contentInfo) {
        if (contentInfo != null) {

            if (contentInfo.isCourse()) {
                return bottomContainer;
            } else {
                return contentManager.getView(contentInfo.userID, contentInfo.type);
            }
        }

        return null;
    }

    /**
     * The rectangle keeps the small window size for the current orientation. It is moved to the
     * preview window's current margins and adjusted by the presenter, then applied to the bottom
     * drag window.
     */
    private void resetDragViewPosition() {
        Rect rect = new Rect(livePresenter.pickThumbRect(resolveOrientation()));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();

        rect.offsetTo(params.leftMargin, params.topMargin);
        rect = livePresenter.getSafeSmallWindowRect(rect);
        params = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        params.topMargin = rect.top;
        params.leftMargin = rect.left;

        isMicEnabled = false;
    }

    /**
     * Only the two landscape orientations count.
     */
    public boolean isLandscapeOrientation(int orientation) {
        if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        Logger.d("GroupLiveFragment","onContentEvent");
        List<ContentQueue> contentQueues = contentManager.getCacheList();
        // Both orientation paths read the shared queue list, so they hold its lock for the whole
        // layout pass.
        synchronized (contentQueues) {
            // A landscape resolveOrientation() value takes the landscape path, which works on play
            // queues. Any other value takes the portrait path over content queues.
            if (isLandscapeOrientation(resolveOrientation())){
                List<ContentQueue> playQueue = contentManager.getSlotList();

                // For CONTENT_CLOSE, toLeft stays 1 only when every play queue after the first is null.
                // In that case the sub windows are repositioned.
                if (event.getCode() == ContentEvent.CONTENT_CLOSE) {
                    int toLeft = 1;
                    for (ListIterator<ContentQueue> iter = playQueue.listIterator(1); iter.hasNext(); ) {
                        ContentQueue element = iter.next();
                        if (element != null) {
                            toLeft = 0;
                            break;
                        }
                    }

                    if (toLeft > 0) {
                        adjustSubWindowPositions();
                    }
                }

                handleLandscapeContentEvent(event);
                updateControlFragment(playQueue);

            } else {
                handleVerticalContentEvent(event, contentQueues);
                updateControlFragment(contentQueues);
            }
        }
    }

    /**
     * Only the head of the first queue drives the control fragment. With no such content it
     * receives null so it can clear itself.
     */
    private void updateControlFragment(List<ContentQueue> queues) {
        if (queues != null && queues.size() > 0) {
            ContentQueue queue = queues.get(0);

            if (queue != null) {
                ContentInfo contentInfo = queue.peek();

                if (contentInfo != null) {
                    if (controlFragment != null) {
                        controlFragment.onContentChanged(contentInfo, resolveOrientation());
                    }

                    return;
                }
            }
        }


        if (controlFragment != null) {
            controlFragment.onContentChanged(null, resolveOrientation());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        Logger.d("GroupLiveFragment","onLockSmallWindowContentEvent");
        // SMALL_WINDOW_CLICK_ALLOW unlocks the small window and clears the mic flag, while
        // SMALL_WINDOW_CLICK_DISALLOW locks it and sets the flag. Other codes are ignored.
        switch (event.getCode()) {
            case LockSmallWindowEvent.SMALL_WINDOW_CLICK_ALLOW:

                if (micListFragment != null) {
                    micListFragment.setModeLock(false, event.getType());
                }
                hasMicPermission = false;
                break;

            case LockSmallWindowEvent.SMALL_WINDOW_CLICK_DISALLOW:

                if (micListFragment != null) {
                    micListFragment.setModeLock(true, event.getType());
                }
                hasMicPermission = true;
                break;
            default:
                break;
        }
    }


    /**
     * 竖屏状态下内容事件变更处理
     */
    private void handleVerticalContentEvent(ContentEvent event, List<ContentQueue> playQueue) {

        int size = playQueue.size();
        refreshWareVisibility();
        for (int i = 0; i < playQueue.size(); i++) {
            ContentInfo contentInfo = playQueue.get(i).peek();
            if (contentInfo == null) {
                Logger.d("GroupLiveFragment","handleVeriticalContentEvent info is null at position " + i);
                continue;
            }

            Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type);

            View view = getViewForContent(contentInfo);
            if (view == null) {
                Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type + "; view: null");
                continue;
            }

            Logger.d("GroupLiveFragment","handleVeriticalContentEvent ui sequence " + i + " :" + contentInfo.type + "; view:" + view.toString());

            switch (i) {
                case 0: {
                    if (micListFragment != null) {
                        micListFragment.setMainVideoItem(null);
                        if (view instanceof VideoVoiceView) {
                            VideoVoiceView videoVoiceView = (VideoVoiceView)view;
                            if (videoVoiceView != null) {
                                videoVoiceView.videoLayout.setOnClickListener(micVoiceClickListener);
                                videoVoiceView.applyLargeLayout();
                                videoVoiceView.setWBFlagOfMicVoiceProgressViewMargin(0, DensityUtils.dpToPx(getActivity(), 3.0F), DensityUtils.dpToPx(getActivity(), 3.0F), 0);
                                TGroupMicAndHandupItemVo tGroupMicAndHandupItemVo = new TGroupMicAndHandupItemVo();
                                TGroupUserVo tGroupUserVo = new TGroupUserVo();
                                tGroupUserVo.setUid(videoVoiceView.getVoiceUserId());
                                tGroupMicAndHandupItemVo.setUserVo(tGroupUserVo);
                                tGroupMicAndHandupItemVo.setContentInfoType(contentInfo.type);
                                micListFragment.setMainVideoItem(tGroupMicAndHandupItemVo);
                            }
                        }
                    }
                    // Course content at the head is not re-added while the main content is already
                    // shown.
                    if (contentInfo.isCourse()) {
                        if (isMainContentShown()) {
                            break;
                        }
                    }
                    mainWindowLayout.removeAllViews();
                    // The whole old parent is emptied, not just this view, so the view can be
                    // re-parented.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    mainWindowLayout.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                }

                case 1: {
                    if (micListFragment != null) {
                        micListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 0, view);
                    }
                    break;
                }
                case 2: {
                    if (micListFragment != null) {
                        micListFragment.updateVideoContent(contentInfo.userID, contentInfo.type, 1, view);
                    }
                    break;
                }
            }

        }

        // Windows with no content are cleared. Size 2 clears small window 1, size 1 or 0 clears
        // both, and size 0 also puts the bottom container into the main area.
        if (size < 3) {
            if (0 == size) {
                if (micListFragment != null) {
                    micListFragment.setMainVideoItem(null);
                }
                if (bottomContainer.getParent() != null) {
                    ((ViewGroup) bottomContainer.getParent()).removeAllViews();
                }
                mainWindowLayout.removeAllViews();
                mainWindowLayout.addView(bottomContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (micListFragment != null) {
                micListFragment.updateVideoContent(0, null, 1, null);
                if (size < 2) {
                    micListFragment.updateVideoContent(0, null, 0, null);
                }
            }
        }

    }

    /**
     * Only a ViewGroup can be made draggable. Any other view returns false.
     */
    private boolean tryEnableDrag(View v, boolean isBottom) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            return DragView.setSurfaceOnTopRecursive(group, isBottom);
        }
        return false;
    }

    /**
     * Tracks whether the floating preview slot holds a view. After a view is attached to
     * dragPreviewView, the next attach into mainWindowLayout clears the flag. If relay video is
     * visible at that point, it returns without moving anything. Otherwise a child already inside
     * the target parent is left alone on API 25 and below, or for the bottom slot. On newer
     * releases the other slots are re-added anyway.
     */
    private void attachViewToGroup(View child, ViewGroup parent, boolean isBottom) {
        if (child == null || parent == null) {
            return;
        }

        ViewGroup p = (ViewGroup) child.getParent();
        if (isInitialized && parent == mainWindowLayout) {
            isInitialized = false;
            if (isRelayVideoVisible()) {
                return;
            }
        } else if (p == parent && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 || isBottom)) {
            return;
        }

        if (p != null) {
            p.removeView(child);
        }

        tryEnableDrag(child, isBottom);

        // The slot holds exactly one child. Any previous occupant is dropped before the new child
        // is added full size.
        parent.removeAllViews();
        parent.setVisibility(View.VISIBLE);
        parent.addView(child, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (parent == dragPreviewView) {
            isInitialized = true;
        }
    }

    /**
     * 横屏状态下内容事件变更处理
     */
    private void handleLandscapeContentEvent(ContentEvent event) {
        List<ContentQueue> contentQueues = contentManager.getSlotList();

        refreshWareVisibility();

        int nullPositon = 0;
        boolean onlyBottomBar = true;

        // Slot order is fixed: index 0 is the main area, 1 the preview window and 2 the bottom
        // drag window. Queue positions from 3 up have no slot and are ignored.
        ViewGroup[] CHILD_LAYOUTS = {mainWindowLayout, dragPreviewView, bottomDragView};

        // On API 25 and below, slots are filled from the highest index down to 0, so a view moved
        // into the main area has already left its small window. Newer releases fill them in
        // forward order.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            int count = CHILD_LAYOUTS.length;

            for (ListIterator<ContentQueue> iterator = contentQueues
                    .listIterator(Math.min(3, contentQueues.size()));
                 iterator.hasPrevious(); ) {
                int position = iterator.previousIndex();
                ContentQueue contentQueue = iterator.previous();

                count = CHILD_LAYOUTS.length;

                if (position >= 3) {
                    continue;
                }

                // A null queue empties its slot. The main area is only cleared, never hidden,
                // while small windows are also set GONE.
                if (contentQueue == null) {
                    nullPositon++;
                    CHILD_LAYOUTS[position].removeAllViews();

                    if (position > 0) {
                        CHILD_LAYOUTS[position].setVisibility(View.GONE);
                    }
                } else {
                    onlyBottomBar = false;
                    ContentInfo contentInfo = contentQueue.peek();
                    if (contentInfo == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent info is null at position " + position);
                        continue;
                    }

                    Logger.d("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type);

                    View view = getViewForContent(contentInfo);
                    if (view == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type + "; view: null");
                        continue;
                    }



                    if (position > 0 && view instanceof VideoVoiceView) {
                        ((VideoVoiceView)view).applyLargeLayout();
                    }

                    attachViewToGroup(view, CHILD_LAYOUTS[position], position == 2);
                }

            }
        } else {
            for (ListIterator<ContentQueue> iterator = contentQueues.listIterator(0); iterator.hasNext(); ) {
                int position = iterator.nextIndex();
                ContentQueue contentQueue = iterator.next();

                if (position >= 3) {
                    continue;
                }

                if (contentQueue == null) {
                    nullPositon++;
                    CHILD_LAYOUTS[position].removeAllViews();

                    if (position > 0) {
                        CHILD_LAYOUTS[position].setVisibility(View.GONE);
                    }
                    continue;
                } else {
                    onlyBottomBar = false;
                    ContentInfo contentInfo = contentQueue.peek();
                    if (contentInfo == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent info is null at position " + position);
                        continue;
                    }

                    Logger.d("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type);

                    View view = getViewForContent(contentInfo);
                    if (view == null) {
                        Logger.e("GroupLiveFragment","handleLandscapeContentEvent ui sequence " + position + " :" + contentInfo.type + "; view: null");
                        continue;
                    }



                    if (position > 0 && view instanceof VideoVoiceView) {
                        ((VideoVoiceView)view).applyLargeLayout();
                    }

                    attachViewToGroup(view, CHILD_LAYOUTS[position], position == 2);
                }


            }
        }

        // 没有空位时恢复拖动 view 的位置
        if (event.getCode() == ContentEvent.CONTENT_OPEN) {
            if (isMicEnabled && nullPositon == 0) {
                resetDragViewPosition();
            }
        }

        if (nullPositon == 0) {
            isMicEnabled = false;
        }

        // Still true when every examined queue was null or the list was empty. The bottom
        // container then becomes the main content.
        if (onlyBottomBar) {
            if (micListFragment != null) {
                micListFragment.setMainVideoItem(null);
            }
            ViewGroup group = (ViewGroup) bottomContainer.getParent();
            if (group != null && group != mainWindowLayout) {
                group.removeAllViews();
            }
            mainWindowLayout.addView(bottomContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        // Only EVENT_JOIN_GROUP is handled; it opens the add-group dialog with the group id narrowed to int.
        switch (event.getCode()) {
            case LiveEvent.EVENT_JOIN_GROUP:

                showAddGroupDialog((int)livePresenter.getGroupId());
                break;
            default:
                break;
        }
    }

    private CircleImageView avatarView;

    private long currentGroupId;

    private View finishButton;

    private LivePreviewView previewView;

    private VoiceDialog voiceDialog;

    private SecurityView securityView;

    private BottomItemDialog moreDialog;

    /**
     * Runs on the main thread. Two separate switches let one code both reset the send panel here
     * and get its own handling below. For example, EVENT_VOLUME_LOW does both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onVoice(VoiceEvent event) {
        // Destroys any open send panel before the per-code work runs, so the panel is already gone
        // when the preview views change.
        switch (event.getCode()) {
            case VoiceEvent.EVENT_RECORD_STOP:
            case VoiceEvent.EVENT_RECORD_FAILED:
            case VoiceEvent.EVENT_RECORD_FORCE_STOP:
            case VoiceEvent.EVENT_RECORD_CANCEL:
            case VoiceEvent.EVENT_VOLUME_LOW:
            case VoiceEvent.EVENT_FORCE_CANCEL:
                //销毁已有面板
                sendMsgView.reset();
                break;
            default:
                break;
        }

        switch (event.getCode()) {
            case VoiceEvent.EVENT_UI_RECORD: {
                // View changes are posted to the preview container's queue rather than run inline.
                // Runnables from successive events then run in arrival order, so an open and a
                // later close of the same dialog cannot swap.
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built lazily once and registered with the presenter. It stays until
                        // EVENT_RECORD_STOP, EVENT_RECORD_FAILED or EVENT_RECORD_CANCEL releases
                        // it, unregisters it and clears the field.
                        if (voiceDialog2 == null) {
                            voiceDialog2 = new VoiceDialog(getActivity());
                            livePresenter.put(voiceDialog2);
                        }
                        // Reattaches only when the view is not already the child. removeAllViews
                        // also drops whatever else the container held. The square side is 172 dp,
                        // so 344 px at density 2.0.
                        if (voiceDialog2.getParent() != previewContainer) {
                            previewContainer.removeAllViews();
                            int width = DensityUtils.dp2px(getActivity(), 172.0F);
                            voiceDialog2.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            previewContainer.addView(voiceDialog2);
                        }
                    }
                });
                break;
            }
            case VoiceEvent.EVENT_UI_SWITCH_RECORDED: {
                // Analytics events go to the presenter wrapped as EVENT_UI_BI. Each carries the current
                // user as sender and a fixed event id.
                ChatEvent chatEvent = new ChatEvent();
                chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent.eventId = "voicemessage";
                livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                break;
            }
            case VoiceEvent.EVENT_RECORD_START: {
                ChatEvent chatEvent = new ChatEvent();
                chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent.eventId = "voice_start";
                livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                break;
            }
            case VoiceEvent.EVENT_RECORD_STOP:
            case VoiceEvent.EVENT_RECORD_FAILED:
            case VoiceEvent.EVENT_RECORD_CANCEL: {
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Releases, unregisters, then nulls the field, so the next EVENT_UI_RECORD builds a
                        // fresh dialog.
                        if (voiceDialog2 != null) {
                            voiceDialog2.release();
                            livePresenter.remove(voiceDialog2);
                            voiceDialog2 = null;
                        }
                        previewContainer.removeAllViews();
                    }
                });
                break;
            }
            case VoiceEvent.EVENT_PLAY_COMPLETE:
                livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
                break;
            case VoiceEvent.EVENT_LAST_TEN_SECOND:
                // Only a data value of exactly 10 is reported. getData() must hold an int value,
                // or the cast throws.
                if ((int) event.getData() == 10) {
                    ChatEvent chatEvent = new ChatEvent();
                    chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                    chatEvent.eventId = "voice_countdown";
                    livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_UI_BI, chatEvent));
                }
                break;
            case VoiceEvent.EVENT_RECORD_MIN_LIMIT: {
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the close codes, this keeps the field and the view in the
                        // container. The pending task is scheduled 1000 ms later on the container.
                        if (voiceDialog2 != null) {
                            livePresenter.remove(voiceDialog2);
                            voiceDialog2.release();
                            previewContainer.postDelayed(pendingTask, 1000L);
                        }
                    }
                });
                break;
            }
            case VoiceEvent.EVENT_VOLUME_LOW: {
                // Cancels the delayed task queued by EVENT_RECORD_MIN_LIMIT, so it cannot run after this dialog is
                // shown.
                previewContainer.removeCallbacks(pendingTask);
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The volume reminder is shown only when the dialog is created. Because
                        // EVENT_VOLUME_ADJUST clears the field, each later EVENT_VOLUME_LOW builds a new dialog and reminds
                        // again.
                        if (voiceDialog == null) {
                            voiceDialog = new VoiceDialog(getActivity());
                            voiceDialog.showVolumeRemind();
                        }
                        if (voiceDialog.getParent() != previewContainer) {
                            previewContainer.removeAllViews();
                            int width = DensityUtils.dp2px(getActivity(), 172.0F);
                            voiceDialog.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            previewContainer.addView(voiceDialog);
                        }
                    }
                });
                break;
            }
            case VoiceEvent.EVENT_VOLUME_ADJUST: { //完成
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceDialog != null) {
                            // Removes the view only if it is still this container's child. Some
                            // other code may already have cleared the container.
                            if (voiceDialog.getParent() == previewContainer) {
                                previewContainer.removeView(voiceDialog);
                            }
                            voiceDialog = null;
                        }
                    }
                });
                break;
            }
            case VoiceEvent.EVENT_FORCE_CANCEL_RECORD_TOAST:
                ToastUtils.makeText(getContextOrActivity(), getContextOrActivity().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        // VIDEO_UNREGISTER is handled before the user check, so it needs no user.
        if (VideoEvent.VIDEO_UNREGISTER == event.getCode()) {
            AppState.getInstance().isFlagF();
            return;
        }

        Logger.debug("GroupLiveFragment", "onVideoEvent event code:" + event.getCode());
        // Every other code needs a user. Events without one are dropped.
        if (event.getUserVo() == null) {
            return;
        }
        TGroupMediaUserVo userVo = event.getUserVo();
        final int userId = userVo.getUid();
        final ContentInfo.Type type = userVo.getType();
        switch (event.getCode()) {
            //开始视频直播
            case VideoEvent.GROUP_VIDEO_OPEN: {
                // One view per user and content type. A repeat start for the same pair is ignored.
                if (contentManager.isDuplicated(userId, type)) {
                    return;
                }

                VideoView videoView = cameraController.createVideoView(type, userVo, getActivity());
                VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                contentManager.bindView(userId, type, voiceView);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.openContent(contentInfo);
                break;
            }

            case VideoEvent.GROUP_VIDEO_CLOSE: {
                // Media state and the synced flag are touched only when the stopped user is the
                // logged-in one.
                if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    MediaServiceImpl.INSTANCE.joinLive();
                    AppState.getInstance().setSynced(false);
                }

                cameraController.removeVideoView(type, userId);
                contentManager.unbindView(userId, type);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.closeContent(contentInfo);
                break;
            }

            case VideoEvent.USER_VIDEO_CLOSE: {
                if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    onSelfVideoOff(userVo);
                } else {
                    onOtherVideoOff(userVo);
                }
                break;
            }

            //个人视频直播
            case VideoEvent.GROUP_LOCAL_VIDEO_OPEN: {
                if (contentManager.isDuplicated(userId, type)) {
                    return;
                }
                // If exactly one view is already in the container, it is reused and detached so it
                // can be bound again. That child must be a VideoVoiceView, or the cast throws.
                // Otherwise a new view is built, and only that path hides the input panel and
                // pauses playback.
                int childCount = videoContainer.getChildCount();
                VideoView videoView;
                VideoVoiceView voiceView;
                if (childCount == 1) {
                    voiceView = (VideoVoiceView) videoContainer.getChildAt(0);
                    videoView = voiceView.videoView;
                    videoContainer.removeAllViews();
                } else {
                    videoView = cameraController.createVideoView(type, userVo, getActivity());
                    voiceView = new VideoVoiceView(getActivity(), videoView, userId);
                    if (!AppState.getInstance().isFlagH()) {
                        sendMsgView.hidePanelAndKeyboard();//上视频麦 关闭键盘 隐藏表情框
                    }
                    MediaServiceImpl.INSTANCE.pauseVideo(); //暂停视频播放
                }

                // The group id is narrowed from long to int. Only ids up to 2147483647 pass
                // through unchanged.
                MediaServiceImpl.INSTANCE.muteAllAudio(false);
                ServiceLocator.getInstance().getDeviceRepository().setGroupId((int) currentGroupId);

                videoView.showVideo();//打开视频
                voiceView.setMicVisible(true);
                contentManager.bindView(userId, type, voiceView);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.openContent(contentInfo);
                AppState.getInstance().setSynced(true);
                break;
            }

            case VideoEvent.GROUP_LOCAL_VIDEO_CLOSE: {
                MediaServiceImpl.INSTANCE.joinLive();
                cameraController.removeVideoView(type, userId);
                // The view is fetched before unbindView because both use the same user and type
                // key. Its inner video is released first.
                View view = contentManager.getView(userId, type);
                if (view != null && view instanceof VideoVoiceView) {
                    VideoVoiceView voiceView = (VideoVoiceView) view;
                    voiceView.videoView.release();
                }
                contentManager.unbindView(userId, type);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.closeContent(contentInfo);
                VideoEvent.CloseType closeType = event.getCloseType();
                // Only passive and timeout closes show a toast. The passive text includes the
                // operator's name.
                switch (closeType) {
                    case Passive: {
                        ToastUtils.makeText(getContextOrActivity(), getContextOrActivity().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video, event.getOperateName()), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Timeout: {
                        ToastUtils.makeText(getContextOrActivity(), getContextOrActivity().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }

                AppState.getInstance().setSynced(false);
                break;
            }

            case VideoEvent.VIDEO_PAUSE: {
                // The pause tip is shown only on other users' views, never on the logged-in user's
                // own view.
                if (userId != getLoginUserId()) {
                    View view = contentManager.getView(userId, type);
                    if (view != null && view instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) view;
                        voiceView.videoView.showPauseTip();
                    }
                }
                break;
            }

            case VideoEvent.VIDEO_RESUME: {
                if (userId != getLoginUserId()) {
                    View view = contentManager.getView(userId, type);
                    if (view != null && view instanceof VideoVoiceView) {
                        VideoVoiceView voiceView = (VideoVoiceView) view;
                        voiceView.videoView.hidePauseTip();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * A null user is ignored. Lecturers get the teacher type and everyone else the student type.
     * This type must match the one used when the view is closed.
     */
    @Override
    public void onOtherVideoOn(TGroupMediaUserVo groupMediaUserVo) {
        Logger.debug("GroupLiveFragment", "onVideoAdd student");
        if (groupMediaUserVo == null) {
            return;
        }
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecturer(groupMediaUserVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        if (contentManager.isDuplicated(groupMediaUserVo.getUid(), type)) {
            return;
        }

        VideoView videoView = cameraController.createVideoView(type, groupMediaUserVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, groupMediaUserVo.getUid());
        contentManager.bindView(groupMediaUserVo.getUid(), type, voiceView);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = groupMediaUserVo.getUid();
        contentInfo.type = type;
        contentManager.openContent(contentInfo);
    }

    /**
     * The argument must be non-null; unlike the other-user path, there is no null check.
     */
    @Override
    public void onSelfVideoOn(TGroupMediaUserVo groupMediaUserVo) {
        final int loginUserId = groupMediaUserVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecturer(loginUserId)) {
            type = ContentInfo.Type.video_teacher;
        }
        if (contentManager.isDuplicated(loginUserId, type)) {
            return;
        }

        VideoView videoView = cameraController.createVideoView(type, groupMediaUserVo, getActivity());
        VideoVoiceView voiceView = new VideoVoiceView(getActivity(), videoView, loginUserId);
        if (!AppState.getInstance().isFlagH()) {
            sendMsgView.hidePanelAndKeyboard();//上麦 关闭键盘 隐藏表情框
        }
        MediaServiceImpl.INSTANCE.pauseVideo(); //暂停视频播放

        MediaServiceImpl.INSTANCE.muteAllAudio(false);

        ServiceLocator.getInstance().getDeviceRepository().setGroupId((int) currentGroupId);

        // The mic and bottom bar depend on orientation. The bar is visible only in the
        // non-matching orientation and only for a user who is not a lecturer.
        voiceView.setMicVisible(!isLandscapeOrientation(resolveOrientation()));
        contentManager.bindView(loginUserId, type, voiceView);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.type = type;
        contentInfo.userID = loginUserId;
        contentManager.openContent(contentInfo);
        // Hides the mic panel while the user is on video. onSelfVideoOff shows it again.
        updateMicPanelVisibility(false);
        bottomBar.setVisibility(!isLandscapeOrientation(resolveOrientation()) && !isCurrentUserLecturer() ? View.VISIBLE : View.GONE);
        AppState.getInstance().setSynced(true);
    }

    /**
     * Undoes onSelfVideoOn: the mic panel returns, the bottom bar hides, the more dialog closes
     * and synced is cleared.
     */
    @Override
    public void onSelfVideoOff(TGroupMediaUserVo groupMediaUserVo) {
        final int loginUserId = groupMediaUserVo.getUid();
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecturer(loginUserId)) {
            type = ContentInfo.Type.video_teacher;
        }

        // The type is derived the same way as on open, so the same key is removed.
        MediaServiceImpl.INSTANCE.joinLive();
        cameraController.removeVideoView(type, loginUserId);
        contentManager.unbindView(loginUserId, type);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.type = type;
        contentInfo.userID = loginUserId;
        contentManager.closeContent(contentInfo);
        updateMicPanelVisibility(true);
        bottomBar.setVisibility(View.GONE);
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        AppState.getInstance().setSynced(false);
    }

    @Override
    public void onOtherVideoOff(TGroupMediaUserVo groupMediaUserVo) {
        if (groupMediaUserVo == null) {
            return;
        }
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (isLecturer(groupMediaUserVo.getUid())) {
            type = ContentInfo.Type.video_teacher;
        }
        cameraController.removeVideoView(type, groupMediaUserVo.getUid());
        contentManager.unbindView(groupMediaUserVo.getUid(), type);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = groupMediaUserVo.getUid();
        contentInfo.type = type;
        contentManager.closeContent(contentInfo);
    }

    //视频列表重置 全部关闭 再打开
    @Override
    public void onVideoListReset(List<TGroupMediaUserVo> users) {
        // The bar is hidden before the reopen loop because onSelfVideoOn may show it again for the
        // logged-in user.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        // Every cached video is closed, then each listed user is reopened. The list and its items
        // must be non-null.
        cameraController.closeAllVideoInCache(); //关闭列表

        for (TGroupMediaUserVo groupMediaUserVo : users) {
            // The logged-in user goes through onSelfVideoOn so its audio unmute, playback pause
            // and panel changes apply again.
            if (groupMediaUserVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                onSelfVideoOn(groupMediaUserVo);
            } else {
                onOtherVideoOn(groupMediaUserVo);
            }
        }
    }

    @Override
    public void onInviteVideo(TGroupInviteVideoVo object) {

    }

    @Override
    public void onMicItemChanged(TGroupMicAndHandupItemVo itemVo) {
        Logger.debug("GroupLiveFragment", "onVideoClick: itemVo content type:" + itemVo.getContentInfoType());
        // Switches the displayed content to the user and type of the chosen mic item.
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = itemVo.getUserVo().getUid();
        contentInfo.type = itemVo.getContentInfoType();
        contentManager.switchContent(contentInfo);
    }

    @Override
    public void onUserAction(int userId, int action) {
        showUserCard(userId, action);
    }

    private void dismissDialogFragment() {
        // The rating dialog's pending flag is cleared even when the activity is finishing and nothing is dismissed.
        LeaveClassRatingState.getInstance().setPending(false);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (chatDialogFragment != null) {
            // Dismissing while allowing state loss avoids an IllegalStateException after the
            // activity has saved its state.
            chatDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void removeSaleView() {
        if (liveSaleView != null) {
            // onDestroy runs before the activity check, so the sale view is torn down even while
            // the activity finishes.
            liveSaleView.onDestroy();
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (liveSaleView == null || liveSaleView.getParent() == null) {
            return;
        }

        // Removes every child of the parent, not only the sale view.
        if (liveSaleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) liveSaleView.getParent()).removeAllViews();
        }
    }
    private int dialogType;
    private boolean isChatOpen;
    private int currentMode;
    private View bottomControls;
    private boolean isPreviewReady;
    private TextView lectureNameView;
    private ImageView coverImage;
    private View statisticsView;
    private View bottomPanelView;
    private MicAndHandUpFragment micFragment;
    private WidgetFragment widgetFragment;
    private WidgetManager2 liveInfoHelper;
    private boolean groupFlowStarted;
    private boolean flowOwned;
    private TextView hintText;
    private boolean isActivityFinishing;
    private boolean backgrounded;
    private String liveTitle;
    private LinearLayout liveSaleLayout;
    private BottomItemDialog shareDialog;
    private int pendingCount;
    private ViewGroup landscapeContainer;
    private ViewGroup contentContainer;
    private ViewGroup inputLayer;
    private boolean inviteHidden;
    private boolean forcedOrientation;

    /**
     * Without a network the screen is forced to portrait once, as a non-user change, before the
     * sensor listener exists.
     */
    private void initOrientationListener() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            checkOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        }
        // Readings are degrees from 0 to 359, or ORIENTATION_UNKNOWN when the device lies flat;
        // those are dropped before anything is stored.
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (isOrientationBlocked() || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Stored before the remaining guards, so onSelectionChanged can still pick a
                // landscape side from the last reading while rotation is otherwise blocked.
                currentMode = orientation;
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    return;
                }
                if (isRelayVideoVisible()) {
                    return;
                }
                if (isPreviewShowing()) return;
                if (isCurrentUserLecturer()) {
                    return;
                }
                if (contentLoadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (widgetFragment != null && widgetFragment.isWidgetShowing()) {
                    return;
                }
                if (inviteHidden) {
                    return;
                }
                if (AppDataCache.getInstance().isNotified()) {
                    return;
                }
                int checkIndex;
                // The bands leave dead zones: 90 gives reverse landscape and 270 gives landscape,
                // but 45 or 300 keep the current orientation, which stops flicker near the band
                // edges.
                if (orientation > 75 && orientation < 105) {
                    // reverse landscape
                    checkIndex = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > (180 + 75) && orientation < (180 + 105)) {
                    // landscape
                    checkIndex = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    // only near-upright readings switch back to portrait
                    if (orientation >= 15 && orientation <= 345) {
                        return;
                    }
                    checkIndex = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }

                // Must run before checkOrientation, because it compares against the orientation
                // that is still current.
                trackRotation(checkIndex);

                checkOrientation(checkIndex, false);
            }
        };
    }

    private void trackRotation(int checkIndex) {
        // Only a sensor-driven change is tracked; nothing is logged while the user has forced an
        // orientation or when the target already matches.
        if (resolveOrientation() != checkIndex && !forcedOrientation) {
            if (isLandscapeOrientation(checkIndex)) {
                trackOrientation("rotate_landscape");
            } else {
                trackOrientation("rotate_portrait");
            }
        }
    }

    /**
     * The listener is built lazily on first enable and is enabled only when canShowEvaluation
     * allows it; disabling before it exists does nothing.
     */
    private void setOrientationListening(boolean canRotate) {
        if (canRotate) {
            if (orientationListener == null) {
                initOrientationListener();
            }
            if (canShowEvaluation()) {
                orientationListener.enable();
            }
        } else {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
    }

    @Override
    public void onSelectionChanged(int id, boolean toggle) {
        int orientation = id;
        if (toggle) {
            // Sensor landscape is resolved to a side from the last sensor reading
            if (id == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // Example: a last reading of 270 gives landscape, and 90 gives reverse landscape.
                if (currentMode > 180) {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            switch (orientation) {
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    trackOrientation("click_group_live_back");
                    break;
                default:
                    break;
            }
        }
        // The chat dialog is dismissed even when toggle is false, before the orientation is
        // requested.
        dismissChatDialogIfShowing();
        checkOrientation(orientation, toggle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While notified, the orientation held in the cache is requested again and the usual
        // landscape and portrait handling is skipped.
        if (AppDataCache.getInstance().isNotified() && isAdded()) {
            getActivity().setRequestedOrientation(AppDataCache.getInstance().getBadgeCount());
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (liveSession != null && liveSession.isShowing()) {
                liveSession.setFromBottom(false);
            }
            if (liveSaleView != null) {
                liveSaleView.reConfig(false);
            }
            trackOrientation("enter_fullscreen");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            trackOrientation("quit_fullscreen");
            if (liveSession != null && liveSession.isShowing()) {
                liveSession.setFromBottom(true);
            }
            if (liveSaleView != null) {
                liveSaleView.reConfig(true);
            }
        }
        // Runs after either branch, so the sale view is moved into the container that matches the
        // new orientation.
        if (liveSaleView != null) {
            setSalesContainerVisible(liveSaleView.checkHasLiveSale());
        }
    }

    /**
     * Returns true only when a new orientation was applied.
     */
    private synchronized boolean checkOrientation(int checkIndex, boolean userOperation) {
        if (isOrientationBlocked()) {
            return false;
        }
        // A locked orientation turns every request into the current one, so the else branch runs
        // and only clears forcedOrientation.
        if (LeaveClassRatingState.getInstance().isLandscapeLocked()) {
            checkIndex = resolveOrientation();
        }
        if (resolveOrientation() != checkIndex) {
            // After the user forces landscape, sensor readings cannot return to portrait; only a
            // user action can. Sensor requests for the other landscape side still pass.
            if (forcedOrientation && !userOperation && checkIndex == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return false;
            }
            // A user change sets the flag and a sensor change clears it.
            forcedOrientation = userOperation;

            // Layout switches happen before the activity is asked to rotate, while the old
            // configuration is still active.
            applyOrientationLayout(checkIndex);

            boolean isLandscape = isLandscapeOrientation(checkIndex);
            if (isLandscape) { //横屏,隐藏状态栏
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Set when entering landscape; it is never cleared on the way back to portrait.
                isMicEnabled = true;
            } else {//竖屏,显示状态栏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            getActivity().setRequestedOrientation(checkIndex);

            Logger.debug("GroupLiveFragment", "checkOrientation orientation:" + checkIndex + "isforce:" + userOperation);
            layoutSubWindows();

            contentManager.onOrientationChanged(isLandscape);

            return true;
        } else {
            // Reaching the orientation that is already current ends any forced state, so later
            // sensor readings can rotate again.
            forcedOrientation = false;
        }
        return false;
    }

    private void applyOrientationLayout(int checkIndex) {
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (controlFragment != null) {
            controlFragment.onLiveEvent(checkIndex);
        }
        if (widgetFragment != null) {
            widgetFragment.onLiveEvent(checkIndex);
        }
        updateInputViewsForOrientation(isLandscapeOrientation(checkIndex));
        if (isLandscapeOrientation(checkIndex)) {
            contentView.setVisibility(View.GONE);
            updateMicPanelVisibility(false);
            bottomPanelView.setVisibility(View.VISIBLE);
            ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape);
            if (controlFragment != null) {
                controlFragment.dismissShare();
            }
            landscapeContainer.setVisibility(View.VISIBLE);
            setWhiteboardText("land");
            bottomBar.setVisibility(View.GONE);
        } else {
            landscapeContainer.setVisibility(View.GONE);
            // In portrait the content view shows only once the activity has started.
            if (isActivityStarted()) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
            ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);
            setWhiteboardText("portrait");
            if (micListFragment != null
                    && micListFragment.isLiveActive() && !isCurrentUserLecturer()) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        Logger.debug("GroupLiveFragment", "onStart");
        // This runs before super.onStart; false means the app is coming back to the foreground,
        // which turns the user's audio off and reports the device off.
        updateFlowState(false);
        AppState.getInstance().setPlaying(true);
        AppState.getInstance().setFlowNotified(false);
        // A flow still shown for this group is torn down on return. Media is destroyed first only
        // when the flow service reports a different group.
        if (FlowServiceImpl.INSTANCE.flowDisplaying(currentGroupId)) {
            Logger.debug("CREATE_FLOW", "onStart flow display mSubjectId: " + currentGroupId);
            if (FlowServiceImpl.INSTANCE.flowGroupId() != currentGroupId) {
                Logger.debug("CREATE_FLOW", "onStart destroy media; flowGroupId = " + FlowServiceImpl.INSTANCE.flowGroupId() + "mSubjectId = " + currentGroupId);
                MediaServiceImpl.INSTANCE.destroy();
            }
            FlowServiceImpl.INSTANCE.destroyFlow();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("CREATE_FLOW", "onResume");
        if (isLiveStarted && boardOpen && orientationListener != null) {
            orientationListener.enable();
        }
        backgrounded = false;
        isActivityFinishing = false;
        // isChatOpen is set in every onPause, so each resume after a pause opens the message
        // dialog; the flag is then reset.
        if (isChatOpen) {
            showAtMessageDialog();
        }
        isChatOpen = false;
        MediaServiceImpl.INSTANCE.muteRemoteAudio(false);

        if (MediaServiceImpl.INSTANCE.getMediaRecovery()) {
            Logger.debug("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            // The recovery flag is cleared before the switch request so it is acted on only once.
            MediaServiceImpl.INSTANCE.setMediaRecovery(false);
            requestSwitchActive(currentGroupId, false);
        } else {
            if (groupFlowStarted) {
                startMedia();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("CREATE_FLOW", "onPause");
        isChatOpen = true;
        boolean hasContent = false;
        // -1 means no logged-in user; in that case false is stored.
        int uid = getLoginUserId();
        if (uid != -1) {
            hasContent = contentManager.hasContentForUser(uid);
        }
        AppState.getInstance().setFlagD(hasContent);
        if (isLiveStarted && orientationListener != null) {
            orientationListener.disable();
        }
        // When the activity is finishing or already detached, teardown starts here instead of
        // waiting for later callbacks.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.debug("GroupLiveFragment", "isFinishing destroy in pause");
            destroyBody();
        }
    }

    private void setSalesContainerVisible(boolean hasSale) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A View can have only one parent, so it is detached before addView. Note that
        // removeAllViews empties that whole parent.
        if (liveSaleView != null && liveSaleView.getParent() != null) {
            ((ViewGroup) liveSaleView.getParent()).removeAllViews();
        }
        if (isSalesInLandscape()) {
            if (liveSaleLayout != null) {
                if (hasSale) {
                    if (liveSaleView != null) {
                        liveSaleLayout.setVisibility(View.VISIBLE);
                        liveSaleLayout.addView(liveSaleView);
                    }
                } else {
                    liveSaleLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (liveSaleView != null && controlFragment != null && controlFragment.getSaleLayout() != null) {
                if (hasSale) {
                    controlFragment.getSaleLayout().setVisibility(View.VISIBLE);
                    controlFragment.getSaleLayout().addView(liveSaleView);
                } else {
                    controlFragment.getSaleLayout().setVisibility(View.GONE);
                }
            }
        }
        if (micFragment != null) {
            micFragment.setBottomMargin(hasSale);
        }
        ViewGroup vodBottomPanel = (ViewGroup) bottomBar.getParent();
        if (vodBottomPanel != null && vodBottomPanel.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vodBottomPanel.getLayoutParams();
            if (hasSale) {
                // The tag marks that the 30dp margin is in place, so repeated calls with the same
                // hasSale value do not reset the layout params.
                Object tag = vodBottomPanel.getTag();
                if (tag == null) {
                    vodBottomPanel.setTag(1);
                    mlp.bottomMargin = DensityUtils.dipToPx(getActivity(), 30.0F);
                    vodBottomPanel.setLayoutParams(mlp);
                }
            } else {
                Object tag = vodBottomPanel.getTag();
                if (tag != null) {
                    vodBottomPanel.setTag(null);
                    mlp.bottomMargin = 0;
                    vodBottomPanel.setLayoutParams(mlp);
                }
            }
        }
    }

    public void setInviteHidden(boolean inviteHidden) {
        this.inviteHidden = !inviteHidden;
    }

    /**
     * true comes from onStop and false from onStart. Nothing changes unless the board is open, the
     * live has started, content is visible and a user is logged in.
     */
    private void updateFlowState(boolean background) {
        if (!boardOpen) {
            return;
        }
        if (!isLiveStarted) {
            return;
        }
        if (!contentManager.hasVisibleContent()) return;
        if (getLoginUserId() == -1) {
            return;
        }
        MediaServiceImpl.INSTANCE.setMediaRecovery(background);
        // In the background the user's audio is enabled and the device reported on when they have
        // content; coming to the foreground reverses both.
        if (background) {
            if (getLoginUserId() != -1) {
                if (contentManager.hasContentForUser(getLoginUserId())) {
                    MediaServiceImpl.INSTANCE.getMedia().setAudioEnabled(true);
                    ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOn((int) currentGroupId);
                }
            }
            MediaServiceImpl.INSTANCE.getMediaRecovery();
        } else {
            if (getLoginUserId() != -1) {
                if (contentManager.hasContentForUser(getLoginUserId())) {
                    MediaServiceImpl.INSTANCE.getMedia().setAudioEnabled(false);
                    ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOff((int) currentGroupId);
                }
            }
            MediaServiceImpl.INSTANCE.getMedia();
        }
    }

    /**
     * A flow is shown only for a started live that this fragment does not own, while not
     * finishing, when the gate allows it and the camera is not commandeered.
     */
    private boolean canDisplayFlow() {
        return canDisplayFlow && isLiveStarted && !flowOwned && !isActivityFinishing && isFlowAllowed() && !isCameraCommandeered();
    }

    @Override
    public void onStop() {
        Logger.debug("GroupLiveFragment", "onStop");
        updateFlowState(true);
        AppState.getInstance().setPlaying(false);
        addStudyRecord();
        handleStopFlow();
        super.onStop();
    }

    private void handleStopFlow() {
        if (canDisplayFlow()) {
            // Without a network no flow is shown and media is destroyed.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) { //无网络
                MediaServiceImpl.INSTANCE.destroy();
            } else {
                // Listeners are dropped before joining, so a finishing screen stops receiving
                // events while the live keeps running in the flow.
                if (getActivity().isFinishing()) {
                    unregisterListeners();
                    unregisterGroupListeners();
                }
                // If joining fails, media is destroyed and no flow is shown.
                if (!MediaServiceImpl.INSTANCE.joinLive(currentGroupId)) {
                    Logger.debug("CREATE_FLOW", "onStop joinLive false");
                    MediaServiceImpl.INSTANCE.destroy();
                } else {
                    Logger.debug("CREATE_FLOW", "onStop display flow");
                    ServiceLocator.getInstance().getTaskRepository().getUserState();
                    displayFlow(currentGroupId);
                    boolean hasContent = false;
                    int uid = getLoginUserId();
                    if (uid != -1) {
                        hasContent = contentManager.hasContentForUser(uid);
                    }
                    MediaServiceImpl.INSTANCE.getMediaRecovery();
                    if (hasContent) {
                        ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOn((int) currentGroupId);
                    }
                    // Only a finishing screen registers the group for flow notification. onStart
                    // clears the notified flag again.
                    if (getActivity().isFinishing()) {
                        Logger.debug("CREATE_FLOW", "onStop register flow notify");
                        GroupServiceImpl.instance.open(currentGroupId);
                        AppState.getInstance().setFlowNotified(true);
                    }
                }
            }
        } else {
            // A finishing screen with no flow tears everything down. The shared flow is destroyed
            // only if this fragment owns it and it belongs to this group.
            if (getActivity().isFinishing()) {
                Logger.debug("CREATE_FLOW", "onStop prepare finishing, isGroupActive: " + isLiveStarted);
                MediaServiceImpl.INSTANCE.destroy();
                GroupServiceImpl.instance.registerWorkflow(currentGroupId, null);
                RecordCache.getInstance().getRecord(currentGroupId).stop();
                if (flowOwned && FlowServiceImpl.INSTANCE.flowGroupId() ==
                        currentGroupId) {
                    Logger.debug("CREATE_FLOW", "onStop destroy flow");
                    flowOwned = false;
                    FlowServiceImpl.INSTANCE.destroyFlow();
                }
            }
        }
    }

    private void displayFlow(long groupId) {
        FlowModel model = new FlowModel();
        model.setGroupId(groupId);
        if (AppState.getInstance().isFlagI()) {
            model.setStatus(FlowStatus.PAUSE);
        } else {
            model.setStatus(FlowStatus.LIVE);
        }
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getLiveInfo() != null) {
            model.setUrl(activityInfo.getLiveInfo().getImageUrl());
        }
        Logger.debug("CREATE_FLOW", "displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());
        FlowServiceImpl.INSTANCE.createFlow(getAppContext(), model);
    }

    private boolean isFlowAllowed() {
        // With no restriction the flow is always allowed; otherwise the gate decides for this
        // context.
        return !FlowGate.INSTANCE.isRestricted() || FlowGate.INSTANCE.isAllowed(getAppContext());
    }

    @Override
    public void onDestroyView() {
        Logger.debug("GroupLiveFragment", "onDestroy");
        // Dialogs are dismissed before destroyBody releases the views they may refer to.
        dismissDialogFragment();
        dismissChatDialog();
        dismissLoadingDialog();
        stopCountdown();
        destroyBody();
        ListenerManager.getInstance().removeLifecycleListener(groupLiveCallback);
        ListenerManager.getInstance().removeCleanupListener(accountChangeListener);
        ListenerManager.getInstance().removeLogoutListener(liveEventListener);
        removeSaleView();
        onGroupDestroyed();
        chatDisposables.clear();
        super.onDestroyView();
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        // Only the first back event is handled, so holding the key does not repeat the action.
        // From here on, back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Order matters: the widget handles back first, then landscape returns to portrait,
            // then the input view, then normal back handling.
            if (widgetFragment != null && !widgetFragment.canGoBack()) {
                widgetFragment.goBack();
                return true;
            }
            if (isLandscapeOrientation(resolveOrientation())) {
                // Counts as a user choice, so the portrait switch is forced and tracked as the
                // back click.
                onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
                return true;
            }
            if (sendMsgView != null && sendMsgView.onKeyDown(keyCode, event)) {
                return true;
            }
            handleBackPressed();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The event is posted but false is still returned, so the system volume change still
            // happens.
            livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
        }
        return false;
    }

    private int liveCategory;

    private TextView titleText;

    private TextView countText;

    private View bottomView;

    private View placeholderView;

    private boolean hasVideoFlag;

    /**
     * Always returns false, so the touch is never consumed and keeps going to other handlers.
     * Nothing runs while the activity is gone or finishing.
     */
    public boolean handleTouch(MotionEvent event) {


        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a touch above the content area hides the text input
                Rect v = new Rect();
                // The global rect and getRawY are both in screen coordinates; getY would be
                // relative to the view and could not be compared with it.
                inputLayer.getGlobalVisibleRect(v);
                if (event.getRawY() < v.top && !isTouchLocked()) {
                    hideTextInput();
                }
                // Sent on every ACTION_DOWN, whether or not the input was hidden.
                livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_VOLUME_ADJUST));
                break;
        }
        return false;
    }


    @Override
    public void update(java.util.Observable observable, final Object arg) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (observable instanceof DeprecatedObservable) {
                    Logger.info("GroupLiveFragment", "Response media info observer: start");
                    MediaInfo mediaInfo = (MediaInfo) arg;
                    if (mediaInfo != null) {
                        Logger.info("GroupLiveFragment", "Response media info observer: handling");
                        prepareMediaInfo(mediaInfo);
                    }
                } else if (observable instanceof ValueBroadcaster) {
                    if (arg == null) {
                        return;
                    }
                    // The arg must be "<prefix>_<uid>". For example, "u_42" refreshes uid 42.
                    // "a_b_c" splits into three parts and "a_" into one, because split drops
                    // trailing empty strings, so both are ignored. A non-numeric second part
                    // throws NumberFormatException.
                    String prefixedUid = (String) arg;
                    String parts[] = prefixedUid.split("_");
                    if (parts == null || parts.length != 2) {
                        return;
                    }
                    int uid = Integer.valueOf(parts[1]);
                    if (micListFragment != null) {
                        micListFragment.refreshUserName(uid);
                    }
                } else if (observable instanceof ProgressObservable){

                    if (arg instanceof Boolean) {

                        // Only Boolean args change the flag; any other arg leaves it as it was.
                        isActivityFinishing = (boolean)arg;

                    }

                } else if (observable instanceof ListBroadcaster) {
                    int mode = (int)arg;
                    setLiveLayoutMode(mode);
                } else if (observable instanceof ConfigBroadcaster) {
                    // The arg is the group id as a long, and only a match with this group closes
                    // the screen. flowOwned is set before finish(), so it already holds in every
                    // lifecycle callback that follows.
                    final long groupID = (long) arg;
                    Logger.info("GroupLiveFragment", "接受GroupUserKickObservable通知,是否是当前群:" + (groupID == currentGroupId));
                    if (groupID == currentGroupId) {
                        flowOwned = true;
                        getActivity().finish();
                    }
                } else if (observable instanceof TimerNotifier) {
                    // The group info is refreshed before the chat input, security mark and bottom
                    // controls, and the live-stop notice is sent last.
                    refreshGroupInfo();

                    if (inputController != null) {
                        // The same four calls recur in the branches below. refreshChatState comes
                        // last so it sees all three values set above; change the copies together.
                        inputController.setHost(isLiveStarted);
                        inputController.setReadOnly(hasVideoFlag);
                        inputController.setInLive(isCurrentUserLecturer());
                        inputController.refreshChatState();

                    }

                    refreshSecurityMark();
                    updateBottomControlsVisibility();
                    ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class)).notifyLiveStop(currentGroupId);
                } else if (observable instanceof SessionNotifier) {
                    // The int arg is widened to long for the comparison with currentGroupId.
                    int id = (int) arg;
                    if (id == currentGroupId) {
                        if (inputController != null) {
                            inputController.setHost(isLiveStarted);
                            inputController.setReadOnly(hasVideoFlag);
                            inputController.setInLive(isCurrentUserLecturer());
                            inputController.refreshChatState();
                        }
                        refreshSecurityMark();
                        loadCopyrightProtection();
                        updateBottomControlsVisibility();
                    }
                } else if (observable instanceof DataNotifier) {
                    int id = (int) arg;
                    if (id == currentGroupId && inputController != null) {
                        inputController.setHost(isLiveStarted);
                        inputController.setReadOnly(hasVideoFlag);
                        inputController.setInLive(isCurrentUserLecturer());
                        inputController.refreshChatState();
                    }
                } else if (observable instanceof UpdateNotifier) {
                    int id = (int) arg;
                    if (id == currentGroupId && inputController != null) {
                        inputController.setHost(isLiveStarted);
                        inputController.setReadOnly(hasVideoFlag);
                        inputController.setInLive(isCurrentUserLecturer());
                        inputController.refreshChatState();
                    }
                } else if (observable instanceof ProgressNotifier) {
                    LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
                    if (dispatcher != null) {
                        int id = (int) arg;
                        if (id == currentGroupId) {
                            dispatcher.notifyLivePause(currentGroupId);
                        }
                    }
                } else if (observable instanceof ViewNotifier) {
                    if (inputController != null) {
                        if (arg != null) {
                            Boolean send = (Boolean) arg;
                            inputController.setPropsRedDotVisible(send);
                        } else {
                            // A null arg disables the view.
                            inputController.setPropsRedDotVisible(false);
                        }
                    }
                } else if (observable instanceof PlayerObservable) {
                    // Runs only while the user's video is open and the mic list is live. The proxy
                    // is released at most once, guarded by the flag, while remote audio is muted again
                    // on every notification.
                    if (AppState.getInstance().isSynced() && micListFragment != null && micListFragment.isLiveActive()) {
                        if (!AppState.getInstance().isProxyReleased()) {
                            MediaServiceImpl.INSTANCE.getMedia().release();
                            AppState.getInstance().setProxyReleased(true);
                        }
                        ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(true);
                    }
                }
            }
        });
    }


    @Override
    public void onMicListChanged(final int type, final List<TGroupMicAndHandupItemVo> data, final List<TGroupMicUpVo> micUsers) {
        // With no micFragment nothing is posted. Otherwise the list is handed over on the UI
        // thread.
        if (micFragment == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                micFragment.onMicAndHandUpList(type, data, micUsers);
            }
        });
    }

    @Override
    public void onUserSelected(int level) {
        // The badge is updated before liveStatus takes the new level.
        updatePendingMicBadge();
        liveStatus = level;
        if (inputController != null) {
            inputController.showFlowerAnimation(level);
        }
    }

    @Override
    public void onLiveStateChanged(final boolean isLiveStart) {
    }

    @Override
    public void onProgress(int progress) {
        applyJoinGroup(progress);
    }

    @Override
    public void execute() {
        handleBackPressed();
    }

    @Override
    public void cancel() {
        if (sendMsgView != null) {
            sendMsgView.hidePanelAndKeyboard();
        }
        if (audioController != null) {
            audioController.onReset();
        }
    }

    @Override
    public void onSelected(int groupId) {
        // A right quiz answer (AnswerFragment) raises the hand in the group's mic queue (hand status 1).
        ServiceLocator.getInstance().getMediaRepository().requestHandStatus(groupId, 1, null);
    }

    @Override
    public void onReset() {
        if (controlFragment != null) {
            controlFragment.refreshUi();
        }
    }

    @Override
    public boolean isActive() {
        return isWidgetShowing() || isSaleShowing();
    }

    @Override
    public void requestOrientation(int orientation) {
        Logger.info("GroupLiveFragment", "orientate:" + orientation);
        // Orientation -1 passes false; every other value passes true.
        onSelectionChanged(orientation, orientation != -1);
    }

    @Override
    public void onWidgetClosed(WidgetCommonInfo info) {
        WidgetEvent event = new WidgetEvent(WidgetEvent.WIDGET_END, info);
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        liveInfoHelper.register(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles the drawer. Both directions report the same event, differing only in "type".
        if (id == R.id.slidingImage) {
            Logger.info("GroupLiveFragment", "click drawer");
            if (boardOpen) {
                Logger.info("GroupLiveFragment", "click will close drawer");
                // Closing goes through refreshDrawerState, which may show a step-down dialog
                // instead of closing. The event is reported as "close" either way.
                refreshDrawerState();
                HashMap<String, Object> params =
                        new HashMap<String, Object>();
                params.put("groupid", currentGroupId);
                params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
                params.put("type", "close");
                params.put("programid", getCurrentContentId());
                BIReportHelper.reportEvent(getActivity(), "Click_BlackBoardSwitch", params);
            } else {
                Logger.info("GroupLiveFragment", "click open drawer");
                openDrawer(false);
                HashMap<String, Object> params =
                        new HashMap<String, Object>();
                params.put("groupid", currentGroupId);
                params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
                params.put("type", "open");
                params.put("programid", getCurrentContentId());
                BIReportHelper.reportEvent(getActivity(), "Click_BlackBoardSwitch", params);
            }
        } else if (id == R.id.igb_msg_detail_back) {
            onBackPressedAction();
        } else if (id == R.id.iv_group_detail) {
            // The throttle drops repeated taps, so both opening the settings and the report are
            // skipped.
            if (!ClickThrottle.isTooSoon()) {
                openLiveSettings();
                BIReportHelper.reportEvent(getActivity(), "click_groupchat_detail", null);
            }
        } else if (id == R.id.mobile_live_finish_btn) {
            hideRecordTip();
            trackSettle(String.valueOf(currentGroupId), "close");
        } else if (id == R.id.btn_settle_in) {
            // The tag must be a Boolean, and a null tag is ignored. true opens statistics and
            // reports "detail"; false opens verification and reports "join".
            if (view.getTag() == null) {
                return;
            }
            boolean isVerify = (Boolean) (view.getTag());
            if (isVerify) {
                openStatisticsPage();
                trackSettle(String.valueOf(currentGroupId), "detail");
            } else {
                openVerifyPage();
                trackSettle(String.valueOf(currentGroupId), "join");
            }
        }else if (id == R.id.live_local_video_operator){
            showLocalVideoOperatorDialog();
        }
    }

    private void showLocalVideoOperatorDialog(){
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        String[] items = getHostContext().getResources().getStringArray(R.array.live_local_video_operation);
        // Styles pair with the string-array items by index.
        int[] itemStyles = new int[]{R.style.dialog_text_2, R.style.dialog_text_1, R.style.dialog_text_2};
        builder.setContext(getContext())
                .setItems(items, itemStyles)
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Item 0 marks auto-mic, if the fragment exists, before stopping remote
                        // video. Item 1 starts it, and any other position does nothing.
                        switch (position){
                            case 0:
                                if(micFragment != null)
                                    micFragment.markAutoMic();
                                cameraController.stopRemoteVideo((int)currentGroupId);
                                break;
                            case 1:
                                cameraController.startRemoteVideo((int)currentGroupId);
                                break;
                            default:
                                break;
                        }
                    }
                });
        moreDialog = builder.build();
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field here means moreDialog is non-null only while the dialog is
                // showing.
                moreDialog = null;
            }
        });
        moreDialog.show();
    }

    /**
     * Maps the user's mic status to a dialog before the drawer closes. Status 1 shows the
     * hand-down dialog. Status 2 shows the video-down dialog when the mic list is live, otherwise
     * the mic-down dialog. Any other status shows the video-down dialog when the mic list is live,
     * otherwise it closes at once. When not live, or when micFragment is null, it closes directly.
     * A null status object does nothing.
     */
    public void refreshDrawerState() {
        if (isLiveStarted && (micFragment != null)) {
            TGroupUserStatusVo statusVo = micFragment.getUserStatus();
            if (statusVo != null) {
                int status = statusVo.getCurStatus();
                if (status == 1) {
                    showHandDownDialog();
                } else if (status == 2) {
                    if (micListFragment != null && micListFragment.isLiveActive()) {
                        showVideoDownDialog();
                    } else {
                        showMicDownDialog();
                    }
                } else {
                    if (micListFragment != null && micListFragment.isLiveActive()) {
                        showVideoDownDialog();
                    } else {
                        closeDrawer(false);
                    }
                }
            }
        } else {
            closeDrawer(false);
        }
    }

    /**
     * fade true skips joining the media channel.
     */
    public void openDrawer(boolean fade) {
        Logger.info("GroupLiveFragment", "openDrawer onDrawOpened()");
        // boardOpen is set first because chat auto-scroll takes its value from it.
        boardOpen = true;
        if (chatFragment != null) {
            chatFragment.setAutoScrollEnabled(boardOpen);
        }
        coverImageView.setImageResource(R.drawable.live_drawer_close);
        contentContainer.setVisibility(View.VISIBLE);
        boolean playLive = false;
        if (isLiveStarted) {
            placeholderView.setVisibility(View.GONE);
            updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
            setOrientationListening(true);
            TGroupPptNotify notify = new TGroupPptNotify();
            notify.setNotifyType(TGroupPptNotify.NotifyType.RESUME);
            // Ppt and whiteboard are each sent a RESUME notify for this group.
            ServiceLocator.getInstance().getTaskRepository().onPpt(currentGroupId, notify);
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(currentGroupId, wbNotify);
            if (canShowEvaluation() && !fade) {
                // A null config returns from openDrawer here, so the audio layout update and
                // showAtMessageDialog below are skipped as well.
                if (buildMediaConfig() == null) {
                    Logger.error("GROUP_OPEN_FLOW", "openDrawer mediaConfig is null");
                    return;
                }
                // buildMediaConfig is called again here, and this second result is the one passed
                // to create.
                if (MediaServiceImpl.INSTANCE.create(getHostContext(), currentGroupId, buildMediaConfig())) {
                    MediaServiceImpl.INSTANCE.enterChannel(currentGroupId);
                } else {
                    ToastUtils.makeText(getHostContext(), getString(R.string.live_error_media_service), Toast.LENGTH_SHORT).show();
                }
                // getMedia runs whether or not create succeeded.
                MediaServiceImpl.INSTANCE.getMedia();
            }
            // Only non-lecturers get the answer panel readied.
            if (!isCurrentUserLecturer() && answerFragment != null) {
                answerFragment.onReady();
            }
        } else if (isPreviewShowing()) {
            placeholderView.setVisibility(View.GONE);
            updateMicPanelVisibility(false);
            setOrientationListening(false);
        } else {
            // neither live nor preview: show the placeholder
            placeholderView.setVisibility(View.VISIBLE);
            updateMicPanelVisibility(false);
            // playLive is true only when neither live nor preview is showing.
            playLive = true;
        }
        if (audioController != null) {
            audioController.setThemeMode(true, playLive);
        }

        showAtMessageDialog();
    }

    private LinearLayout contentLayout;

    private ToolPaletteDialog liveRoomListener;

    private LinearLayout bottomActionBar;

    private TextView onlineCountText;

    private RecyclerView messageList;

    private String shareUrl;

    private ViewGroup chatLayer;

    private TGroupRecordInfo recordInfo;

    private Dialog confirmDialog;

    private ObservableEmitter<Object> disposable;

    private boolean isFullscreen;

    private String currentTitle;

    private boolean dialogFlag;

    private boolean isAnswerShown;

    public void closeDrawer(boolean keepMedia) {
        Logger.d("GroupLiveFragment", "closeDrawer onDrawClosed()");
        boardOpen = false;
        if (chatFragment != null) {
            // boardOpen has just been set to false, so auto-scroll is always turned off here.
            chatFragment.setAutoScrollEnabled(boardOpen);
        }
        placeholderView.setVisibility(View.VISIBLE);
        if (audioController != null) {
            audioController.setThemeMode(false, false);
        }
        contentContainer.setVisibility(View.GONE);
        updateMicPanelVisibility(false);

        coverImageView.setImageResource(R.drawable.live_drawer_open);
        // The pause notices, answer reset and orientation changes apply only while live. Before
        // that the drawer just swaps views.
        if (isLiveStarted) {
            updateWareFragments(true);
            // keepMedia lets the caller skip getMediaRecovery.
            if (!keepMedia) {
                MediaServiceImpl.INSTANCE.getMediaRecovery();
            }
            TGroupPptNotify pptNotify = new TGroupPptNotify();
            pptNotify.setNotifyType(TGroupPptNotify.NotifyType.PAUSE);
            ServiceLocator.getInstance().getTaskRepository().onPpt(currentGroupId, pptNotify);
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.PAUSE);
            ServiceLocator.getInstance().getTaskRepository().onWbNotify(currentGroupId, wbNotify);
            if (answerFragment != null) {
                answerFragment.resetState();
            }
            if (!shouldKeepScreenOn()) {
                // The flag is cleared only when nothing else still needs the screen kept on.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            checkOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            setOrientationListening(false);
        }
    }


    @Override
    public void release() {
        openEvaluationPage(true);
        trackEvaluationClick();
    }

    @Override
    public void refresh() {
        fetchRewardProps();
    }

    @Override
    public void update2() {
        updateMicPanelVisibility(false);
        if (controlFragment != null) {
            controlFragment.setRefreshEnabled(false);
        }
        trackLiveRefreshClick();
        isAnswerShown = true;
        // An existing stream gets a new item; a new one is built only while the activity is alive,
        // so nothing is subscribed during finishing.
        if (disposable != null) {
            disposable.onNext(1);
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                waitForMediaReady();
            }
        }
        // The old channel is left before the config is built, so if the config is null the user
        // stays out of any channel.
        MediaServiceImpl.INSTANCE.leaveChannel();
        MediaOptions config = buildMediaConfig();
        if (config == null) {
            Logger.w("GROUP_OPEN_FLOW", "onMediaRefreshAction mediaConfig is null");
            return;
        }
        if (MediaServiceImpl.INSTANCE.create(getAppContext(), currentGroupId, config)) {
            MediaServiceImpl.INSTANCE.enterChannel(currentGroupId);
        } else {
            ToastUtils.makeText(getAppContext(), getString(com.quavivik.ralnotor.live.R.string.live_error_media_service), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 构建媒体配置
     */
    private MediaOptions buildMediaConfig() {
        MediaOptions mediaConfig = null;
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
        // Anonymous users still get an id, so media setup does not depend on being logged in.
        int userId = AccountLoginManager.getInstance().isLoggedIn() ?
                AccountLoginManager.getInstance().getUserId() : CcAccountStore.getInstance().getAnonymousId();

        // Returns null when the group is not cached, and callers must check for that.
        if (group != null) {
            mediaConfig = new MediaOptions();
            mediaConfig.cover = group.getVendorKey();
            mediaConfig.startPosition = group.getEngine_type();
            mediaConfig.autoPlay = true;
            mediaConfig.muted = false;
            mediaConfig.mode = userId;
            mediaConfig.fullScreen = true;
            // A positive startPosition gets a new timestamped log file per session; otherwise
            // every session writes to the same fixed file.
            mediaConfig.url = buildLogPath(mediaConfig.startPosition > 0, currentGroupId, userId);
            // Falls back to "2" when the option is missing. If the value is not a number, quality
            // keeps the value MediaOptions already had.
            String value = ConfigManager.getInstance().getConfigOrDefault("environment_option", "2");
            if (!TextUtils.isEmpty(value)) {
                try {
                    mediaConfig.quality = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.w("GroupLiveFragment", "groupVo is null");
        }

        return mediaConfig;
    }

    private String buildLogPath(boolean isWss, long currentGroupId, int userId) {
        String path;
        if (isWss) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Gives a name like "<yyyy-MM-dd-HH-mm-ss>-android-<network
            // type>-<groupId>-<userId>.txt" in the app's private "log" directory.
            path = getAppContext().getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/" + simpleDateFormat.format(new Date()) + "-android-" + NetworkUtils.getNetworkType(getAppContext()) +
                    "-" + currentGroupId + "-" + userId + ".txt";
        } else {
            path = getAppContext().getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/avengin.log";
        }
        return path;
    }

    private void waitForMediaReady() {
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                // The emitter is kept so later calls to update2 push into this same stream instead
                // of subscribing again.
                disposable = e;
                disposable.onNext(1);
            }
        }).debounce(3L, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The mic panel returns only with a valid lecturer who is not the current user and
                // no preview showing. isAnswerShown is consumed once, so refreshPanelState runs at
                // most once per refresh.
                updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
                if (controlFragment != null) {
                    controlFragment.setRefreshEnabled(true);
                }
                if (isAnswerShown) {
                    isAnswerShown = false;
                    trackLiveRefreshResult(false);
                }
            }
        }));
    }

    /**
     * 隐藏键盘以及底部工具条，显示编辑框
     */
    private void showTextInput() {
        // The chat panel and keyboard are closed before the edit box takes focus, so only one
        // input is active.
        sendMsgView.hidePanelAndKeyboard();
        sendMsgView.setVisibility(View.GONE);
        drawTextEditView.setVisibility(View.VISIBLE);
        drawTextEditView.showKeyboard();
    }

    /**
     * 隐藏键盘和编辑框，视情况显示底部工具条
     */
    private void hideTextInput() {
        sendMsgView.hidePanelAndKeyboard();
        drawTextEditView.hideKeyboard();
        drawTextEditView.setVisibility(View.GONE);
        // The send bar stays hidden for the orientation isLandscapeOrientation accepts. Otherwise it
        // comes back after text input closes.
        if (isLandscapeOrientation(resolveOrientation())) {
            sendMsgView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        chatLayer = (ViewGroup) rootView.findViewById(R.id.layer_chat);
        contentView = rootView.findViewById(R.id.layer_micandhanduplist);
        inputLayer = (ViewGroup) rootView.findViewById(R.id.layer_input);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.layer_voice_dialog);
        blackBoardView = rootView.findViewById(R.id.layer_hand_up);
        bottomBar = rootView.findViewById(R.id.live_local_video_operator);
        bottomPanelView = rootView.findViewById(R.id.layer_control);
        coverImage = (ImageView) rootView.findViewById(R.id.live_vod);
        mainWindowLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_window);
        videoContainer = (LinearLayout) rootView.findViewById(R.id.fl_preview_window);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.rl_content);
        contentLayout = rootView.findViewById(R.id.teacher_offline_label);
        landscapeContainer = (FrameLayout) rootView.findViewById(R.id.sub_container);
        dragPreviewView = (DragView) rootView.findViewById(R.id.ll_sub_window_a);
        bottomDragView = (DragView) rootView.findViewById(R.id.ll_sub_window_b);
        bottomContainer = (ViewGroup) rootView.findViewById(R.id.content_main);
        bottomActionBar = (LinearLayout) rootView.findViewById(R.id.ll_wb_prompt);
        coverImageView = (ImageView) rootView.findViewById(R.id.slidingImage);
        placeholderView = rootView.findViewById(R.id.groupTitleBar);
        bottomControls = rootView.findViewById(R.id.cclogoImage);

        ImageViewExtKt2.displayNormalImage(coverImage, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

        dragPreviewView.setDragEnabled(true);
        bottomDragView.setDragEnabled(true);
        dragPreviewView.setOnClickListener(clickListener);
        bottomDragView.setOnClickListener(clickListener);
        coverImageView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
            }
        };
        rootView.findViewById(R.id.offline_label_disappear).setOnClickListener(listener);
        // Keep this before layoutSubWindows. It passes the screen size and the mini-window
        // resolution array to the presenter that layoutSubWindows then asks for rects.
        initMiniWindowResolution();
        layoutSubWindows();
        bindSecurityView();
        initViews();
        answerPanel = rootView.findViewById(R.id.tip_ppt_interact_granted);
        answerPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerPanel.setVisibility(View.GONE);
            }
        });

        liveSaleLayout = (LinearLayout) rootView.findViewById(R.id.view_live_sale);
        bottomView = rootView.findViewById(R.id.layer_hand_up_parent);
    }


    private void initMiniWindowResolution() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int[] resolution = getResources().getIntArray(R.array.live_mini_window_resolution);
        livePresenter.layoutRects(point, resolution, resolveOrientation());
    }


    private void layoutSubWindows() {
        int orientation = resolveOrientation();
        Rect rect = livePresenter.pickVideoRect(orientation);
        mainWindowLayout.getLayoutParams().height = rect.height();
        Rect thumbRect = livePresenter.pickThumbRect(orientation);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();
        params.height = thumbRect.height();
        params.width = thumbRect.width();
        // Anchors the first thumbnail to the bottom-right corner of the main video area, 10dp
        // above its bottom edge.
        params.topMargin = rect.height() - thumbRect.height() - DensityUtils.dp(getActivity(), 10f);
        params.leftMargin = rect.width() - thumbRect.width();
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        bottomParams.height = thumbRect.height();
        bottomParams.width = thumbRect.width();
        // The second thumbnail sits one thumbnail higher than the first, with a 6dp gap. For
        // example, with a 1080x608 video rect, a 270x152 thumbnail and 3px per dp, window A gets
        // top 608-152-30=426 and window B gets top 608-304-48=256; both get left 1080-270=810.
        bottomParams.topMargin = rect.height() - 2 * thumbRect.height() - DensityUtils.dp(getActivity(), 16f);
        bottomParams.leftMargin = rect.width() - thumbRect.width();
    }


    private void adjustSubWindowPositions() {
        int orientation = resolveOrientation();
        Rect rect = livePresenter.pickThumbRect(orientation);
        ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        Rect newRect = new Rect(rect);
        // Only window A has content, so window B is moved to the spot the presenter gives as safe
        // next to A's current position.
        if (dragPreviewView.getChildCount() != 0 && bottomDragView.getChildCount() == 0) {
            newRect.offsetTo(previewParams.leftMargin, previewParams.topMargin);
            Rect safeRect = livePresenter.getSafeSmallWindowRect(newRect);
            bottomParams.topMargin = safeRect.top;
            bottomParams.leftMargin = safeRect.left;
            return;
        }
        // Only window B has content: A takes B's position, then B is moved to the safe spot next
        // to it. When both or neither window has children, no margins change.
        if (dragPreviewView.getChildCount() == 0 && bottomDragView.getChildCount() != 0) {
            previewParams.topMargin = bottomParams.topMargin;
            previewParams.leftMargin = bottomParams.leftMargin;
            newRect.offsetTo(previewParams.leftMargin, previewParams.topMargin);
            Rect safeRect = livePresenter.getSafeSmallWindowRect(newRect);
            bottomParams.topMargin = safeRect.top;
            bottomParams.leftMargin = safeRect.left;
        }
    }

    private void setWhiteboardText(String text) {
        // Stored first because the prompt view built below reads currentTitle.
        currentTitle = text;
        // Rebuilds the prompt only if one is on screen, using the last shown shareUrl, so it shows
        // the new text.
        if (bottomActionBar != null && bottomActionBar.getChildCount() > 0) {
            showWhiteboardPrompt(shareUrl);
        }
        // Recreates an open dialog so it shows the new title; a closed dialog stays closed.
        if (isDialogShowing()) {
            showMediaDialog(text);
        }
    }

    private void showWhiteboardPrompt(String title) {
        // An empty title returns before shareUrl changes, so the previous value is kept.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Context context = getActivity();
        final int userId = AccountLoginManager.getInstance().getUserId();
        shareUrl = title;
        // The prompt view appears only the first time per user. After "know" is tapped the flag is
        // cleared, and later grants show only a toast.
        if (UserPreferences.getInstance().isFirstObtainWbAuthority(userId)) {
            bottomActionBar.removeAllViews();
            WBPromptView promptView = new WBPromptView(context, new WBPromptView.OnPromptClickListener() {
                @Override
                public void onKnowClicked() {
                    UserPreferences.getInstance().setFirstObtainWbAuthority(userId, false);
                    clearWhiteboardPrompt();
                }
            }, title, currentTitle);
            bottomActionBar.addView(promptView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            String msg = title + getAppContext().getString(R.string.live_wb_default_text);
            ToastUtils.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void clearWhiteboardPrompt() {
        bottomActionBar.removeAllViews();
    }

    private void showMediaDialog(String title) {
        // Any open dialog is dismissed first, so at most one ToolPaletteDialog is showing.
        if (liveRoomListener != null) {
            liveRoomListener.dismiss();
            liveRoomListener = null;
        }
        liveRoomListener = new ToolPaletteDialog(getActivity(), dialogType, pendingCount, dialogFlag, title, this);
        liveRoomListener.show();
    }

    private boolean isDialogShowing() {
        return liveRoomListener != null && liveRoomListener.isShowing();
    }

    private void initGroupLive() {
        Logger.d("GroupLiveFragment", "initGroupLive");
        // Listeners are registered even with no network, so events can arrive before the group
        // info loads.
        registerGlobalListeners();
        boolean isNetConnect = NetworkUtils.isNetworkAvailable(getAppContext());
        if (!isNetConnect) {
            return;
        }
        // The loading dialog appears only when live has started, though group info is always
        // loaded once online.
        if (isLiveStarted) {
            showLoadingDialog();
        }
        loadGroupInfo();
    }

    private void updateDrawerLayout() {
        // Child fragments are set up whether or not live has started. The content area and
        // placeholder always have opposite visibility, matching closeDrawer.
        initChildFragments();
        if (isLiveStarted) {
            contentContainer.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            if (audioController != null) {
                audioController.setThemeMode(true, false);
            }
        } else {
            contentContainer.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            if (audioController != null) {
                audioController.setThemeMode(false, false);
            }
        }
    }

    // fragment tags
    private static final String FRAGMENT_WIDGET = "fg_widget";

    private static final String FRAGMENT_ANSWER = "fg_answer";

    // content tags
    private static final String CONTENT_MEDIA_VIDEO = "content_media_video";

    private static final String CONTENT_DESKTOP = "content_desktop";

    private static final String CONTENT_RELAY_VIDEO = "content_relay_video";

    private static final String CONTENT_PPT = "content_ppt";

    private static final String CONTENT_WHITE_BOARD = "content_whiteboard";

    private static final String MIC_HAND_UP_LIST = "mic_hand_up_list";

    private static final String HAND_UP = "mic_hand_up";

    private View liveTipView;

    private String currentTip;


    private LiveStatePresenter liveStatePresenter;

    private boolean isFlowSuppressed;

    private int categoryValue;

    private int domainType;

    private boolean canDisplayFlow = true;

    private boolean isCountdownActive;

    private void initChildFragments() {
        micListFragment = new MicAndHandUpListFragment();
        Bundle listArgs = new Bundle();
        listArgs.putInt("extra_group_id", (int) currentGroupId);
        micListFragment.setArguments(listArgs);
        micListFragment.initPresenter(this, this);

        micFragment = new MicAndHandUpFragment();
        Bundle micArgs = new Bundle();
        micArgs.putInt("extra_group_id", (int) currentGroupId);
        micFragment.setArguments(micArgs);
        micFragment.setControllers(this, this);

        // Detach the previous chat fragment from the presenter before making a new one, so a
        // repeated call does not leave two chat fragments attached to the same event bus.
        if (chatFragment != null) {
            livePresenter.remove(chatFragment);
        }
        chatFragment = new ChatFragment();
        chatFragment.setEventBus(livePresenter);
        chatFragment.setListener(this);
        chatFragment.setMessageActionListener(this);
        Bundle chatArgs = new Bundle();
        chatArgs.putInt("extra_category", categoryValue);
        chatArgs.putLong("extra_subject_id", currentGroupId);
        chatArgs.putInt("extra_subject_domain", domainType);
        // The live flag is only put when the live has started; otherwise the key is absent from
        // the arguments.
        if (isLiveStarted) {
            chatArgs.putBoolean("extra_chat_from_live", true);
        }
        chatFragment.setArguments(chatArgs);
        chatFragment.setInputCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                if (sendMsgView != null) {
                    sendMsgView.hidePanelAndKeyboard();
                }
            }
        });

        controlFragment = new ControlFragment();
        Bundle controlArgs = new Bundle();
        controlArgs.putLong("extra_group_id", currentGroupId);
        // The topic is passed only while video is live; otherwise the control fragment gets no
        // topic key.
        if (hasVideoFlag) {
            controlArgs.putString("extra_group_live_topic", currentTip);
        }
        controlFragment.setArguments(controlArgs);
        controlFragment.bindControllers(this, this, this, this, this, this, this, this, this);
        controlFragment.setControlListener(new LoadStateListener() {
            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadStateChanged(boolean loaded) {
                // This callback can arrive after the fragment has left its activity, so both
                // checks guard the orientation lookup. Audio is on only when loading succeeded and
                // the orientation check is false.
                if (audioController != null && getActivity() != null) {
                    audioController.setVisibleWhenAllowed(loaded && !isLandscapeOrientation(
                            resolveOrientation()));
                }
            }
        });

        answerFragment = new AnswerFragment();
        Bundle answerArgs = new Bundle();
        answerArgs.putLong("extra_group_id", currentGroupId);
        answerFragment.setArguments(answerArgs);
        answerFragment.setQuizListener(this);

        widgetFragment = new WidgetFragment();
        Bundle widgetArgs = new Bundle();
        widgetArgs.putLong("extra_group_id", currentGroupId);
        widgetFragment.setArguments(widgetArgs);
        widgetFragment.setListener(this);

        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(currentGroupId);
        mediaVideoFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_media));
        // Ware fragments are keyed by their type name, so a second fragment of the same type
        // replaces the first entry.
        wareFragments.put(mediaVideoFragment.getType().name(), mediaVideoFragment);
        mediaVideoFragment.setCallback(this);

        DesktopFragment desktopFragment = DesktopFragment.newInstance(currentGroupId);
        desktopFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_desktop));
        wareFragments.put(desktopFragment.getType().name(), desktopFragment);
        desktopFragment.setCallback(this);
        RelayVideoFragment relayVideoFragment = RelayVideoFragment.newInstance(currentGroupId);
        relayVideoFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_relay_video));
        wareFragments.put(relayVideoFragment.getType().name(), relayVideoFragment);
        relayVideoFragment.setCallbacks(this, this);
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle coursewareArgs = new Bundle();
        coursewareArgs.putLong("extra_subject_id", currentGroupId);
        coursewareArgs.putLong("extra_group_id", currentGroupId);
        coursewareFragment.setArguments(coursewareArgs);
        coursewareFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_ppt));
        wareFragments.put(coursewareFragment.getType().name(), coursewareFragment);
        coursewareFragment.setListeners(this, this, this, this);
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        Bundle whiteBoardArgs = new Bundle();
        whiteBoardArgs.putLong("extra_group_id", currentGroupId);
        whiteBoardFragment.setArguments(whiteBoardArgs);
        whiteBoardFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_board));
        wareFragments.put(whiteBoardFragment.getType().name(), whiteBoardFragment);
        whiteBoardFragment.bindPresenters(this, this, this);

        // All child fragments go in one transaction so they appear together. It is committed
        // allowing state loss so it still runs after the host has saved its state. The pending
        // transactions are then executed so every child is attached before this method returns.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layer_micandhanduplist, micListFragment, MIC_HAND_UP_LIST);
        transaction.replace(R.id.layer_hand_up, micFragment, HAND_UP);
        transaction.replace(R.id.layer_chat, chatFragment, "fg_chat");
        transaction.replace(R.id.layer_widget, widgetFragment, FRAGMENT_WIDGET);
        transaction.replace(R.id.ll_media, mediaVideoFragment, CONTENT_MEDIA_VIDEO);
        transaction.replace(R.id.ll_desktop, desktopFragment, CONTENT_DESKTOP);
        transaction.replace(R.id.ll_ppt, coursewareFragment, CONTENT_PPT);
        transaction.replace(R.id.ll_board, whiteBoardFragment, CONTENT_WHITE_BOARD);
        transaction.replace(R.id.ll_relay_video, relayVideoFragment, CONTENT_RELAY_VIDEO);
        transaction.replace(R.id.layer_control, controlFragment, "fg_control");
        transaction.replace(R.id.layer_answer, answerFragment, FRAGMENT_ANSWER);
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Panel visibility always follows the argument. The start and stop steps run only on a real
     * change of isLiveStarted, so a repeated call with the same value only refreshes visibility,
     * cover and presenter state.
     */
    private void switchActive(boolean active) {
        if (active) {
            contentView.setVisibility(View.VISIBLE);
            bottomPanelView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
            bottomPanelView.setVisibility(View.GONE);
        }
        if (!isLiveStarted && active) {
            Logger.info("GroupLiveFragment", "switchActive:" + active);
            updateUiByActivateStatus(true);
            // Set after the UI switch but before opening the drawer and registering listeners, so
            // those steps already see the live as started.
            isLiveStarted = true;
            Logger.debug("GroupLiveFragment", "switchActive openDrawer when group is " + isLiveStarted);
            openDrawer(true);
            setOrientationListening(true);
            loadRecordInfo();
            registerGroupListeners();
        } else if (isLiveStarted && !active) {
            Logger.info("GroupLiveFragment", "switchActive:" + active);
            loadRecordInfo();
            // In full live mode the media service is kept running when the group goes inactive.
            if (!isFullLiveMode()) {
                MediaServiceImpl.INSTANCE.destroy();
            }
            // Cleared before the UI is switched back, so the idle UI and the presenter below see
            // the stopped state.
            isLiveStarted = false;
            updateUiByActivateStatus(false);
            onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            showIdlePlaceholder();
            setOrientationListening(false);
            AppState.getInstance().setLiveActive(false, currentGroupId);
            isChatOpen = false;
            // The keep-screen-on flag is dropped only if nothing else still needs it.
            if (!shouldKeepScreenOn()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            unregisterGroupListeners();
        }
        if (!active) {
            if (micFragment != null) {
                micFragment.setLecturer(false);
            }
            if (chatFragment != null) {
                chatFragment.setRecallMode(false);
            }
            coverImageView.setVisibility(View.GONE);
        } else {
            coverImageView.setVisibility(View.VISIBLE);
        }
        // Pushed after the transitions above so the presenter sees the final started, live and
        // lecturer values.
        if (liveStatePresenter != null) {
            liveStatePresenter.setActive(isLiveStarted);
            liveStatePresenter.setLive(hasVideoFlag);
            liveStatePresenter.setLecturer(isCurrentUserLecturer());
            liveStatePresenter.refresh();
        }
        if (previewView != null) {
            previewView.configure((int) currentGroupId, getLoginUserId());
        }
    }

    /**
     * Does nothing in full live mode; the placeholder is shown only in the normal layout.
     */
    private void showIdlePlaceholder() {
        if (isFullLiveMode()) {
            return;
        }
        placeholderView.setVisibility(View.VISIBLE);
        closeDrawer(true);
    }

    private void switchLive(boolean live) {
        applyLiveSwitch(live, false, false);
    }

    private void applyLiveSwitch(boolean live, boolean showTips, boolean autoShow) {
        Logger.debug("GroupLiveFragment", "switchLive:" + live);
        hasVideoFlag = live;
        // Lecturer rights are revoked first; enterLive grants them again only when the current
        // user is the lecturer.
        if (micFragment != null) {
            micFragment.setLecturer(false);
        }
        if (chatFragment != null) {
            chatFragment.setRecallMode(false);
        }
        showControlFragment(0);
        if (live) {
            coverImageView.setVisibility(View.VISIBLE);
        }
        // Read the previous teacher before it is overwritten below. isLastLecture decides which
        // exit branch runs when the live ends.
        Integer lastLecturerId = cameraController.getTeacherUid();
        Integer lecturerId = getLecturerId();
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        boolean isCurrentLecture;
        // A null lecturer id counts as "not the current user".
        if (lecturerId != null && lecturerId.intValue() == currentUserId) {
            isCurrentLecture = true;
        } else {
            isCurrentLecture = false;
        }
        boolean isLastLecture;
        if (lastLecturerId != null && lastLecturerId.intValue() == currentUserId) {
            isLastLecture = true;
        } else {
            isLastLecture = false;
        }
        Logger.print("switchLive: lastLectureUserId = " + lastLecturerId);
        Logger.print("switchLive: lectureUserId = " + lecturerId);
        Logger.print("switchLive: currentUserId = " + currentUserId);
        Logger.print("switchLive: isCurrentLecture = " + isCurrentLecture);
        Logger.print("switchLive: isLastLecture = " + isLastLecture);
        cameraController.setTeacherUid(lecturerId);
        if (live) {
            enterLive(isCurrentLecture);
            refreshLiveInfo();
        } else {
            exitLive(isLastLecture, showTips, autoShow);
        }
        updateLiveState(live);
        refreshControlState();
        // Audience mode applies only while live and only to users other than the lecturer.
        setAudienceMode(live && !isCurrentLecture);
        ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class)).notifyLiveVisibility(
                currentGroupId, live);
    }

    private void enterLive(boolean isCurrentLecture) {
        checkStudyStatus();
        switchActive(true);
        livePresenter.register(new VoiceEvent(VoiceEvent.EVENT_LIVE_FORCE_CANCEL));
        resetWhiteBoard();
        if (isCurrentLecture) {
            canDisplayFlow = false;
            showControlFragment(1);
            if (previewView != null) {
                previewView.startPreview();
            }
            if (audioController != null) {
                audioController.onStateChanged(true);
            }
            if (answerFragment != null) {
                answerFragment.reset();
            }
            if (micFragment != null) {
                micFragment.setLecturer(true);
            }
            if (chatFragment != null) {
                chatFragment.setRecallMode(true);
            }
            coverImageView.setVisibility(View.GONE);
            setAudienceMode(false);
            trackMobileBroadcast();
            trackStartBroadcast();
            updateUiByActivateStatus(false);
            // the lecturer's bar (stop, camera, share) lies in the control layer, which the idle panels hid
            bottomPanelView.setVisibility(View.VISIBLE);
            onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            // For a time-limited group, the countdown starts at once from cached activity info and
            // is then restarted with the server's usable time. A null server result stops the
            // timer, publishes 0 and starts no new timer.
            GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
            if (group != null && group.isLivelimited()) {
                refreshUsableTime();
                ServiceLocator.getInstance().getTaskRepository().fetchLiveUsableTime(0L,
                        ObserverWrappers.adaptSingleListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                onUsableTime((GroupLiveUsableTimeVo) result);
                            }

                            public void onUsableTime(GroupLiveUsableTimeVo usableTimeVo) {
                                ActivityInfoLiveInfoUsableTime time = usableTimeVo != null
                                        ? new ActivityInfoLiveInfoUsableTime(usableTimeVo.getAvailableTime(),
                                        usableTimeVo.getRemainingAvailableTime()) : null;
                                GroupLiveFragment.this.restartCountdown(time);
                            }
                        }));
            }
        } else {
            if (liveStatePresenter != null) {
                liveStatePresenter.showAudienceState();
            }
            if (previewView.isReady()) {
                previewView.stopLive();
            }
        }
    }

    private void refreshUsableTime() {
        ActivityInfoLiveInfoUsableTime time = null;
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
        if (group == null) {
            return;
        }
        ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
        // A countdown is started only for a live-limited group whose activity state is 1 and which
        // has live info. Otherwise null is passed and any running timer is left untouched.
        startCountdown(group.isLivelimited() && info != null && info.getActivityState() == 1
                && info.getLiveInfo() != null
                ? info.getLiveInfo().getUsableTime() : time);
    }

    // Counts the usable live time down and publishes the remaining seconds.
    private void startCountdown(ActivityInfoLiveInfoUsableTime time) {
        // Null input is ignored, so an existing timer keeps running.
        if (time == null) {
            return;
        }
        if (countDownTimer == null) {
            // The available time is given in seconds. For example, 90 s becomes 90000 ms. Each
            // tick publishes whole seconds left, so 1500 ms publishes 1.
            countDownTimer = new CountdownHelper(time.getAvailableTime() * 1000L, CountdownHelper.defaultInterval);
            countDownTimer.setListener(new CountdownHelper.TickListener() {
                @Override
                public void onTick(long millisLeft) {
                    ServiceLocator.getInstance().getWalletRepository()
                            .notifyBadge(Integer.valueOf((int) (millisLeft / 1000L)));
                }

                @Override
                public void onFinish() {
                    ServiceLocator.getInstance().getWalletRepository().notifyBadge(Integer.valueOf(0));
                }
            });
            countDownTimer.start();
        } else {
            // An existing timer is reset instead of recreated, so only one tick listener ever
            // publishes.
            countDownTimer.restartWith(time.getAvailableTime() * 1000L, CountdownHelper.defaultInterval);
        }
    }

    private void restartCountdown(ActivityInfoLiveInfoUsableTime time) {
        stopCountdown();
        startCountdown(time);
    }

    /**
     * Always publishes 0, even when no timer was running.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        ServiceLocator.getInstance().getWalletRepository().notifyBadge(Integer.valueOf(0));
    }

    /**
     * There are three cases. If the current user was the last lecturer, the share dialog closes,
     * and the end tip appears only when there is no recording. If a recording exists, the replay
     * tip is shown once and its pending flag is cleared. Otherwise the flow prompt is considered.
     */
    private void exitLive(boolean isLastLecture, boolean showTips, boolean autoShow) {
        if (isLastLecture) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            if (showTips && !isRecordAvailable()) {
                showLiveEndInfo();
                trackEndBroadcast();
            }
        } else if (isRecordAvailable()) {
            if (showTips && AppState.getInstance().isReplayTipPending()) {
                showReplayTip();
                AppState.getInstance().setReplayTipPending(false);
            }
        } else {
            updateUiByActivateStatus(false);
            onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            // The rated content id is kept by EvaluateStatusManager. When none is stored, the current
            // one is peeked and saved, even if it is empty.
            String contentId = EvaluateStatusManager.getInstance().getContentId();
            if (TextUtils.isEmpty(contentId)) {
                contentId = peekContentId();
                EvaluateStatusManager.getInstance().setContentId(contentId);
            }
            // The prompt needs tips enabled, flow not suppressed or already shown, a non-empty id
            // and canShowFlow. In any other case the flow state is reset and the "live" entry
            // cleared.
            if (showTips && !isFlowSuppressed && !EvaluateStatusManager.getInstance().isReported()
                    && !TextUtils.isEmpty(contentId) && canDisplayFlow()) {
                requestLiveEntry(contentId, autoShow);
            } else {
                FlowManager.reset();
                FlowManager.stopFlow("live");
            }
        }
        // This cleanup runs in all three branches.
        previewView.stopLive();
        liveTipView.setVisibility(View.GONE);
        stopCountdown();
        if (micListFragment != null) {
            micListFragment.clearItems();
        }
        dismissRewardDialog();
        dismissLiveDialog();
        if (liveStatePresenter != null) {
            liveStatePresenter.setPlaying(false);
        }
    }

    /**
     * A null or empty id never matches.
     */
    private boolean isCurrentContentId(String contentId) {
        return !TextUtils.isEmpty(contentId) && contentId.equals(peekContentId());
    }

    private void resetFlow() {
        FlowManager.reset();
        FlowManager.stopFlow("live");
        refreshFlowView();
    }
    private PreviewController previewController;
    private DialogFragment mMicDialogPlaceholder;
    private boolean popTipsShown;
    private boolean isFloatShown;

    /**
     * Shows the rating dialog only while the fragment is active and the board switch is on. The
     * created dialog is kept in mMicDialogPlaceholder. Nothing is shown if no router is
     * registered.
     */
    private void showRatingDialog(String title) {
        if (isFragmentInvalid()) {
            return;
        }
        if (ServiceRegistry.getInstance().get(LiveSwitches.class).isBoardEnabled()) {
            RatingVo vo = new RatingVo();
            // RatingInfo is an inner class and needs an enclosing RatingVo. The info is attached
            // to vo, not to that enclosing instance.
            RatingVo.RatingInfo ratingInfo = new RatingVo().new RatingInfo();

            ratingInfo.setAllTags(LeaveClassRatingState.getInstance().getEvaluateTags());
            vo.setData(ratingInfo);

            FragmentRouter router = ServiceRegistry.getInstance().get(FragmentRouter.class);

            if (router != null) {
                mMicDialogPlaceholder = router.createDialog(this.getActivity(), 0, title, vo, 1);
            }
        }
    }

    /**
     * The permission check runs only for known groups whose type is not 4. The flow stop and
     * cancel after it run in every case, even when the group is missing.
     */
    private void requestLiveEntry(final String name, final boolean flag) {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);

        if (groupVo != null && groupVo.getGroupType() != 4) {
            checkPermissionOrRetry(new ResultListener() {
                @Override
                public void onFailure(Integer code, String message) {
                }

                @Override
                public void onSuccess(Object data) {
                    handleResult((Boolean) data);
                }

                public void handleResult(final Boolean isGranted) {
                    if (isGranted) {
                        ItemState itemState = new ItemState();
                        itemState.setText(name);
                        itemState.setFlag(flag);
                        ServiceLocator.getInstance().getWalletRepository().notifyItemState("live", itemState);
                    } else {
                        showStudyAlarmDialog(true);
                    }
                }
            });
        }

        // Runs whether or not the permission check was started.
        FlowManager.reset();
        FlowManager.stopFlow("live");
    }

    private void startPopTipsTimer() {
        EvaluateStatusManager.getInstance().setPopTipsEnabled(true);
        popTipsShown = false;

        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
        long delayMillis = 600000L;

        if (activityInfo != null && activityInfo.getLiveInfo() != null && activityInfo.getLiveInfo().
                getSettings() != null) {
            // Settings give the delay in seconds. Multiplying by 1000L keeps the math in long, so
            // 300 seconds becomes 300000 ms. Without settings the 600000 ms default, ten minutes,
            // is kept.
            delayMillis = activityInfo.getLiveInfo().getSettings().getPopTipsTime() * 1000L;
        }

        // Scheduled under the "live" tag, which is the tag FlowManager.stopFlow("live") removes once
        // the user has rated.
        FlowManager.startFlow(1, delayMillis, "live");
    }

    /**
     * Looks up whether the current content is already rated. The token stays empty when no one is
     * logged in. Both callbacks ignore the result if the activity is gone or finishing, or if the
     * group changed. A rated result cancels the pop-tips flow. An unrated result, missing data or
     * a failure all start the timer.
     */
    private void checkEvaluate(final long groupId, final String contentId) {

        String loginToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            loginToken = CcAccountStore.getInstance().getAccessToken();
        }

        ServiceLocator.getInstance().getSyncRepository().getRating(loginToken, false, contentId,
                ObserverWrappers.adaptResultListener(new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleEvaluate((RatingVo) data);
                    }

                    public void handleEvaluate(final RatingVo vo) {
                        if (GroupLiveFragment.this.getActivity() == null
                                || GroupLiveFragment.this.getActivity().isFinishing()) {
                            return;
                        }

                        // The callback captures the group id it was started for. If the user has
                        // switched groups meanwhile, the result belongs to the old group and must
                        // not start or cancel the pop-tips timer of the new one.
                        if (groupId != GroupLiveFragment.this.currentGroupId) {
                            Logger.d("EvaluateTAG", "checkEvaluate success switch group...");

                            return;
                        }

                        Logger.d("EvaluateTAG", "checkEvaluate success...");

                        if (vo != null && vo.getData() != null) {
                            if (vo.getData().isRated()) {
                                FlowManager.reset();
                                FlowManager.stopFlow("live");

                                EvaluateStatusManager.getInstance().setRated(true);
                            } else {
                                EvaluateStatusManager.getInstance().setRated(false);

                                GroupLiveFragment.this.startPopTipsTimer();
                            }
                        } else {
                            EvaluateStatusManager.getInstance().setRated(false);

                            GroupLiveFragment.this.startPopTipsTimer();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String message) {
                        if (GroupLiveFragment.this.getActivity() == null
                                || GroupLiveFragment.this.getActivity().isFinishing()) {
                            return;
                        }

                        if (groupId != GroupLiveFragment.this.currentGroupId) {
                            Logger.d("EvaluateTAG", "checkEvaluate failure switch group...");

                            return;
                        }

                        Logger.d("EvaluateTAG", "checkEvaluate failure...");

                        EvaluateStatusManager.getInstance().setRated(false);

                        GroupLiveFragment.this.startPopTipsTimer();
                    }
                }));
    }

    /**
     * Marks that video has started. The rating check runs only for a non-empty content id and only
     * for users who are not the lecturer.
     */
    private void switchLive(String contentId) {
        hasVideoFlag = true;
        Logger.d("EvaluateTAG", "switchLive-contentId = " + contentId + "; isLecture = " + isCurrentUserLecturer()
                + "; userId = " + AccountLoginManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(contentId) && !isCurrentUserLecturer()) {
            EvaluateStatusManager.getInstance().setContentId(contentId);
            checkEvaluate(currentGroupId, contentId);
        }
    }

    /**
     * Asks for phone state, camera and audio together. On denial the callback is told first, and
     * then the user is taken off the mic, since they cannot speak without these.
     */
    private void requestPermissions(PermissionCallback pCb) {
        Logger.d("PermissionOfService", "requestPermissionOfService");
        PermissionItem item = new PermissionItem("android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        item.settingText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_setting_text))
                .needGotoSetting(true).deniedMessage(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_live_deny_message))
                .deniedButton(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_core_permission_cancel));
        PermissionDispatcher.with(this.getActivity()).request(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Logger.d("PermissionOfService", "permissionGranted");
                pCb.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger.d("PermissionOfService", "permissionDenied");
                pCb.permissionDenied();
                if (GroupLiveFragment.this.micFragment != null) {
                    GroupLiveFragment.this.micFragment.requestMicDown();
                }
            }
        });
    }

    /**
     * Closes all media for the current live. hasContentForUser is checked before
     * contentManager.clearAll(). Clearing first would make the check false and skip the close
     * event for the user's own video.
     */
    private void closeLiveMedia() {
        liveInfoHelper.clearFragments();

        if (widgetFragment != null) {
            widgetFragment.getView().setVisibility(View.GONE);
        }

        if (micListFragment != null) {
            micListFragment.clearItems();
        }

        cameraController.closeAllVideoInCache();

        int myId = getLoginUserId();

        if (contentManager.hasContentForUser(myId)) {
            VideoEvent videoEvent = new VideoEvent(VideoEvent.GROUP_LOCAL_VIDEO_CLOSE);

            videoEvent.setOperateId(myId);

            // Role defaults to student and becomes teacher only when the current user is a
            // lecturer, so the close event matches the kind of video the user published.
            ContentInfo.Type userType = ContentInfo.Type.video_student;
            if (isLecturer(myId)) {
                userType = ContentInfo.Type.video_teacher;
            }

            videoEvent.setUserVo(new TGroupMediaUserVo(userType, myId));
            videoEvent.setCloseType(VideoEvent.CloseType.Normal);
            cameraController.register(videoEvent);
        }

        contentManager.clearAll();
    }

    /**
     * true closes live media after the ware fragments are told. The casts rely on each key mapping
     * to that fragment type. The relay video fragment takes the flag through setAllowed, not
     * setWareShown.
     */
    private void updateWareFragments(boolean wareShow) {
        if (wareFragments.containsKey(WareFragment.Type.desktop.name())) {
            ((DesktopFragment) wareFragments.get(WareFragment.Type.desktop.name())).setEnabled(wareShow);
        }
        if (wareFragments.containsKey(WareFragment.Type.file.name())) {
            ((MediaVideoFragment) wareFragments.get(WareFragment.Type.file.name())).setEnabled(wareShow);
        }
        if (wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name())).setAllowed(wareShow);
        }
        if (wareShow) {
            closeLiveMedia();
        }
    }

    /**
     * After an account change, media is destroyed only if a live had started and the preview is
     * not using it. Listeners are dropped and re-registered for the new user before the group info
     * is reloaded.
     */
    private void switchUser() {
        Logger.d("GroupLiveFragment", "switchUser");

        ServiceLocator.getInstance().getAdRepository().reset(currentGroupId);
        if (isLiveStarted && !isPreviewShowing()) {
            MediaServiceImpl.INSTANCE.destroy();
        }
        isLiveStarted = false;
        hasVideoFlag = false;
        showControlFragment(0);
        unregisterGroupListeners();
        unregisterListeners();
        registerGlobalListeners();
        stopCountdown();
        loadGroupInfo();
    }

    /**
     * Everything up to the reassignment of currentGroupId tears down the old group and must run while
     * currentGroupId still holds the old id, including fetchGroup. Everything after it sets up the new
     * group. Moving a step across that line makes it act on the wrong group.
     */
    private void switchGroup(long newGroupId) {
        Logger.d("GroupLiveFragment", "switchGroup");
        isLiveStarted = false;
        hasVideoFlag = false;
        boardOpen = false;
        unregisterGroupListeners();
        unregisterListeners();
        hideWareFragments();
        MediaServiceImpl.INSTANCE.destroy();
        GroupServiceImpl.instance.fetchGroup(currentGroupId, (OnGroupCallback) null);
        // Drops the subscriptions collected from loadGroupInfo for the old group before
        // loadGroupInfo adds one for the new group.
        chatDisposables.clear();
        if (controlFragment != null) {
            controlFragment.dismissShare();
        }
        currentGroupId = newGroupId;
        initFromIntent();
        attachFragmentContainer();
        updateDrawerLayout();
        if (inputController != null) {
            inputController.setRoomId(currentGroupId);
        }
        registerGlobalListeners();
        onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        loadGroupInfo();
    }

    /**
     * Subscribes to open and status events for the current currentGroupId. Errors are swallowed. The
     * subscription is kept in chatDisposables so a group switch can clear it.
     */
    private void loadGroupInfo() {
        Disposable disposable = GroupServiceImpl.instance.openObservable(currentGroupId).compose(RxTransformers.executorTransformer()).subscribe(
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleGroupNotify((GroupStatusEvent) o);
                    }

                    public void handleGroupNotify(GroupStatusEvent event) throws Exception {
                        GroupLiveFragment.this.onGroupNotify(event);
                    }
                }
                , new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) throws Exception {
                    }
                });

        chatDisposables.add(disposable);
    }

    /**
     * Group status stream. Type 1 is the open result, where 0 and 32822 count as success. 2
     * refreshes live state. 3 notifies playback. 4 applies the activity state. 7 does all of
     * these. Other types are ignored, as are events that arrive after the fragment is inactive.
     */
    private void onGroupNotify(GroupStatusEvent event) {
        if (isFragmentInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }

        if (event.getStatus() == 1) {
            int errorCode = event.getResultCode();
            if (errorCode == 0 || errorCode == 32822) {
                onLiveOpened();
            } else {
                // Set before handleOpenResult, which may finish the activity.
                flowOwned = true;
                handleOpenResult(errorCode, event.getGroupOpenInfo());
            }
        } else if (event.getStatus() == 2) {
            ((GroupComponentActivity) getActivity()).refreshMenuState();
        } else if (event.getStatus() == 3) {
            LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
            if (dispatcher != null) {
                dispatcher.notifyLivePause(currentGroupId);
            }
        } else if (event.getStatus() == 4) {
            // A missing activity info counts as state 0 and takes the inactive teardown branch.
            onActivityStateChanged(event.getActivityInfo() != null ? event.getActivityInfo().getActivityState() : 0);
        } else if (event.getStatus() == 7) {
            ((GroupComponentActivity) getActivity()).refreshMenuState();
            onLiveOpened();
            LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
            if (dispatcher != null) {
                dispatcher.notifyLivePause(currentGroupId);
            }
            Group group = GroupServiceImpl.instance.getGroup(Long.valueOf(event.getGroupId()));
            onActivityStateChanged(group != null ? group.activityState() : 0);
        } else {
            event.getStatus();
        }
    }

    private void onLiveOpened() {
        if (isFragmentInvalid()) {
            return;
        }
        // First open of this group on the device shows the announcement once, then the flag is
        // cleared so later opens skip it.
        if (CcLogicPreferences.getInstance().isFirstOpenGroup((int) currentGroupId)) {
            hasAnnouncement = true;
            CcLogicPreferences.getInstance().setFirstOpenGroup((int) currentGroupId, false);
        }
        UserPreferences.getInstance().setHasEnteredGroup(true);
        // Extras from the previous entry are discarded once the open succeeds.
        AppState.getInstance().setExtras(null);

        if (chatFragment != null) {
            chatFragment.clearMessages();
            chatFragment.updateMessagesRead(categoryValue, domainType, currentGroupId, isCameraCommandeered());
        }

        ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class)).notifyLiveStart(currentGroupId);
    }

    /**
     * Handles a failed open. 32813, 11 and 18 hand over to another screen and finish. 32813 goes
     * to the replay screen with the server reason only for paid groups of open type 1. 3, 1 and 2
     * show a dialog that finishes on confirm, and 2 first deletes the local conversation, messages
     * and group records. -200 finishes silently. Any other code finishes after a toast that shows
     * it.
     */
    private void handleOpenResult(int errorCode, GroupOpenInfo info) {
        if (isFragmentInvalid()) {
            return;
        }
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (errorCode == 32813) {
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {
                if (navigator != null) {
                    String message = "";
                    if (info != null && info.getReason() != null) {
                        message = info.getReason();
                    }
                    navigator.openReplayNamed(getActivity(), currentGroupId, message);
                }
            } else {
                if (navigator != null) {
                    // takeRequestParams clears the stored extras, so only the first navigation
                    // after an open gets them.
                    navigator.openWithParams(getActivity(), currentGroupId, false, takeRequestParams());
                }
            }
            finishActivity();
        } else if (errorCode == 11) {
            if (navigator != null) {
                navigator.openWithParams(getActivity(), currentGroupId, false, takeRequestParams());
            }
            finishActivity();
        } else if (errorCode == 18) {
            if (navigator != null) {
                navigator.openWithParams(getActivity(), currentGroupId, false, takeRequestParams());
            }
            finishActivity();
        } else if (errorCode == 3) {
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_no_power));
        } else if (errorCode == 1) {
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.errorCode_1));
        } else if (errorCode == 2) {
            ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), currentGroupId);
            ServiceLocator.getInstance().getLiveRepository().clearMessages(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), currentGroupId);
            StoreProvider.getMediaStore().removeUserGroups(getLoginUserId(), Collections.singletonList(currentGroupId));
            ServiceLocator.getInstance().getDeviceRepository().evictGroup((int) currentGroupId);
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_group_not_exist));
        } else if (errorCode != -200) {
            String message = this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_fail, Integer.valueOf(errorCode));

            ToastUtils.makeText(getAppContext(), message, Toast.LENGTH_LONG).show();
            finishActivity();
        } else {
            finishActivity();
        }
    }

    /**
     * Observers are notified after finish() is requested, so they see the live screen as leaving.
     */
    private void finishActivity() {
        getActivity().finish();
        ServiceLocator.getInstance().getWalletRepository().getEventSubject().notifyObservers();
    }

    /**
     * Only one error dialog is kept. Any earlier one is dismissed first. Confirming closes the
     * dialog and finishes the activity, while cancelling does nothing.
     */
    private void showErrorDialog(String msg) {
        if (isFragmentInvalid()) {
            return;
        }
        dismissErrorDialog();
        commonDialog = DialogHelper.showDialog(getActivity(), msg, getAppContext().getString(com.quavivik.ralnotor.live.R.string.common_known), new ConfirmListener() {
            @Override
            public void onConfirm() {
                GroupLiveFragment.this.dismissErrorDialog();
                GroupLiveFragment.this.finishActivity();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void dismissErrorDialog() {
        // The reference is cleared only when the dialog was still showing. A dialog already
        // dismissed some other way stays referenced.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Read-and-clear: the stored extras are handed out once. A second call returns null until new
     * extras are set.
     */
    private Map<String, String> takeRequestParams() {
        Map<String, String> extras = AppState.getInstance().getExtras();

        if (extras != null) {
            AppState.getInstance().setExtras(null);
        }

        return extras;
    }

    /**
     * State 0 tears the live down: preview, loading dialog, listeners, UI and the global live
     * flag. Any other value activates the room and refreshes the viewer count.
     */
    private void onActivityStateChanged(final int state) {
        if (state == 0) {
            pausePreview();
            dismissLoadingDialog();
            resetFlow();
            checkEvaluationStatus();
            updateUiByActivateStatus(false);
            AppState.getInstance().setLiveActive(false, currentGroupId);
            Logger.d("medialibrary", "!isMobilePreview() = " + !isPreviewShowing());
            // While the mobile preview is showing, the ware fragments and live media are left
            // alone so the preview keeps running.
            if (!isPreviewShowing()) {
                updateWareFragments(true);
            }
            switchActive(false);
        } else {
            if (needSwitchActive) {
                switchActiveRoom();
            } else {
                requestSwitchActive(currentGroupId, isFloatShown);
                // isFloatShown is consumed by a single switch request and then reset.
                isFloatShown = false;
            }
            requestGroupLiveViewersCount();
            ServiceLocator.getInstance().getWalletRepository().notifyIndex(StatefulObservable.STATE_LOADED);
        }
    }

    /**
     * previewView is used without a null check, so it must exist whenever the activity state can
     * reach 0. stopPreview runs even when nothing is living.
     */
    private void pausePreview() {
        if (previewController != null && previewView.isLiving()) {
            previewController.setPreviewing(false);
        }
        previewView.setPreviewActive(true);
    }

    private TextWatcher inputWatcher;

    private ImageView cover;

    private int mStoreCount;

    /**
     * Registers an observer for the group's activation results. restore is passed through to
     * onActivityInfoReceived, where true keeps the current content instead of switching to
     * peekContentId().
     */
    private void requestSwitchActive(final long groupId, final boolean restore) {
        Logger.info("GROUP_OPEN_FLOW", "onRequestSwitchActive...");

        GroupActiveCallback switchActiveCmd = new GroupActiveCallback() {
            @Override
            public void onSwitchActive(final long groupId, final int status, @Nullable final String msg) {
                if (isFragmentInvalid()) {
                    return;
                }

                Logger.info("GroupLiveFragment", "switchActiveCmd.onSwitchActive: status = " + status);

                // The observer callback may arrive off the main thread, so the work is re-posted
                // to the main thread and the subscription is kept in compositeDisposable. The view
                // check is repeated inside handleSwitchStatus because the view can be destroyed
                // between posting and running.
                compositeDisposable.add(Observable.just(1)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                dismissLoadingDialog();
                                handleSwitchStatus(groupId, status, msg);
                            }
                        }));
            }

            @Override
            public void onActivityInfo(final long groupId, final int status, @Nullable final ActivityInfo activityInfo) {
                if (isFragmentInvalid()) {
                    return;
                }

                Logger.info("GroupLiveFragment", "switchActiveCmd.onActivityInfo: status = " + status);

                compositeDisposable.add(Observable.just(1)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                onActivityInfoReceived(groupId, status, activityInfo, restore);
                            }
                        }));
            }
        };

        GroupServiceImpl.instance.observeGroup(groupId, switchActiveCmd);
    }

    private void handleSwitchStatus(long groupId, int status, String msg) {
        if (isFragmentInvalid()) {
            return;
        }

        // These two statuses are the accepted outcomes. Only the chat is refreshed, and the
        // progress dialog and the live and video flags are left as they are.
        if (status == 0 || status == 32825) {
            if (chatFragment != null) {
                chatFragment.refreshAll();
            }

            return;
        }

        // Every other status clears isLiveStarted and hasVideoFlag before any status-specific
        // handling, so later UI code sees the fragment as not live.
        dismissProgressDialog();
        isLiveStarted = false;
        hasVideoFlag = false;

        // For these two statuses a share prompt is shown when a ShareHelper is registered, and the
        // host activity is finished either way.
        if (status == 32890 || status == 32889) {
            ShareHelper helper = ServiceRegistry.getInstance().get(ShareHelper.class);

            if (helper != null) {
                helper.shareLink(getHostContext(), getHostContext().getString(R.string.live_client_error_1),
                        getHostContext().getString(R.string.live_illegal_notification_done), null);
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // This toast is the same one requestActiveByOnMic shows for a failure result of -10002.
        if (status == -10002) {
            ToastUtils.makeText(getHostContext(), R.string.errorCode_10002, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An activity state of 0 resets the screen to the inactive layout without asking the user. Any
     * other state goes through showConfirmFlow, and cancelling that flow finishes the activity.
     */
    private void onActivityInfoReceived(long groupId, int status, final ActivityInfo activityInfo, final boolean restore) {
        if (activityInfo.getActivityState() == 0) {
            dismissLoadingDialog();
            resetFlow();
            checkEvaluationStatus();
            updateUiByActivateStatus(false);
            AppState.getInstance().setLiveActive(false, currentGroupId);
            switchActive(false);
            onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        } else {
            final boolean enable = isLecturerValid();

            showNotWifiConfirm(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // A valid lecturer goes live here. Anyone else is only marked active. Both
                    // paths then request permissions before media starts.
                    if (enable) {
                        if (!restore) {
                            switchLive(peekContentId());
                        }

                        switchLive(true);

                        if (liveSaleView != null && activityInfo.getUserIds() != null) {
                            liveSaleView.updateSaleStatus((int) activityInfo.getUserIds().getLiveSeller());
                        }
                    } else {
                        switchActive(true);
                    }

                    requestPermissions(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            if (isFragmentInvalid()) {
                                return;
                            }
                            startMedia();

                            // When no check is required, the flow counts as allowed without
                            // consulting FlowGate.
                            boolean flowAllowed = FlowGate.INSTANCE.isRestricted()
                                    ? FlowGate.INSTANCE.isAllowed(getActivity()) : true;

                            if (flowAllowed && FlowServiceImpl.INSTANCE.flowDisplaying(currentGroupId)) {
                                ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
                                FlowModel model = new FlowModel();

                                // flagI selects a paused flow. Otherwise the flow is reported as
                                // live.
                                if (AppState.getInstance().isFlagI()) {
                                    model.setStatus(FlowStatus.PAUSE);
                                } else {
                                    model.setStatus(FlowStatus.LIVE);
                                }

                                model.setGroupId(currentGroupId);

                                // The image URL stays unset when there is no activity info or no
                                // live info for the subject.
                                if (info != null && info.getLiveInfo() != null) {
                                    model.setUrl(info.getLiveInfo().getImageUrl());
                                }

                                FlowServiceImpl.INSTANCE.updateFlow(model);
                            }
                        }

                        @Override
                        public void permissionDenied() {
                            dismissLoadingDialog();

                            // The activity is finished only while the view still exists. The
                            // loading dialog is dismissed in either case.
                            if (!isFragmentInvalid()) {
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    getActivity().finish();
                }
            });
        }
    }

    private void requestActiveByOnMic() {
        // The repository callback is wrapped in an Observable. Checking isDisposed drops results
        // that arrive after the subscription is gone. The call runs on the fixed pool, its results
        // are handled on the main thread, and the chain is bound to the current activity.
        ResponseTransformsKt.bind(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // mSubjectId is a long narrowed to int. Ids above Integer.MAX_VALUE wrap, for
                // example 2147483648 becomes -2147483648.
                ServiceLocator.getInstance().getDeviceRepository().requestActiveOnMic((int) currentGroupId,
                        new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(final Integer result, final String resultMessage) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new RxException(result, resultMessage));
                                }
                            }
                        });
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        Logger.info("GroupLiveFragment", "requestActiveByOnMic onSuccess result= " + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only RxException carries a result code. Any other throwable is printed
                        // and leaves the progress dialog as it is.
                        if (throwable instanceof RxException) {
                            RxException exception = (RxException) throwable;
                            Logger.error("GroupLiveFragment", "requestActiveByOnMic onFailure");
                            Logger.info("GroupLiveFragment", String.format("result = %d, resultMsg = %s",
                                    exception.getResult(), exception.getResultMsg()));
                            dismissProgressDialog();

                            if (exception.getResult() == -10002) {
                                ToastUtils.makeText(getHostContext(),
                                        R.string.errorCode_10002, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }

    /**
     * get viewersCount of group live
     */
    private void requestGroupLiveViewersCount() {
        ResponseTransformsKt.bind(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // The same int narrowing of mSubjectId applies to this request.
                ServiceLocator.getInstance().getDeviceRepository().getViewersCount((int) currentGroupId,
                        new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer result, String resultMessage) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new RxException(result, resultMessage));
                                }
                            }
                        });
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        Logger.info("GroupLiveFragment", "getGroupLiveViewersCount onSuccess result= " + result);
                        // The count is stored even when it is zero or negative. Only positive
                        // counts are passed to the mic list.
                        mStoreCount = result;

                        if (micListFragment != null && mStoreCount > 0) {
                            micListFragment.setMemberCount(mStoreCount);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            Logger.error("GroupLiveFragment", "getGroupLiveViewersCount onFailure result= " + ((RxException) throwable)
                                    .getResult());
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }

    /**
     * Media starts only while the fragment is active. Otherwise isInitialized is left true as a
     * pending marker, and the next call made while active clears it and proceeds.
     */
    private void startMedia() {
        if (!isActivityStarted()) {
            // start is deferred until the fragment becomes active
            isInitialized = true;
            return;
        } else {
            isInitialized = false;
        }

        dismissProgressDialog();

        // add net work check
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError(getHostContext().getString(R.string.live_network_error_tip));
            return;
        }

        // The tip is only a warning, so media still starts on a mobile connection. It appears only
        // when not on wifi, flagI is false and flagO is true.
        if (!NetworkUtils.isWifiConnected(getActivity()) && !AppState.getInstance().isFlagI()
                && AppState.getInstance().isFlagO()) {
            showNoWifiTip();
        }

        Logger.info("GroupLiveFragment", "start media; mSubjectId = " + currentGroupId);

        MediaOptions mediaConfig = buildMediaConfig();

        // A null config aborts with only a log line. No dialog or toast is shown.
        if (mediaConfig == null) {
            Logger.warn("GROUP_OPEN_FLOW", "requestMediaInfo mediaConfig is null");
            return;
        }

        // The channel is entered only after create succeeds.
        if (MediaServiceImpl.INSTANCE.create(getHostContext(), currentGroupId, mediaConfig)) {
            MediaServiceImpl.INSTANCE.enterChannel(currentGroupId);
        } else {
            ToastUtils.makeText(getHostContext(), getString(R.string.live_error_media_service), Toast.LENGTH_SHORT).show();
        }
    }

    private void showNetworkError(String msg) {
        dismissProgressDialog();
        ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_LONG).show();
    }

    private void showAddGroupDialog(final int currentGroupId) {
        // No dialog is shown for a missing or finishing activity, and the progress dialog stays as
        // it is in that case.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        dismissProgressDialog();

        // confirmDialog holds only the most recent dialog. Each show method replaces the earlier
        // reference.
        confirmDialog = DialogHelper.showConfirmDialog(getActivity(), getHostContext().getString(R.string.live_add_group_title), getHostContext
                (). getString(R.string.live_add_into_group), getHostContext().getString(R.string.common_known), new ConfirmListener() {

            @Override
            public void onConfirm() {
                // The join is requested only on confirm. Cancelling does nothing.
                applyJoinGroup(currentGroupId);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * The playback flag is cleared first, and flagD is reset to false. flagD is set again only
     * when a flow can be shown, the network is up and joinLive succeeds. The activity is always
     * finished at the end.
     */
    private void leaveLive() {
        AppState.getInstance().setLiveActive(false, currentGroupId);

        syncBoardHistoryStatus();

        AppState.getInstance().setFlagD(false);

        if (canDisplayFlow() && NetworkUtils.isNetworkAvailable(getActivity())
                && MediaServiceImpl.INSTANCE.joinLive(currentGroupId)) {
            int userId = getLoginUserId();
            boolean isLive = false;

            // A user id of -1 leaves isLive false, so the room is not left on the server.
            if (userId != -1) {
                isLive = contentManager.hasContentForUser(userId);
            }

            MediaServiceImpl.INSTANCE.getMediaRecovery();

            AppState.getInstance().setFlagD(isLive);

            if (isLive) {
                //销毁room
                ServiceLocator.getInstance().getDeviceRepository().leaveGroup((int) currentGroupId);
            }
        }

        getActivity().finish();
    }

    private void showInviteLimitDialog() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        dismissProgressDialog();

        confirmDialog = DialogHelper.showDialog(getActivity(), getHostContext().getString(R.string.live_invite_group_num_limit6), getHostContext().getString(R.string.common_known),
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    private void showNoRightDialog() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        dismissProgressDialog();

        confirmDialog = DialogHelper.showDialog(getActivity(), getHostContext().getString(R.string.live_add_group_no_right), getHostContext().getString(R.string
                .common_known), new ConfirmListener() {

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showLoadingDialog() {
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }

        // Only one loading dialog exists at a time. The dismiss listener clears the field so the
        // next call creates a fresh dialog.
        if (alertDialog == null) {
            alertDialog = DialogHelper.showLoadingDialog(getActivity(), null, true);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
        }
    }

    /**
     * The field is also cleared here, so a later show creates a new dialog even before the dismiss
     * listener runs.
     */
    private void dismissLoadingDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void showNoWifiTip() {
        Logger.info("GroupLiveFragment", "showNoWifi");

        ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_not_wifi_live), Toast.LENGTH_SHORT).show();
    }

    private void showHandDownDialog() {
        dismissProgressDialog();
        confirmDialog = DialogHelper.showConfirmDialog(getActivity(), getHostContext().getString(R.string.live_hand_down_tip),
                getHostContext().getString(R.string.live_drawer_up), getHostContext().getString(R.string.live_action_cancel),
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The drawer is closed before the hand-down request is sent. The request
                        // is skipped when the mic fragment is absent.
                        closeDrawer(false);
                        if (micFragment != null) {
                            micFragment.handDown();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showMicDownDialog() {
        dismissProgressDialog();

        confirmDialog = DialogHelper.showConfirmDialog(getActivity(), getHostContext().getString(R.string.live_mic_down_tip),
                getHostContext().getString(R.string.live_drawer_up), getHostContext().getString(R.string.live_action_cancel),
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The drawer is closed before the mic-down request, and the request is
                        // skipped without a mic fragment.
                        closeDrawer(false);
                        if (micFragment != null) {
                            micFragment.requestMicDown();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                });
    }

    private void showVideoDownDialog() {
        dismissProgressDialog();
        confirmDialog = DialogHelper.showConfirmDialog(getActivity(), getHostContext().getString(R.string.live_video_down_tip),
                getHostContext().getString(R.string.live_drawer_up), getHostContext().getString(R.string.live_action_cancel),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        closeDrawer(false);
                        // Confirming starts the remote video for the subject id, narrowed to int
                        // as in the repository calls.
                        cameraController.startRemoteVideo((int) currentGroupId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
    private View bottomBarView;
    private boolean globalListenerUnregistered;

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
     * does the removals. Every keyed removal relies on currentGroupId still holding the id used at
     * registration.
     */
    private void unregisterListeners() {
        if(globalListenerUnregistered)
            return;

        Logger.log("GroupLiveFragment", "unregisterGlobalListener");

        // 群消息观察者
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);

        // 活动消息观察者
        ServiceLocator.getInstance().getTaskRepository().getRoomInfoState().deleteObserver(this);

        ServiceLocator.getInstance().getWalletRepository().removeGroupCallback(currentGroupId);

        // 活动变更通知
        ServiceLocator.getInstance().getTaskRepository().unsubscribeSpeak(currentGroupId);

        ServiceLocator.getInstance().getTaskRepository().unsubscribeComment(currentGroupId);

        // 活动状态
        ServiceLocator.getInstance().getTaskRepository().subscribeLongs(activeStateObserver);

        // 直播结束通知
        ServiceLocator.getInstance().getTaskRepository().fetchStopLive(currentGroupId, stopLiveObserver);
        // From here on, a repeat call returns at the top. The removals below still run in this
        // same call, so the whole method runs at most once per registration.
        globalListenerUnregistered = true;

        ServiceLocator.getInstance().getTaskRepository().getAnnounceState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getPptState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSpeakState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getHandState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().deleteObserver(this);

        // 移除观察者
        ServiceLocator.getInstance().getWalletRepository().removeStringCallbackB("live");
        ServiceLocator.getInstance().getWalletRepository().removeItemStateCallback("live");

        ServiceLocator.getInstance().getTaskRepository().subscribeLiveInfo(liveInfoChangedObserver);
        ServiceLocator.getInstance().getTaskRepository().subscribeAnnouncement(announcementObserver);
        ServiceLocator.getInstance().getTaskRepository().subscribeFlowInfo(flowInfoObserver);
        ServiceLocator.getInstance().getTaskRepository().getChatState().deleteObserver(this);
    }

    private void registerGlobalListeners() {
        // 群消息观察者
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);

        ServiceLocator.getInstance().getTaskRepository().getAnnounceState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getPptState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSpeakState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getHandState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().addObserver(this);

        // This anonymous callback is removed by group id in unregisterListeners, not by reference,
        // so currentGroupId must be unchanged by then.
        ServiceLocator.getInstance().getWalletRepository().setGroupCallback(currentGroupId, new SuccessCallback() {
            @Override
            public void onSuccess(Object value) {
                handleGroupNotify((GroupNotifyInfo) value);
            }

            // Each branch runs only while the activity is alive, since Close, Finish and some
            // OpenTypeChanged cases call getActivity().finish().
            public void handleGroupNotify(GroupNotifyInfo result) {
                Logger.log("GroupLiveFragment", "GroupChatNotifyCallBack notify type:" + result.getNotifyType());
                if (isActivityFinishing())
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
                        dispatcher.notifyLivePause(currentGroupId);
                    }
                }
                // 群组开放类型变更
                else if (result.getNotifyType() == GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(result.getGroupId());
                    UserInfo user = null;
                    GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(currentGroupId);
                    if (selfInfo != null) {
                        user = selfInfo.getUser();
                    }
                    // Leaves the room only when the open type becomes 1 and the caller's identity
                    // is 5 or 6. A missing self info leaves user null and keeps the screen open.
                    if (groupVo != null && groupVo.getOpenType() == 1) {
                        if (user != null && (user.getIdentity() == 5 || user.getIdentity() == 6)) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // 活动内容变更
        ServiceLocator.getInstance().getTaskRepository().fetchUserIds(currentGroupId, new SuccessCallback() {
            @Override
            public void onSuccess(Object response) {
                onActiveUpdate((Long) response);
            }

            public void onActiveUpdate(Long result) {
                Logger.log("GroupLiveFragment", "TGroupActiveUpdateNotify");
                // The Long payload is unboxed against the long field, so this compares values, not
                // references; a null payload would throw here.
                if (result == currentGroupId) {
                    ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
                    if (activityInfo == null)
                        return;

                    int activeStatus = activityInfo.getActivityState();
                    Logger.log("GroupLiveFragment", "TGroupActiveUpdateNotify: activeStatus = " + activeStatus);
                    // Only state 0 is handled: the loading dialog and active UI are reset before
                    // the player flag and active state are cleared.
                    if (activeStatus == 0) {
                        dismissLoadingDialog();
                        resetFlow();
                        checkEvaluationStatus();
                        updateUiByActivateStatus(false);
                        AppState.getInstance().setLiveActive(false, currentGroupId);
                        switchActive(false);
                    }

                }
            }
        });

        // 活动内容变更
        ServiceLocator.getInstance().getTaskRepository().fetchLongs(currentGroupId, new SuccessCallback() {
            @Override
            public void onSuccess(Object response) {
                onActiveInfo((Long) response);
            }

            public void onActiveInfo(Long result) {
                Logger.log("GroupLiveFragment", "TGroupActiveInfoNotify");
                if (result == currentGroupId) {
                    // 更新直播信息
                    refreshLiveInfo();
                }
            }
        });

        ServiceLocator.getInstance().getTaskRepository().getRoomInfoState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().fetchMicUsers(currentGroupId, activeStateObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchStopLiveInfo(currentGroupId, stopLiveObserver);
        // Re-arms unregisterListeners; without this, a re-registered fragment would never be
        // removed from these subjects.
        globalListenerUnregistered = false;

        // Registered under the "live" key; unregisterListeners clears observers by that same key.
        ServiceLocator.getInstance().getWalletRepository().setItemStateCallback("live", new SuccessCallback<ItemState>() {
            @Override
            public void onSuccess(ItemState o) {
                Logger.log("EvaluateTAG", "registerPopEvaluateNotifyCallBack-result = " + o);
                // A null item or empty text shows no rating dialog.
                if (o != null && !TextUtils.isEmpty(o.getText())) {
                    showRatingDialog(o.getText());
                }
            }
        });

        ServiceLocator.getInstance().getWalletRepository().setStringCallbackB("live", new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onBackPressedAction();
            }
        });

        // 直播间信息变更
        ServiceLocator.getInstance().getTaskRepository().fetchLiveInfo(currentGroupId, liveInfoChangedObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchAnnouncement(currentGroupId, announcementObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchFlowInfo(currentGroupId, flowInfoObserver);
        ServiceLocator.getInstance().getTaskRepository().getChatState().addObserver(this);
    }

    /**
     * Pairs with unregisterGroupListeners. Most removals there are keyed by currentGroupId, so the id
     * must not change between the two calls.
     */
    private void registerGroupListeners() {
        // 举手上麦的相关消息
        ServiceLocator.getInstance().getTaskRepository().getMicState().addObserver(this);

        // 麦序控制相关消息
        ServiceLocator.getInstance().getTaskRepository().getWhiteBoardState().addObserver(this);

        // 麦音视像状态改变
        ServiceLocator.getInstance().getTaskRepository().getVideoState().addObserver(this);

        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyB(currentGroupId, groupNotifyObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyC(currentGroupId, groupNoticeObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchReplyCount(currentGroupId, countObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchQuizAuthorize(currentGroupId, wbAuthorizeObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchWbAuthorize(currentGroupId, wbAuthorizeCheckObserver);
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideo(inviteVideoObserver);

        ServiceLocator.getInstance().getTaskRepository().fetchOperatorState(currentGroupId, operatorStateObserver);
    }

    private void unregisterGroupListeners() {
        // 举手上麦的相关消息
        ServiceLocator.getInstance().getTaskRepository().getMicState().deleteObserver(this);

        // 麦序控制相关消息
        ServiceLocator.getInstance().getTaskRepository().getWhiteBoardState().deleteObserver(this);

        // 麦音视像状态改变
        ServiceLocator.getInstance().getTaskRepository().getVideoState().deleteObserver(this);

        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyA(currentGroupId, groupNotifyObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyD(currentGroupId, groupNoticeObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchSaleAuthorize(currentGroupId, wbAuthorizeObserver);
        ServiceLocator.getInstance().getTaskRepository().fetchProgramAuthorize(currentGroupId, wbAuthorizeCheckObserver);
        // The count and invite observers are removed by reference alone, even though the count
        // observer was added with a group id.
        ServiceLocator.getInstance().getTaskRepository().subscribeCount(countObserver);
        ServiceLocator.getInstance().getTaskRepository().subscribeVideoInvite(inviteVideoObserver);

        // Removed by reference, unlike the keyed add in registerGroupListeners.
        ServiceLocator.getInstance().getTaskRepository().subscribeOperatorState(operatorStateObserver);
    }

    /**
     * 获取会话信息判断是否需要@弹窗
     */
    private void loadConversation() {
        // Fetches the conversation on the fixed pool and applies it on the main thread. Each emit
        // checks isDisposed, so a callback that arrives after compositeDisposable is disposed
        // pushes nothing.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<ConversationVo>() {
            @Override
            public void subscribe(ObservableEmitter<ConversationVo> emitter) {
                ServiceLocator.getInstance().getRankRepository().loadConversation(categoryValue, domainType, currentGroupId, new ResultCallback() {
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
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        applyConversation((ConversationVo)value);
                    }

                    public void applyConversation(ConversationVo value) throws Exception {
                        // Only an at-message type of 3 sets the flag; a null conversation or any
                        // other type clears it, as does a fetch error below.
                        hasAnnouncement = value != null && value.getAtMsgType() == 3;
                    }
                }, new Consumer() {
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
            String groupName = fp.getTitle(getActivity(), (int)(currentGroupId));

            if (!TextUtils.isEmpty(groupName)) {
                // Drops any earlier chat dialog first, so chatDialogFragment only ever tracks one
                // dialog.
                dismissChatDialog();
                chatDialogFragment = navigator.showDialog(getActivity(), groupName, getDialogHeight(),  (int)(currentGroupId), CHAT_TAG);
            }

            hasAnnouncement = false;
        }
    }

    /**
     * Starts at 40dp. The rect-based size applies only when isLandscapeOrientation is false for the
     * current orientation and the board is open. Example at density 2: with rect height 300px,
     * video gives 300 + 80 = 380px and no video gives 300 - 40 = 260px.
     */
    private int getDialogHeight() {
        int height = DensityUtils.dpToPx(getActivity(), 40.0F);
        if (!isLandscapeOrientation(resolveOrientation())) {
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
    private void applyJoinGroup(final int currentGroupId) {
        // Order matters. Already joined shows the limit dialog, state 2 is refused before any
        // network check, offline stops with a toast, state 1 opens the chat, and only other states
        // send a join request.
        if (ServiceLocator.getInstance().getDeviceRepository().isJoined(currentGroupId)) {
            showInviteLimitDialog();
        } else {
            int joinState = ServiceLocator.getInstance().getDeviceRepository().getJoinState(currentGroupId);
            if (joinState == 2) {
                showNoRightDialog();
                return;
            }
            if (!NetworkUtils.isConnected(getActivity())) {
                ToastUtils.makeToast(getHostContext(), getHostContext().getString(com.quavivik.ralnotor.live.R.string.live_load_net_error), Toast.LENGTH_LONG).show();
                return;
            }
            if (joinState == 1) {
                openGroupPage(currentGroupId);
            } else {
                try {
                    // The request runs on the fixed pool and its results are delivered on the main
                    // thread; the subscription is bound together with the activity.
                    ResponseTransformsKt.bind(Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                            ServiceLocator.getInstance().getDeviceRepository().requestJoin(currentGroupId,
                                    CcAccountStore.getInstance().getUserName(), new ResultCallback<String>() {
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
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String result) throws Exception {
                                    onJoinSuccess(result);
                                }

                                public void onJoinSuccess(String result)
                                        throws Exception {
                                    // Success is judged by re-reading the local join state, not by
                                    // the returned string; no toast is shown unless the state is
                                    // now 1.
                                    int joinState = ServiceLocator.getInstance().getDeviceRepository().getJoinState(currentGroupId);
                                    if (joinState == 1) {
                                        ToastUtils.makeToast(getHostContext(), com.quavivik.ralnotor.live.R.string.live_apply_join_group_success, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    onJoinFailure(e);
                                }

                                public void onJoinFailure(Throwable e) throws Exception {
                                    ToastUtils.makeToast(getHostContext(), com.quavivik.ralnotor.live.R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                                }
                            }, new Action() {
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
	private String contentId;
	private boolean hasWhiteBoard;
	private boolean audioAllowed;

	@Override
	public void onMessage(final MessageVo message, int msgType) {
		// A null message is ignored for every action code.
		if (message == null) {
			return;
		}

		// action codes reported by the chat panel
		switch (msgType) {
			case 1 :
				ServiceLocator.getInstance().getLogRepository().loadGroupInfo(message.getSubjectId(), new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						GroupVo groupVo = (GroupVo) result;
						if (groupVo == null) {
							return;
						}
						GroupLiveFragment.this.openBoxPage(message.getSubjectId());
						GroupLiveFragment.this.trackCreateMsgInvite();
					}

					@Override
					public void onFailure(Integer errorCode, String msg) {
					}
				});
				break;
			case 2 :
				GroupShareHelper.shareGroup(getActivity(), (int) message.getSubjectId(), this.liveTitle);
				break;
			case 3 :
				// The user card gets status 1 while the live session has started and 4 otherwise.
				int chatStatus = this.isLiveStarted ? 1 : 4;
				showUserCard((int) message.getFromId(), chatStatus);
				break;
			case 4 : {
				// No @-mention is added for the user's own message, when logged out, or for
				// non-members; these returns leave onMessage directly.
				if ((int) message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
					return;
				}
				if (!AccountLoginManager.getInstance().isLoggedIn()) {
					return;
				}
				if (!isLiveMember()) {
					return;
				}
				String gname = ServiceLocator.getInstance().getCommentRepository().getUserCard(this.currentGroupId, (int) message.getFromId());
				int uid = (int) message.getFromId();
				UserInfoVo uInfo = ServiceLocator.getInstance().getVideoRepository().getUser(uid);
				// The mention is inserted only when the sender's user info is found locally.
				if (uInfo != null) {
					AtElement at = new AtElement();
					at.setUserId(uid);
					at.setUserName(uInfo.getUserName());
					at.setNickName(uInfo.getNickName());
					at.setgNickName(gname);
					sendMsgView.addAtToEditText(at, 2);
				}
			}
			break;
			case 5 :
				openLiveSettings();
				break;
			case 6 :
				// While either store flag is set, voice playback is refused with a toast.
				if (AppState.getInstance().isFlagE() || AppState.getInstance().isFlagG()) {
					ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_live_stop_listen_audio), Toast.LENGTH_SHORT).show();
					return;
				}
				if (this.chatFragment != null) {
					this.chatFragment.playVoice(message, true);
				}
				break;
			default :
				break;
		}
	}

	private void prepareMediaInfo(MediaInfo info) {
		Logger.d("GroupLiveFragment", "readyMediaInfo");
		dismissLoadingDialog();
		AppState.getInstance().setLiveActive(true, currentGroupId);
		// The keep-screen-on flag is added only if it is not already in effect.
		if (!isKeepScreenOn()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
		// Lecturer picking is needed when the activity lists a nonzero whiteboard or PPT user id;
		// missing activity info or user ids means false.
		boolean needPickLecturer = activityInfo != null && activityInfo.getUserIds() != null
				&& (activityInfo.getUserIds().getWhiteBoard() != 0 || activityInfo.getUserIds().getPpt() != 0);
		refreshWhiteBoardAuth(needPickLecturer);
		// All steps below run only when boardOpen is set; otherwise the method stops after the
		// screen and whiteboard setup.
		if (this.boardOpen) {
			// An empty video container means no video view is attached, so the live media is
			// closed before the ware fragments are refreshed.
			if (videoContainer.getChildCount() == 0) {
				closeLiveMedia();
			}
			updateWareFragments(false);
			Logger.d("Optimize", "request group camera info...");
			// The camera is requested as lecturer if this user is the lecturer or the activity
			// names a nonzero video user.
			boolean isLecturer = isCurrentUserLecturer() || (activityInfo != null && activityInfo.getUserIds() != null && activityInfo.getUserIds().getVideo() != 0);
			cameraController.processGroupVideo((int) currentGroupId, isLecturer);
			liveInfoHelper.loadWidgets((int) currentGroupId);
			PosterMediaHolder holder = new PosterMediaHolder();
			holder.setSelected(isCurrentUserLecturer());
			holder.setMedia(info);
			holder.setActivity(GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId)));
			for (Fragment fragment : getChildFragmentManager().getFragments()) {
				// Each child fragment implementing PosterDataCallback gets the same holder.
				if (fragment instanceof PosterDataCallback) {
					((PosterDataCallback) fragment).onSelected(holder);
				}
			}
			finishStartLive();
			updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
			if (controlFragment != null) {
				controlFragment.setRefreshEnabled(true);
			}
			// An answer panel that was put off is shown now; the flag is cleared first so it is
			// shown only once.
			if (isAnswerShown) {
				isAnswerShown = false;
				trackLiveRefreshResult(true);
			}
		}
	}

	/**
	 * isFullscreen is set only by startLiveByMyself(); here it is consumed once, so a mic request
	 * the user made finishes with one mic-button click after the media is ready.
	 */
	private void finishStartLive() {
		if (isFullscreen) {
			if (micFragment != null) {
				micFragment.onMicButtonClick();
			}
			isFullscreen = false;
		}
	}

    public void requestMic(int position) {
        Logger.d("GroupLiveFragment", "onMic");
        // The checks run in this order: network, then login, then membership; a failed network or
        // login check returns before the track event.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.makeText(getHostContext(), R.string.live_load_net_error, Toast.LENGTH_LONG).show();
            return;
        }

        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
            return;
        }
        if (isLiveMember()) {
            AudioManager audioManager = (AudioManager) getHostContext().getSystemService(Context.AUDIO_SERVICE);
            // Without a wired headset the user confirms through a dialog first; with one, the mic
            // starts at once.
            if (!audioManager.isWiredHeadsetOn()) {
                showHeadsetAlert();
            } else {
                startLiveByMyself();
            }
        } else {
            showAddGroupDialog(position);
        }
        // Sent after any of the three branches above, including when only a dialog was shown.
        sendTrackEvent("click_tg_chat_plus_onmic", new Object[][]{
                {"groupid", currentGroupId}
        });
    }

    private void hideWareFragments() {
		for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
			entry.getValue().getContainer().setVisibility(View.GONE);
		}
	}

	/**
	 * Inactive ware fragments stay hidden.
	 */
	private void showWareFragments() {
		for (Map.Entry<String, WareFragment> entry : wareFragments.entrySet()) {
			WareFragment value = entry.getValue();
			if (!value.isFragmentInvalid()) {
				value.getContainer().setVisibility(View.VISIBLE);
			}
		}
	}

	private void updatePendingMicBadge() {
		// The badge shows only while the mic list fragment exists and has at least one entry.
		boolean visible = micListFragment != null && micListFragment.getMicCount() > 0;
		coverImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initFromIntent() {
		// Nothing is set up for a missing or finishing activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		MediaServiceImpl.INSTANCE.setMediaRecovery(false);

		currentTip = "";
		Intent intent = getActivity().getIntent();
		// The id is -1 when the intent has no subject id extra.
		currentGroupId = intent.getLongExtra("extra_subject_id", -1);
		needSwitchActive = intent.getBooleanExtra("extra_need_switch_active", false);
		isFloatShown = intent.getBooleanExtra("extra_notify_start", false);
		AppState.getInstance().setPosition(currentGroupId);
		livePresenter.setGroupId(currentGroupId);
		hasWhiteBoard = LeaveClassRatingState.getInstance().isEvaluatedInLive();
		previewView.configure((int) currentGroupId, getLoginUserId());
		Logger.d("GROUP_OPEN_FLOW", "flowGroupId: " + FlowServiceImpl.INSTANCE.flowGroupId() + "; mSubjectId: " + this.currentGroupId);
		// An open flow is kept only when it belongs to this group; otherwise it is cleared and a
		// new "live" flow is opened.
		if (FlowServiceImpl.INSTANCE.flowGroupId() != currentGroupId) {
			FlowManager.reset();
			FlowManager.setSource("live");
		}
		// Status flags are reset before group info and conversation are loaded, so those loads
		// start from a not-started state.
		isLiveStarted = false;
		hasVideoFlag = false;
		groupFlowStarted = false;
		categoryValue = MessageVo.CATEGORY.GroupChat.getValue();
		domainType = MessageVo.DOMAIN.Group.getValue();
		refreshGroupInfo();
		// The tag cache is marked stale before loadEvaluateTags() runs.
		LeaveClassRatingState.getInstance().setEvaluateTags(null);
		loadEvaluateTags();
		loadConversation();
		if (!isSpecialGroup()) {
			// The sales view is created once and reused; its group id and listener are set again
			// on every call.
			if (liveSaleView == null) {
				liveSaleView = new LiveSaleView(getActivity());
			}
			liveSaleView.setGroupId((int) currentGroupId);
			liveSaleView.setOnLiveSaleInfoListener(new LiveSaleView.OnLiveSaleInfoListener() {
				@Override
				public void liveSaleInfoShow(boolean isShow) {
					setSalesContainerVisible(isShow);
				}
			});
		}
	}

	private void loadEvaluateTags() {
		// Tags are fetched only when none are cached, meaning null or empty.
		if (LeaveClassRatingState.getInstance().getEvaluateTags() == null
				|| LeaveClassRatingState.getInstance().getEvaluateTags().size() < 1) {
			ServiceLocator.getInstance()
					.getSyncRepository()
					.getTags(new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            RatingTagVo ratingTagVo = (RatingTagVo) result;
                            if (ratingTagVo != null) {
                                LeaveClassRatingState.getInstance().setEvaluateTags(ratingTagVo.getData());
                            } else {
                                // A null result or a failed fetch stores null, so the next call
                                // fetches again.
                                LeaveClassRatingState.getInstance().setEvaluateTags((List) null);
                                Logger.d("EvaluateTAG", "evaluate tag is null...");
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String msg) {
                            LeaveClassRatingState.getInstance().setEvaluateTags((List) null);
                            Logger.d("EvaluateTAG", "get evaluate tag error...");
                        }
                    });
		}
	}

	private void refreshLiveInfo() {
		refreshGroupInfo();
		ActivityInfo activity = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
		// Topic and content id change only when live info is present, but a lecturer still gets
		// control mode 1 without it.
		if (activity != null) {
			if (activity.getLiveInfo() != null) {
				currentTip = activity.getLiveInfo().getName();
				contentId = activity.getLiveInfo().getContentId();
				if (controlFragment != null) {
					controlFragment.setGroupTopic(currentTip);
				}
				Logger.d("GroupLiveFragment", "live topic name:" + currentTip);
				updatePausedView();
				((LiveEventDispatcher) ServiceRegistry.getInstance()
						.get(PlayerCallbacks.class))
						.notifyLiveFlow(currentGroupId, liveTitle, currentTip, liveCategory);
			}
			if (isCurrentUserLecturer()) {
				showControlFragment(1);
			}
		}
	}

	private void updatePausedView() {
		ActivityInfo activity = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
		boolean isPause = false;
		// A missing activity or live info is treated as not paused.
		try {
			isPause = activity.getLiveInfo().getPaused();
		} catch (NullPointerException e) {
			Logger.d("GroupLiveFragment", "active info error!!!");
		}
		contentLayout.setVisibility(isPause ? View.VISIBLE : View.GONE);
	}

	/**
	 * The chat input's mic permission is what this switches.
	 */
	private void setPlayerEnabled(boolean enalbe) {
		if (this.inputController != null) {
			this.inputController.setMicAllowed(enalbe);
		}
	}

	private boolean isLiveMember() {
		return ServiceLocator.getInstance().getDeviceRepository().isMember(currentGroupId);
	}

	private void showHeadsetAlert() {
		dismissProgressDialog();

		this.confirmDialog = DialogHelper.showConfirmDialog(this.getActivity(), getHostContext().getString(R.string.live_headset_for_mic_confirm), getHostContext().getString(R.string.live_mic_continue), getHostContext().getString(R.string.live_negative_cancel), new ConfirmListener() {
			@Override
			public void onConfirm() {
				startLiveByMyself();
				sendTrackEvent("click_mictestalert_continue", null);
			}

			@Override
			public void onCancel() {
				dismissProgressDialog();
			}
		});
		sendTrackEvent("mictest_alert_showup", null);
	}

	private void startLiveByMyself() {
		Logger.d("GroupLiveFragment", "startLiveByMyself");
		this.isFullscreen = true;
		if (this.micFragment != null) {
			this.micFragment.setSuppressNextTip(true);
		}
		requestActiveByOnMic();
	}

	private void updateUiByActivateStatus(boolean activated) {
		Logger.d("GroupLiveFragment", "updateUIByActivateStatus:" + activated);
		if (activated) {
			showTopAndBottomPanels();
			if (this.chatFragment != null) {
				this.chatFragment.setFromLive(activated);
			}
			// While activated, the chat input's mic is disallowed; when deactivated it is allowed
			// again.
			setPlayerEnabled(false);
			applyOrientationLayout(resolveOrientation());
		} else {
			hideTopAndBottomPanels();
			refreshGroupInfo();
			if (this.chatFragment != null) {
				this.chatFragment.setFromLive(activated);
			}
			setPlayerEnabled(true);
		}
	}

	private void updateUiByLiveStatus(boolean rate) {
		Logger.d("GroupLiveFragment", "updateUIByLiveStatus:" + rate);
		if (this.controlFragment != null) {
			this.controlFragment.updateEvaluateButtons();
		}
		// true shows the current topic; false shows the generic "in live" title.
		if (rate) {
			if (this.controlFragment != null) {
				this.controlFragment.setGroupTopic(this.currentTip);
			}
		} else if (this.controlFragment != null) {
			this.controlFragment.setGroupTopic(getHostContext().getString(R.string.live_group_in_live));
		}
	}

	private void onGroupDestroyed() {
		MediaServiceImpl.INSTANCE.setMediaRecovery(false);
		GroupServiceImpl.instance.fetchGroup(currentGroupId, null);
		// Media and flow are destroyed only if this fragment owns the flow and the flow belongs to
		// this group; another group's flow is left running.
		if (this.flowOwned) {
			long flowGroupId = FlowServiceImpl.INSTANCE.flowGroupId();
			if (flowGroupId == currentGroupId) {
				Logger.d("CREATE_FLOW", "groupDestroy destroy flow");
				MediaServiceImpl.INSTANCE.destroy();
				FlowServiceImpl.INSTANCE.destroyFlow();
			}
		}
	}

	public void destroyBody() {
		// Once-only guard: the flag is set before any teardown, so a second call, even one made
		// during teardown, returns at once.
		if (this.isCountdownActive) {
			return;
		}

		Logger.d("GroupLiveFragment", "destroy body method");
		this.isCountdownActive = true;
		// The store is told the live session is inactive before listeners are removed.
		AppState.getInstance().setLiveActive(false, currentGroupId);
		dismissProgressDialog();
		unregisterListeners();
		unregisterGroupListeners();
		if (this.inputController != null) {
			this.inputController.registerProps();
			this.inputController.destroy();
			this.inputController = null;
		}
		if (this.livePresenter != null) {
			this.livePresenter.remove(this);
		}
		if (this.contentManager != null) {
			this.contentManager.remove(this);
		}
		if (this.cameraController != null) {
			this.cameraController.remove(this);
		}
		if (this.liveInfoHelper != null) {
			this.liveInfoHelper.remove(this);
		}
		if (this.compositeDisposable != null) {
			this.compositeDisposable.dispose();
			this.compositeDisposable.clear();
		}
		AppState.getInstance().resetPosition();
		PhotoPicker.getInstance().removeBusyChecker(this.cameraCommandeerChecker);
		if (this.drawTextEditView != null) {
			this.drawTextEditView.removeTextChangedListener(this.inputWatcher);
			this.drawTextEditView.setOnEditorActionListener(null);
			this.drawTextEditView.setSendClickListener(null);
			this.drawTextEditView.setShowingListener(null);
		}
		if (this.orientationListener != null) {
			this.orientationListener.disable();
		}
		if (this.previewContainer != null) {
			this.previewContainer.removeCallbacks(this.pendingTask);
		}
		// This drops every observer of the task observable, not only the ones this fragment added.
		ServiceLocator.getInstance().getTaskRepository().getMicState().deleteObservers();

        // Runs last so the teardown steps above can still reach the child fragments.
        clearReferences();
	}

    private void clearReferences() {
        if (wareFragments != null) {
            wareFragments.clear();
        }
        if (chatFragment != null) {
            // The chat fragment's callbacks are cleared before the field is nulled so it holds no
            // path back to this fragment.
            chatFragment.setListener(null);
            chatFragment.setInputCallback(null);
        }
        micListFragment = null;
        micFragment = null;
        chatFragment = null;
        controlFragment = null;
        widgetFragment = null;
        answerFragment = null;

    }

    @Override
    public void onToolSelected(int pos) {
        dialogType = pos;
        if (controlFragment != null) {
            controlFragment.updateWhiteBoardTool(pos);
        }
        if (4 == pos) {
            // startWhiteBoard sets the text tip as pending and it is cleared here once shown, so
            // the tip appears at most once per whiteboard start.
            if (AppState.getInstance().isTextTipPending()) {
                if ("land".equals(currentTitle)) {
                    ToastUtils.makeStyledText(getHostContext(), Gravity.CENTER, 0, 0, R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
                } else {
                    // Puts the toast just above the vertical middle of the preview area. For
                    // example, a 400px high container with 18dp at density 2 (36px) gives 200 - 36
                    // = 164px from the top.
                    int yOffset = previewContainer.getHeight() / 2 - DensityUtils.dpToPx(getActivity(), 18.0F);
                    ToastUtils.makeStyledText(getHostContext(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset, R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, Toast.LENGTH_SHORT).show();
                }
                AppState.getInstance().setTextTipPending(false);
            }
        }
        // Leaving the text tool closes any open text input, so typed text is not left attached to
        // a non-text mode.
        if (4 != pos) {
            hideTextInput();
        }
        // The color is reapplied with the tool, because applyPaintStyle always sets both.
        applyPaintStyle(toPaintMode(pos), toPaintColorRes(pendingCount));
        trackPaintTool(pos);

    }

    @Override
    public void onPaletteColorSelected(int pos) {
        // Painters are restyled only when the color index actually changes.
        if (pendingCount != pos) {
            pendingCount = pos;
            applyPaintStyle(toPaintMode(dialogType), toPaintColorRes(pendingCount));
        }
    }

    @Override
    public void onPaletteToggled(boolean flag) {
        this.dialogFlag = flag;
    }

    @Override
    public void open() {
        // The flag is cleared before the media dialog is shown.
        this.dialogFlag = false;
        showMediaDialog(currentTitle);
    }

    /**
     * Finishes the text being written on the active ware view, without reporting it.
     */
    private void undoWhiteBoard() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.undo();
        }
    }

    @Override
    public void close() {
        // the cancel button revokes the user's last element on the page (the painter's redo)
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null)
            activeView.redo();

        // 5 is only a report code, shown as "revoked". toPaintMode has no case for 5, so it must
        // not be passed as a tool.
        trackPaintTool(5);
    }

    @Override
    public boolean isOpen() {
        WhiteboardPainter activeView = getActiveWareView();
        return activeView != null ? activeView.canUndo() : false;
    }

    @Override
    public void onDone() {
        // The watcher is added on show and removed on hide or close, so repeated shows do not
        // stack duplicate watchers.
        drawTextEditView.addTextChangedListener(inputWatcher);
        showTextInput();
    }

    @Override
    public void onSave() {
        // The watcher is removed before the text is cleared, so clearing the field is not reported
        // as input.
        drawTextEditView.removeTextChangedListener(inputWatcher);
        drawTextEditView.setText("");
        hideTextInput();
    }

    @Override
    public void onClose() {
        hideTextInput();
        drawTextEditView.removeTextChangedListener(inputWatcher);
        drawTextEditView.setText("");
    }

    @Override
    public void onModeChanged(boolean b) {
        // Orientation listening only changes while the board is open, and it is switched off while
        // b is true.
        if (boardOpen) {
            setOrientationListening(!b);
        }
    }

    @Override
    public void onTextInput(String text) {
        checkAndSendWhiteBoardText(text);
    }

    @Override
    public void onStart2() {
        onBackPressedAction();
    }

    @Override
    public void onStop2() {
        previewView.refreshPresenter();
    }

    private void refreshWhiteBoardAuth(boolean hasCamera) {
        // Any running whiteboard session is torn down first. Only when hasCamera is true is the
        // grant queried again, and the board restarts only if the grant belongs to the current
        // user.
        clearWhiteboardPrompt();
        stopWhiteBoard();
        if (hasCamera) {
            // The group id is narrowed to int for this query. Ids above Integer.MAX_VALUE would
            // wrap.
            ServiceLocator.getInstance().getSubscribeRepository().queryAuthorized((int) currentGroupId, ObserverWrappers.adaptResultListener(new ResultCallback<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo tGroupWBAuthorizedInfo) {
                    // The callback can arrive after the screen is gone, so nothing is touched once
                    // the activity is finishing or detached.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        int drawUserId = AccountLoginManager.getInstance().getUserId();
                        int wbUserId = tGroupWBAuthorizedInfo.getAuthorized();
                        if (micListFragment != null) {
                            micListFragment.addAuthorizedUser(wbUserId);
                        }
                        // The id match alone is not enough. The user must also be logged in.
                        if (drawUserId == wbUserId && AccountLoginManager.getInstance().isLoggedIn()) {
                            startWhiteBoard(true);
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String message) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        return;
                    }
                }

            }));
        }
    }

    private void setWBFlagForUser(int userId, int visibility) {
        // Only the first child of the preview container is checked, and non-positive user ids
        // never match.
        if (previewContainer.getChildAt(0) != null) {
            View childAt = previewContainer.getChildAt(0);
            if (childAt instanceof VideoVoiceView) {
                VideoVoiceView videoVoiceView = (VideoVoiceView) childAt;
                int drawerId = videoVoiceView.getVoiceUserId();
                if (userId > 0 && drawerId == userId) {
                    videoVoiceView.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    private void onUserWhiteBoardStarted(final int userId, String username) {
        setWhiteBoardEnabled(userId, true);
        setWBFlagForUser(userId, View.VISIBLE);
        // Every client marks the granted user in the list. Only the granted, logged-in user opens
        // the drawer and starts drawing, with notify false, unlike the grant lookup.
        if (AccountLoginManager.getInstance().getUserId() == userId && AccountLoginManager.getInstance().isLoggedIn()) {
            if (!boardOpen) {
                openDrawer(false);
            }
            showWhiteboardPrompt(username);
            startWhiteBoard(false);
        }
    }

    private void onUserWhiteBoardEnded(final int userId, int retainVal, String username) {
        setWhiteBoardEnabled(userId, false);
        setWBFlagForUser(userId, View.GONE);
        if (AccountLoginManager.getInstance().getUserId() == userId) {
            clearWhiteboardPrompt();
            stopWhiteBoard();
            // The end toast appears only when retainVal is positive. State is cleared either way.
            if (retainVal > 0) {
                String s = username + getHostContext().getString(R.string.live_wb_end_text);
                ToastUtils.makeText(getHostContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setWhiteBoardEnabled(int userId, boolean enabled) {
        if (micListFragment != null) {
            micListFragment.setUserAuthority(userId, enabled);
        }
    }

    private void startWhiteBoard(boolean notify) {
        // Marks the text-tool tip as due, so the first switch to tool 4 shows it.
        AppState.getInstance().setTextTipPending(true);
        if (controlFragment != null) {
            controlFragment.showPptMode();
        }
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                painter.setFilled(notify);
            }
        }
        // Painters are restyled after drawing starts, so they use the current tool and color and
        // not their own defaults.
        applyPaintStyle(toPaintMode(dialogType), toPaintColorRes(pendingCount));
        // Drawing needs the main content visible, so the current content is shown again if it is
        // hidden.
        if (!isMainContentShown()) {
            contentManager.switchContent(contentManager.getCurrentContent());
        }
        livePresenter.postLockSmallWindow(true, WareFragment.Type.white_board);
        if (audioController != null) {
            audioController.setMenuHidden(true);
        }
    }

    private void stopWhiteBoard() {
        AppState.getInstance().setTextTipPending(false);
        if (isDialogShowing()) {
            liveRoomListener.dismiss();
        }
        if (controlFragment != null) {
            controlFragment.showNormalMode();
        }
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                // Each painter is reset before drawing stops, which discards its unsent state.
                painter.clearAll();
                painter.commit();
            }
        }
        // Resets the style to tool 0 (pen) and color index 2 (blue), the same as the fallbacks in
        // toPaintMode and toPaintColorRes.
        dialogType = 0;
        pendingCount = 2;
        dialogFlag = false;
        if (controlFragment != null) {
            controlFragment.updateWhiteBoardTool(dialogType);
        }
        livePresenter.postLockSmallWindow(false, WareFragment.Type.white_board);
        if (audioController != null) {
            audioController.setMenuHidden(false);
        }
    }

    private void applyPaintStyle(WBPaintMode paintMode, @ColorRes int paintColor) {
        // Resolves the color resource once and applies it to every ware view, not only the active
        // one, so switching between ppt and board keeps the style.
        int color = getResources().getColor(paintColor);
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                painter.setModeValue(paintMode);
                painter.setColorValue(color);
                // Text size and stroke width are fixed and rewritten on every call.
                painter.setTextSizeValue(24f);
                painter.setStrokeWidthValue(1.6f);
            }
        }
    }

    private void setWhiteBoardContent(String boardData) {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.setTextValue(boardData);
        }
    }

    private void clearWhiteBoard() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.clearAll();
        }
    }

    private void resetWhiteBoard() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.clearAll();
        }
    }

    /**
     * Returns null when the whiteboard is hidden, when there is no current content, when the
     * content is neither ppt nor white_board, or when no fragment is registered under that name.
     */
    private WhiteboardPainter getActiveWareView() {
        WhiteboardPainter activeView = null;
        if (isWhiteBoardVisible()) {
            ContentInfo contentInfo = contentManager.getCurrentContent();
            if (contentInfo != null) {
                if (contentInfo.type == ContentInfo.Type.ppt) {
                    // Fragments are keyed by the WareFragment.Type name. The cast assumes that the
                    // fragments under these keys implement WhiteboardPainter.
                    if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
                        activeView = (WhiteboardPainter) wareFragments.get(WareFragment.Type.ppt.name());
                    }
                } else if (contentInfo.type == ContentInfo.Type.white_board) {
                    if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
                        activeView = (WhiteboardPainter) wareFragments.get(WareFragment.Type.white_board.name());
                    }
                }
            }
        }
        return activeView;
    }

    /**
     * Holds at most two entries, ppt first. An entry can be null if a key maps to null, so callers
     * check each one.
     */
    private List<WhiteboardPainter> getWareViews() {
        List<WhiteboardPainter> list = new ArrayList<>();
        if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
            list.add((WhiteboardPainter) wareFragments.get(WareFragment.Type.ppt.name()));
        }
        if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
            list.add((WhiteboardPainter) wareFragments.get(WareFragment.Type.white_board.name()));
        }
        return list;
    }


    private WBPaintMode toPaintMode(int pepIndex) {
        // Any index outside 0 to 4, including the undo code 5, falls back to PEN.
        WBPaintMode paintMode = WBPaintMode.PEN;
        switch (pepIndex) {
            case 0:
                paintMode = WBPaintMode.PEN;
                break;
            case 1:
                paintMode = WBPaintMode.LINE;
                break;
            case 2:
                paintMode = WBPaintMode.RECT;
                break;
            case 3:
                paintMode = WBPaintMode.OVAL;
                break;
            case 4:
                paintMode = WBPaintMode.TEXT;
                break;

        }
        return paintMode;
    }

    private int toPaintColorRes(int colorIndex) {
        // Any index outside 0 to 4 falls back to blue, the same as index 2.
        int res = R.color.live_wb_draw_color_blue;
        switch (colorIndex) {
            case 0:
                res = R.color.live_wb_draw_color_black;
                break;
            case 1:
                res = R.color.live_wb_draw_color_green;
                break;
            case 2:
                res = R.color.live_wb_draw_color_blue;
                break;
            case 3:
                res = R.color.live_wb_draw_color_red;
                break;
            case 4:
                res = R.color.live_wb_draw_color_yellow;
                break;
        }
        return res;
    }

    private void trackPaintTool(int pos) {
        String tool = "pencil";
        switch (pos) {
            case 0:
                tool = "pencil";
                break;
            case 1:
                tool = "line";
                break;
            case 2:
                tool = "square";
                break;
            case 3:
                tool = "circular";
                break;
            case 4:
                tool = "txt";
                break;
            case 5:
                tool = "revoked";
                break;
        }
        /**
         * portrait --> normal
         * landscape --> FullScreen
         */
        String scene = "portrait".equals(currentTitle) ? "normal" : "fullscreen";
        // The keys are sent as written, so changing their spelling changes the reported fields.
        HashMap<String, Object> left = new HashMap<>();
        left.put("groupid", currentGroupId);
        left.put("userid", AccountLoginManager.getInstance().getUserId());
        left.put("tool_type", tool);
        left.put("dev_stu", "android");
        left.put("scence_type", scene);
        BIReportHelper.reportEvent(getActivity(), "paint_tool", left);
    }

    /**********************************************路由服务**********************************************/

    private void openBoxPage(long groupId) {
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        // Does nothing when no router service is registered.
        if (router != null) {
            router.openNamed(getActivity(), groupId, "box");
        }
    }

    /**********************************************结束路由服务**********************************************/

    /**********************************************打开评价页面**********************************************/

    private void openEvaluationPage(boolean isInteraction) {
        // Once backgrounded is set, further calls do nothing, so the page opens at most once.
        if (backgrounded) {
            return;
        }
        if (!canShowEvaluation()) {
            return;
        }
        try {
            // A logged-out user sends an empty token.
            String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
            // triggerType is 1 for an interaction and 2 otherwise. isShowClassInfo is sent as the
            // literal text false.
            String url = ConfigManager.getInstance().getString("school_evaluation_submit_url")
                    + "?locationId=" + currentGroupId
                    + "&locationType=2"
                    + "&token=" + token
                    + "&scene=1&triggerType=" + (isInteraction ? 1 : 2)
                    + "&platform=7"
                    + "&isShowClassInfo=" + false;
            // The whole evaluation URL is encoded into the url parameter of the redirect link, so
            // its own parameters stay inside that value.
            String redirectUrlAppend = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "redirect/oauth?url=" + URLEncoder.encode(url, "UTF-8");

            CCBrowserSDK.getInstance().startWebActivity(getActivity(), getHostContext().getString(R.string.live_room_class_evaluate_title), redirectUrlAppend, false);
            // Set only after the launch call returns. If building or launching throws, the page
            // can be tried again.
            backgrounded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkEvaluationStatus() {
        Logger.debug("GroupLiveFragment", "checkHasEvaluatedAndGoEvaluate .......");
        ServiceLocator.getInstance().getDeviceRepository().queryEvaluated((int) currentGroupId,
                AccountLoginManager.getInstance().getUserId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasEvaluated) {
                        // On success the page opens only when the user has not yet evaluated.
                        if (!hasEvaluated) {
                            openEvaluationPage(false);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        Logger.debug("GroupLiveFragment", String.format("result : %1$d; msg: %2$s", code, message));

                        // On failure the page still opens, so it is skipped only when the server
                        // confirms an evaluation.
                        openEvaluationPage(false);
                    }
                });
    }

    /**********************************************结束评价页面**********************************************/

    /**********************************************埋点服务**********************************************/

    private void sendTrackEvent(String key, Object[][] objects) {
        HashMap<String, Object> map = null;
        // Each row is {key, value}. The key goes through toString, a later duplicate key
        // overwrites an earlier one, and a row shorter than two throws. Null rows give a null map.
        if (objects != null) {
            map = new HashMap<>();
            for (Object[] obj : objects) {
                map.put(obj[0].toString(), obj[1]);
            }
        }
        BIReportHelper.reportEvent(getHostContext(), key, map);
    }

    /**
     * eventName is used as the event name itself.
     */
    private void trackOrientation(String eventName) {
        Object[][] trackParams = {
                {"grpid", currentGroupId}, {"grpname", liveTitle},
                {"userid", String.valueOf(AccountLoginManager.getInstance().getUserId())}
                , {"programid", getCurrentContentId()}};

        sendTrackEvent(eventName, trackParams);

        Logger.debug("GroupLiveFragment", "orientation bi :" + eventName);
    }

    private void trackCreateMsgInvite() {
        BIReportHelper.reportEvent(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void trackEvaluationClick() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        // The teacher id is reported as 0 when no activity info is cached.
        int lecturerId = activityInfo != null ? activityInfo.getLecturer().getUserId() : 0;

        HashMap<String, Object> params = new HashMap<>();
        params.put("dev_type", "app");
        params.put("groupid", currentGroupId);
        params.put("teacherid", lecturerId);
        params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));

        BIReportHelper.reportEvent(getActivity(), "evaluation_click", params);
    }

    /**********************************************结束埋点服务**********************************************/

    private boolean canShowEvaluation() {
        // The evaluation page needs the app in the foreground and this activity on top. A detached
        // fragment passes a null name.
        String contextName = getActivity() != null ? getActivity().getClass().getName() : null;
        return ConnectivityHelper.getInstance(getHostContext()).isForeground()
                && ConnectivityHelper.getInstance(getHostContext()).isTopActivity(contextName);
    }

    /**********************************************课程直播相关**********************************************/
    private void showTopAndBottomPanels() {
        bottomPanelView.setVisibility(View.VISIBLE);
        // The mic panel needs a valid lecturer, a non-lecturer current user and no visible
        // preview.
        updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer()
                && !isPreviewShowing());
        bottomBarView.setVisibility(View.VISIBLE);
        showWareFragments();
    }

    private void hideTopAndBottomPanels() {
        bottomPanelView.setVisibility(View.GONE);
        updateMicPanelVisibility(false);
        hideWareFragments();
    }

    // Shown only when requested, the board is open and the mic list is not showing.
    private void updateMicPanelVisibility(boolean isVisible) {
        boolean isHidden = (micListFragment != null && micListFragment.isMicModeOn()) || !boardOpen;
        blackBoardView.setVisibility(!isHidden && isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when content_main is the first child of mainWindowLayout and the white_board or ppt
     * fragment is present with a visible container. containsKey is tested before each get so a
     * missing type yields false.
     */
    private boolean isWhiteBoardVisible() {
        return mainWindowLayout.getChildAt(0) != null
                && mainWindowLayout.getChildAt(0).getId() == R.id.content_main
                && ((wareFragments.containsKey(WareFragment.Type.white_board.name())
                && wareFragments.get(WareFragment.Type.white_board.name()).getContainer().getVisibility() == View.VISIBLE)
                || (wareFragments.containsKey(WareFragment.Type.ppt.name())
                && wareFragments.get(WareFragment.Type.ppt.name()).getContainer().getVisibility() == View.VISIBLE));
    }

    /**
     * The early return keeps the cast and get below from running on a missing relay_video entry. A
     * true result needs relay type 2, content_main as the first child and a visible relay
     * container.
     */
    private boolean isRelayVideoVisible() {
        if (!wareFragments.containsKey(WareFragment.Type.relay_video.name())) {
            return false;
        }

        return ((RelayVideoFragment) wareFragments.get(WareFragment.Type.relay_video.name()))
                .getRelayType() == 2
                && mainWindowLayout.getChildAt(0) != null
                && mainWindowLayout.getChildAt(0).getId() == R.id.content_main
                && (wareFragments.containsKey(WareFragment.Type.relay_video.name())
                && wareFragments.get(WareFragment.Type.relay_video.name()).getContainer().getVisibility() == View.VISIBLE);
    }

    /**
     * getChildAt returns null when mainWindowLayout has no children, so the null test must come
     * before getId.
     */
    private boolean isMainContentShown() {
        return mainWindowLayout.getChildAt(0) != null
                && mainWindowLayout.getChildAt(0).getId() == R.id.content_main;
    }

    private boolean isContentMainAtTop() {
        return mainWindowLayout.getChildAt(0) != null
                && mainWindowLayout.getChildAt(0).getId() == R.id.content_main;
    }

    /**
     * Builds the chat input bar and its ChatPanelPresenter and puts the bar first in
     * inputLayer. livePresenter, currentGroupId, categoryValue, domainType, isLiveStarted,
     * hasVideoFlag and inputLayer must be set before this runs, because they are read once
     * here.
     */
    private void initSendMsgView() {
        sendMsgView = new SendMsgViewV2(getActivity(), true);
        sendMsgView.inject(livePresenter);
        sendMsgView.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            @Override
            public void sendMessage(RichText text, int isFromPanelFlag) {

                // The mute check comes before any send. A muted user gets a toast and the panel
                // and keyboard are hidden. The text is left in the edit box because the method
                // returns before clearEditContent.
                UserGroupVo userGroupVo = ServiceLocator.getInstance().getPushRepository().getUserGroup(currentGroupId);
                if (userGroupVo != null && userGroupVo.isMuted()) {
                    if (sendMsgView != null) sendMsgView.hidePanelAndKeyboard();
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A null chatFragment counts as a failed send. The edit box is cleared only on
                // success, so text that failed to send stays in place for another try.
                boolean isSuccess = chatFragment != null && chatFragment.sendRichText(text, isFromPanelFlag);
                if (isSuccess) {
                    sendMsgView.clearEditContent();
                }
            }

            @Override
            public void sendMessage(EmoticonStickerElement sticker) {
                if (null != chatFragment) {
                    chatFragment.sendEmoticon(sticker);
                }
            }
        });
        sendMsgView.setAuthorityListener(new Interceptor() {
            @Override
            public boolean canHandle() {
                // In video mode the panel opens only when audioAllowed is set. A logged-out user
                // is also sent to login, but false is returned either way, so the panel does not
                // open on this call. Outside video mode only login is needed.
                if (hasVideoFlag) {
                    if (!audioAllowed) {
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            return false;
                        } else {
                            AccountLoginManager.getInstance().login(getActivity(), false, null);
                        }
                        return false;
                    }
                } else {
                    if (!AccountLoginManager.getInstance().isLoggedIn()) {
                        AccountLoginManager.getInstance().login(getActivity(), false, null);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void handle(PermissionCallback callback) {
                // The forbidden and disabled checks come first, so no system permission prompt
                // appears when audio could not be sent anyway.
                if (isAudioForbidden() || isAudioDisabled()) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_attend_live_send_audio_forbid), Toast.LENGTH_SHORT).show();
                } else {
                    requestPermissions(callback, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"});
                }
            }
        });
        sendMsgView.setScrollBottomListener(new FinishCallback() {
            @Override
            public void onFinish() {
                if (chatFragment != null)
                    chatFragment.scrollAndHideTip();
            }
        });
        sendMsgView.setOnAtListener(new SendMsgViewV2.OnAtListener() {
            @Override
            public boolean onAuthority() {
                return GroupServiceImpl.instance.hasPowerFlag(currentGroupId, 102);
            }

            @Override
            public void onAt() {
                LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if(lessonNavigator != null) lessonNavigator.openLesson(getActivity(), (int)currentGroupId, 10, GroupLiveFragment.this);
            }
        });
        sendMsgView.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                if (chatFragment != null) {
                    chatFragment.onScrollRequested(isShow);
                }
            }

            @Override
            public void onActiveChanged(boolean isActive) {
                if (chatFragment != null) {
                    chatFragment.onResumeScroll(isActive);
                }
            }
        });

        // The category, group id and domain type are passed once at construction. Later changes to
        // these fields do not reach this presenter.
        inputController = new ChatPanelPresenter(sendMsgView,
                getActivity(), categoryValue, currentGroupId, domainType);
        inputController.setPendingContext(this);
        inputController.setAddGroupListener(new AddGroupListener() {
            @Override
            public void onProgress(int progress) {
                GroupLiveFragment.this.onProgress(progress);
            }
        });
        inputController.setMicController(new PlaybackListener() {
            @Override
            public void onStatusChanged(int status) {
                requestMic(status);
            }

            @Override
            public void onDurationChanged(long duration) {
            }

            @Override
            public void onPositionChanged(long position) {
            }
        });
        inputController.setChatListener(new ChatPanelPresenter.ChatActionListener() {

            @Override
            public void sendAudio(byte[] bytes) {
                // Muted users are refused audio sends with the same toast as text, but the panel
                // is not hidden here.
                UserGroupVo userGroupVo = ServiceLocator.getInstance().getPushRepository().getUserGroup(currentGroupId);
                if (userGroupVo != null && userGroupVo.isMuted()) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != chatFragment) {
                    chatFragment.onRawImageReceived(bytes);
                }
            }

            @Override
            public void sendImageMessage(String fid, boolean isVideo) {
                if (null != chatFragment) {
                    chatFragment.sendImage(fid, isVideo);
                }
            }

            @Override
            public void updateInputState(boolean canAudio, boolean canText, boolean canImage) {
                if (null != chatFragment) {
                    chatFragment.setVoiceAllowed(canAudio);
                    chatFragment.setChatEnabled(canText);
                    chatFragment.setImageAllowed(canImage);
                    audioAllowed = canText;
                }
            }

            @Override
            public void startLive() {
                // The prepare state is reset before the network check. A failed start still leaves
                // no earlier prepare state behind.
                resetPrepareState();
                if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
                    ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    GroupVo g = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
                    if (g == null) {
                        Logger.error("GroupLiveFragment", "onPrepareLive:未获得群信息");
                        return;
                    }

                    // For live-limited groups the remaining time is fetched first. The live starts
                    // only from the dialog's confirm. A failed fetch is only logged, so nothing
                    // starts.
                    if (g.isLivelimited()) {
                        ServiceLocator.getInstance().getDeviceRepository()
                                .queryLiveUsableTime(currentGroupId, ObserverWrappers.adaptResultListener(
                                        new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                handleUsableTime((GroupLiveUsableTimeVo) result);
                                            }

                                            public void handleUsableTime(GroupLiveUsableTimeVo result) {
                                                // The reply arrives asynchronously and may come
                                                // after the activity has finished. No dialog is
                                                // shown then.
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }

                                                showLiveTimeTip(result);
                                            }

                                            @Override
                                            public void onFailure(Integer code, String msg) {
                                                Logger.errorFormat("GroupLiveFragment", "获得直播限制信息异常:[%d][%s]", code, msg);
                                            }
                                        }));
                    } else {
                        startLiveWithPermission();
                    }
                }
            }

            private void showLiveTimeTip(final GroupLiveUsableTimeVo usable) {
                if (usable == null) {
                    return;
                }

                // Only a remaining time strictly above zero allows a start. At zero the time-up
                // message is shown with an empty title, and confirming does nothing.
                final boolean canStart = usable.getRemainingAvailableTime() > 0;
                String title = "";
                String message;
                if (canStart) {
                    title = getHostContext().getString(R.string.live_mobile_live_time_tip_title);
                    message = getHostContext().getString(R.string.live_mobile_live_time_tip,
                            TimeFormatter.format(getHostContext(), usable.getAvailableTime()),
                            TimeFormatter.format(getHostContext(), usable.getRemainingAvailableTime()));
                } else {
                    message = getHostContext().getString(R.string.live_mobile_live_time_up_tip,
                            TimeFormatter.format(getHostContext(),usable.getAvailableTime()));
                }

                showTipDialog(title, message, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (canStart) {
                            startLiveWithPermission();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                });
            }

            // The preview is prepared and the audio controller is marked as live only after the
            // permissions are granted. A denial leaves both unchanged.
            private void startLiveWithPermission() {
                requestPermissions(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        previewView.prepareLive();
                        if (audioController != null) {
                            audioController.setLiveStartPending(true);
                        }
                    }

                    @Override
                    public void permissionDenied() {
                        // do nothing
                    }
                });
            }

            @Override
            public void onTakePhoto() {

            }

            @Override
            public void onSendStart() {

            }

            @Override
            public void onGiftClick() {
                fetchRewardProps();
            }
        });

        if (domainType == MessageVo.DOMAIN.Group.getValue()) {
            inputController.setHost(isLiveStarted);
            inputController.setReadOnly(hasVideoFlag);
            inputController.setInLive(isCurrentUserLecturer());
            inputController.refreshChatState();
        }

        inputController.setHost(isLiveStarted);
        inputController.setReadOnly(hasVideoFlag);
        inputController.setInLive(isCurrentUserLecturer());
        inputController.initPanel();
        inputController.setVoiceListener(livePresenter);
        // The panel is resumed only when the live has already started.
        if (null != inputController && isLiveStarted) {
            inputController.resume();
        }
        if (inputController != null) {
            inputController.unregisterProps();
        }

        // Index 0 puts the chat bar ahead of the whiteboard text editor, which goes in at index 1.
        inputLayer.addView(sendMsgView, 0);
    }

    /**
     * Returns without showing anything when the activity is gone, so the listener is never called
     * in that case. The progress dialog is dismissed first so the notice is not left behind it.
     */
    private void showTipDialog(String title, String content, ConfirmListener listener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgressDialog();
        confirmDialog = DialogHelper.showNoticeDialog(getActivity(), title, content,
                getHostContext().getString(R.string.common_known), listener);
    }

    /**
     * Passing true hides the chat bar and passing false shows it. drawTextEditView ends up GONE in
     * both branches.
     */
    private void updateInputViewsForOrientation(boolean landscape) {
        if (landscape) {
            sendMsgView.setVisibility(View.GONE);
            drawTextEditView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.VISIBLE);
            drawTextEditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to inputController, which exists only after initSendMsgView has
        // run.
        inputController.onActivityResult(requestCode, resultCode, data);
    }

    private void initDrawTextEdit() {
        drawTextEditView = new DrawTextEditView(getContext());
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before use. Whitespace-only input disables send, and the
                // trimmed string is pushed to the whiteboard on every edit.
                String content = WhiteboardShapeCodec.trimWhitespace(s.toString());
                drawTextEditView.setSendable(!TextUtils.isEmpty(content));
                setWhiteBoardContent(content);
            }
        };
        drawTextEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is consumed. Other editor actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = drawTextEditView.getEditText();
                    checkAndSendWhiteBoardText(content);
                    return true;
                }

                return false;
            }
        });
        drawTextEditView.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSendWhiteBoardText(drawTextEditView.getEditText());
            }
        });

        drawTextEditView.setShowingListener(new DrawTextEditView.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // do nothing
            }
        });

        drawTextEditView.setVisibility(View.GONE);
        // Index 1 needs at least one child already in inputLayer, because ViewGroup.addView
        // throws IndexOutOfBoundsException when the index is past the child count. So
        // initSendMsgView, which adds the chat bar at index 0, must run before this method.
        inputLayer.addView(drawTextEditView, 1);
    }

    /**
     * Null or empty text undoes the whiteboard edit and skips the server check. Any other text
     * goes through the sensitive-word check. The whiteboard is cleared only when the check passes
     * and the activity is still alive.
     */
    private void checkAndSendWhiteBoardText(final String text) {
        if (TextUtils.isEmpty(text)) {
            undoWhiteBoard();
            return;
        }
        long userId = Long.valueOf(String.valueOf(AccountLoginManager.getInstance().getUserId()));
        ServiceLocator.getInstance().getRefundRepository().checkLegality((int)userId, text, PacketLegality.BussinessType.BUSSINESS_TYPE_WHITE_BOARD_TEXT, ObserverWrappers
                .adaptResultListener(new ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // 成功
                        handleCheckPassed((Integer) result);
                    }

                    public void handleCheckPassed(Integer result) {
                        Logger.info("checkSensitiveWordsForWBText pass");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            clearWhiteBoard();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        Logger.info("checkSensitiveWordsForWBText failure");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Failure code 1 gets the sensitive-word toast. Every other code is
                            // reported as a network error.
                            if (code == 1) {
                                ToastUtils.makeText(getHostContext(), R.string.live_sensitive_word, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.makeText(getHostContext(), R.string.live_network_error_tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }));
    }
    private TextView recordTipTextView;
    private TextView liveDurationView;
    private TextView settleInButton;

    private void bindSecurityView() {
        securityView = (SecurityView) rootView.findViewById(R.id.securityView);
    }

    /**
     * A null config leaves the view untouched. Otherwise the view is reset before setUp so no
     * earlier mark settings carry over.
     */
    private void applySecurityConfig(ReadingPreferences securityConfig) {
        if (securityConfig == null) {
            return;
        }
        securityView.reset();
        int type = 0;
        SecurityView.MarkConfig markConfig = new SecurityView.MarkConfig();
        if (securityConfig.getCopyrightType() == 0) {
            type = 1;
            markConfig.setFontSize(securityConfig.getFontSize());
            markConfig.setAlpha(securityConfig.getOpacityRate());
            markConfig.setFreqRate(securityConfig.getFreqRate());
            markConfig.setSpeedRate(securityConfig.getSpeedRate());
        } else if (securityConfig.getCopyrightType() == 1) {
            type = 2;
            markConfig.setFontSize(securityConfig.getFontSize());
            markConfig.setAlpha(securityConfig.getOpacityRate());
        }
        securityView.setUp(type, markConfig);
    }

    private void loadCopyrightProtection() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        boolean watermarkEnabled = ServiceLocator.getInstance().getLogRepository().hasAppBit512((int) currentGroupId);
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
        boolean isLiving = activityStatus != null && activityStatus.getActivityState() == 1;
        boolean hasLivePermission = GroupServiceImpl.instance.hasPower(Long.valueOf(currentGroupId), 5);

        // Protection is only loaded when the group is live (activity state 1), watermarking is on
        // and the user holds power 5. Each check is made once, before the request.
        if (!(isLiving && watermarkEnabled && hasLivePermission)) {
            return;
        }

        ServiceLocator.getInstance().getDeviceRepository().loadProtectionConfig(currentGroupId, ObserverWrappers.adaptResultListener(new ResultListener() {
            @Override
            public void onSuccess(Object value) {
                applyProtection((ProtectionConfigVo) value);
            }

            public void applyProtection(ProtectionConfigVo config) {
                // The config arrives asynchronously and may land after the screen is finishing.
                // Touching views then is skipped.
                if ((getActivity() == null) || getActivity().isFinishing()) {
                    return;
                }
                // A null config or missing protection section leaves the current mark unchanged.
                // Failures below are ignored the same way.
                if ((config != null) && (config.getCopyrightProtection() != null)) {
                    applySecurityConfig(config.getCopyrightProtection());
                    refreshSecurityMark();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
            }
        }));
    }

    /**
     * The mark shows the logged-in user's name only while hasVideoFlag is set, watermarking is on
     * and power 5 is held. If any of these fails, the mark is hidden. When logged out, the view is
     * left as it is.
     */
    private void refreshSecurityMark() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        boolean watermarkEnabled = ServiceLocator.getInstance().getLogRepository().hasAppBit512((int) currentGroupId);
        boolean hasLivePermission = GroupServiceImpl.instance.hasPower(Long.valueOf(currentGroupId), 5);
        if (!(hasVideoFlag && watermarkEnabled && hasLivePermission)) {
            securityView.hideSecurityMark();
        } else {
            securityView.setText(CcAccountStore.getInstance().getUserName());
            securityView.showSecurityMark();
        }
    }

    private void updateBottomControlsVisibility() {
        // GONE rather than INVISIBLE, so the controls give up their layout space when hidden.
        bottomControls.setVisibility(isControlsHidden() ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        previewView = (LivePreviewView) rootView.findViewById(R.id.live_preview);
        previewView.bindKeyboardListener(getActivity());
        previewView.configure((int) currentGroupId, getLoginUserId());
        previewView.setPreviewListener(previewListener);
        contentLoadingView = rootView.findViewById(R.id.layer_mobile_live_finish);
        avatarView = (CircleImageView) rootView.findViewById(R.id.lectureAvatar);
        lectureNameView = (TextView) rootView.findViewById(R.id.lectureTextView);
        recordTipTextView = (TextView) rootView.findViewById(R.id.recordTipTextView);
        finishButton = rootView.findViewById(R.id.mobile_live_finish_btn);


        statisticsView = rootView.findViewById(R.id.live_base_statistics);
        liveDurationView = (TextView) rootView.findViewById(R.id.live_time_duration);
        onlineCountText = (TextView) rootView.findViewById(R.id.live_people_count);
        titleText = (TextView) rootView.findViewById(R.id.reward_time_count);
        bottomBarView = rootView.findViewById(R.id.reward_statistics);
        countText = (TextView) rootView.findViewById(R.id.reward_count);
        messageList = (RecyclerView) rootView.findViewById(R.id.props_count_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Items in this list scroll horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        messageList.setLayoutManager(layoutManager);
        hintText = (TextView) rootView.findViewById(R.id.settle_in_tip);
        settleInButton = (TextView) rootView.findViewById(R.id.btn_settle_in);
        settleInButton.setOnClickListener(this);
        // The finish layer starts hidden and is shown only when the live ends.
        contentLoadingView.setVisibility(View.GONE);
        // The finish layer swallows all touches so the views below it stay inert
        contentLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        finishButton.setOnClickListener(this);
    }

    public void setLiveLayoutMode(int direction) {
        if (audioController != null) {
            // Direction 1 mutes the audio controller and any other value unmutes it. Without a
            // controller the call does nothing.
            boolean voiceMode = (1 == direction);
            audioController.setMuteIconVisible(voiceMode);
        }
    }

    public void refreshGroupInfo() {
        Logger.d("GroupLiveFragment", "updateGroupActiveInfo");
        GroupVo groupActiveInfo = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
        if (groupActiveInfo == null) {
            // A missing group resets the member count to 0 but keeps the previous title.
            liveCategory = 0;
        } else {
            liveCategory = groupActiveInfo.getMemberCount();
            // An empty group name never overwrites a title already held.
            if (!TextUtils.isEmpty(groupActiveInfo.getGroupName())) {
                liveTitle = groupActiveInfo.getGroupName();
            }

            if (audioController != null) {
                // A notify status of -1 mutes the audio controller.
                audioController.setMuteIconVisible(groupActiveInfo.getNotifyStatus() == -1);
            }
        }

        // The registered PlayerCallbacks is cast to LiveEventDispatcher. Registering any other
        // implementation fails here with ClassCastException.
        LiveEventDispatcher dispatcher = ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class));
        dispatcher.notifyLiveFlow(currentGroupId, liveTitle, currentTip, liveCategory);
    }

    private void handleBackPressed() {
        // When canDisplayFlow() is true, the evaluation logic is bypassed entirely.
        if(canDisplayFlow()){
            onBackPressedAction();
            return;
        }
        boolean isGroupLive = true;
        {
            GroupVo biz = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
            // A missing group or group type 4 never gets the rating prompt.
            if (biz == null || biz.getGroupType() == 4) {
                isGroupLive = false;
            }

            String manualBackContentId = EvaluateStatusManager.getInstance().getContentId();
            Logger.d("EvaluateTAG","manualBack-contentId = "+manualBackContentId);
            // Default wait before the rating prompt is 15 * 60 * 1000 = 900000 ms. A configured
            // popBoxTime is in seconds, so 600 becomes 600000 ms.
            long times = 15 * 60 * 1000l;

            ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
            if (info != null && info.getLiveInfo() != null
                && info.getLiveInfo().getSettings() != null) {
                times = info.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
            }

            // The first content id seen is stored and reused on later back presses, so the prompt
            // stays tied to the lesson the user first left.
            if (TextUtils.isEmpty(manualBackContentId)) {
                manualBackContentId = peekContentId();
                EvaluateStatusManager.getInstance().setContentId(manualBackContentId);
            }

            if (isActivityStarted() && isGroupLive
                && !TextUtils.isEmpty(manualBackContentId) && !EvaluateStatusManager.getInstance().isReported()
                && FlowManager.canShow(times)) {
                // The flag is set before the dialog is shown, so the prompt appears at most once
                // while the recorder keeps this flag. If no EventReporter is registered, the code
                // falls through to resetLiveState without prompting.
                EvaluateStatusManager.getInstance().setReported(true);

                if (ServiceRegistry.getInstance()
                    .get(EventReporter.class) != null && isActivityStarted()) {
                    showRatingDialog(manualBackContentId);
                    return;
                }

                onBackPressedAction();
            }
            else {
                onBackPressedAction();
            }
        }
    }

    /**
     * The checks run in priority order. A lecturer with an open session must confirm stopping.
     * Next comes a showing preview, then a visible finish layer. Only otherwise does the user
     * leave the live.
     */
    private void onBackPressedAction() {
        dismissProgressDialog();

        if (isCurrentUserLecturer()&&HJActionSessionStatus.SESSION_OPENED.equals(HJActionSessionManager.getInstance().getSessionStatus())) {
            showStopLiveDialog();
        }
        else {
            if (isPreviewShowing()) {
                previewView.startLive();
            }
            else {
                if (contentLoadingView.getVisibility() == View.VISIBLE) {
                    hideRecordTip();
                }
                else {
                    leaveLive();
                }
            }
        }
    }

    private void openLiveSettings() {
        ServiceRegistry.getInstance().get(LessonNavigator.class).openProfile(getActivity(), currentGroupId);
    }

    /**
     * Returns an empty string unless the group has a running activity (state 1) with live info.
     */
    private String getCurrentContentId() {
        String openedCid = "";
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
        if (null != activityStatus && activityStatus.getActivityState() == 1 && null != activityStatus.getLiveInfo()) {
            openedCid = activityStatus.getLiveInfo().getContentId();

        }

        Logger.d("getCurrentContentId", "getCurrentContentId : " + openedCid);


        Logger.d("getCurrentContentId", "getCurrentContentId : " + openedCid);
        return openedCid;
    }

    // TODO: duplicate with {@link getCurrentContentId}
    private String peekContentId() {
        // Same rule as getCurrentContentId: empty string unless activity state is 1 and live info
        // exists.
        String openedCid = "";
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(currentGroupId));
        if (null != activityStatus && activityStatus.getActivityState() == 1 && null != activityStatus.getLiveInfo()) {
            openedCid = activityStatus.getLiveInfo().getContentId();
        }
        return openedCid;
    }

    private void startVrVideo() {
        Logger.d("GroupLiveFragment", "handleVrVideoOpen");
        // Switches back to the main content before locking the relay video into the small window.
        if (!isMainContentShown()) {
            contentManager.switchContent(contentManager.getCurrentContent());
        }
        livePresenter.postLockSmallWindow(true, WareFragment.Type.relay_video);
        setOrientationListening(true);
    }

    private void stopVrVideo() {
        // Orientation listening stays on while the live has started. Only without a started live
        // is it turned off here.
        livePresenter.postLockSmallWindow(false, WareFragment.Type.relay_video);
        if (!isLiveStarted) {
            setOrientationListening(false);
        }
    }

    private void useMusicVolumeStream() {
        // Hardware volume keys then adjust the music stream for this activity.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void configureAudioFocus() {
        // Nothing is changed before the live has started.
        if (!isLiveStarted) {
            return;
        }

        GroupVo activeInfo = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
        // Engine type 1 with mic mode off plays audio only, so volume keys drive the music stream
        // and no call-style focus is taken. If micListFragment is null, this branch is skipped and
        // communication mode is used.
        if (activeInfo != null && activeInfo.getEngine_type() == 1 && (micListFragment != null && !micListFragment.isMicModeOn())) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            return;
        }

        // In every other case a voice-call stream with communication mode is used, which is what a
        // live mic session needs.
        AudioManager commandeer = (AudioManager) getSafeContext().getSystemService(Context.AUDIO_SERVICE);
        commandeer.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        commandeer.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * whiteboard status flag.
     */
    private void syncBoardHistoryStatus() {
        final TGroupBoardHistoryStatusVo status = new TGroupBoardHistoryStatusVo();
        // The status is built on the main thread from current field values. Only the write to
        // PlaybackStore runs on the fixed pool, so later changes to boardOpen do not reach this
        // write.
        status.setGroupId(String.valueOf(currentGroupId));
        status.setHistoryVideoId(peekContentId());
        status.setBoardOpen(boardOpen);

        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                AppState.getInstance().updateHistory(status);
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
            }
        });

        // The subscription is registered against the activity so it is tracked with that screen's
        // other requests. The empty consumer means the write's result is ignored.
        DisposableManager.instance.add(getActivity(), disposable);
    }

    private void attachFragmentContainer() {
        // A view can have only one parent, and addView on a child that still has one throws. It is
        // detached from its old parent first. When it already sits in contentLayout nothing is
        // done.
        ViewGroup mParent = (ViewGroup) bottomContainer.getParent();
        if (mParent == null) {
            contentLayout.removeAllViews();
            contentLayout.addView(bottomContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mParent != contentLayout) {
            // This clears every child of the old parent, not just bottomContainer.
            mParent.removeAllViews();
            contentLayout.removeAllViews();
            contentLayout.addView(bottomContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void requestPermissions(final PermissionCallback callback, String... permissions) {
        PermissionItem item = new PermissionItem(permissions);
        // needGotoSetting offers a route to system settings after denial. Both outcomes are passed
        // straight to the caller's callback.
        item.settingText(getSafeContext().getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true).deniedMessage(getSafeContext().getString(R.string.cc_core_permission_record_deny_message)).deniedButton(getSafeContext().getString(R.string.cc_core_permission_cancel));
        PermissionDispatcher.with(getActivity()).request(item, new PermissionListener() {
            @Override public void permissionGranted() {
                callback.permissionGranted();
            }


            @Override public void permissionDenied() {
                callback.permissionDenied();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // preview related methods
    ///////////////////////////////////////////////////////////////////////////

    private void showStopLiveDialog() {
        // While the preview countdown runs, no stop dialog is offered.
        if (previewView.isCountingDown()) {
            return;
        }
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(getActivity())
            .setTitle(getSafeContext().getString(R.string.live_mobile_live_stop_tip))
            .setItems(getSafeContext().getResources().getStringArray(R.array.live_moblie_live_stop_confirm))
            .setLineHeight(5)
            .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Item 0 of the confirm array is the only choice that acts. Any other position
                    // just dismisses.
                    if (position == 0) {
                        previewView.startLive();
                    }
                }
            });
        shareDialog = builder.build();
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so a non-null shareDialog means a stop dialog
                // is currently open.
                shareDialog = null;
            }
        });
        shareDialog.show();
    }
    private View container;

    private void loadRecordInfo() {
        // Wraps the callback-based record query in an Observable bound to the activity. The
        // isDisposed checks stop a late callback from emitting after the activity has gone.
        ResponseTransformsKt.bind(Observable.create(new ObservableOnSubscribe<TGroupRecordInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<TGroupRecordInfo> emitter) throws Exception {
                // cptGroupId is narrowed to int here. Any value above Integer.MAX_VALUE loses its
                // high bits.
                ServiceLocator.getInstance().getVideoProxy().fetchRecordInfo((int) currentGroupId, new ResultCallback<TGroupRecordInfo>() {
                    @Override
                    public void onSuccess(TGroupRecordInfo tGroupRecordInfo) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(tGroupRecordInfo);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxException(code, msg));
                        }
                    }
                });
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<TGroupRecordInfo>() {
            @Override
            public void accept(TGroupRecordInfo tGroupRecordInfo) throws Exception {
                recordInfo = tGroupRecordInfo;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure recordInfo becomes null, so showLiveEndInfo falls back to an empty
                // record tip.
                recordInfo = null;
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // nothing to do on completion
            }
        }), getActivity());
    }

    /**
     * Builds the post-live summary: the record tip, the lecturer name and avatar, the live stats
     * or reward info, and the seller entry. It does nothing when no user is logged in.
     */
    private void showLiveEndInfo() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        trackEndLiveTip(String.valueOf(currentGroupId), "display");
        boolean supportGroupRecord = ServiceLocator.getInstance().getLogRepository().hasAppBit64((int) currentGroupId);
        Logger.d("GroupLiveFragment", "supportGroupRecord = " + supportGroupRecord);
        String recordTipText;
        if (supportGroupRecord) {
            if (recordInfo == null) {
                recordTipText = "";
            } else {
                long startTime = recordInfo.getUsableTime().getStartTime();
                long usedTime = recordInfo.getUsableTime().getUsedTime();
                long availableTime = recordInfo.getUsableTime().getAvaliableTime();
                Logger.d("GroupLiveFragment", "getStartTime = " + recordInfo.getUsableTime().getStartTime());
                Logger.d("GroupLiveFragment", "getUsedTime = " + recordInfo.getUsableTime().getUsedTime());
                Logger.d("GroupLiveFragment", "getAvaliableTime = " + recordInfo.getUsableTime().getAvaliableTime());
                Logger.d("GroupLiveFragment", "getMinTime = " + recordInfo.getSetting().getMinTime());
                Logger.d("GroupLiveFragment", "getMaxTime = " + recordInfo.getSetting().getMaxTime());
                // server time in seconds
                long now = PreferenceStore.getInstance().getCurrentLocalTime() / 1000L;
                // A start time of zero means recording never began. Equal used and available times
                // take the "time more" tip, and any other pair takes the failure tip.
                if (recordInfo.getUsableTime().getStartTime() == 0) {
                    recordTipText = (usedTime == availableTime
                            ? getSafeContext().getString(R.string.live_mobile_live_record_time_more_tip)
                            : getSafeContext().getString(R.string.live_mobile_live_record_fail_tip))
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip3);
                } else if (now - startTime < recordInfo.getSetting().getMinTime()) {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_time_less_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip2);
                } else if (now - startTime + usedTime > availableTime) {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_time_more_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip1);
                } else {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_success_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip1);
                }
            }
        } else {
            recordTipText = "";
        }
        recordTipTextView.setVisibility(View.VISIBLE);
        recordTipTextView.setText(recordTipText);
        lectureNameView.setText(getSafeContext().getString(R.string.live_mobile_live_lecture_tip,
                CcAccountStore.getInstance().getUserName()));
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(AccountLoginManager.getInstance().getUserId(),
                0, true, new ResultCallback<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo vo) {
                        // The callback may arrive after the fragment has left its activity, so
                        // views are touched only while the activity is alive and not finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (vo != null) {
                            ImageLoaderHelper.getInstance().displayImage(vo.getAvatarUrl(), avatarView,
                                    ImageLoaderHelper.getInstance().getDefaultOptions());
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }
                });
        // Record info is used once per end screen. Clearing it means a later end screen shows an
        // empty tip unless loadRecordInfo succeeds again first.
        recordInfo = null;
        // Reward info is fetched only with power 8 and a non-empty groupIdText. Otherwise the local
        // stop-live stats are shown and the reward detail panel stays hidden.
        if (GroupServiceImpl.instance.hasPower(currentGroupId, 8) && !TextUtils.isEmpty(String.valueOf(currentGroupId))) {
            loadRewardInfo(String.valueOf(currentGroupId));
        } else {
            statisticsView.setVisibility(View.VISIBLE);
            bottomBarView.setVisibility(View.GONE);
            int liveTime = 0;
            int liveNum = 0;
            int liveFlower = 0;
            if (stopLiveExtraInfo != null) {
                liveTime = stopLiveExtraInfo.getLiveTime();
                liveNum = stopLiveExtraInfo.getLiveNum();
                liveFlower = stopLiveExtraInfo.getLiveFlower();
            }
            setLiveStats(liveTime, liveNum, liveFlower);
        }
        if (GroupServiceImpl.instance.hasPower(currentGroupId, 7)) {
            // Both seller views are hidden before the async check, so nothing from an earlier
            // state shows while it is pending.
            hintText.setVisibility(View.GONE);
            settleInButton.setVisibility(View.GONE);
            ServiceLocator.getInstance().getFavoriteRepository().isSeller(getLoginUserId(),
                    ObserverWrappers.adaptResultListener(new ResultCallback<IsSellerResVo>() {
                        @Override
                        public void onSuccess(IsSellerResVo vo) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (vo != null && vo.isSeller()) {
                                settleInButton.setVisibility(View.VISIBLE);
                                settleInButton.setText(R.string.live_see_live_detail_data);
                                // The tag records which branch applied: true when settled in,
                                // false otherwise. A failed check is treated the same as not
                                // settled in.
                                settleInButton.setTag(true);
                            } else {
                                settleInButton.setVisibility(View.VISIBLE);
                                settleInButton.setText(R.string.live_settle_in_now);
                                hintText.setVisibility(View.VISIBLE);
                                settleInButton.setTag(false);
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            settleInButton.setVisibility(View.VISIBLE);
                            settleInButton.setText(R.string.live_settle_in_now);
                            hintText.setVisibility(View.VISIBLE);
                            settleInButton.setTag(false);
                        }
                    }));
        } else {
            hintText.setVisibility(View.GONE);
            settleInButton.setVisibility(View.GONE);
        }
    }

    private void openStatisticsPage() {
        if (TextUtils.isEmpty(String.valueOf(currentGroupId))) {
            return;
        }
        // The page URL is the configured browser base followed by the statistics path for this
        // group. It is skipped when groupIdText is empty, because the path would have no id.
        final String url = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6")
                + String.format("m/statistics/live/%s", String.valueOf(currentGroupId));
        CCBrowserSDK.getInstance().startWebActivity(getActivity(), "", url, false);
        hideRecordTip();
    }

    private void openVerifyPage() {
        final String url = ConfigManager.getInstance().getConfig(
                "ct_web_browser_url_v6") + "m/biz/verify/";
        CCBrowserSDK.getInstance().startWebActivity(getActivity(), "", url, false);
        hideRecordTip();
    }

    /**
     * The token parameter is the group id used to look up rewards. A logged-out user sends an
     * empty access token.
     */
    private void loadRewardInfo(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String accessToken = AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getNotifyRepository().queryVideoReward(accessToken,
                token, ObserverWrappers.adaptResultListener(new ResultCallback<VideoRewordInfoVo>() {
                    @Override
                    public void onSuccess(VideoRewordInfoVo data) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            // If we are not attached to an activity, immediately return.
                            return;
                        }

                        showRewardInfo(data);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            // If we are not attached to an activity, immediately return.
                            return;
                        }

                        // A failed fetch hides both the summary and the detail panel by passing
                        // null.
                        showRewardInfo(null);
                    }
                }));
    }

    /**
     * A null vo hides both reward containers. A non-null vo always shows the summary row, and the
     * detail panel follows the flower and prop checks below.
     */
    private void showRewardInfo(VideoRewordInfoVo vo) {
        if (vo != null) {
            statisticsView.setVisibility(View.VISIBLE);
            int duration = 0;
            int liveNum = 0;
            int flowerCount = 0;
            if (stopLiveExtraInfo != null) {
                duration = stopLiveExtraInfo.getLiveTime();
                liveNum = stopLiveExtraInfo.getLiveNum();
                flowerCount = stopLiveExtraInfo.getLiveFlower();
            }
            // The flower figure adds the stop-live flower count to the reward count from the
            // server. For example, 3 flowers plus 5 rewards shows 8. Both duration and viewers
            // fall back to zero when extraInfo is null.
            setLiveStats(duration, liveNum, flowerCount + vo.getRewardCnt());
            boolean isLiveWithFlower = false;
            if (stopLiveExtraInfo != null && stopLiveExtraInfo.getLiveFlower() > 0) {
                isLiveWithFlower = true;
            }
            boolean isLiveWithMoney = false;
            if (vo.getProps() != null && vo.getProps().size() > 0) {
                isLiveWithMoney = true;
            }
            // The detail panel appears only when flowers were sent or the server returned at least
            // one prop. Otherwise only the summary row stays visible.
            if (!isLiveWithFlower && !isLiveWithMoney) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
                String format = getSafeContext().getString(R.string.live_reward_money_count_format,
                        NumberFormatUtils.formatDecimalTwoPlaces(vo.getRevenue()));
                countText.setText(format);
                List<PropsStatisticsVo> rewardInfoList = new ArrayList<>();
                if (isLiveWithFlower) {
                    PropsStatisticsVo liveFlower = new PropsStatisticsVo();
                    liveFlower.setPropCnt(stopLiveExtraInfo.getLiveFlower());
                    liveFlower.setPropLogo("drawable://" + R.drawable.live_flower_mini);
                    rewardInfoList.add(liveFlower);
                }
                rewardInfoList.addAll(vo.getProps());
                PropsStatisticsAdapter adapter = new PropsStatisticsAdapter(getActivity(), rewardInfoList);
                messageList.setAdapter(adapter);
            }
        } else {
            statisticsView.setVisibility(View.GONE);
            bottomBarView.setVisibility(View.GONE);
        }
    }

    private void setLiveStats(int duration, int liveNum, int flowerCount) {
        liveDurationView.setText(TimeFormatter.formatDuration(duration));
        onlineCountText.setText(NumberFormatUtils.formatWanCount(getSafeContext(), liveNum));
        titleText.setText(NumberFormatUtils.formatWanCount(getSafeContext(), flowerCount));
    }

    private void hideRecordTip() {
        recordTipTextView.setVisibility(View.GONE);
    }

    private void showControlFragment(int transMode) {
        // The child fragment's view is null before it is created, so showing it is skipped until
        // then.
        if (controlFragment != null && controlFragment.getView() != null) {
            controlFragment.getView().setVisibility(View.VISIBLE);
            controlFragment.applyMode(transMode, resolveOrientation());
        }
    }

    /**
     * Opens a user card, ignoring taps that come too soon. A lecturer holding the mic opens the
     * player with that user's mic and hand-up state. Anyone else needs power 2 and a network
     * connection.
     */
    private void showUserCard(int userId, int type) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (isCurrentUserLecturer() && hasMicPermission) {
            int micState = 0;
            boolean onHandUp = false;
            if (micListFragment != null) {
                micState = micListFragment.isOnMic(userId);
                onHandUp = micListFragment.isHandUp(userId);
            }

            LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
            if (lessonNavigator != null) {
                lessonNavigator.openPlayer(getActivity(), currentGroupId, userId, getLiveMode(), micState, onHandUp);
            }
        } else if (GroupServiceImpl.instance.hasPower(currentGroupId, 2)) {
            if (NetworkUtils.isNetworkAvailable(getSafeContext())) {
                UserInfoVo userInfo = ServiceLocator.getInstance().getVideoRepository().getUser(userId);
                if (userInfo != null) {
                    boolean isLivePlayer = true;
                    ActivityInfo group = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
                    // The card is opened with isLivePlayer false when the tapped user is the
                    // activity's lecturer.
                    if (group != null && group.getLecturer() != null
                            && group.getLecturer().getUserId() == userInfo.getUserId()) {
                        isLivePlayer = false;
                    }
                    PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (activityRouter != null) {
                        // The mode argument is 1 while live has started and 4 otherwise.
                        activityRouter.openFull(getActivity(), userInfo.getUserId(), (int) currentGroupId,
                                false, isLiveStarted ? 1 : 4, isLivePlayer);
                    }
                }
            } else {
                ToastUtils.makeText(getSafeContext(), getSafeContext().getString(R.string.live_load_net_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isCurrentUserLecturer() {
        return isLecturer(AccountLoginManager.getInstance().getUserId());
    }

    /**
     * Before live starts nobody counts as lecturer. After that, the lecturer is only recognised
     * when the activity state is 1 and the lecturer id is positive.
     */
    private boolean isLecturer(int userId) {
        if (!isLiveStarted) {
            return false;
        }
        Integer lecturerId = null;
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        if (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        return (lecturerId != null && lecturerId != 0 && lecturerId == userId);
    }

    private boolean isLecturerValid() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        // Uses the same conditions as isLecturer, but without the live-started check or a user
        // comparison.
        return (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0);
    }

    private boolean isFullLiveMode() {
        return isFullScreen;
    }

    private boolean isSaleShowing() {
        return isSaleShown;
    }

    private int getLiveMode() {
        return layoutMode;
    }

    /**
     * The camera is held by the live class while AppState reports it synced, as the picker's busy
     * check reads it.
     */
    private boolean isCameraCommandeered() {
        return AppState.getInstance().isSynced();
    }

    private boolean isActivityStarted() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        // A missing activity info is treated as not started.
        return activityInfo != null ? (activityInfo.getActivityState() == 1) : false;
    }

    @Deprecated
    private Integer getLecturerId() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        // Returns null whenever isLecturerValid would return false, and the lecturer's id
        // otherwise.
        return activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0 ? Integer.valueOf(activityInfo.getLecturer().getUserId()) : null;
    }

    /**
     * 当前视频画布是否展示中
     */
    private boolean isPreviewShowing() {
        // previewView must already be set, because there is no null check here.
        return previewView.isReady();
    }


    // 不在wifi网络下的提示弹窗
    private Dialog liveDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoPicker.getInstance().addBusyChecker(cameraCommandeerChecker);
    }


    /**
     * Presenters and views are wired up before the layout listener and the live setup. The
     * listener reads chatLayer and bottomView, which have to be bound by then.
     */
    private void initComponents() {
        livePresenter = new LivePresenter(getActivity());
        contentManager = new ContentPresenter();
        livePresenter.put(this);
        contentManager.put(this);
        // findviews
        bindViews();
        // init data
        initFromIntent();
        updateDrawerLayout();
        cameraController = new GroupVideoManager();
        cameraController.put(this);
        liveInfoHelper = new WidgetManager2();
        liveInfoHelper.put(this);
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
                        int minKeyoardAndPanelHeight = DensityUtils.dip2px(getSafeContext(), 220.0F);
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
        notifyInfo.setGroupId(currentGroupId);
        notifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
        ServiceLocator.getInstance().getTaskRepository().refreshGroup(notifyInfo);
        Logger.info("CREATE_FLOW","init-notifyCloseGroup mSubjectId:"+ currentGroupId);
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
            boolean wifiTip = AppState.getInstance().isMobileNetworkCheckEnabled()
                    && !NetworkUtils.isWifiConnected(getSafeContext());
            if (wifiTip){
                ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
                // The lecturer id stays 0 unless the activity state is 1 and the lecturer has a
                // positive user id. Only in that case can the login user get the "stop" wording.
                int lecturerId = 0;
                if (activityInfo != null && activityInfo.getActivityState() == 1
                        && activityInfo.getLecturer() != null && activityInfo.getLecturer().getUserId() > 0) {
                    lecturerId = activityInfo.getLecturer().getUserId();
                }
                String confirmText = getSafeContext().getString(R.string.live_not_wifi_go_on_live);
                String cancelText;
                if (lecturerId == getLoginUserId()) {
                    // 主播看到的是结束
                    cancelText = getSafeContext().getString(R.string.live_not_wifi_stop_live);
                } else {
                    // 其他角色是退出
                    cancelText = getSafeContext().getString(R.string.live_not_wifi_exit_live);
                }
                Logger.debug("DDTAG","negativeText = " + cancelText);
                // Any earlier prompt is dismissed before the field is overwritten, so at most one
                // of these dialogs is tracked and shown.
                dismissLiveDialog();
                liveDialog  =  DialogHelper.showConfirmDialog(getActivity(), getSafeContext().getString(R.string.live_not_wifi_tip),
                        confirmText, cancelText, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming turns the tip off persistently before continuing, so later
                        // calls skip the dialog. Cancelling leaves the tip enabled.
                        AppState.getInstance().setMobileNetworkCheckEnabled(false);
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

    private boolean isWidgetShowing() {
        return widgetFragment != null && widgetFragment.isWidgetShowing();
    }

    private boolean isKeepScreenOn() {
        return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * The mobile preview keeps running after the live stops, so it still needs the screen on.
     */
    private boolean shouldKeepScreenOn() {
        return isPreviewShowing();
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
        Context context = getSafeContext();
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
        ServiceLocator.getInstance().getNotifyRepository().queryProps(new ResultCallback<List<PropsVo>>() {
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
                            ToastUtils.show(getSafeContext(), getSafeContext().getString(R.string.live_reward_get_list_fail));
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
                        ToastUtils.show(getSafeContext(), getSafeContext().getString(R.string.live_reward_get_list_fail));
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
            liveSession = new RewardDialog(getActivity(), propsRes, isPortrait(), (int) currentGroupId);
            liveSession.setAdapterCallback(progressListener);
            liveSession.setItemListener(propsSelectListener);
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
     * but only while the activity is still alive. The order takes the props id (sku) before the
     * content id.
     */
    private void payForProps(String sku, String contentId) {
        ServiceLocator.getInstance().getNotifyRepository().payOrder(
                CcAccountStore.getInstance().getAccessToken(), sku, contentId, new ResultCallback<PayOrderParamVo>() {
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
                    ToastUtils.show(getActivity(), ErrorMessageResolver.getMessage(getSafeContext(), code));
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
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(currentGroupId);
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
        params.put("groupid", currentGroupId);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        BIReportHelper.reportEvent(getActivity(), "mobile_broadcast", params);
    }

    private void trackStartBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", currentGroupId);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        // The report time is in whole seconds, with milliseconds truncated: 125999 ms becomes 125.
        params.put("time", PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);
        BIReportHelper.reportEvent(getActivity(), "start_broadcast", params);
    }

    private void trackEndBroadcast() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupid", currentGroupId);
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("time", PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);
        BIReportHelper.reportEvent(getActivity(), "end_broadcast", params);
    }

    private void trackRewardEntranceClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", currentGroupId);
        params.put("programid", getCurrentContentId());
        BIReportHelper.reportEvent(getActivity(), "Reward_Entrance_Click", params);
    }

    private void trackRewardPropClick(int propsId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", currentGroupId);
        params.put("programid", getCurrentContentId());
        params.put("propsid", propsId);
        BIReportHelper.reportEvent(getActivity(), "Reward_Prop_Click", params);
    }

    private void trackEndLiveTip(final String programId, final String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", currentGroupId);
        params.put("programid", programId);
        params.put("action", action);
        BIReportHelper.reportEvent(getActivity(), "Endlive_NewTipBox", params);
    }

    private void trackSettle(final String groupId, final String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", AccountLoginManager.getInstance().getUserId());
        params.put("dev_type", "android");
        params.put("groupid", groupId);
        params.put("action", action);
        BIReportHelper.reportEvent(getActivity(), "Settle_In_Click", params);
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetEvent(WidgetEvent event) {
        Logger.info("GroupLiveFragment", "onWidgetEvent");
        // Events without data are dropped entirely, with no widget call and no BI report.
        if (event.getData() == null) {
            return;
        }
        switch (event.getCode()) {
            case WidgetEvent.WIDGET_OPEN:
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
                        audioController.setHiddenByDialog(true);
                    }
                }
                BIReportBuilder.create().initEvent(getSafeContext(), openEvent).addParam("widget_key", openKey).sendEvent();
                break;
            case WidgetEvent.WIDGET_END:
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
                        audioController.setHiddenByDialog(false);
                    }
                }
                BIReportBuilder.create().initEvent(getSafeContext(), closeEvent).addParam("widget_key", endKey).sendEvent();
                break;
            case WidgetEvent.WIDGET_DATA_BROADCAST:
                Logger.info("GroupLiveFragment", "onWidgetEvent data broadcast");
                if (event.getData() instanceof WidgetBroadcastData) {
                    WidgetBroadcastData broadcastData = (WidgetBroadcastData) event.getData();
                    if (widgetFragment != null) {
                        widgetFragment.sendDataBroadcast(broadcastData);
                    }
                }
                break;
            case WidgetEvent.WIDGET_USER_LEAVE:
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
            String cid = EvaluateStatusManager.getInstance().getContentId();
            if (TextUtils.isEmpty(cid)) {
                cid = peekContentId();
                EvaluateStatusManager.getInstance().setContentId(cid);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused, so a recreated view returns the same
        // rootView instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_activity_live, container, false);
        }

        // These listeners are registered each time onCreateView runs, including when rootView is
        // reused.
        ListenerManager.getInstance().addLifecycleListener(groupLiveCallback);
        ListenerManager.getInstance().addCleanupListener(accountChangeListener);
        ListenerManager.getInstance().addLogoutListener(liveEventListener);
        initComponents();
        return rootView;
    }

    public void handleArguments(Bundle args) {
        // Dialogs and the sale view are cleared on every call, even when the group does not
        // change.
        dismissDialogFragment();
        removeSaleView();
        long groupId = args.getLong("extra_subject_id", -1);
        // Acts only when the id is present (not -1) and differs from the current group.
        // Re-delivering the same group leaves it in place.
        if (groupId != currentGroupId && groupId != -1) {
            Logger.debug("CREATE_FLOW", "reload-notifyCloseGroup mSubjectId: " + currentGroupId + "; groupId: " + groupId);
            GroupNotifyInfo groupNotifyInfo = new GroupNotifyInfo();
            groupNotifyInfo.setGroupId(groupId);
            groupNotifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.RefreshExceptGroupChat);
            // The refresh notification for the new id is posted before switchGroup runs, and it
            // excludes group chat.
            ServiceLocator.getInstance().getTaskRepository().refreshGroup(groupNotifyInfo);

            switchGroup(groupId);
        }
    }

    public String getLiveTitle() {
        return this.liveTitle;
    }

    public void setRoomController(ControlListener roomController) {
        this.audioController = roomController;
    }

    @Override
    public void onUserChanged(UserInfoPage event) {
        int userId = AccountLoginManager.getInstance().getUserId();
        // The event's page value is treated as a user id and isSuccess as granted/revoked. Ids of
        // 0 or below are ignored everywhere in this method.
        int user = event.getPage();
        boolean authorized = event.isSuccess();

        // Only the signed-in user's own grant changes this screen. answerPanel and contentManager
        // must already be set when that happens.
        if (user == userId && user > 0) {
            if (authorized) {
                if (controlFragment != null) {
                    controlFragment.showDesktopMode();
                }

                if (audioController != null) {
                    audioController.setLandscapeHidden(true);
                }
                answerPanel.setVisibility(View.VISIBLE);
                // Switching to the current content again brings the main content back when another
                // view is covering it.
                if (!isMainContentShown()) {
                    // force switch to main content
                    contentManager.switchContent(contentManager.getCurrentContent());
                }
            } else {
                if (controlFragment != null) {
                    controlFragment.restoreNormalMode();
                }

                if (audioController != null) {
                    audioController.setLandscapeHidden(false);
                }

                answerPanel.setVisibility(View.GONE);
                ToastUtils.show(getSafeContext(), getSafeContext().getString(R.string.live_interact_ppt_end_tip)
                );
            }
        }

        // The mic list is updated for any positive user id, not only the signed-in user.
        if (micListFragment != null && user > 0) {
            micListFragment.setUserAuthority(user, authorized);
        }
    }

    @Override
    public void onPermissionChanged(MemberListPage event) {
        if (event == null) {
            return;
        }
        int userId = AccountLoginManager.getInstance().getUserId();
        // getCount() is used as the user id. This path only grants and never revokes. It also
        // leaves answerPanel alone.
        int user = event.getCount();
        if (user == userId && user > 0) {
            if (controlFragment != null) {
                controlFragment.showDesktopMode();
            }

            if (audioController != null) {
                audioController.setLandscapeHidden(true);
            }
            if (!isMainContentShown()) {
                // force switch to main content
                contentManager.switchContent(contentManager.getCurrentContent());
            }
        }

        if (micListFragment != null && user > 0) {
            // The user is added to the mic list whether or not it is the signed-in user.
            micListFragment.addAuthorizedUser(user);
        }
    }

    private void addStudyRecord() {
        if (getActivity() == null) {
            return;
        }
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(currentGroupId);
        // A record is only made when the activity state is 1 and the live info has a non-empty
        // content id.
        if (activityInfo != null && activityInfo.getActivityState() == 1 && activityInfo.getLiveInfo() != null && !TextUtils.isEmpty(activityInfo.getLiveInfo().getContentId())) {
            StudyRecordVo studyRecord = new StudyRecordVo();
            try {
                // A content id that does not parse as a long drops the whole record; nothing is
                // saved or reported.
                studyRecord.setContentId(Long.parseLong(activityInfo.getLiveInfo().getContentId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            studyRecord.setContentName(activityInfo.getLiveInfo().getName());
            studyRecord.setContentType(1);
            studyRecord.setContentStatus(0);
            studyRecord.setCoverUrl(activityInfo.getLiveInfo().getImageUrl());

            studyRecord.setGroupId((int) currentGroupId);
            studyRecord.setCreatedTime(TimeFormatter.format(PreferenceStore.getInstance().getCurrentLocalTime()));
            List<ContentStudyRecord> list = new ArrayList<>();
            list.add(VoConverter.toStudyRecord(studyRecord));
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                BIReportBuilder.create()
                        .initEvent(getActivity(), "Program_Progress")
                        .addParam("userid", AccountLoginManager.getInstance().getUserId())
                        .addParam("menuid", studyRecord.getContentId() + "")
                        .addParam("status", "live")
                        .addParam("CurrentTime", "0")
                        .addParam("length", "0")
                        .addParam("RecordTime", studyRecord.getCreatedTime())
                        .sendEvent();
                // This branch already requires a login, so the token is the access token unless
                // the login state changes between the two checks.
                String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
                ServiceLocator.getInstance().getCacheRepository().batchUpdatePrograms(token, list, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The Boolean result is not inspected; any success clears the channel's
                        // listeners and updates the stored record.
                        onStudyRecordAdded(result);
                    }

                    public void onStudyRecordAdded(Boolean result) {
                        MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                        if (messageChannel != null) {
                            Logger.info("GroupLiveFragment", "getService notifyAddStudyRecordFinished.............");
                            // Skipped when no MessageChannel is registered; the record update
                            // below still runs.
                            messageChannel.clearListeners();
                        }

                        ServiceLocator.getInstance().getWalletRepository().notifyStudyRecord(studyRecord);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        // A failed post is only logged; no local copy is saved on this path.
                        Logger.info("GroupLiveFragment", "postStudyRecordList fail.............");
                    }
                });
            } else {
                // When signed out, the record is only stored locally and no BI event is sent.
                ServiceLocator.getInstance().getCacheRepository().isStudyRecordValid(studyRecord);
            }
        }
    }

    @Override
    public void onMessageAction(MessageVo message) {
        // Messages that arrive after the UI is gone are dropped, not queued.
        if (isFragmentInvalid()) {
            return;
        }

        String content = message.getContent();
        RichText richText = MessageBuilder.parseRichText(message);
        // Content type 12 with rich text shows its display text instead of the raw content. An
        // @all message gets the at-all label on its own line first.
        if (message.getContentType() == 12 && richText != null) {
            content = richText.getDisplayContent();
            if (richText.isAtAll()) {
                content = getString(R.string.live_at_all) + "\n" + content;
            }
        }
        SpannableStringBuilder spannableString = EmojiUtils2.buildEmojiText(getActivity(), content);
        sendMsgView.append(spannableString);
    }

    private void checkStudyStatus() {
        if (isFragmentInvalid()) {
            return;
        }
        // The prompt is limited to once a day through the shown-today flag.
        if (CcLogicPreferences.getInstance().isLiveRecordShownToday()) {
            return;
        }

        checkPermissionOrLogin(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleStatus(result);
            }

            public void handleStatus(Boolean result) {
                // The dialog is shown only when the check reports false, i.e. when the user is not
                // logged in.
                if (!result) {
                    showStudyAlarmDialog(false);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
            }
        });
    }

    private void checkPermissionOrLogin(final ResultCallback<Boolean> callback) {
        ServiceRegistry.getInstance().get(BindChecker.class).checkBindWechat(getActivity(),
                new Function2<Boolean, Boolean, Unit>() {
                    public Unit handleBindResult(Boolean result, Boolean isLogin) {
                        if (callback != null) {
                            // The second flag (isLogin) is what reaches the callback; the bind
                            // result itself is dropped.
                            callback.onSuccess(isLogin);
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Boolean result, Boolean isLogin) {
                        return handleBindResult(result, isLogin);
                    }
                },
                new Function0<Unit>() {
                    public Unit handleBindDenied() {
                        if (isFragmentInvalid()) {
                            return null;
                        }
                        // When binding is denied, the callback only fires (with false) for a
                        // signed-out user. Otherwise it is never called.
                        if (!AccountLoginManager.getInstance().isLoggedIn()) {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke() {
                        return handleBindDenied();
                    }
                });
    }

    private void checkPermissionOrRetry(final ResultCallback<Boolean> callback) {
        ServiceRegistry.getInstance().get(BindChecker.class).checkCacheBindWechat(getActivity(),
                new Function2<Boolean, Boolean, Unit>() {
                    public Unit handleBindResult(Boolean result, Boolean isLogin) {
                        if (callback != null) {
                            callback.onSuccess(isLogin);
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Boolean result, Boolean isLogin) {
                        return handleBindResult(result, isLogin);
                    }
                },
                new Function0<Unit>() {
                    public Unit handleBindDenied() {
                        if (isFragmentInvalid()) {
                            return null;
                        }
                        // Same contract as checkPermissionOrLogin: isLogin is forwarded, and a
                        // denial only reports false when signed out.
                        if (!AccountLoginManager.getInstance().isLoggedIn()) {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke() {
                        return handleBindDenied();
                    }
                });
    }

    /**
     * 学习提醒
     */
    private void showStudyAlarmDialog(final boolean isSuccess) {
        if (isFragmentInvalid()) {
            return;
        }

        ImageDialog.Builder dialogBuild = new ImageDialog.Builder();
        dialogBuild.setListener(new ImageDialog.ImageDialogListener() {

            @Override
            public void onSure(DialogInterface dialog) {
                dialog.dismiss();
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    openComponentActivity(isSuccess);
                } else {
                    AccountLoginManager.getInstance().login(getActivity(), false, new ActionCallbacks.EmptyActionCallbacks() {
                        @Override
                        public void onCancel() {
                            if (!isSuccess) {
                                // Marking the prompt as shown on cancel keeps checkStudyStatus
                                // from asking again today.
                                CcLogicPreferences.getInstance().markLiveRecordShown();
                            }
                            checkPermissionOrLogin(new app.core.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    handleLogin(result);
                                }

                                public void handleLogin(Boolean result) {
                                    // The component page opens only when the re-check still
                                    // reports false after the cancelled login.
                                    if (!result) {
                                        openComponentActivity(isSuccess);
                                    }
                                }

                                @Override
                                public void onFailure(Integer code, String message) {
                                }
                            });
                        }

                        @Override
                        public void setResultCallback(ActionCallbacks.ResultCallback result) {
                            // The result callback is answered at once so the login flow is not
                            // left waiting.
                            result.onResult();
                        }
                    });
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dismissProgressDialog();

        SpannableString contentString = new SpannableString(getString(R.string.live_chat_live_study_tips));
        // Both spans cover characters 2 to 8, so the tips string must have at least 8 characters
        // or setSpan throws IndexOutOfBoundsException.
        contentString.setSpan(new ForegroundColorSpan(Color.BLACK),
                2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                2, 8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString title = new SpannableString(getString(R.string.live_chat_live_study_complete));
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, title.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Replaces any earlier dialog held in confirmDialog; only the latest one stays referenced.
        confirmDialog = dialogBuild
                .setCancelText(this.getString(R.string.live_chat_not_open_right_now))
                .setImage(isSuccess ? R.drawable.live_study_tips_img : R.drawable.cc_icon_remind)
                .setSureText(getString(R.string.live_chat_open_alarm))
                .setSureColor(R.color.cc_uikit_white)
                .setMessage(isSuccess ? title : getString(R.string.live_chat_live_alarm))
                .setContent(isSuccess ? contentString : getString(R.string.live_chat_reverse_tips))
                .create(getActivity());
        confirmDialog.show();

        // Only the failure path sets the daily flag; the success prompt can appear again the same
        // day.
        if (!isSuccess) {
            trackWechatExist(String.valueOf(currentGroupId));
            CcLogicPreferences.getInstance().markLiveRecordShown();
        } else {
            trackLiveWechatExist();
        }
    }

    /**
     * 打开微信通知组件页面，微信可用时弹出接收通知的弹框
     */
    private void openComponentActivity(boolean isSuccess) {
        WxBindRouter shareService = ServiceRegistry.getInstance().get(WxBindRouter.class);
        // Does nothing when no WxBindRouter is registered.
        if (shareService != null) {
            ToggleCallback callback = new ToggleCallback() {
                @Override
                public void onResult(boolean isWechatInstalled) {
                    // The receive dialog is only offered when WeChat is installed.
                    if (isWechatInstalled) {
                        showWechatReceiveDialog(isSuccess);
                    }
                }
            };
            // The callback is set before the component opens so it is in place when the WeChat
            // check reports back.
            shareService.setToggleCallback(callback);
            shareService.openWxRoute(
                    getActivity(), GroupComponentActivity.class, String.valueOf(currentGroupId),
                    WxRouterConstants.getWxFromIdentity(),
                    isSuccess ? WxRouterConstants.getWxSceneTypeAppLive() : WxRouterConstants.getWxIntentKeyRespCode());
        }
    }

    /**
     * 接收微信通知的弹框
     */
    private void showWechatReceiveDialog(final boolean isActivity) {
        if (isFragmentInvalid()) {
            return;
        }

        ConfirmDialog2.ConfirmDialogBuilder dialogBuild = new ConfirmDialog2.ConfirmDialogBuilder();
        dialogBuild.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onSure(DialogInterface dialog) {
                dialog.dismiss();
                //打开微信
                SocialSDK.getWXAPI(getActivity()).openWXApp();
                // isActivity picks the event family: false reports grouptalk_* with the group id,
                // true reports live_* events.
                if (!isActivity) {
                    trackWechatReceive(String.valueOf(currentGroupId));
                } else {
                    trackLiveWechatReceive();
                }
            }
        });
        dismissProgressDialog();

        confirmDialog = dialogBuild.setTitleIcon(R.drawable.cc_icon_service)
                .setLeftIcon(R.drawable.cc_icon_wechat)
                .setSureText(getString(R.string.live_chat_wx_receive))
                .setSureColor(R.color.cc_uikit_white)
                .setMessage(getString(R.string.live_chat_receive_wx_alarm))
                .setContent(getString(R.string.live_chat_receive_wx_message))
                .create(getActivity());
        confirmDialog.show();

        if (!isActivity) {
            trackWechatClick(String.valueOf(currentGroupId));
        } else {
            // The current group id is reported as the program id for the live event.
            trackLiveWechatClick(String.valueOf(currentGroupId));
        }
    }

    private void trackWechatExist(String currentGroupId) {
        //微信小卡片出现
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_exist")
                .addParam("groupid", currentGroupId)
                .sendEvent();
    }

    private void trackWechatClick(String currentGroupId) {
        //微信小卡片点击
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_click")
                .addParam("groupid", currentGroupId)
                .sendEvent();
    }

    private void trackWechatReceive(String currentGroupId) {
        //微信通知开启
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "grouptalk_wechat_receive")
                .addParam("groupid", currentGroupId)
                .sendEvent();
    }

    private void trackLiveWechatExist() {
        //微信小卡片出现
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_exist")
                .sendEvent();
    }

    private void trackLiveWechatClick(String programId) {
        //微信小卡片点击
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_click")
                .addParam("programid", programId)
                .sendEvent();
    }

    private void trackLiveWechatReceive() {
        //微信通知开启
        BIReportBuilder.create()
                .initEvent(getSafeContext(), "live_wechat_receive")
                .sendEvent();
    }

    /**
     * In landscape the sales view sits in the live room's own layout, in portrait in the control bar.
     */
    private boolean isSalesInLandscape() {
        int orientation = resolveOrientation();
        return orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    private int resolveOrientation() {
        if (isFragmentInvalid()) {
            // Portrait is the fallback when there is no live activity to ask.
            return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return getActivity().getRequestedOrientation();
    }

    public void handleIntent(Intent intent) {
        // getExtras() must be non-null here. A missing id reads as 0 and is ignored, while
        // handleArguments re-reads the same extras with -1 as its own "missing" value.
        long id = intent.getExtras().getLong("extra_subject_id");
        // Read on every intent with a false default, so the switch only runs for intents that ask
        // for it.
        needSwitchActive = intent.getExtras().getBoolean("extra_need_switch_active", false);
        if (id != currentGroupId && id != 0) {
            handleArguments(intent.getExtras());
        }

        if (needSwitchActive) {
            switchActiveRoom();
        }
    }

    private void switchActiveRoom() {
        Logger.debug("CC_LIVE_SCENE", "needSwitchActive = " + needSwitchActive);
        // Cleared before any work starts, so a second intent without the extra does not trigger
        // another switch.
        needSwitchActive = false;
        // The loading dialog is only shown here; closing it is left to whatever handles the switch
        // result.
        showLoadingDialog();
        // The callback reads currentGroupId when the workflow event fires, not when it is registered, so
        // a group switch in between changes which room is requested.
        WorkflowCallback workflowCallback = new WorkflowCallback() {
            @Override
            public void onWorkflowEvent(long subjectId, int workType, @Nullable String params) {
                super.onWorkflowEvent(subjectId, workType, params);
                // Media is torn down before the switch request so the old room's streams are gone
                // before the new one starts.
                MediaServiceImpl.INSTANCE.destroy();
                requestSwitchActive(currentGroupId, false);
            }
        };
        GroupServiceImpl.instance.registerWorkflow(currentGroupId, workflowCallback);
    }

    /**
     * A failed login is retried through the saved or anonymous login, which reconnects on failure.
     */
    private void retryLogin() {
        AccountLoginManager.getInstance().loginAndReconnect((Application) getAppContext(), true, null);
    }

    private boolean isVideoMuted() {
        return !hasVideoFlag;
    }

    private void enableCamera(boolean enabled) {
        MediaServiceImpl.INSTANCE.muteLocalVideo(!enabled);
    }

    private boolean isOrientationBlocked() {
        return isRotating;
    }

    private boolean isTouchLocked() {
        return isDialogShowing();
    }

    private void updateLiveState(boolean live) {
        AppState.getInstance().setLiveActive(live, currentGroupId);
    }

    private void refreshControlState() {
        if (controlFragment != null) {
            controlFragment.refreshUi();
        }
    }

    /**
     * An audience member of a running live may ask for the mic from the chat input; the lecturer
     * and anyone outside a live may not.
     */
    private void setAudienceMode(boolean audience) {
        setPlayerEnabled(audience);
    }

    private boolean isRecordAvailable() {
        return recordInfo != null;
    }

    private void showReplayTip() {
        ToastUtils.showToast(getHostContext(), getHostContext().getString(R.string.cc_content_study_record_review_generated));
    }

    /**
     * The pop-tips flow was stopped, so the tips that startPopTipsTimer enabled are turned off.
     */
    private void refreshFlowView() {
        EvaluateStatusManager.getInstance().setPopTipsEnabled(false);
    }

    /**
     * Clears the pending start that startLiveWithPermission sets once permissions are granted.
     */
    private void resetPrepareState() {
        if (audioController != null) {
            audioController.setLiveStartPending(false);
        }
    }

    private boolean isControlsHidden() {
        return !hasVideoFlag;
    }

    /**
     * A user muted in the group may not send audio, the same rule sendAudio applies.
     */
    private boolean isAudioForbidden() {
        UserGroupVo userGroupVo = ServiceLocator.getInstance().getPushRepository().getUserGroup(currentGroupId);
        return userGroupVo != null && userGroupVo.isMuted();
    }

    private boolean isAudioDisabled() {
        return !audioAllowed;
    }
}
