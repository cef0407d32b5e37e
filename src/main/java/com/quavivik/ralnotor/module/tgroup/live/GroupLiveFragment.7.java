package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLiveInfoUsableTime;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MediaVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import app.core.AccountLoginManager;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ContentPresenter;
import app.core.ControlListener;
import app.core.CountdownHelper;
import app.core.Enableable;
import app.core.FlowManager;
import app.core.FlowPreferences;
import app.core.GroupServiceImpl;
import app.core.GroupVideoManager;
import app.core.Lifecycle2;
import app.core.LiveAssistant;
import app.core.LiveEventDispatcher;
import app.core.LiveMonitor;
import app.core.LiveRoomHelper;
import app.core.LiveStatePresenter;
import app.core.LiveStateStore;
import app.core.LoadStateListener;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.ObserverWrappers;
import app.core.PlayerCallbacks;
import app.core.Preparable;
import app.core.ProgressListener4;
import app.core.ReadyCallback;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultCallback2;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleListener;
import app.core.Task;
import app.core.ToolPaletteDialog;
import app.core.Updatable;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import java.util.Map;
import java.util.Observer;

/**
 * Live room fragment for group live.
 */
public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener,
        MicAndHandUpListFragment.MicListListener, Cancelable, Enableable, Observer, WareActionListener,
        View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable,
        ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2,
        MicAndHandUpFragment.MicHandUpListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable,
        CoursewareFragment.CoursewareListener, ChatFragment.ChatListener {

    private static final String CHAT_TAG = "Gchat";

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

    private LiveRoomHelper roomHelper;

    private View liveTipView;

    private ChatFragment chatFragment;

    private GroupVideoManager cameraController;

    private VoiceDialog voiceDialog;

    private OrientationEventListener orientationListener;

    private ControlListener audioController;

    private WidgetFragment widgetFragment;

    private String currentTip;

    private View bottomPanelView;

    private View contentView;

    private ToolPaletteDialog toolPaletteDialog;

    private View topPanelView;

    private ControlFragment controlFragment;

    private TextView titleText;

    private SendMsgViewV2 sendMsgView;

    private ViewGroup contentContainer;

    private LiveStatePresenter liveStatePresenter;

    private View placeholderView;

    private TGroupRecordInfo recordInfo;

    private ImageView coverImageView;

    private Dialog confirmDialog;

    private BottomItemDialog shareDialog;

    private MicAndHandUpListFragment micListFragment;

    private MicAndHandUpFragment micFragment;

    private VoiceDialog voiceDialog2;

    private LivePresenter livePresenter;

    private AnswerFragment answerFragment;

    private View answerPanel;

    private boolean isFlowSuppressed;

    private DialogFragment chatDialogFragment;

    private ContentPresenter contentManager;

    private boolean isAnswerShown;

    private int categoryValue;

    private int domainType;

    private long groupId2;

    private int liveStatus;

    private boolean hasVideoFlag;

    private boolean isLiveStarted;

    private LivePreviewView previewView;

    private boolean isChatOpen;

    private boolean canDisplayFlow;

    private boolean isFirstNoticeAppear;

    private Map<String, WareFragment> wareFragments;

    private int pendingCount;

    private boolean groupFlowStarted;

    private LiveAssistant liveAssistant;

    boolean isMicEnabled;

    boolean inviteHidden;

    private boolean isStateRestored;

    private CountdownHelper countDownTimer;

    private boolean isCountdownActive;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private ResultCallback2<ProtectionConfigVo> protectionConfigObserver;

    private View.OnClickListener tipClickListener;

    private LivePreviewView.PreviewListener previewListener;

    private DialogInterface.OnDismissListener dismissListener;

    private LiveMonitor liveMonitor;

    private View rootView;

    private void initChildFragments() {
        micListFragment = new MicAndHandUpListFragment();
        Bundle listArgs = new Bundle();
        listArgs.putInt("extra_group_id", (int) groupId2);
        micListFragment.setArguments(listArgs);
        micListFragment.initPresenter(this, this);

        micFragment = new MicAndHandUpFragment();
        Bundle micArgs = new Bundle();
        micArgs.putInt("extra_group_id", (int) groupId2);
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
        chatFragment.setChatCallback(this);
        Bundle chatArgs = new Bundle();
        chatArgs.putInt("extra_category", categoryValue);
        chatArgs.putLong("extra_subject_id", groupId2);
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
        controlArgs.putLong("extra_group_id", groupId2);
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
                    audioController.setAudioEnabled(loaded && !isVisibilityValue(
                            resolveOrientation()));
                }
            }
        });

        answerFragment = new AnswerFragment();
        Bundle answerArgs = new Bundle();
        answerArgs.putLong("extra_group_id", groupId2);
        answerFragment.setArguments(answerArgs);
        answerFragment.setQuizListener(this);

        widgetFragment = new WidgetFragment();
        Bundle widgetArgs = new Bundle();
        widgetArgs.putLong("extra_group_id", groupId2);
        widgetFragment.setArguments(widgetArgs);
        widgetFragment.setListener(this);

        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(groupId2);
        mediaVideoFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_media));
        // Ware fragments are keyed by their type name, so a second fragment of the same type
        // replaces the first entry.
        wareFragments.put(mediaVideoFragment.getType().name(), mediaVideoFragment);
        mediaVideoFragment.setCallback(this);

        DesktopFragment desktopFragment = DesktopFragment.newInstance(groupId2);
        desktopFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_desktop));
        wareFragments.put(desktopFragment.getType().name(), desktopFragment);
        desktopFragment.setCallback(this);
        RelayVideoFragment relayVideoFragment = RelayVideoFragment.newInstance(groupId2);
        relayVideoFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_relay_video));
        wareFragments.put(relayVideoFragment.getType().name(), relayVideoFragment);
        relayVideoFragment.setCallbacks(this, this);
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle coursewareArgs = new Bundle();
        coursewareArgs.putLong("extra_subject_id", groupId2);
        coursewareArgs.putLong("extra_group_id", groupId2);
        coursewareFragment.setArguments(coursewareArgs);
        coursewareFragment.setContainer((ViewGroup) rootView.findViewById(R.id.ll_ppt));
        wareFragments.put(coursewareFragment.getType().name(), coursewareFragment);
        coursewareFragment.setListeners(this, this, this, this);
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        Bundle whiteBoardArgs = new Bundle();
        whiteBoardArgs.putLong("extra_group_id", groupId2);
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
            topPanelView.setVisibility(View.VISIBLE);
            bottomPanelView.setVisibility(View.VISIBLE);
        } else {
            topPanelView.setVisibility(View.GONE);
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
            refreshRecordView();
            registerGroupListeners();
        } else if (isLiveStarted && !active) {
            Logger.info("GroupLiveFragment", "switchActive:" + active);
            refreshRecordView();
            // In full live mode the media service is kept running when the group goes inactive.
            if (!isFullLiveMode()) {
                MediaServiceImpl.instance.release();
            }
            // Cleared before the UI is switched back, so the idle UI and the presenter below see
            // the stopped state.
            isLiveStarted = false;
            updateUiByActivateStatus(false);
            onSelectionChanged(1, true);
            showIdlePlaceholder();
            setOrientationListening(false);
            LiveStateStore.getInstance().setGroupLive(false, groupId2);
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
                chatFragment.setLecturer(false);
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
            previewView.updateGroupState((int) groupId2, getLiveMode());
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
        showPlaceHolder(true);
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
            chatFragment.setLecturer(false);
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
                groupId2, live);
    }

    private void enterLive(boolean isCurrentLecture) {
        prepareLive();
        switchActive(true);
        livePresenter.sendEvent(new VoiceEvent(65567));
        resetContent();
        if (isCurrentLecture) {
            canDisplayFlow = false;
            showControlFragment(1);
            if (previewView != null) {
                previewView.startPreview();
            }
            if (audioController != null) {
                audioController.setSpeaking(true);
            }
            if (answerFragment != null) {
                answerFragment.reset();
            }
            if (micFragment != null) {
                micFragment.setLecturer(true);
            }
            if (chatFragment != null) {
                chatFragment.setLecturer(true);
            }
            coverImageView.setVisibility(View.GONE);
            setAudienceMode(false);
            enterLecturerLayout();
            applyLecturerState();
            updateUiByActivateStatus(false);
            onSelectionChanged(1, true);
            // For a time-limited group, the countdown starts at once from cached activity info and
            // is then restarted with the server's usable time. A null server result stops the
            // timer, publishes 0 and starts no new timer.
            GroupVo group = ServiceLocator.getInstance().getGroupService().getGroup(groupId2);
            if (group != null && group.isLivelimited()) {
                refreshUsableTime();
                ServiceLocator.getInstance().getLiveService().queryUsableTime(0L,
                        ObserverWrappers.wrap(new ResultCallback2() {
                            @Override
                            public void receiveSuccess(Object result) {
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
            if (previewView.isPreview()) {
                previewView.stopLive();
            }
        }
    }

    private void refreshUsableTime() {
        ActivityInfoLiveInfoUsableTime time = null;
        GroupVo group = ServiceLocator.getInstance().getGroupService().getGroup(groupId2);
        if (group == null) {
            return;
        }
        ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(groupId2));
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
            countDownTimer = new CountdownHelper(time.getAvailableTime() * 1000L, CountdownHelper.DEFAULT_INTERVAL);
            countDownTimer.setTickListener(new CountdownHelper.TickListener() {
                @Override
                public void onTick(long millisLeft) {
                    ServiceLocator.getInstance().getLiveTimeRepository()
                            .updateRemainingTime(Integer.valueOf((int) (millisLeft / 1000L)));
                }

                @Override
                public void onFinish() {
                    ServiceLocator.getInstance().getLiveTimeRepository().updateRemainingTime(Integer.valueOf(0));
                }
            });
            countDownTimer.start();
        } else {
            // An existing timer is reset instead of recreated, so only one tick listener ever
            // publishes.
            countDownTimer.reset(time.getAvailableTime() * 1000L, CountdownHelper.DEFAULT_INTERVAL);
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
        ServiceLocator.getInstance().getLiveTimeRepository().updateRemainingTime(Integer.valueOf(0));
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
                showLectureEndTip();
                finishLecture();
            }
        } else if (isRecordAvailable()) {
            if (showTips && LiveStateStore.getInstance().isReplayTipPending()) {
                showReplayTip();
                LiveStateStore.getInstance().setReplayTipPending(false);
            }
        } else {
            updateUiByActivateStatus(false);
            onSelectionChanged(1, true);
            // The flow content id is cached in preferences. When none is stored, the current one
            // is peeked and saved, even if it is empty.
            String contentId = FlowPreferences.getInstance().getFlowContentId();
            if (TextUtils.isEmpty(contentId)) {
                contentId = peekContentId();
                FlowPreferences.getInstance().setFlowContentId(contentId);
            }
            // The prompt needs tips enabled, flow not suppressed or already shown, a non-empty id
            // and canShowFlow. In any other case the flow state is reset and the "live" entry
            // cleared.
            if (showTips && !isFlowSuppressed && !FlowPreferences.getInstance().isFlowShown()
                    && !TextUtils.isEmpty(contentId) && canShowFlow()) {
                showFlowPrompt(contentId, autoShow);
            } else {
                FlowManager.reset();
                FlowManager.clear("live");
            }
        }
        // This cleanup runs in all three branches.
        previewView.stopLive();
        liveTipView.setVisibility(View.GONE);
        stopCountdown();
        if (micListFragment != null) {
            micListFragment.clearList();
        }
        resetRecordState();
        dismissLiveDialogs();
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
        FlowManager.clear("live");
        refreshFlowView();
    }
}
