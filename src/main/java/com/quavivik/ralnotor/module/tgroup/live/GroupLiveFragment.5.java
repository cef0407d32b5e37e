package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import app.core.AccountLoginManager;
import app.core.PrioritizedLifecycleListener;
import app.core.ServiceRegistry;
import app.core.ControlListener;
import app.core.PlayerCallbacks;
import app.core.PlaybackState;
import app.core.DeprecatedObservable;
import app.core.ServiceLocator;
import app.core.PlayerObservable;
import app.core.ProgressObservable;
import app.core.UpdateNotifier;
import app.core.ValueBroadcaster;
import app.core.DataNotifier;
import app.core.ProgressNotifier;
import app.core.ListBroadcaster;
import app.core.SessionNotifier;
import app.core.ConfigBroadcaster;
import app.core.ViewNotifier;
import app.core.TimerNotifier;
import app.core.ResultCallback2;
import app.core.BIReportHelper;
import app.core.ClickThrottle;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.ProgressListener4;
import app.core.LiveEventDispatcher;
import app.core.ContentPresenter;
import app.core.GroupVideoManager;
import app.core.WidgetManager2;
import app.core.MicListPresenter;
import app.core.WareActionListener;
import app.core.SimpleListener;
import app.core.PropsListDialog;
import app.core.SelectionChangeListener;
import app.core.Preparable;
import app.core.Releasable;
import app.core.Refreshable2;
import app.core.Updatable;
import app.core.Lifecycle2;
import app.core.Enableable;
import app.core.Task;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ChatPanelPresenter;
import app.core.ToolPaletteDialog;
import app.core.WhiteboardCallback;

public class GroupLiveFragment extends AbstractFragment implements
        ProgressListener4, Task, SimpleListener,
        MicAndHandUpListFragment.MicListListener, Cancelable, Enableable,
        Observer, WareActionListener, View.OnClickListener,
        SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicHandUpListener, Refreshable2, Preparable, WidgetFragment.WidgetListener, Updatable, CoursewareFragment.CoursewareListener, ChatFragment.ChatListener {

    private static final String CHAT_TAG = "Gchat";

    private PropsListDialog liveSession;

    private ViewGroup contentContainer;

    private ChatFragment chatFragment;

    private GroupVideoManager cameraController;

    private ControlListener audioController;

    private View answerPanel;

    private ImageView coverImage;

    private int liveCategory;

    private int pendingStatus;

    private WidgetManager2 liveInfoHelper;

    private TextView groupDetailText;

    private ControlFragment controlFragment;

    private View blackBoardView;

    private TextView titleText;

    private TextView countText;

    private View bottomView;

    private SendMsgViewV2 sendMsgView;

    private ViewGroup contentContainer2;

    private ChatPanelPresenter inputController;

    private View placeholderView;

    private ImageView coverImageView;

    private BottomItemDialog moreDialog;

    private String groupId;

    private MicAndHandUpListFragment micListFragment;

    private MicAndHandUpFragment micFragment;

    private VoiceDialog voiceDialog2;

    private LivePresenter livePresenter;

    private AnswerFragment answerFragment;

    private View headerView;

    private LiveSaleView liveSaleView;

    private ContentPresenter contentManager;

    private long groupId2;

    private int liveStatus;

    private boolean hasVideoFlag;

    private boolean isLiveStarted;

    private final String logTag;

    private int inviteStatus;

    private boolean boardOpen;

    private boolean flowOwned;

    private boolean isActivityFinishing;

    private PrioritizedLifecycleListener groupLiveCallback;

    private ResultCallback2<GroupLiveInfoChangedVo> liveInfoChangedObserver;

    boolean isInitialized;

    boolean isMicEnabled;

    private Runnable pendingTask;

    private boolean deleteFlag;

    private ResultCallback2<FlowInfo> flowInfoObserver;

    private ResultCallback2<Long> groupIdObserver;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private boolean isFirstResume;

    private View.OnClickListener primaryClickListener;

    private View.OnClickListener secondaryClickListener;

    private DialogInterface.OnDismissListener dialogDismissListener;

    private ProgressListener4 progressListener;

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
                contentContainer2.getGlobalVisibleRect(v);
                if (event.getRawY() < v.top && !isTouchLocked()) {
                    hideTextInput();
                }
                // Sent on every ACTION_DOWN, whether or not the input was hidden.
                livePresenter.dispatch(new VoiceEvent(65563));
                break;
        }
        return false;
    }


    @Override
    public void update(Observable observable, final Object arg) {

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
                    String str = (String) arg;
                    String stra[] = str.split("_");
                    if (stra == null || stra.length != 2) {
                        return;
                    }
                    int uid = Integer.valueOf(stra[1]);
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
                    Logger.info("GroupLiveFragment", "接受GroupUserKickObservable通知,是否是当前群:" + (groupID == groupId2));
                    if (groupID == groupId2) {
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
                    ((LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class)).notifyLiveStop(groupId2);
                } else if (observable instanceof SessionNotifier) {
                    // The int arg is widened to long for the comparison with groupId2.
                    int id = (int) arg;
                    if (id == groupId2) {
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
                    if (id == groupId2 && inputController != null) {
                        inputController.setHost(isLiveStarted);
                        inputController.setReadOnly(hasVideoFlag);
                        inputController.setInLive(isCurrentUserLecturer());
                        inputController.refreshChatState();
                    }
                } else if (observable instanceof UpdateNotifier) {
                    int id = (int) arg;
                    if (id == groupId2 && inputController != null) {
                        inputController.setHost(isLiveStarted);
                        inputController.setReadOnly(hasVideoFlag);
                        inputController.setInLive(isCurrentUserLecturer());
                        inputController.refreshChatState();
                    }
                } else if (observable instanceof ProgressNotifier) {
                    LiveEventDispatcher dispatcher = (LiveEventDispatcher) ServiceRegistry.getInstance().get(PlayerCallbacks.class);
                    if (dispatcher != null) {
                        int id = (int) arg;
                        if (id == groupId2) {
                            dispatcher.notifyLivePause(groupId2);
                        }
                    }
                } else if (observable instanceof ViewNotifier) {
                    if (inputController != null) {
                        if (arg != null) {
                            Boolean send = (Boolean) arg;
                            inputController.setViewEnabled(send);
                        } else {
                            // A null arg disables the view.
                            inputController.setViewEnabled(false);
                        }
                    }
                } else if (observable instanceof PlayerObservable) {
                    // Runs only while video link is enabled and the mic list is live. The proxy is
                    // released at most once, guarded by the flag, while the voice stop repeats on
                    // every notification.
                    if (PlaybackState.getInstance().isVideoLinkEnabled() && micListFragment != null && micListFragment.isLiveActive()) {
                        if (!PlaybackState.getInstance().isProxyReleased()) {
                            MediaServiceImpl.INSTANCE.getMediaProxyInstance().releaseProxy();
                            PlaybackState.getInstance().setProxyReleased(true);
                        }
                        ServiceLocator.getInstance().getVoiceRepository().stopVoice();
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
    public void onHidePanels() {
        if (sendMsgView != null) {
            sendMsgView.hidePanelAndKeyboard();
        }
        if (audioController != null) {
            audioController.hidePanel();
        }
    }

    @Override
    public void onMicOperation(int operation) {
        ServiceLocator.getInstance().getMicRepository().sendMicOperation(operation, 1);
    }

    @Override
    public void onControlRefresh() {
        if (controlFragment != null) {
            controlFragment.refresh();
        }
    }

    @Override
    public boolean shouldIntercept() {
        return isWidgetShowing() || isSaleShowing();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Logger.info("GroupLiveFragment", "orientate:" + orientation);
        // Orientation -1 passes false; every other value passes true.
        onSelectionChanged(orientation, orientation != -1);
    }

    @Override
    public void onWidgetClosed(WidgetCommonInfo info) {
        WidgetEvent event = new WidgetEvent(2, info);
        event.setType(WidgetEvent.TYPE.CLOSE_CALLBACK);
        liveInfoHelper.dispatch(event);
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
                params.put("groupid", groupId2);
                params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
                params.put("type", "close");
                params.put("programid", getCurrentContentId());
                BIReportHelper.reportEvent(getActivity(), "Click_BlackBoardSwitch", params);
            } else {
                Logger.info("GroupLiveFragment", "click open drawer");
                openDrawer(false);
                HashMap<String, Object> params =
                        new HashMap<String, Object>();
                params.put("groupid", groupId2);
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
            trackSettle(groupId, "close");
        } else if (id == R.id.btn_settle_in) {
            // The tag must be a Boolean, and a null tag is ignored. true opens statistics and
            // reports "detail"; false opens verification and reports "join".
            if (view.getTag() == null) {
                return;
            }
            boolean isVerify = (Boolean) (view.getTag());
            if (isVerify) {
                openStatisticsPage();
                trackSettle(groupId, "detail");
            } else {
                openVerifyPage();
                trackSettle(groupId, "join");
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
                                cameraController.stopRemoteVideo((int)groupId2);
                                break;
                            case 1:
                                cameraController.startRemoteVideo((int)groupId2);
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
            ServiceLocator.getInstance().getTaskRepository().sendNotify(groupId2, notify);
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.RESUME);
            ServiceLocator.getInstance().getTaskRepository().sendNotify(groupId2, wbNotify);
            if (canShowEvaluation() && !fade) {
                // A null config returns from openDrawer here, so the audio layout update and
                // showAtMessageDialog below are skipped as well.
                if (buildMediaConfig() == null) {
                    Logger.error("GROUP_OPEN_FLOW", "openDrawer mediaConfig is null");
                    return;
                }
                // buildMediaConfig is called again here, and this second result is the one passed
                // to create.
                if (MediaServiceImpl.INSTANCE.create(getHostContext(), groupId2, buildMediaConfig())) {
                    MediaServiceImpl.INSTANCE.enterChannel(groupId2);
                } else {
                    ToastUtils.makeText(getHostContext(), getString(R.string.live_error_media_service), 0).show();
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
            audioController.updateLayout(true, playLive);
        }

        showAtMessageDialog();
    }

}
