package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.ControlListener;
import app.core.DensityUtils;
import app.core.ConfigManager;
import app.core.ImageViewExtKt2;
import app.core.MediaOptions;
import app.core.MediaServiceImpl;
import app.core.MessageListener;
import app.core.MicListPresenter;
import app.core.MicVideoManager;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.PropsListDialog;
import app.core.ProgressListener4;
import app.core.Preparable;
import app.core.Releasable;
import app.core.Refreshable2;
import app.core.Updatable;
import app.core.Lifecycle2;
import app.core.Enableable;
import app.core.Task;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ToolPaletteDialog;
import app.core.WhiteboardCallback;
import app.core.WareActionListener;
import app.core.SimpleListener;
import app.core.SelectionChangeListener;
import app.core.UserPreferences;
import app.core.ResultCallback2;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.ContentPresenter;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBPromptView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import app.core.fqb;
import app.core.fqd;
import app.core.fqg;
import app.core.fqr;
import app.core.fqz;
import app.core.frf;
import app.core.frr;

public class GroupLiveFragment extends AbstractFragment implements ProgressListener4,
        Task, SimpleListener, MicAndHandUpListFragment.Callback, Cancelable,
        Enableable, Observer, WareActionListener, View.OnClickListener, SelectionChangeListener, MessageListener,
        MicVideoManager.Callback, Releasable, ToolPaletteDialog.OnToolActionListener, Connection, WhiteboardCallback, Lifecycle2,
        MicAndHandUpFragment.Callback, Refreshable2, WidgetFragment.Callback, Preparable, Updatable, CoursewareFragment.Callback, ChatFragment.Callback {

    private static final String CHAT_TAG = "Gchat";

    private PropsListDialog liveSession;

    private ViewGroup contentContainer;

    private View contentLayout;

    private ChatFragment chatFragment;

    private ViewGroup bottomContainer;

    private ViewGroup landscapeContainer;

    private LinearLayout videoContainer;

    private ControlListener audioController;

    private DragView dragPreviewView;

    private View bottomBar;

    private DragView bottomDragView;

    private DrawTextEditView drawTextEditView;

    private View blackBoardView;

    private View contentView;

    private ImageView coverImage;

    private View bottomControls;

    private View contentView2;

    private MicListPresenter liveInfoHelper;

    private ToolPaletteDialog liveRoomListener;

    private LinearLayout bottomActionBar;

    private View bottomPanelView;

    private ControlFragment controlFragment;

    private View contentLayout3;

    private TextView onlineCountText;

    private TextView titleText;

    private TextView announcementText;

    private View bottomView;

    private RecyclerView messageList;

    private SendMsgViewV2 sendMsgView;

    private ViewGroup contentContainer2;

    private String shareUrl;

    private View rootView2;

    private View placeholderView;

    private ViewGroup chatLayer;

    private TGroupRecordInfo recordInfo;

    private ImageView coverImageView;

    private TextView countText;

    private Dialog confirmDialog;

    private TextView hintText;

    private MicAndHandUpFragment micFragment;

    private fqd<Object> disposable;

    private Dialog alertDialog;

    private LivePresenter livePresenter;

    private AnswerFragment answerFragment;

    private View answerPanel;

    private boolean isChatOpen;

    private LinearLayout liveSaleLayout;

    private ContentPresenter contentManager;

    private boolean isFullscreen;

    private LinearLayout previewContainer;

    private int currentMode;

    private long groupId2;

    private boolean isLiveStarted;

    private LinearLayout contentLayout2;

    private final String logTag;

    private boolean groupFlowStarted;

    private Map<String, WareFragment> wareFragments;

    private String currentTitle;

    private int dialogType;

    private int pendingCount;

    private boolean dialogFlag;

    private boolean boardOpen;

    private boolean isAnswerShown;

    private frf compositeDisposable;

    boolean isInitialized;

    boolean isMicEnabled;

    private boolean forcedOrientation;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private View.OnClickListener clickListener;

    private DialogInterface.OnDismissListener dismissListener;

    private ProgressListener4 liveListener;

    private View rootView;

    public void closeDrawer(boolean keepMedia) {
        Logger.d("GroupLiveFragment", "closeDrawer onDrawClosed()");
        boardOpen = false;
        if (chatFragment != null) {
            // boardOpen has just been set to false, so auto-scroll is always turned off here.
            chatFragment.setAutoScrollEnabled(boardOpen);
        }
        placeholderView.setVisibility(View.VISIBLE);
        if (audioController != null) {
            audioController.setAudioState(false, false);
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
            ServiceLocator.getInstance().getTaskRepository().sendNotify(groupId2, pptNotify);
            TGroupWBNotify wbNotify = new TGroupWBNotify();
            wbNotify.setNotifyType(TGroupWBNotify.NotifyType.PAUSE);
            ServiceLocator.getInstance().getTaskRepository().sendNotify(groupId2, wbNotify);
            if (answerFragment != null) {
                answerFragment.resetState();
            }
            if (!shouldKeepScreenOn()) {
                // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. It is cleared only when
                // nothing else still needs the screen kept on.
                getActivity().getWindow().clearFlags(128);
            }
            checkOrientation(1, true);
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
        resetLayoutState();
    }

    @Override
    public void update2() {
        updateMicPanelVisibility(false);
        if (controlFragment != null) {
            controlFragment.setRefreshEnabled(false);
        }
        hideSubWindows();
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
        if (MediaServiceImpl.INSTANCE.create(getAppContext(), groupId2, config)) {
            MediaServiceImpl.INSTANCE.enterChannel(groupId2);
        } else {
            ToastUtils.makeText(getAppContext(), getString(com.quavivik.ralnotor.live.R.string.live_error_media_service), 0).show();
        }
    }


    /**
     * 构建媒体配置
     */
    private MediaOptions buildMediaConfig() {
        MediaOptions mediaConfig = null;
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroupById(groupId2);
        // Anonymous users still get an id, so media setup does not depend on being logged in.
        int userId = AccountLoginManager.getInstance().isLoggedIn() ?
                AccountLoginManager.getInstance().getUserId() : AccountManager2.getInstance().getAnonymousId();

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
            mediaConfig.url = buildLogPath(mediaConfig.startPosition > 0, groupId2, userId);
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

    private String buildLogPath(boolean isWss, long groupId2, int userId) {
        String path;
        if (isWss) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Gives a name like "<yyyy-MM-dd-HH-mm-ss>-android-<network
            // type>-<groupId>-<userId>.txt" in the app's private "log" directory.
            path = getAppContext().getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/" + simpleDateFormat.format(new Date()) + "-android-" + NetworkUtils.getNetworkType(getAppContext()) +
                    "-" + groupId2 + "-" + userId + ".txt";
        } else {
            path = getAppContext().getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
                    + "/avengin.log";
        }
        return path;
    }

    private void waitForMediaReady() {
        compositeDisposable.ॱ(fqb.ॱ(new fqg<Object>() {
            @Override
            public void subscribe(@fqz fqd<Object> e) throws Exception {
                // The emitter is kept so later calls to update2 push into this same stream instead
                // of subscribing again.
                disposable = e;
                disposable.onNext(1);
            }
        }).ˏ(3L, TimeUnit.SECONDS).ˎ(fqr.ˋ()).ʻ(new frr<Object>() {
            @Override
            public void accept(@fqz Object o) throws Exception {
                // The mic panel returns only with a valid lecturer who is not the current user and
                // no preview showing. isAnswerShown is consumed once, so refreshPanelState runs at
                // most once per refresh.
                updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer() && !isPreviewShowing());
                if (controlFragment != null) {
                    controlFragment.setRefreshEnabled(true);
                }
                if (isAnswerShown) {
                    isAnswerShown = false;
                    refreshPanelState(false);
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
        // The send bar stays hidden for the orientation isVisibilityValue accepts. Otherwise it
        // comes back after text input closes.
        if (isVisibilityValue(resolveOrientation())) {
            sendMsgView.setVisibility(View.GONE);
        } else {
            sendMsgView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        chatLayer = (ViewGroup) rootView.findViewById(R.id.layer_chat);
        contentView = rootView.findViewById(R.id.layer_micandhanduplist);
        contentContainer2 = (ViewGroup) rootView.findViewById(R.id.layer_input);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.layer_voice_dialog);
        blackBoardView = rootView.findViewById(R.id.layer_hand_up);
        bottomBar = rootView.findViewById(R.id.live_local_video_operator);
        bottomPanelView = rootView.findViewById(R.id.layer_control);
        coverImage = (ImageView) rootView.findViewById(R.id.live_vod);
        contentLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_main_window);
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

        ImageViewExtKt2.displayImageWithSize(coverImage, R.drawable.live_vod, R.drawable.live_vod, R.drawable.live_vod);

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
        contentLayout2.getLayoutParams().height = rect.height();
        Rect thumbRect = livePresenter.pickThumbRect(orientation);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();
        params.height = thumbRect.height();
        params.width = thumbRect.width();
        // Anchors the first thumbnail to the bottom-right corner of the main video area, 10dp
        // above its bottom edge.
        params.topMargin = rect.height() - thumbRect.height() - DensityUtils.dp(getActivity(), 10f);
        params.leftMargin = rect.width() - thumbRect.width();
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        params2.height = thumbRect.height();
        params2.width = thumbRect.width();
        // The second thumbnail sits one thumbnail higher than the first, with a 6dp gap. For
        // example, with a 1080x608 video rect, a 270x152 thumbnail and 3px per dp, window A gets
        // top 608-152-30=426 and window B gets top 608-304-48=256; both get left 1080-270=810.
        params2.topMargin = rect.height() - 2 * thumbRect.height() - DensityUtils.dp(getActivity(), 16f);
        params2.leftMargin = rect.width() - thumbRect.width();
    }


    private void adjustSubWindowPositions() {
        int orientation = resolveOrientation();
        Rect rect = livePresenter.pickThumbRect(orientation);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) dragPreviewView.getLayoutParams();
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) bottomDragView.getLayoutParams();
        Rect newRect = new Rect(rect);
        // Only window A has content, so window B is moved to the spot the presenter gives as safe
        // next to A's current position.
        if (dragPreviewView.getChildCount() != 0 && bottomDragView.getChildCount() == 0) {
            newRect.offsetTo(params1.leftMargin, params1.topMargin);
            Rect safeRect = livePresenter.getSafeSmallWindowRect(newRect);
            params2.topMargin = safeRect.top;
            params2.leftMargin = safeRect.left;
            return;
        }
        // Only window B has content: A takes B's position, then B is moved to the safe spot next
        // to it. When both or neither window has children, no margins change.
        if (dragPreviewView.getChildCount() == 0 && bottomDragView.getChildCount() != 0) {
            params1.topMargin = params2.topMargin;
            params1.leftMargin = params2.leftMargin;
            newRect.offsetTo(params1.leftMargin, params1.topMargin);
            Rect safeRect = livePresenter.getSafeSmallWindowRect(newRect);
            params2.topMargin = safeRect.top;
            params2.leftMargin = safeRect.left;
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
            WBPromptView promptView = new WBPromptView(context, new WBPromptView.Callback() {
                @Override
                public void onKnowClicked() {
                    UserPreferences.getInstance().setFirstObtainWbAuthority(userId, false);
                    clearWhiteboardPrompt();
                }
            }, title, currentTitle);
            bottomActionBar.addView(promptView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            String msg = title + getAppContext().getString(R.string.live_wb_default_text);
            ToastUtils.makeText(getAppContext(), msg, 0).show();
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
                audioController.setAudioState(true, false);
            }
        } else {
            contentContainer.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            if (audioController != null) {
                audioController.setAudioState(false, false);
            }
        }
    }
}
