package com.quavivik.ralnotor.module.tgroup.live;

import io.reactivex.Observable;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.http.rxjava.DisposableManager;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.permissiondispatcher.PermissionItem;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.Cancelable;
import app.core.Connection;
import io.reactivex.functions.Consumer;
import app.core.ContentPresenter;
import app.core.ControlListener;
import app.core.CountdownHelper;
import io.reactivex.disposables.Disposable;
import app.core.Enableable;
import core.EvaluationRecorder;
import core.EvaluationTimer;
import app.core.EventReporter;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.HJActionSessionManager;
import app.core.LessonNavigator;
import app.core.Lifecycle2;
import core.LiveController;
import app.core.LiveEventDispatcher;
import app.core.Logger;
import app.core.MessageListener;
import app.core.MicListPresenter;
import core.NotifyObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.ObserverWrappers;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import core.PlaybackStore;
import app.core.PlayerCallbacks;
import app.core.Preparable;
import app.core.PrioritizedLifecycleListener;
import app.core.PrioritizedLogoutListener;
import app.core.ProgressListener4;
import app.core.PropsListDialog;
import app.core.ReadingPreferences;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultListener;
import app.core.RxSchedulers;
import app.core.SelectionChangeListener;
import core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleListener;
import app.core.Task;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;

/**
 * Screen for a group live session. It hosts the preview, finish layer, chat and courseware areas
 * and receives callbacks from the mic, whiteboard, widget and courseware fragments.
 */
public class GroupLiveFragment extends AbstractFragment
    implements ProgressListener4,
    Task,
    SimpleListener,
    MicAndHandUpListFragment.MicListListener,
    Cancelable,
    Enableable,
    Observer,
    WareActionListener,
    View.OnClickListener,
    SelectionChangeListener,
    MessageListener,
    MicListPresenter.MicVideoCallback,
    Releasable,
    ToolPaletteDialog.OnToolActionListener,
    Connection,
    WhiteboardCallback,
    Lifecycle2,
    MicAndHandUpFragment.MicHandUpListener,
    Refreshable2,
    WidgetFragment.WidgetListener,
    Preparable,
    Updatable,
    CoursewareFragment.CoursewareListener,
    ChatFragment.ChatListener {
    private static final String CHAT_TAG = "Gchat";
    private LiveController liveController;
    private View contentView;
    private ChatFragment chatFragment;
    private ViewGroup bottomContainer;
    private ControlListener audioController;
    private String currentTip;
    private View headerView;
    private String liveTitle;
    private CircleImageViewV2 avatarView;
    private int liveCategory;
    private View bottomControls;

    ///////////////////////////////////////////////////////////////////////////
    // properties for live preview
    ///////////////////////////////////////////////////////////////////////////
    private View contentLoadingView;
    private SecurityView securityView;
    private TextView recordTipTextView;
    private TextView lectureNameView;
    private View contentView2;
    private TextView liveDurationView;
    private View rootView2;
    private TextView titleText;
    private TextView onlineCountText;
    private TextView countText;
    private RecyclerView messageList;
    private View bottomBarView;
    private TextView settleInButton;
    private TextView hintText;
    private BottomItemDialog shareDialog;
    private MicAndHandUpListFragment micListFragment;
    private VoiceDialog voiceDialog2;
    private LivePresenter livePresenter;
    private ContentPresenter contentManager;
    private int currentMode;
    private long groupId;
    private int liveStatus;
    private boolean hasVideoFlag;
    private boolean isLiveStarted;
    private LinearLayout contentLayout;
    private LivePreviewView previewView;
    private final String logTag;
    private boolean boardOpen;
    private PrioritizedLifecycleListener groupLiveCallback;
    private PrioritizedLogoutListener liveEventListener;
    private NotifyObserver<GroupLiveInfoChangedVo> liveInfoChangedObserver;
    boolean layoutReady;
    boolean viewReady;
    private Runnable pendingTask;
    private boolean isInitialized;
    private boolean forcedOrientation;
    private CountdownHelper countDownTimer;
    private boolean handUpButtonHidden;
    private NotifyObserver<FlowInfo> flowInfoObserver;
    private NotifyObserver<TGroupStopLiveNotifyInfo> stopLiveObserver;
    private NotifyObserver<Long> numberObserver;
    private NotifyObserver<GroupNotifyInfo> groupNotifyObserver;
    private NotifyObserver<GroupNotifyInfo> otherGroupNotifyObserver;
    private NotifyObserver<Integer> statusObserver;
    private NotifyObserver<TGroupWBAuthorizeNotify> wbAuthorizeObserver;
    private NotifyObserver<TGroupWBAuthorizeNotify> otherWbAuthorizeObserver;
    NotifyObserver<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    NotifyObserver<LiveOperatorStateVo> operatorStateObserver;
    NotifyObserver<TGroupAnnouncementNotifyVo> announcementObserver;
    private View.OnClickListener clickListener2;
    private LivePreviewView.PreviewListener previewListener;
    private DialogInterface.OnDismissListener dismissListener;
    private PropsListDialog liveSession;
    private View rootView;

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
        boolean watermarkEnabled = ServiceLocator.getInstance().getLogRepository().isWatermarkEnabled((int) groupId);
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
        boolean isLiving = activityStatus != null && activityStatus.getActivityState() == 1;
        boolean hasLivePermission = GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 5);

        // Protection is only loaded when the group is live (activity state 1), watermarking is on
        // and the user holds power 5. Each check is made once, before the request.
        if (!(isLiving && watermarkEnabled && hasLivePermission)) {
            return;
        }

        ServiceLocator.getInstance().getDeviceRepository().loadProtectionConfig(groupId, ObserverWrappers.adaptResultListener(new ResultListener() {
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
        boolean watermarkEnabled = ServiceLocator.getInstance().getLogRepository().isWatermarkEnabled((int) groupId);
        boolean hasLivePermission = GroupServiceImpl.instance.hasPower(Long.valueOf(groupId), 5);
        if (!(hasVideoFlag && watermarkEnabled && hasLivePermission)) {
            securityView.hideSecurityMark();
        } else {
            securityView.setText(AccountManager2.getInstance().getUserName());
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
        previewView.configure((int) groupId, getLoginUserId());
        previewView.setPreviewListener(previewListener);
        contentLoadingView = rootView.findViewById(R.id.layer_mobile_live_finish);
        avatarView = (CircleImageViewV2) rootView.findViewById(R.id.lectureAvatar);
        lectureNameView = (TextView) rootView.findViewById(R.id.lectureTextView);
        recordTipTextView = (TextView) rootView.findViewById(R.id.recordTipTextView);
        rootView2 = rootView.findViewById(R.id.mobile_live_finish_btn);


        contentView2 = rootView.findViewById(R.id.live_base_statistics);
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
        rootView2.setOnClickListener(this);
    }

    public void setLiveLayoutMode(int direction) {
        if (audioController != null) {
            // Direction 1 mutes the audio controller and any other value unmutes it. Without a
            // controller the call does nothing.
            boolean voiceMode = (1 == direction);
            audioController.setMuted(voiceMode);
        }
    }

    public void refreshGroupInfo() {
        Logger.d("GroupLiveFragment", "updateGroupActiveInfo");
        GroupVo groupActiveInfo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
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
                audioController.setMuted(groupActiveInfo.getNotifyStatus() == -1);
            }
        }

        // The registered PlayerCallbacks is cast to LiveEventDispatcher. Registering any other
        // implementation fails here with ClassCastException.
        LiveEventDispatcher dispatcher = ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class));
        dispatcher.updateGroupInfo(groupId, liveTitle, currentTip, liveCategory);
    }

    private void handleBackPressed() {
        // When canDisplayFlow() is true, the evaluation logic is bypassed entirely.
        if(canDisplayFlow()){
            onBackPressedAction();
            return;
        }
        boolean isGroupLive = true;
        {
            GroupVo biz = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
            // A missing group or group type 4 never gets the rating prompt.
            if (biz == null || biz.getGroupType() == 4) {
                isGroupLive = false;
            }

            String manualBackContentId = EvaluationRecorder.getInstance().getManualBackContentId();
            Logger.d("EvaluateTAG","manualBack-contentId = "+manualBackContentId);
            // Default wait before the rating prompt is 15 * 60 * 1000 = 900000 ms. A configured
            // popBoxTime is in seconds, so 600 becomes 600000 ms.
            long times = 15 * 60 * 1000l;

            ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
            if (info != null && info.getLiveInfo() != null
                && info.getLiveInfo().getSettings() != null) {
                times = info.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
            }

            // The first content id seen is stored and reused on later back presses, so the prompt
            // stays tied to the lesson the user first left.
            if (TextUtils.isEmpty(manualBackContentId)) {
                manualBackContentId = peekContentId();
                EvaluationRecorder.getInstance().setManualBackContentId(manualBackContentId);
            }

            if (GroupServiceImpl.instance.isLiving(Long.valueOf(groupId)) && isGroupLive
                && !TextUtils.isEmpty(manualBackContentId) && !EvaluationRecorder.getInstance().hasShownEvaluation()
                && EvaluationTimer.hasStayedFor(times)) {
                // The flag is set before the dialog is shown, so the prompt appears at most once
                // while the recorder keeps this flag. If no EventReporter is registered, the code
                // falls through to resetLiveState without prompting.
                EvaluationRecorder.getInstance().setShownEvaluation(true);

                if (((EventReporter) ServiceRegistry.getInstance()
                    .get(EventReporter.class)) != null && GroupServiceImpl.instance
                    .isLiving(Long.valueOf(groupId))) {
                    showRatingDialog(manualBackContentId);
                    return;
                }

                resetLiveState();
            }
            else {
                resetLiveState();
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
        ServiceRegistry.getInstance().get(LessonNavigator.class).openProfile(getActivity(), groupId);
    }

    /**
     * Returns an empty string unless the group has a running activity (state 1) with live info.
     */
    private String getCurrentContentId() {
        String openedCid = "";
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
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
        ActivityInfo activityStatus = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId));
        if (null != activityStatus && activityStatus.getActivityState() == 1 && null != activityStatus.getLiveInfo()) {
            openedCid = activityStatus.getLiveInfo().getContentId();
        }
        return openedCid;
    }

    private void startVrVideo() {
        Logger.d("GroupLiveFragment", "handleVrVideoOpen");
        // Switches back to the main content before locking the relay video into the small window.
        if (!isMainContentShowing()) {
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

        GroupVo activeInfo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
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
        status.setGroupId(String.valueOf(groupId));
        status.setHistoryVideoId(peekContentId());
        status.setBoardOpen(boardOpen);

        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                PlaybackStore.getInstance().updateHistory(status);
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

}
