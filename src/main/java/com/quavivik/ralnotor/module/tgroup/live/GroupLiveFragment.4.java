package com.quavivik.ralnotor.module.tgroup.live;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.Observer;
import app.core.AccountManager4;
import app.core.AppDataCache;
import app.core.Availability;
import app.core.Cancelable;
import app.core.ChatPanelPresenter;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.ControlListener;
import app.core.DensityUtils;
import app.core.DisposableBag;
import app.core.Enableable;
import app.core.FlowGate;
import app.core.FlowServiceImpl;
import app.core.GroupServiceImpl;
import app.core.ImageViewExtKt2;
import app.core.Lifecycle2;
import app.core.ListenerManager;
import app.core.LiveAppState;
import app.core.LiveSessionPopup;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import app.core.Preparable;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedLifecycleListener;
import app.core.PrioritizedLogoutListener;
import app.core.ProgressListener4;
import app.core.RecordCache;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultCallback2;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.SimpleListener;
import app.core.Task;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WidgetManager2;

public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.Listener, Cancelable, Enableable
        , Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback
        , Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2
        , MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.Callback, Preparable, Updatable, CoursewareFragment.Callback
        , ChatFragment.MessageActionListener {
    private int dialogType;
    private boolean isLiveStarted;
    private final String logTag;
    private static final String CHAT_TAG = "Gchat";
    private boolean isChatOpen;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;
    boolean isMicEnabled;
    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;
    private ProgressListener4 liveListener;
    private ResultCallback2<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    private PrioritizedLifecycleListener groupLiveCallback;
    private PrioritizedCleanupListener accountChangeListener;
    private PrioritizedLogoutListener liveEventListener;
    private Availability cameraCommandeerChecker;
    private long groupId2;
    private int currentMode;
    private View rootView2;
    private ContentPresenter contentManager;
    private View bottomBar;
    private View contentView;
    private View bottomControls;
    private boolean isPreviewReady;
    private CircleImageViewV2 avatarView;
    private TextView lectureNameView;
    private ImageView coverImage;
    private View contentLoadingView;
    private View contentView2;
    private DisposableBag chatDataSource;
    private View bottomPanelView;
    private LivePresenter livePresenter;
    private LiveSessionPopup liveSession;
    private View answerPanel;
    private MicAndHandUpFragment micFragment;
    private ControlFragment controlFragment;
    private WidgetFragment widgetFragment;
    private WidgetManager2 liveInfoHelper;
    private ChatFragment chatFragment;
    private boolean groupFlowStarted;
    private MicAndHandUpListFragment micListFragment;
    private boolean pendingDisplayFlow;
    private boolean flowOwned;
    private TextView hintText;
    private boolean isActivityFinishing;
    private boolean backgrounded;
    private String liveTitle;
    private ChatPanelPresenter inputController;
    private LinearLayout liveSaleLayout;
    private LiveSaleView liveSaleView;
    private BottomItemDialog shareDialog;
    private SendMsgViewV2 sendMsgView;
    private SecurityView securityView;
    private int pendingCount;
    private ControlListener audioController;
    private BottomItemDialog moreDialog;
    private VoiceDialog voiceDialog;
    private DialogInterface.OnDismissListener dismissListener;
    private ViewGroup landscapeContainer;
    private ViewGroup contentContainer;
    private ViewGroup contentContainer2;
    private boolean boardOpen;
    private boolean inviteHidden;
    private OrientationEventListener orientationListener;
    private boolean flowDisplayEnabled;
    private boolean forcedOrientation;

    /**
     * Without a network the screen is forced to portrait once, as a non-user change, before the
     * sensor listener exists.
     */
    private void initOrientationListener() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            checkOrientation(1, false);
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
                // The bands leave dead zones: 90 gives 8 and 270 gives 0, but 45 or 300 keep the
                // current orientation, which stops flicker near the band edges.
                if (orientation > 75 && orientation < 105) {
                    // reverse landscape
                    checkIndex = 8;
                } else if (orientation > (180 + 75) && orientation < (180 + 105)) {
                    // landscape
                    checkIndex = 0;
                } else {
                    // only near-upright readings switch back to portrait
                    if (orientation >= 15 && orientation <= 345) {
                        return;
                    }
                    checkIndex = 1;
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
            if (isVisibilityValue(checkIndex)) {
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
            // 6: sensor landscape, resolved to a side from the last sensor reading
            if (id == 6) {
                // Example: a last reading of 270 gives 0, and 90 gives 8.
                if (currentMode > 180) {
                    orientation = 0;
                } else {
                    orientation = 8;
                }
            }
            switch (orientation) {
                case 0:
                case 8:
                    trackOrientation("click_group_live_fullscreen");
                    break;
                case 1:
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
     * Returns true only when a new orientation was applied. 0, 1 and 8 are values passed straight
     * to setRequestedOrientation.
     */
    private synchronized boolean checkOrientation(int checkIndex, boolean userOperation) {
        if (isOrientationBlocked()) {
            return false;
        }
        // A locked orientation turns every request into the current one, so the else branch runs
        // and only clears forcedOrientation.
        if (AccountManager4.getInstance().isOrientationLocked()) {
            checkIndex = resolveOrientation();
        }
        if (resolveOrientation() != checkIndex) {
            // After the user forces landscape, sensor readings cannot return to portrait; only a
            // user action can. Sensor requests for the other landscape side still pass.
            if (forcedOrientation && !userOperation && checkIndex == 1) {
                return false;
            }
            // A user change sets the flag and a sensor change clears it.
            forcedOrientation = userOperation;

            // Layout switches happen before the activity is asked to rotate, while the old
            // configuration is still active.
            applyOrientationLayout(checkIndex);

            boolean isLandscape = isVisibilityValue(checkIndex);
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
            controlFragment.applyOrientation(checkIndex);
        }
        if (widgetFragment != null) {
            widgetFragment.onLiveEvent(checkIndex);
        }
        setInputViewsVisible(isVisibilityValue(checkIndex));
        if (isVisibilityValue(checkIndex)) {
            contentView.setVisibility(View.GONE);
            updateMicPanelVisibility(false);
            bottomPanelView.setVisibility(View.VISIBLE);
            ImageViewExtKt2.displayImageWithSize(coverImage, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape, R.drawable.live_vod_landscape);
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
            ImageViewExtKt2.displayImageWithSize(coverImage, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);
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
        LiveAppState.getInstance().setPlaying(true);
        LiveAppState.getInstance().setFlowNotified(false);
        // A flow still shown for this group is torn down on return. Media is destroyed first only
        // when the flow service reports a different group.
        if (FlowServiceImpl.INSTANCE.flowDisplaying(groupId2)) {
            Logger.debug("CREATE_FLOW", "onStart flow display mSubjectId: " + groupId2);
            if (FlowServiceImpl.INSTANCE.flowGroupId() != groupId2) {
                Logger.debug("CREATE_FLOW", "onStart destroy media; flowGroupId = " + FlowServiceImpl.INSTANCE.flowGroupId() + "mSubjectId = " + groupId2);
                MediaServiceImpl.INSTANCE.destroy();
            }
            FlowServiceImpl.INSTANCE.destroyFlow3();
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

        if (MediaServiceImpl.INSTANCE.isMediaRecovery()) {
            Logger.debug("GroupLiveFragment", "onResume: (media recovery)media create execute...");
            // The recovery flag is cleared before the switch request so it is acted on only once.
            MediaServiceImpl.INSTANCE.setMediaRecovery(false);
            requestSwitchActive(groupId2, false);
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
        LiveAppState.getInstance().setFlagD(hasContent);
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
        MediaServiceImpl.INSTANCE.setMediaPlaying(background);
        // In the background the user's audio is enabled and the device reported on when they have
        // content; coming to the foreground reverses both.
        if (background) {
            if (getLoginUserId() != -1) {
                if (contentManager.hasContentForUser(getLoginUserId())) {
                    MediaServiceImpl.INSTANCE.getMediaProxyInstance().setAudioEnabled(true);
                    ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOn((int) groupId2);
                }
            }
            MediaServiceImpl.INSTANCE.getMediaRecovery();
        } else {
            if (getLoginUserId() != -1) {
                if (contentManager.hasContentForUser(getLoginUserId())) {
                    MediaServiceImpl.INSTANCE.getMediaProxyInstance().setAudioEnabled(false);
                    ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOff((int) groupId2);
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
        return flowDisplayEnabled && isLiveStarted && !flowOwned && !isActivityFinishing && isFlowAllowed() && !isCameraCommandeered();
    }

    @Override
    public void onStop() {
        Logger.debug("GroupLiveFragment", "onStop");
        updateFlowState(true);
        LiveAppState.getInstance().setPlaying(false);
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
                if (!MediaServiceImpl.INSTANCE.joinLive(groupId2)) {
                    Logger.debug("CREATE_FLOW", "onStop joinLive false");
                    MediaServiceImpl.INSTANCE.destroy();
                } else {
                    Logger.debug("CREATE_FLOW", "onStop display flow");
                    ServiceLocator.getInstance().getTaskRepository().refreshTasks();
                    displayFlow(groupId2);
                    boolean hasContent = false;
                    int uid = getLoginUserId();
                    if (uid != -1) {
                        hasContent = contentManager.hasContentForUser(uid);
                    }
                    MediaServiceImpl.INSTANCE.getMediaRecovery();
                    if (hasContent) {
                        ServiceLocator.getInstance().getDeviceRepository().notifyDeviceOn((int) groupId2);
                    }
                    // Only a finishing screen registers the group for flow notification. onStart
                    // clears the notified flag again.
                    if (getActivity().isFinishing()) {
                        Logger.debug("CREATE_FLOW", "onStop register flow notify");
                        GroupServiceImpl.instance.open(groupId2);
                        LiveAppState.getInstance().setFlowNotified(true);
                    }
                }
            }
        } else {
            // A finishing screen with no flow tears everything down. The shared flow is destroyed
            // only if this fragment owns it and it belongs to this group.
            if (getActivity().isFinishing()) {
                Logger.debug("CREATE_FLOW", "onStop prepare finishing, isGroupActive: " + isLiveStarted);
                MediaServiceImpl.INSTANCE.destroy();
                GroupServiceImpl.instance.registerWorkflow(groupId2, null);
                RecordCache.getInstance().getRecord(groupId2).clearRecords();
                if (flowOwned && FlowServiceImpl.INSTANCE.flowGroupId() ==
                        groupId2) {
                    Logger.debug("CREATE_FLOW", "onStop destroy flow");
                    flowOwned = false;
                    FlowServiceImpl.INSTANCE.destroyFlow3();
                }
            }
        }
    }

    private void displayFlow(long groupId) {
        FlowModel model = new FlowModel();
        model.setGroupId(groupId);
        if (LiveAppState.getInstance().isFlagI()) {
            model.setStatus(FlowStatus.PAUSE);
        } else {
            model.setStatus(FlowStatus.LIVE);
        }
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
        if (activityInfo != null && activityInfo.getLiveInfo() != null) {
            model.setUrl(activityInfo.getLiveInfo().getImageUrl());
        }
        Logger.debug("CREATE_FLOW", "displayFlow status: " + model.getStatus().toString() + "; url: " + model.getUrl());
        FlowServiceImpl.INSTANCE.createFlow2(getFlowContext(), model);
    }

    private boolean isFlowAllowed() {
        // With no restriction the flow is always allowed; otherwise the gate decides for this
        // context.
        return !FlowGate.INSTANCE.isRestricted() || FlowGate.INSTANCE.isAllowed(getFlowContext());
    }

    @Override
    public void onDestroyView() {
        Logger.debug("GroupLiveFragment", "onDestroy");
        // Dialogs are dismissed before destroyBody releases the views they may refer to.
        dismissDialogFragment();
        dismissChatDialog();
        dismissLoadingDialog();
        clearLiveState();
        destroyBody();
        ListenerManager.getInstance().removeLifecycleListener(groupLiveCallback);
        ListenerManager.getInstance().removeCleanupListener(accountChangeListener);
        ListenerManager.getInstance().removeLogoutListener(liveEventListener);
        removeSaleView();
        onGroupDestroyed();
        chatDataSource.clear();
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
            if (isVisibilityValue(resolveOrientation())) {
                // Counts as a user choice, so the portrait switch is forced and tracked as the
                // back click.
                onSelectionChanged(1, true);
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
            livePresenter.postEvent(new VoiceEvent(65563));
        }
        return false;
    }
}
