package com.quavivik.ralnotor.module.tgroup.live;

import android.support.annotation.Nullable;

import io.reactivex.Observable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import java.util.Observer;
import app.core.ServiceRegistry;
import app.core.ShareHelper;
import app.core.LiveSessionState;
import app.core.ServiceLocator;
import app.core.ResultCallback2;
import app.core.ApiCallback;
import app.core.PermissionCallback;
import app.core.ExecutorManager;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ResponseTransformsKt;
import app.core.MediaServiceImpl;
import app.core.GroupServiceImpl;
import app.core.GroupActiveCallback;
import app.core.FlowSettings;
import app.core.FlowServiceImpl;
import app.core.MessageListener;
import app.core.ProgressListener4;
import app.core.ContentPresenter;
import app.core.GroupVideoManager;
import app.core.WidgetManager2;
import app.core.LiveEventHub;
import app.core.MicListPresenter;
import app.core.SelectionChangeListener;
import app.core.Releasable;
import app.core.Preparable;
import app.core.Updatable;
import app.core.Lifecycle2;
import app.core.Enableable;
import app.core.Task;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ToolPaletteDialog;
import app.core.WhiteboardCallback;
import app.core.SimpleListener;
import app.core.WareActionListener;
import app.core.Refreshable2;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.RxSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.core.RxAction;
import app.core.MediaOptions;

public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.MicListListener, Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicHandUpListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.CoursewareListener, ChatFragment.ChatListener {

    private ViewGroup mContentContainer;

    private View mContentView;

    private ChatFragment mChatFragment;

    private ViewGroup mContentContainer2;

    private GroupVideoManager mVideoManager;

    private LinearLayout mVideoContainer;

    private OrientationEventListener mOrientationListener;

    private DragView mDragPreviewView;

    private TextWatcher inputWatcher;

    private DragView bottomDragView;

    private DrawTextEditView drawTextEditView;

    private String mCurrTip;

    private View rootView2;

    private ImageView cover;

    private int mEvaluateCount;

    private int mStoreCount;

    private View loadingView;

    private View appPanel;

    private ContentPresenter presenter;

    private ControlFragment mLiveOptionsMenuFragment;

    private View mContentLayout;

    private TextView headerCount;

    private ViewGroup mRootContainer;

    private Dialog confirmDialog;

    private MicAndHandUpListFragment mMicListFragment;

    private MicAndHandUpFragment mMicFragment;

    private Dialog alertDialog;

    private LivePresenter mLivePresenter;

    private View answerView;

    private LiveSaleView mLiveSaleView;

    private WidgetManager2 liveInfoHelper;

    private int mLiveCategory;

    private long mSubjectId;

    private boolean hasVideoFlag;

    private boolean isLiveStarted;

    private final String mTag;

    private boolean isInitialized;

    private CompositeDisposable compositeDisposable;

    boolean mFlagLive;

    boolean groupStatus;

    private boolean mGroupFlowOpen;

    private ResultCallback2<TGroupWBAuthorizeNotify> uploadCallback;

    ResultCallback2<TGroupInviteVideoNotifyVo> defaultAVCallback;

    // 直播状态通知
    ResultCallback2<LiveOperatorStateVo> liveStatusCallback;

    ResultCallback2<TGroupAnnouncementNotifyVo> AnnouncementObserver;

    private ProgressListener4 mVideoUpdateListener;

    private LiveEventHub.Listener mLiveEventListener;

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
                if (isViewDestroyed()) {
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
                if (isViewDestroyed()) {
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
        if (isViewDestroyed()) {
            return;
        }

        // These two statuses are the accepted outcomes. Only the chat is refreshed, and the
        // progress dialog and the live and video flags are left as they are.
        if (status == 0 || status == 32825) {
            if (mChatFragment != null) {
                mChatFragment.refreshAll();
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
            resetLiveUi();
            showPanelIfAllowed();
            updateUiByActivateStatus(false);
            LiveSessionState.getInstance().setPlaybackFlag(false, mSubjectId);
            updateActiveState(false);
            applyPanelState(1, true);
        } else {
            final boolean enable = isLecturerValid();

            showConfirmFlow(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // A valid lecturer goes live here. Anyone else is only marked active. Both
                    // paths then request permissions before media starts.
                    if (enable) {
                        if (!restore) {
                            switchContent(peekContentId());
                        }

                        switchLive(true);

                        if (mLiveSaleView != null && activityInfo.getUserIds() != null) {
                            mLiveSaleView.updateSaleStatus((int) activityInfo.getUserIds().getLiveSeller());
                        }
                    } else {
                        updateActiveState(true);
                    }

                    requestPermissions(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            if (isViewDestroyed()) {
                                return;
                            }
                            startMedia();

                            // When no check is required, the flow counts as allowed without
                            // consulting FlowSettings.
                            boolean flowAllowed = FlowSettings.instance.isCheckRequired()
                                    ? FlowSettings.instance.isAllowed(getActivity()) : true;

                            if (flowAllowed && FlowServiceImpl.instance.flowDisplaying(mSubjectId)) {
                                ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(mSubjectId);
                                FlowModel model = new FlowModel();

                                // flagI selects a paused flow. Otherwise the flow is reported as
                                // live.
                                if (LiveSessionState.getInstance().isFlagI()) {
                                    model.setStatus(FlowStatus.PAUSE);
                                } else {
                                    model.setStatus(FlowStatus.LIVE);
                                }

                                model.setGroupId(mSubjectId);

                                // The image URL stays unset when there is no activity info or no
                                // live info for the subject.
                                if (info != null && info.getLiveInfo() != null) {
                                    model.setUrl(info.getLiveInfo().getImageUrl());
                                }

                                FlowServiceImpl.instance.updateFlow(model);
                            }
                        }

                        @Override
                        public void permissionDenied() {
                            dismissLoadingDialog();

                            // The activity is finished only while the view still exists. The
                            // loading dialog is dismissed in either case.
                            if (!isViewDestroyed()) {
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
                ServiceLocator.getInstance().getDeviceRepository().requestActiveOnMic((int) mSubjectId,
                        new ApiCallback<Integer>() {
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
                }, new RxAction() {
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
                ServiceLocator.getInstance().getDeviceRepository().getViewersCount((int) mSubjectId,
                        new ApiCallback<Integer>() {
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

                        if (mMicListFragment != null && mStoreCount > 0) {
                            mMicListFragment.setMemberCount(mStoreCount);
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
                }, new RxAction() {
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
        if (!isActive()) {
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
        if (!NetworkUtils.isWifiConnected(getActivity()) && !LiveSessionState.getInstance().isFlagI()
                && LiveSessionState.getInstance().isFlagO()) {
            showNoWifiTip();
        }

        Logger.info("GroupLiveFragment", "start media; mSubjectId = " + mSubjectId);

        MediaOptions mediaConfig = buildMediaConfig();

        // A null config aborts with only a log line. No dialog or toast is shown.
        if (mediaConfig == null) {
            Logger.warn("GROUP_OPEN_FLOW", "requestMediaInfo mediaConfig is null");
            return;
        }

        // The channel is entered only after create succeeds.
        if (MediaServiceImpl.instance.create(getHostContext(), mSubjectId, mediaConfig)) {
            MediaServiceImpl.instance.enterChannel(mSubjectId);
        } else {
            ToastUtils.makeText(getHostContext(), getString(R.string.live_error_media_service), Toast.LENGTH_SHORT).show();
        }
    }

    private void showNetworkError(String msg) {
        dismissProgressDialog();
        ToastUtils.makeText(getHostContext(), getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_LONG).show();
    }

    private void showAddGroupDialog(final int groupId) {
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
                applyJoinGroup(groupId);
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
        LiveSessionState.getInstance().setPlaybackFlag(false, mSubjectId);

        syncBoardHistoryStatus();

        LiveSessionState.getInstance().setFlagD(false);

        if (canDisplayFlow() && NetworkUtils.isNetworkAvailable(getActivity())
                && MediaServiceImpl.instance.joinLive(mSubjectId)) {
            int userId = getLoginUserId();
            boolean isLive = false;

            // A user id of -1 leaves isLive false, so the room is not left on the server.
            if (userId != -1) {
                isLive = liveInfoHelper.isLive(userId);
            }

            MediaServiceImpl.instance.getMediaRecovery();

            LiveSessionState.getInstance().setFlagD(isLive);

            if (isLive) {
                //销毁room
                ServiceLocator.getInstance().getDeviceRepository().leaveGroup((int) mSubjectId);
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
                        if (mMicFragment != null) {
                            mMicFragment.handDown();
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
                        if (mMicFragment != null) {
                            mMicFragment.requestMicDown();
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
                        mVideoManager.startRemoteVideo((int) mSubjectId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
