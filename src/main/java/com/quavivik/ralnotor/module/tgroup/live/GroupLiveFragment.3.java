package com.quavivik.ralnotor.module.tgroup.live;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import app.core.AccountLoginManager;
import app.core.AccountManager4;
import app.core.ChatEvent;
import app.core.ContentPresenter;
import app.core.DensityUtils;
import app.core.EventSubscribe;
import app.core.GroupVideoManager;
import app.core.LiveState;
import app.core.Logger;
import app.core.MediaRepository;
import app.core.MicListPresenter;
import app.core.PropsListDialog;
import app.core.ResultCallback2;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.ToolPaletteDialog;
import app.core.ProgressListener4;
import app.core.Task;
import app.core.SimpleListener;
import app.core.Cancelable;
import app.core.Enableable;
import app.core.WareActionListener;
import app.core.SelectionChangeListener;
import app.core.MessageListener;
import app.core.Releasable;
import app.core.Connection;
import app.core.WhiteboardCallback;
import app.core.Lifecycle2;
import app.core.Refreshable2;
import app.core.Preparable;
import app.core.Updatable;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.List;
import java.util.Observer;
import org.greenrobot.eventbus.ThreadMode;

public class GroupLiveFragment extends AbstractFragment implements ProgressListener4, Task, SimpleListener, MicAndHandUpListFragment.Listener, Cancelable, Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2, MicAndHandUpFragment.MicListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.MessageActionListener {

    private CircleImageViewV2 avatarView;

    private SendMsgViewV2 sendMsgView;

    private long groupId2;

    private View rootView2;

    private LivePreviewView previewView;

    private LinearLayout videoContainer;

    private VoiceDialog voiceDialog;

    private VoiceDialog voiceDialog2;

    private LinearLayout previewContainer;

    private ChatFragment chatFragment;

    private LivePresenter livePresenter;

    private GroupVideoManager cameraController;

    private ContentPresenter contentManager;

    private View contentView;

    private PropsListDialog liveSession;

    private SecurityView securityView;

    private Runnable pendingTask;

    private View bottomBar;

    private LiveSaleView liveSaleView;

    private BottomItemDialog moreDialog;

    private DialogFragment dialogFragment;

    boolean liveFlag;

    boolean viewFlag;

    /**
     * Runs on the main thread. Two separate switches let one code both reset the send panel here
     * and get its own handling below. For example, 65562 does both.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onVoice(VoiceEvent event) {
        // Destroys any open send panel before the per-code work runs, so the panel is already gone
        // when the preview views change.
        switch (event.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564:
                //销毁已有面板
                sendMsgView.reset();
                break;
            default:
                break;
        }

        switch (event.getCode()) {
            case 1: {
                // View changes are posted to the preview container's queue rather than run inline.
                // Runnables from successive events then run in arrival order, so an open and a
                // later close of the same dialog cannot swap.
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built lazily once and registered with the presenter. It stays until
                        // 65544, 65557 or 65560 releases it, unregisters it and clears the field.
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
            case 4: {
                // Analytics events go to the presenter wrapped as code 9. Each carries the current
                // user as sender and a fixed event id.
                ChatEvent chatEvent = new ChatEvent();
                chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent.eventId = "voicemessage";
                livePresenter.makeVoiceBi(new VoiceEvent(9, chatEvent));
                break;
            }
            case 65540: {
                ChatEvent chatEvent = new ChatEvent();
                chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                chatEvent.eventId = "voice_start";
                livePresenter.makeVoiceBi(new VoiceEvent(9, chatEvent));
                break;
            }
            case 65544:
            case 65557:
            case 65560: {
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Releases, unregisters, then nulls the field, so the next code 1 builds a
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
            case 65547:
                // Forwards code 65547 to the presenter as code 65563.
                livePresenter.makeVoiceBi(new VoiceEvent(65563));
                break;
            case 65556:
                // Only a data value of exactly 10 is reported. getData() must hold an int value,
                // or the cast throws.
                if ((int) event.getData() == 10) {
                    ChatEvent chatEvent = new ChatEvent();
                    chatEvent.sender = AccountLoginManager.getInstance().getUserId();
                    chatEvent.eventId = "voice_countdown";
                    livePresenter.makeVoiceBi(new VoiceEvent(9, chatEvent));
                }
                break;
            case 65558: {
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
            case 65562: {
                // Cancels the delayed task queued by 65558, so it cannot run after this dialog is
                // shown.
                previewContainer.removeCallbacks(pendingTask);
                previewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The volume reminder is shown only when the dialog is created. Because
                        // 65563 clears the field, each later 65562 builds a new dialog and reminds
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
            case 65563: { //完成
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
            case 65566:
                ToastUtils.makeText(getContentView(), getContentView().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        // Code 11 is handled before the user check, so it needs no user.
        if (11 == event.getCode()) {
            LiveState.getInstance().isFlagF();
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
            case 4: {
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

            case 5: {
                // Media state and the synced flag are touched only when the stopped user is the
                // logged-in one.
                if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    MediaRepository.INSTANCE.getMediaProxyInstance().isMediaEnter();
                    LiveState.getInstance().setSynced(false);
                }

                cameraController.removeVideoView(type, userId);
                contentManager.unbindView(userId, type);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.closeContent(contentInfo);
                break;
            }

            case 6: {
                if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    onSelfVideoOff(userVo);
                } else {
                    onOtherVideoOff(userVo);
                }
                break;
            }

            //个人视频直播
            case 7: {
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
                    if (!LiveState.getInstance().isFlagH()) {
                        previewView.hideInputPanel();//上视频麦 关闭键盘 隐藏表情框
                    }
                    MediaRepository.INSTANCE.getMediaProxyInstance().pauseVideo(); //暂停视频播放
                }

                // The group id is narrowed from long to int. Only ids up to 2147483647 pass
                // through unchanged.
                MediaRepository.INSTANCE.muteLocalAudio(false);
                ServiceLocator.getInstance().getDeviceRepository().setGroupId((int) groupId2);

                videoView.showVideo();//打开视频
                voiceView.setMicVisible(true);
                contentManager.bindView(userId, type, voiceView);
                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = userId;
                contentManager.openContent(contentInfo);
                LiveState.getInstance().setSynced(true);
                break;
            }

            case 8: {
                MediaRepository.INSTANCE.getMediaProxyInstance().isMediaEnter();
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
                        ToastUtils.makeText(getContentView(), getContentView().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video, event.getOperateName()), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Timeout: {
                        ToastUtils.makeText(getContentView(), getContentView().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }

                LiveState.getInstance().setSynced(false);
                break;
            }

            case 9: {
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

            case 10: {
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
        if (!LiveState.getInstance().isFlagH()) {
            previewView.hideInputPanel();//上麦 关闭键盘 隐藏表情框
        }
        MediaRepository.INSTANCE.getMediaProxyInstance().pauseVideo(); //暂停视频播放

        MediaRepository.INSTANCE.muteLocalAudio(false);

        ServiceLocator.getInstance().getDeviceRepository().setGroupId((int) groupId2);

        // The mic and bottom bar depend on orientation. The bar is visible only in the
        // non-matching orientation and only for a user who is not a lecturer.
        voiceView.setMicVisible(!isVisibilityValue(resolveOrientation()));
        contentManager.bindView(loginUserId, type, voiceView);
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.type = type;
        contentInfo.userID = loginUserId;
        contentManager.openContent(contentInfo);
        // Hides the mic panel while the user is on video. onSelfVideoOff shows it again.
        updateMicPanelVisibility(false);
        bottomBar.setVisibility(!isVisibilityValue(resolveOrientation()) && !isCurrentUserLecturer() ? View.VISIBLE : View.GONE);
        LiveState.getInstance().setSynced(true);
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
        MediaRepository.INSTANCE.getMediaProxyInstance().isMediaEnter();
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
        LiveState.getInstance().setSynced(false);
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

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private void dismissDialogFragment() {
        // Auto-login is turned off even when the activity is finishing and nothing is dismissed.
        AccountManager4.getInstance().setAutoLogin(false);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (dialogFragment != null) {
            // Dismissing while allowing state loss avoids an IllegalStateException after the
            // activity has saved its state.
            dialogFragment.dismissAllowingStateLoss();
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
}
