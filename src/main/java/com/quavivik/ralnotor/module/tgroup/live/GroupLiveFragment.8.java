package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOpenInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.util.Map;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.Cancelable;
import app.core.CcLogicPreferences;
import app.core.ConfirmListener;
import app.core.Connection;
import core.ContentManager;
import app.core.DialogHelper;
import app.core.DialogNavigator;
import app.core.Enableable;
import core.EvaluateManager;
import app.core.FlowManager;
import app.core.FragmentRouter;
import core.GroupFetchCallback;
import core.GroupLiveManager;
import core.GroupMicVideoManager;
import app.core.GroupServiceImpl;
import app.core.GroupStatusEvent;
import app.core.GroupVideoManager;
import core.InputController;
import app.core.ItemState;
import app.core.Lifecycle2;
import app.core.LiveEventDispatcher;
import app.core.LiveSwitches;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import core.NotifyObserver;
import app.core.ObserverWrappers;
import core.PanelCallback;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.PlayerCallbacks;
import core.PlayerState;
import app.core.Preparable;
import core.PreviewController;
import app.core.ProgressListener4;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultListener;
import app.core.RxTransformers;
import app.core.SelectionChangeListener;
import core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleListener;
import app.core.StoreProvider;
import app.core.Task;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.UserPreferences;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WidgetManager2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener,
        MicAndHandUpListFragment.MicListListener, Cancelable, Enableable, Observer, WareActionListener,
        View.OnClickListener, SelectionChangeListener, MessageListener, GroupMicVideoManager.MicVideoCallback,
        Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2,
        MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable,
        CoursewareFragment.Callback, ChatFragment.MessageActionListener {

    private static final int MAX_NUM = 10;
    private static final int DEFAULT_COUNT = 6;
    private GroupLiveManager liveManager;
    private ChatFragment chatFragment;
    private GroupVideoManager cameraController;
    private ViewGroup contentContainer;
    private LinearLayout bottomActionBar;
    private OrientationEventListener orientationListener;
    private PreviewController previewController;
    private View rootView2;
    private WidgetFragment widgetFragment;
    private View bottomBar;
    private String liveTitle;
    private View loadingView;
    private WidgetManager2 liveInfoHelper;
    private LinearLayout contentLayout2;
    private ControlFragment controlFragment;
    private View maskView;
    private TextView titleView;
    private boolean viewCreated;
    private ViewGroup videoContainer;
    private InputController inputController;
    private ViewGroup wareContainer;
    private DialogFragment mMicDialogPlaceholder;
    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micFragment;
    private boolean popTipsShown;
    private LivePresenter livePresenter;
    private boolean hasAnnouncement;
    private Dialog commonDialog;
    private ContentManager contentManager;
    private int categoryValue;
    private LinearLayout topActionBar;
    private int domainType;
    private long groupId2;
    private boolean hasVideoFlag;
    private boolean isLiveStarted;
    private LinearLayout contentLayout3;
    private LivePreviewView previewView;
    private final String logTag;
    private boolean canDisplayFlow;
    private boolean isCountdownActive;
    private boolean groupFlowStarted;
    private boolean needSwitchActive;
    private boolean isFloatShown;
    private Map<String, WareFragment> wareFragments;
    private int pendingCount;
    private boolean boardOpen;
    private CompositeDisposable chatDataSource;
    private boolean flowOwned;
    boolean isMicEnabled;
    boolean isInitialized;
    private NotifyObserver<GroupNotifyInfo> groupNotifyObserver;
    NotifyObserver<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    NotifyObserver<LiveOperatorStateVo> operatorStateObserver;
    NotifyObserver<TGroupAnnouncementNotifyVo> announcementObserver;
    private DialogInterface.OnDismissListener dismissListener;
    private GroupLiveManager.Listener liveManagerListener;
    private PanelCallback panelCallback;

    /**
     * Shows the rating dialog only while the fragment is active and the board switch is on. The
     * created dialog is kept in mMicDialogPlaceholder. Nothing is shown if no router is
     * registered.
     */
    private void showRatingDialog(String title) {
        if (isInactive()) {
            return;
        }
        if (ServiceRegistry.getInstance().get(LiveSwitches.class).isBoardEnabled()) {
            RatingVo vo = new RatingVo();
            // RatingInfo is an inner class and needs an enclosing RatingVo. The info is attached
            // to vo, not to that enclosing instance.
            RatingVo.RatingInfo ratingInfo = new RatingVo().new RatingInfo();

            ratingInfo.setAllTags(EvaluateManager.getInstance().getAllTags());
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
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().findGroup(groupId2);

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
                        ServiceLocator.getInstance().getWalletRepository().update("live", itemState);
                    } else {
                        showStudyAlarmDialog(true);
                    }
                }
            });
        }

        // Runs whether or not the permission check was started.
        FlowManager.stop();
        FlowManager.cancel("live");
    }

    private void startPopTipsTimer() {
        EvaluateManager.getInstance().setPopTipsEnabled(true);
        popTipsShown = false;

        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2));
        long delayMillis = 600000L;

        if (activityInfo != null && activityInfo.getLiveInfo() != null && activityInfo.getLiveInfo().
                getSettings() != null) {
            // Settings give the delay in seconds. Multiplying by 1000L keeps the math in long, so
            // 300 seconds becomes 300000 ms. Without settings the 600000 ms default, ten minutes,
            // is kept.
            delayMillis = activityInfo.getLiveInfo().getSettings().getPopTipsTime() * 1000L;
        }

        // Scheduled under the "live" tag, which is the tag FlowManager.cancel("live") removes once
        // the user has rated.
        FlowManager.schedule(1, delayMillis, "live");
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
            loginToken = AccountManager2.getInstance().getToken();
        }

        ServiceLocator.getInstance().getSyncRepository().requestRating(loginToken, false, contentId,
                ObserverWrappers.adaptResultListener(new ResultListener() {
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
                        if (groupId != GroupLiveFragment.this.groupId2) {
                            Logger.d("EvaluateTAG", "checkEvaluate success switch group...");

                            return;
                        }

                        Logger.d("EvaluateTAG", "checkEvaluate success...");

                        if (vo != null && vo.getData() != null) {
                            if (vo.getData().isRated()) {
                                FlowManager.stop();
                                FlowManager.cancel("live");

                                EvaluateManager.getInstance().setRated(true);
                            } else {
                                EvaluateManager.getInstance().setRated(false);

                                GroupLiveFragment.this.startPopTipsTimer();
                            }
                        } else {
                            EvaluateManager.getInstance().setRated(false);

                            GroupLiveFragment.this.startPopTipsTimer();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String message) {
                        if (GroupLiveFragment.this.getActivity() == null
                                || GroupLiveFragment.this.getActivity().isFinishing()) {
                            return;
                        }

                        if (groupId != GroupLiveFragment.this.groupId2) {
                            Logger.d("EvaluateTAG", "checkEvaluate failure switch group...");

                            return;
                        }

                        Logger.d("EvaluateTAG", "checkEvaluate failure...");

                        EvaluateManager.getInstance().setRated(false);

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
            EvaluateManager.getInstance().setContentId(contentId);
            checkEvaluate(groupId2, contentId);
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

        cameraController.closeAllVideo();

        int myId = getLoginUserId();

        if (contentManager.hasContentForUser(myId)) {
            VideoEvent videoEvent = new VideoEvent(8);

            videoEvent.setOperateId(myId);

            // Role defaults to student and becomes teacher only when the current user is a
            // lecturer, so the close event matches the kind of video the user published.
            ContentInfo.Type userType = ContentInfo.Type.video_student;
            if (isLecturer(myId)) {
                userType = ContentInfo.Type.video_teacher;
            }

            videoEvent.setUserVo(new TGroupMediaUserVo(userType, myId));
            videoEvent.setCloseType(VideoEvent.CloseType.Normal);
            cameraController.handleVideoEvent(videoEvent);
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
            ((DesktopFragment) wareFragments.get(WareFragment.Type.desktop.name())).setWareShown(wareShow);
        }
        if (wareFragments.containsKey(WareFragment.Type.file.name())) {
            ((MediaVideoFragment) wareFragments.get(WareFragment.Type.file.name())).setWareShown(wareShow);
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

        ServiceLocator.getInstance().getAdRepository().reset(groupId2);
        if (isLiveStarted && !isPreviewShowing()) {
            MediaServiceImpl.INSTANCE.destroy();
        }
        isLiveStarted = false;
        hasVideoFlag = false;
        showControlFragment(0);
        unregisterGroupListeners();
        unregisterListeners();
        registerGlobalListeners();
        cancelUsableTimer();
        loadGroupInfo();
    }

    /**
     * Everything up to the reassignment of groupId2 tears down the old group and must run while
     * groupId2 still holds the old id, including fetchGroup. Everything after it sets up the new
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
        GroupServiceImpl.instance.fetchGroup(groupId2, (GroupFetchCallback) null);
        // Drops the subscriptions collected from loadGroupInfo for the old group before
        // loadGroupInfo adds one for the new group.
        chatDataSource.clear();
        if (controlFragment != null) {
            controlFragment.dismissShare();
        }
        groupId2 = newGroupId;
        initFromIntent();
        attachFragmentContainer();
        updateDrawerLayout();
        if (inputController != null) {
            inputController.setRoomId(groupId2);
        }
        registerGlobalListeners();
        applyLiveMode(1, true);
        loadGroupInfo();
    }

    /**
     * Subscribes to open and status events for the current groupId2. Errors are swallowed. The
     * subscription is kept in chatDataSource so a group switch can clear it.
     */
    private void loadGroupInfo() {
        Disposable disposable = GroupServiceImpl.instance.openObservable(groupId2).compose(RxTransformers.executorTransformer()).subscribe(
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

        chatDataSource.add(disposable);
    }

    /**
     * Group status stream. Type 1 is the open result, where 0 and 32822 count as success. 2
     * refreshes live state. 3 notifies playback. 4 applies the activity state. 7 does all of
     * these. Other types are ignored, as are events that arrive after the fragment is inactive.
     */
    private void onGroupNotify(GroupStatusEvent event) {
        if (isInactive()) {
            return;
        }
        if (event == null) {
            return;
        }

        if (event.getType() == 1) {
            int errorCode = event.getErrorCode();
            if (errorCode == 0 || errorCode == 32822) {
                onLiveOpened();
            } else {
                // Set before handleOpenResult, which may finish the activity.
                flowOwned = true;
                handleOpenResult(errorCode, event.getOpenInfo());
            }
        } else if (event.getType() == 2) {
            ((GroupComponentActivity) getActivity()).refreshLiveState();
        } else if (event.getType() == 3) {
            LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
            if (dispatcher != null) {
                dispatcher.notifyPlayback(groupId2);
            }
        } else if (event.getType() == 4) {
            // A missing activity info counts as state 0 and takes the inactive teardown branch.
            onActivityStateChanged(event.getActivityInfo() != null ? (int) event.getActivityInfo().getActivityState() : 0);
        } else if (event.getType() == 7) {
            ((GroupComponentActivity) getActivity()).refreshLiveState();
            onLiveOpened();
            LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
            if (dispatcher != null) {
                dispatcher.notifyPlayback(groupId2);
            }
            Group group = GroupServiceImpl.instance.getGroup(Long.valueOf(event.getGroupId()));
            onActivityStateChanged(group != null ? (int) group.activityState() : 0);
        } else {
            event.getType();
        }
    }

    private void onLiveOpened() {
        if (isInactive()) {
            return;
        }
        // First open of this group on the device shows the announcement once, then the flag is
        // cleared so later opens skip it.
        if (CcLogicPreferences.getInstance().isFirstOpenGroup((int) groupId2)) {
            hasAnnouncement = true;
            CcLogicPreferences.getInstance().setFirstOpenGroup((int) groupId2, false);
        }
        UserPreferences.getInstance().setHasEnteredGroup(true);
        // Extras from the previous entry are discarded once the open succeeds.
        PlayerState.getInstance().setExtras(null);

        if (chatFragment != null) {
            chatFragment.clearMessages();
            chatFragment.refreshGroupMessages(categoryValue, domainType, groupId2, isCameraBusy());
        }

        ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class)).notifyLiveStart(groupId2);
    }

    /**
     * Handles a failed open. 32813, 11 and 18 hand over to another screen and finish. 32813 goes
     * to the replay screen with the server reason only for paid groups of open type 1. 3, 1 and 2
     * show a dialog that finishes on confirm, and 2 first deletes the local conversation, messages
     * and group records. -200 finishes silently. Any other code finishes after a toast that shows
     * it.
     */
    private void handleOpenResult(int errorCode, GroupOpenInfo info) {
        if (isInactive()) {
            return;
        }
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (errorCode == 32813) {
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().findGroup(groupId2);
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {
                if (navigator != null) {
                    String message = "";
                    if (info != null && info.getReason() != null) {
                        message = info.getReason();
                    }
                    navigator.openReplayNamed(getActivity(), groupId2, message);
                }
            } else {
                if (navigator != null) {
                    // takeRequestParams clears the stored extras, so only the first navigation
                    // after an open gets them.
                    navigator.openWithParams(getActivity(), groupId2, false, takeRequestParams());
                }
            }
            finishActivity();
        } else if (errorCode == 11) {
            if (navigator != null) {
                navigator.openWithParams(getActivity(), groupId2, false, takeRequestParams());
            }
            finishActivity();
        } else if (errorCode == 18) {
            if (navigator != null) {
                navigator.openWithParams(getActivity(), groupId2, false, takeRequestParams());
            }
            finishActivity();
        } else if (errorCode == 3) {
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_no_power));
        } else if (errorCode == 1) {
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.errorCode_1));
        } else if (errorCode == 2) {
            ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), groupId2, MessageVo.DOMAIN.Group.getValue());
            ServiceLocator.getInstance().getLiveRepository().deleteMessages(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId2);
            StoreProvider.getInstance().removeGroup(groupId2);
            ServiceLocator.getInstance().getSettingsRepository().removeGroup(groupId2);
            showErrorDialog(this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_group_not_exist));
        } else if (errorCode != -200) {
            String message = this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_fail, Integer.valueOf(errorCode));

            ToastUtils.makeText(getAppContext(), message, 1).show();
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
        ServiceLocator.getInstance().getWalletRepository().getObservable().notifyObservers();
    }

    /**
     * Only one error dialog is kept. Any earlier one is dismissed first. Confirming closes the
     * dialog and finishes the activity, while cancelling does nothing.
     */
    private void showErrorDialog(String msg) {
        if (isInactive()) {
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
        Map<String, String> extras = PlayerState.getInstance().getExtras();

        if (extras != null) {
            PlayerState.getInstance().setExtras(null);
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
            clearListeners();
            showPanelIfAllowed();
            updateUiByActivateStatus(false);
            PlayerState.getInstance().setLiveState(false, groupId2);
            Logger.d("medialibrary", "!isMobilePreview() = " + !isPreviewShowing());
            // While the mobile preview is showing, the ware fragments and live media are left
            // alone so the preview keeps running.
            if (!isPreviewShowing()) {
                updateWareFragments(true);
            }
            updateActiveState(false);
        } else {
            if (needSwitchActive) {
                switchActiveRoom();
            } else {
                requestSwitchActive(groupId2, isFloatShown);
                // isFloatShown is consumed by a single switch request and then reset.
                isFloatShown = false;
            }
            requestGroupLiveViewersCount();
            ServiceLocator.getInstance().getWalletRepository().setState(2);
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
        previewView.stopPreview();
    }
}
