/*
 * Draws and manages the control bars laid over a live group session, choosing one of five bar
 * layouts from the current mode, the type and owner of the content on screen, the screen
 * orientation and the group's permission flags. Views are bound once in onCreateView, and
 * applyMode then decides which bar shows, while the update* helpers set each button's visibility.
 * Clicks go through one onClick that forwards actions to controller objects supplied by
 * bindControllers. Repository callbacks, two observers, a network listener and a delayed handler
 * message keep the bars current and hide them after five seconds; each is torn down in
 * onDestroyView or onDestroy.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.ControlView;
import com.quavivik.ralnotor.share.ShareReportListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.LeaveClassRatingState;
import app.core.AnalyticsTracker;
import app.core.BIReportHelper;
import app.core.ClickThrottle;
import io.reactivex.disposables.CompositeDisposable;
import app.core.Connection;
import io.reactivex.functions.Consumer;
import app.core.EventReporter;
import app.core.Enableable;
import app.core.FlowManager;
import app.core.GroupServiceImpl;
import app.core.LiveController;
import app.core.ListenerManager;
import app.core.LiveSwitches;
import app.core.LoadStateListener;
import app.core.ObserverWrappers;
import app.core.AppState;
import app.core.PosterMediaHolder;
import app.core.PosterDataCallback;
import app.core.Preparable;
import app.core.PrioritizedNetworkListener;
import app.core.Refreshable2;
import app.core.Releasable;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.RxSchedulers;
import app.core.SelectionChangeListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SharePopupDialog;
import app.core.ShareParams;
import app.core.Task;
import app.core.TimeFormatter;
import app.core.TimerNotifier;
import app.core.ToastUtils;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.Updatable;
import app.core.ViewNotifier;

public class ControlFragment extends BaseLiveFragment implements View.OnClickListener, Observer, PosterDataCallback{
    /**
     * Used as the log tag by the Logger.debug calls in this class.
     */
    private final String TAG = ControlFragment.class.getSimpleName();

    /**
     * RAISER_BAR_MODE equals MODE_RAISER (1), so the applyMode switch can use either name for the
     * same case.
     */
    private static final int RAISER_BAR_MODE = 1; // 连麦模式
    /**
     * WB_BAR_MODE equals MODE_WHITE_BOARD (2).
     */
    private static final int WB_BAR_MODE = 2; // 控制白板模式
    public static final int MODE_NORMAL = 0; // 上课模式
    public static final int MODE_RAISER = 1; // 连麦模式
    public static final int MODE_WHITE_BOARD = 2; // 控制白板模式
    public static final int MODE_OTHER = 3; // 控制其他
    public static final int MODE_PPT = 4; // ppt模式
    /**
     * PPT_MODE equals MODE_PPT (4); applyMode switches on PPT_MODE while showDesktopMode passes
     * MODE_PPT, and both reach the same case.
     */
    private static final int PPT_MODE = 4;
    /**
     * DESKTOP_MODE equals MODE_OTHER (3), which has no case of its own in applyMode and falls to
     * the default branch.
     */
    private static final int DESKTOP_MODE = MODE_OTHER; // 桌面模式
    /**
     * DEFAULT_MODE equals MODE_NORMAL (0); toggleBars and BarHideHandler only act when the mode
     * holds this value.
     */
    private static final int DEFAULT_MODE = MODE_NORMAL;  // 默认模式

    // 直播內容类型标识
    private static final int RELAY_VIDEO_TYPE = 5; // 辅助录播
    /**
     * Together with VIDEO_STUDENT_TYPE, this marks content that is a person's video; when
     * contentUserId is the logged-in user, the local-video controls and camera-switch buttons are
     * shown.
     */
    private static final int VIDEO_TEACHER_TYPE = 6; // 教师视频
    private static final int VIDEO_STUDENT_TYPE = 7; // 学员视频


    /**
     * Created lazily by showSaveFlow and reused for the fragment's lifetime.
     */
    private Dialog saveFlowDialog;
    /**
     * These two checkboxes are assigned only when bindSaveFlowDialog runs, so they are null until
     * the save-flow dialog has been created once.
     */
    private CheckBox videoCheckBox;
    private CheckBox desktopCheckBox;
    /**
     * Looked up by fragment tag in showSaveFlow and then cached.
     */
    private VideoFragment cameraFragment;
    private DesktopFragment desktopFragment;

    /**
     * Kept across onCreateView calls; the existing view is reattached, not inflated again, so
     * widget state survives an orientation change.
     */
    View rootView; // 保证从横屏进入竖屏的时候可以复用该view。
    private RelativeLayout normalBar; //  普通模式
    private RelativeLayout wbAuthorityBar; // 控制白板
    private RelativeLayout pptAuthorityBar; // ppt模式
    private ControlView localVideoControlView; // 老师或者学生的视频布局
    private View raiserControlBar; // 连麦
    LayoutInflater inflater;

    /**
     * Read from the arguments in loadArguments; stays 0 if no arguments were set, and every
     * repository lookup in this class uses it as the key.
     */
    private long groupId;
    /**
     * Numeric code of the content now on screen (0 when none), set by onContentChanged and read by
     * all the button-visibility helpers.
     */
    public int contentType = 0;
    /**
     * User id of the content's owner; onContentChanged does not reset it when the content becomes
     * null, so the previous owner stays.
     */
    public int contentUserId = -1;

    private ImageView backButton;
    private ImageView imageBackWb;
    private View imageBackPpt;
    private View rewardIcon;
    private ImageView fullscreenButton;
    private ImageView wbFullscreenButton; //白板自己的全屏按钮
    private View pptFullscreenButton; //ppt的全屏按钮
    private ImageView refreshMediaButton;
    private ImageView wbMediaRefresh; //白板的刷新按钮
    private View pptMediaRefresh;
    private ImageView evaluateInTitleBar;
    private ImageView evaluateInNavBar;
    private ImageView shareGroupNavButton;
    private ImageView saveFlowButton;
    private ImageView cameraSwitchNavButton;
    private ImageView courseDetailButton;
    private ImageView liveShutDownButton;
    private ImageView liveCameraIcon;
    private TextView mobileTipTimeView;
    private ImageView liveShareButton;
    private View rewardButton;
    private ImageView wbSelectorButton;
    private ImageView cancelWbButton;
    private ImageView wbLandSelectorButton;
    private ImageView wbLandCancelButton;
    private View pptPortraitNav;
    private View pptPortraitCameraSwitch;
    private View pptPortraitLine;
    private View pptLandCameraSwitch;

    private View titleBar;
    private View navBar;
    private View cameraLine; // 教师视频分割线
    private TextView titleTextView;
    private TextView accuseTextView;
    private String groupTopic;
    private View evaluateTipNavBar;
    private View evaluateTipTitleBar;
    /**
     * Created at the end of onCreateView and set to null in onDestroy; scheduleBarHide and
     * cancelBarHide do nothing while it is null.
     */
    private BarHideHandler barHideHandler = null;
    /**
     * Holds the main-thread subscription made in onCreateView; disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private View rewardRedDot;
    private SharePopupDialog shareDialog;
    private boolean dialogShown;
    /** 进入评价后返回时需要重新查询评价状态 */
    private boolean needRefreshOnResume = false;
    /**
     * Kept as a field so the same instance is passed to setBadgeCallback each time onCreateView
     * runs.
     */
    private SuccessCallback<Integer> countdownCallback = new SuccessCallback<Integer>() {
        @Override
        public void onSuccess(Integer data) {
            onCountdown(data);
        }
        public void onCountdown(Integer count) {
            // Called with the remaining count; null or non-positive values clear the tip text.
            updateCountdownText(count);
        }
    };
    private LinearLayout saleLayout;

    /**
     * Shared by the three clickable views of the save-flow dialog.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            int id = view.getId();
            // Tapping anywhere on a row flips its checkbox, so the whole row acts as the toggle
            // target.
            if (id == R.id.ll_video) {
                videoCheckBox.setChecked(!videoCheckBox.isChecked());
            }else if (id == R.id.ll_desktop) {
                desktopCheckBox.setChecked(!desktopCheckBox.isChecked());
            }else if (id == R.id.bt_ok) {
                // On OK the choices are applied: a checked box disables its fragment. For example,
                // checking only the video row gives cameraFragment.setEnabled(false) and
                // desktopFragment.setEnabled(true).
                saveFlowDialog.dismiss();
                cameraFragment.setEnabled(!videoCheckBox.isChecked());
                desktopFragment.setEnabled(!desktopCheckBox.isChecked());
                onRatingChanged();
            }
        }
    };

    /**
     * controllers
     */
    private Task controllerDesktop;
    /**
     * The touch listener in bindViews and the toggle logic read this without a null check, so it
     * has to be bound before the user touches the bar.
     */
    private Enableable controllerPermission;
    private Releasable controllerRecord;
    /**
     * Dereferenced without a null check by the back, fullscreen, selector and cancel clicks.
     */
    private Connection permissionChecker;
    /**
     * Null-checked before use in onClick, so the shut-down and camera buttons do nothing until a
     * controller is bound.
     */
    private LiveController controllerLive;
    private Refreshable2 controllerReward;
    private Updatable controllerMedia;
    private Preparable controllerEvaluate;
    private SelectionChangeListener controllerCamera;

    /**
     * Each time the view is created, the bars are rebuilt and shown, and the repository callbacks
     * and the network listener are registered again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflation happens only on the first call; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_control_bar, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and Android throws if a view that still has one is
        // added to a new container, so the cached view is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Arguments are loaded before refreshUi, which looks up the group by groupId and sets the
        // title from groupTopic.
        loadArguments();
        bindViews(rootView);
        refreshUi();
        // On the first call barHideHandler is still null at this point, so the auto-hide scheduled
        // inside showBars does nothing until the handler is created below.
        showBars(true);
        // When the task repository answers for this group, the bars are shown again on the main
        // thread, provided the fragment is still valid.
        ServiceLocator.getInstance().getTaskRepository().fetchBoolean(groupId, new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                onLiveStatus(data);
            }
            public void onLiveStatus(Boolean active) {
                if (isFragmentInvalid()) {
                    return;
                }
                // Observable.just(1) only serves to hop to the main thread; the subscription is
                // kept in disposables so onDestroy can cancel a pending emission.
                disposables.add(io.reactivex.Observable.just(1)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                onTick(integer);
                            }
                            public void onTick(Integer count) throws Exception {
                                showBars(true);
                            }
                        }));
            }
        });
        // Both wallet callbacks registered under the key "live" only refresh the evaluate entries,
        // and they skip the refresh once the activity is finishing.
        ServiceLocator.getInstance().getWalletRepository().setStringCallbackByKey("live", new SuccessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onStatusUpdated(data);
            }
            public void onStatusUpdated(String status) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateEvaluateEntries(getActivity().getRequestedOrientation());
                }
            }
        });
        ServiceLocator.getInstance().getWalletRepository().setRatingCallback("live", new SuccessCallback<RatingCreateVo>() {
            @Override
            public void onSuccess(RatingCreateVo data) {
                onRatingUpdated(data);
            }
            public void onRatingUpdated(RatingCreateVo vo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateEvaluateEntries(getActivity().getRequestedOrientation());
                }
            }
        });
        // The countdown callback is cleared in onDestroyView, together with the keyed callbacks
        // and the network listener.
        ServiceLocator.getInstance().getWalletRepository().setBadgeCallback(countdownCallback);
        ListenerManager.getInstance().addNetworkListener(networkListener);
        barHideHandler = new BarHideHandler(this);

        return rootView;
    }

    /**
     * Builds the countdown tip as the fixed prefix string followed by the formatted time.
     */
    private void updateCountdownText(final Integer countdownValue) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Null, zero or negative values take the else branch and blank the tip.
        if (countdownValue != null && countdownValue > 0) {
            final int countdown = countdownValue;
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(getContextOrActivity().getString(R.string.live_mobile_live_countdowntimer_tip));

            // The prefix length marks where the countdown text starts, which is the start of the
            // red span below.
            int count = builder.length();
            String countdownText = TimeFormatter.formatCountdown(getActivity(), countdown);
            int countdownLength = countdownText.length();

            builder.append(countdownText);
            // Below 5 * 60 = 300 the countdown part is coloured red. For example, with a
            // 10-character prefix and a 5-character formatted time, the span covers positions 10
            // to 15 and leaves the prefix in its normal colour.
            if (countdown < 5 * 60) {
                /* 直播倒计时低于5分钟时变红色显示 */
                ForegroundColorSpan redColor =
                        new ForegroundColorSpan(getContextOrActivity().getResources().getColor(R.color.cc_red));
                builder.setSpan(redColor,
                                count,
                                count + countdownLength,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mobileTipTimeView.setText(builder);
        } else {
            mobileTipTimeView.setText("");
        }
    }

    /**
     * Undoes the registrations made in onCreateView; observers and the handler are released later,
     * in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes a call to the task repository with this group when the view goes away.
        ServiceLocator.getInstance().getTaskRepository().resumeLive(groupId);
        ServiceLocator.getInstance().getWalletRepository().removeStringCallbackByKey("live");
        ServiceLocator.getInstance().getWalletRepository().removeRatingCallback("live");
        ListenerManager.getInstance().removeNetworkListener(networkListener);
        ServiceLocator.getInstance().getWalletRepository().clearBadgeCallback();
        // The reused callback object is kept, so onCreateView can register it again.
    }

    /**
     * Supplies the controllers that onClick and the touch listener forward to. The desktop,
     * permission, checker, camera, media and evaluate controllers are used without null checks,
     * while record, live and reward are checked first.
     */
    public void bindControllers(Task desktop, Enableable permission, Releasable record, Connection checker,
                                          LiveController live,
                                          Refreshable2 reward, Updatable media, Preparable evaluate, SelectionChangeListener camera) {
        controllerDesktop = desktop;
        controllerPermission = permission;
        controllerRecord = record;
        permissionChecker = checker;
        controllerLive = live;
        controllerReward = reward;
        controllerMedia = media;
        controllerEvaluate = evaluate;
        controllerCamera = camera;
    }

    /**
     * Observers are added here and removed in onDestroy, so they span the whole fragment
     * lifecycle, not just the view's.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerObservers();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set when the user enters evaluation from the flag-100 path in onClick; the server check
        // runs only once per such visit, because the flag is cleared straight away.
        if (needRefreshOnResume){
            checkEvaluated();
            needRefreshOnResume = false;
        }
    }

    /**
     * Observer callback that may arrive on any thread, so the view work is posted to the UI
     * thread.
     */
    @Override
    public void update(final Observable observable, final Object arg) {
        // Returns early when detached, because the UI-thread post needs the activity.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each of these three updates checks the current mode itself, so only the helper
                // that matches the active bar changes anything.
                if (observable instanceof TimerNotifier) {
                    if (getActivity() != null) {
                        updateNormalBar(getActivity().getRequestedOrientation());
                        updateEvaluateEntries(getActivity().getRequestedOrientation());
                        updateMode1Buttons(getActivity().getRequestedOrientation());
                    }
                }else if (observable instanceof ViewNotifier){
                    // For a ViewNotifier, a Boolean argument shows or hides the reward red dot,
                    // and a null argument hides it.
                    if (arg != null){
                        Boolean active = (Boolean) arg;
                        rewardRedDot.setVisibility(active ? View.VISIBLE : View.GONE);
                    }else {
                        rewardRedDot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Without arguments, groupId keeps 0 and groupTopic stays null; refreshUi then shows the
     * default title.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("extra_group_id");
            groupTopic = args.getString("extra_group_live_topic", "");
        }
    }
    /**
     * Binds every widget of all five bars and routes their clicks to this fragment's onClick.
     */
    private void bindViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        navBar = view.findViewById(R.id.nav_bar);

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        fullscreenButton = (ImageView) view.findViewById(R.id.fullscreen);
        refreshMediaButton = (ImageView) view.findViewById(R.id.live_refresh_media);

        cameraSwitchNavButton = (ImageView) view.findViewById(R.id.camera_switch_nav);
        cameraLine = view.findViewById(R.id.ll_camera_line);

        saveFlowButton = (ImageView) view.findViewById(R.id.saveFlow);
        titleTextView = (TextView) view.findViewById(R.id.txtTitle);
        evaluateInTitleBar = (ImageView) view.findViewById(R.id.evaluate_in_title_bar);
        evaluateTipTitleBar = view.findViewById(R.id.evaluate_tip_title_bar);

        evaluateInNavBar = (ImageView) view.findViewById(R.id.evaluate_in_nav_bar);
        shareGroupNavButton = (ImageView) view.findViewById(R.id.share_group_in_nav_bar);
        evaluateTipNavBar = view.findViewById(R.id.evaluate_tip_nav_bar);

        rewardButton = view.findViewById(R.id.btn_reward);
        rewardIcon = view.findViewById(R.id.icon_reward);
        rewardRedDot = view.findViewById(R.id.reward_red_dot);
        // The red dot starts hidden; only update and updateRewardButton change it afterwards.
        rewardRedDot.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        refreshMediaButton.setOnClickListener(this);

        cameraSwitchNavButton.setOnClickListener(this);

        evaluateInTitleBar.setOnClickListener(this);
        evaluateInNavBar.setOnClickListener(this);
        shareGroupNavButton.setOnClickListener(this);
        saveFlowButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        // A tap on empty space in the overlay toggles the bars unless the permission controller is
        // active.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.debug(TAG, "onTouch event:" + motionEvent.getAction());
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!controllerPermission.isActive()) {
                        toggleBars();
                    }
                    // Returns false in every case, so the listener never consumes the event and
                    // the view's own touch handling still runs.
                    return false;
                }
                return false;
            }
        });
        accuseTextView = (TextView) view.findViewById(R.id.tv_live_accuse);
        accuseTextView.setOnClickListener(this);

        imageBackWb = (ImageView) view.findViewById(R.id.image_back_wb);
        wbSelectorButton = (ImageView) view.findViewById(R.id.image_selector_wb);
        cancelWbButton = (ImageView) view.findViewById(R.id.image_cancel_wb);
        wbFullscreenButton = (ImageView) view.findViewById(R.id.image_wb_fullscreen);
        wbMediaRefresh = (ImageView) view.findViewById(R.id.image_wb_media_refresh);
        wbLandSelectorButton = (ImageView) view.findViewById(R.id.image_selector_wb_land);
        wbLandCancelButton = (ImageView) view.findViewById(R.id.image_cancel_wb_land);

        imageBackWb.setOnClickListener(this);
        normalBar = (RelativeLayout) view.findViewById(R.id.relative_normal_bar);
        wbAuthorityBar = (RelativeLayout) view.findViewById(R.id.relative_wb_authority_bar);
        courseDetailButton = (ImageView) view.findViewById(R.id.image_course_detail);
        wbSelectorButton.setOnClickListener(this);
        cancelWbButton.setOnClickListener(this);
        wbFullscreenButton.setOnClickListener(this);
        wbMediaRefresh.setOnClickListener(this);
        wbLandSelectorButton.setOnClickListener(this);
        wbLandCancelButton.setOnClickListener(this);

        raiserControlBar = view.findViewById(R.id.live_raiser_control_bar);
        liveShutDownButton = (ImageView) view.findViewById(R.id.live_shut_down);
        mobileTipTimeView = (TextView) view.findViewById(R.id.live_mobile_tip_time);
        liveCameraIcon = (ImageView) view.findViewById(R.id.live_camera_icon);
        liveShareButton = (ImageView) view.findViewById(R.id.live_share);
        liveShutDownButton.setOnClickListener(this);
        liveCameraIcon.setOnClickListener(this);
        liveShareButton.setOnClickListener(this);

        courseDetailButton.setOnClickListener(this);

        pptAuthorityBar = (RelativeLayout) view.findViewById(R.id.relative_ppt_authority_bar);

        imageBackPpt = view.findViewById(R.id.image_back_ppt);
        pptPortraitNav = view.findViewById(R.id.ppt_portrait_nav);
        pptFullscreenButton = view.findViewById(R.id.image_ppt_fullscreen);
        pptMediaRefresh = view.findViewById(R.id.image_ppt_media_refresh);

        pptPortraitLine = view.findViewById(R.id.ppt_camera_switch_port_line);
        pptPortraitCameraSwitch = view.findViewById(R.id.ppt_camera_switch_port);
        pptLandCameraSwitch = view.findViewById(R.id.ppt_camera_switch_land);

        saleLayout = (LinearLayout) view.findViewById(R.id.view_live_sale);

        imageBackPpt.setOnClickListener(this);
        pptFullscreenButton.setOnClickListener(this);
        pptMediaRefresh.setOnClickListener(this);
        pptPortraitCameraSwitch.setOnClickListener(this);
        pptLandCameraSwitch.setOnClickListener(this);

        localVideoControlView = (ControlView) view.findViewById(R.id.local_video);
        // The local-video panel forwards its buttons by simulating clicks, so they go through the
        // same onClick path and throttle as the bar buttons.
        localVideoControlView.setListener(new ControlView.OnControlClickListener() {
            @Override public void onBackClick() {
                backButton.performClick();
            }

            @Override public void onSwitchCameraClick() {
                liveCameraIcon.performClick();
            }
        });
    }

    /**
     * Refreshes the title, the mode layout, the evaluate entries and the reward button.
     */
    public void refreshUi() {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);

        // The title changes only when the group exists in the repository; an empty topic falls
        // back to the default "in live" string.
        if (groupVo != null) {
            if (!TextUtils.isEmpty(groupTopic)) {
                titleTextView.setText(groupTopic);
            } else {
                titleTextView.setText(R.string.live_group_in_live);
            }
        }
        // Re-applies the current mode so that the bar layout matches the requested orientation.
        if (getActivity() != null) {
            applyMode(mode, getActivity().getRequestedOrientation());
            updateEvaluateEntries(getActivity().getRequestedOrientation());
            updateRewardButton(getActivity().getRequestedOrientation());
        }
    }

    /**
     * Works only in the default mode, because the other bars do not auto-hide or toggle.
     */
    public void toggleBars() {
        switch (mode) {
            case DEFAULT_MODE:
                // In landscape the title bar is the visible bar to test; in portrait showBars
                // leaves the title bar INVISIBLE, so the nav bar is tested instead.
                View bar = isLandscapeOrientation(getActivity().getRequestedOrientation()) ? titleBar : navBar;
                int visibility = bar.getVisibility();
                if (visibility == View.VISIBLE) {
                    hideBars();
                }else {
                    // Passing false skips the evaluate and reward refresh that showBars(true)
                    // performs.
                    showBars(false);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are ignored, and simulated clicks from the local-video panel are
        // throttled too.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.image_back_wb || id == R.id.image_back_ppt) {
            if (permissionChecker.isOpen()) {// 只要为open状态下就返回，不执行返回逻辑
                return;
            }
            // In landscape, back passes portrait to the camera controller; in portrait, back
            // toggles fullscreen through the desktop controller.
            if (getActivity().getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    getActivity().getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                // Landscape back sends portrait orientation to the camera controller; the true
                // argument is passed through as given.
                controllerCamera.onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            } else {
                requestFullscreenToggle();
            }
        } else if (id == R.id.fullscreen || id == R.id.image_wb_fullscreen || id == R.id.image_ppt_fullscreen) {
            if (permissionChecker.isOpen()) {
                return;
            }
            // The fullscreen buttons of all three bars request sensor landscape;
            // isLandscapeOrientation does not count SENSOR_LANDSCAPE, so the layout follows
            // whatever orientation is requested afterwards.
            controllerCamera.onSelectionChanged(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true);
        } else if (id == R.id.live_share || id== R.id.share_group_in_nav_bar) {
            shareGroup();
        } else if (id == R.id.evaluate_in_title_bar || id == R.id.evaluate_in_nav_bar) {
            // Group flag 100 selects the configured evaluation path, the same check that
            // updateEvaluateEntries uses first.
            if (GroupServiceImpl.instance.hasPowerFlag(groupId, 100)) {
                //从服务端查询是否已经评价过
                needRefreshOnResume = true;
                // Clearing flag K hides the evaluate tip on the next updateEvaluateEntries, which
                // is called right below.
                AppState.getInstance().setFlagK(false);
                if (getActivity() != null) {
                    updateEvaluateEntries(getActivity().getRequestedOrientation());
                }
                if (controllerRecord != null) {
                    controllerRecord.release();
                }
            } else {
                // Without flag 100, the evaluate controller is prepared and the BI event
                // live_evaluation is reported with source android.
                controllerEvaluate.prepare();
                HashMap<String, Object> propertys = new HashMap<>();
                propertys.put("source", "android");
                BIReportHelper.reportEvent(getActivity(), "live_evaluation", propertys);
            }
        } else if (id == R.id.saveFlow) {
            showSaveFlow();
        } else if (id == R.id.tv_live_accuse) {
            // 举报入口不做处理
        } else if (id == R.id.image_selector_wb || id == R.id.image_selector_wb_land){
            // The selector opens the permission checker; while it is open, the back, fullscreen
            // and cancel buttons return early.
            permissionChecker.open();
        } else if (id == R.id.image_cancel_wb || id == R.id.image_cancel_wb_land){
            if (permissionChecker.isOpen()) {
                return;
            }
            permissionChecker.close();
        } else if (id == R.id.image_course_detail) {
            // 课程详情信息
            ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(groupId);
            // Stays empty when the activity info or its live info is missing; the page-enter call
            // still runs with the empty id.
            String contentId = "";
            if (info != null && info.getLiveInfo() != null) {
                contentId = info.getLiveInfo().getContentId();
            }
            // 课程详情点击事件
            AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            // The analytics tracker may not be registered, in which case the click does nothing.
            if (tracker != null) {
                tracker.onPageEnter(getActivity(), contentId);
                trackNavClick("programinfo");
            }
        } else if (id == R.id.live_shut_down) {
            // The shut-down button calls onStart2 and the camera buttons below call onStop2 on the
            // same controller; each call is skipped while no controller is bound.
            if (controllerLive != null) {
                Logger.debug(TAG, "stop live");
                controllerLive.onStart2();
            }
        } else if (id == R.id.live_camera_icon || id == R.id.camera_switch_nav || id == R.id.ppt_camera_switch_port || id == R.id.ppt_camera_switch_land) {
            if (controllerLive != null) {
                Logger.debug(TAG, "switch camera");
                controllerLive.onStop2();
            }
        }else if (id == R.id.btn_reward) {
            if (controllerReward != null) {
                Logger.debug(TAG, "onRewardAction");
                // The bars are hidden before the reward controller refreshes.
                hideBars();
                controllerReward.refresh();
            }
        }else if (id == R.id.live_refresh_media || id == R.id.image_wb_media_refresh || id == R.id.image_ppt_media_refresh) {
            // The three refresh buttons, one per bar, all reach the media controller.
            controllerMedia.update2();
        }
    }

    public void dismissShare() {
        hideShareDialog();
    }

    /**
     * Converts the content type to its numeric code, then re-applies the current mode so that the
     * bars follow the new content.
     */
    public void onContentChanged(final ContentInfo activeContent, int requestedOrientation) {
        if (activeContent == null) {
            contentType = 0;

        } else {
            // Codes are white_board 1, ppt 2, desktop 3, file 4, relay_video 5, video_teacher 6,
            // video_student 7; a type with no case keeps the previous code.
            switch (activeContent.type) {
                case white_board:
                    contentType = 1;
                    break;
                case ppt:
                    contentType = MODE_WHITE_BOARD;
                    break;
                case desktop:
                    contentType = 3;
                    break;
                case file:
                    contentType = 4;
                    break;
                case relay_video:
                    contentType = 5;
                    break;
                case video_teacher:
                    contentType = 6;
                    break;
                case video_student:
                    contentType = 7;
                    break;
            }
            contentUserId = activeContent.userID;
        }
        applyMode(mode, requestedOrientation);
    }

    /**
     * Current bar mode, starting at MODE_NORMAL; it is set only in applyMode.
     */
    private int mode = MODE_NORMAL;
    /**
     * Hides all five containers and shows only the one for the mode, then restarts the five-second
     * hide timer. Before bindViews has run, it returns without storing the mode.
     */
    public void applyMode(int mode, int orientation) {
        if (localVideoControlView == null || normalBar == null || wbAuthorityBar == null || raiserControlBar == null || pptAuthorityBar == null) {
            return;
        }
        // The mode is stored before the helpers run, because updateNormalBar and
        // updateMode1Buttons return at once when the stored mode does not match.
        this.mode = mode;
        localVideoControlView.setVisibility(View.GONE);
        normalBar.setVisibility(View.GONE);
        wbAuthorityBar.setVisibility(View.GONE);
        raiserControlBar.setVisibility(View.GONE);
        pptAuthorityBar.setVisibility(View.GONE);
        switch (mode) {
            case MODE_NORMAL:
                // The local-video panel shows only when the content is a teacher or student video
                // owned by the logged-in user.
                if (contentUserId == AccountLoginManager.getInstance().getUserId()
                        && (contentType == VIDEO_STUDENT_TYPE || contentType == VIDEO_TEACHER_TYPE)) {
                    localVideoControlView.setVisibility(View.VISIBLE);
                }
                normalBar.setVisibility(View.VISIBLE);
                updateNormalBar(orientation);
                break;
            case RAISER_BAR_MODE:
                raiserControlBar.setVisibility(View.VISIBLE);
                updateMode1Buttons(orientation);
                // The hide timer is not restarted in the raiser bar, and any message already
                // pending has no effect because BarHideHandler only hides in the default mode.
                return; // 连麦模式下不定时隐藏bar
            case MODE_WHITE_BOARD:
                wbAuthorityBar.setVisibility(View.VISIBLE);
                updateWbButtons(orientation);// 白板条白板切换按钮处理
                break;
            case PPT_MODE:
                pptAuthorityBar.setVisibility(View.VISIBLE);
                updatePptButtons(orientation); // ppt条控制图标处理
                break;
            // Mode 3 and any unlisted value show the normal bar, but updateNormalBar returns
            // immediately, because the stored mode is not MODE_NORMAL, so its buttons keep their
            // previous visibility.
            default: // 其他模式按上课模式处理
                normalBar.setVisibility(View.VISIBLE);
                updateNormalBar(orientation);
                break;
        }
        scheduleBarHide();
    }

    /**
     * Applies only in the normal mode. Landscape hides the nav-bar buttons; portrait shows
     * fullscreen and refresh and sets the camera-switch controls from content ownership.
     */
    private void updateNormalBar(int orientation) {
        if (mode != MODE_NORMAL) {
            return;
        }
        if (isLandscapeOrientation(orientation)) {
            fullscreenButton.setVisibility(View.GONE);
            refreshMediaButton.setVisibility(View.GONE);
            courseDetailButton.setVisibility(View.GONE);
            cameraLine.setVisibility(View.GONE);
            cameraSwitchNavButton.setVisibility(View.GONE);
            shareGroupNavButton.setVisibility(View.GONE);
        } else {
            fullscreenButton.setVisibility(View.VISIBLE);
            refreshMediaButton.setVisibility(View.VISIBLE);
            // The permission-based buttons are only decided in portrait, because
            // updateEvaluateButtons also returns in landscape.
            updateEvaluateButtons();
            /** 当前内容是自己的视频 */
            if (contentUserId == AccountLoginManager.getInstance().getUserId() &&
                    (contentType == VIDEO_STUDENT_TYPE || contentType == VIDEO_TEACHER_TYPE)) {
                cameraLine.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the camera-switch button's space in the layout without drawing
                // it, while the divider line is shown.
                cameraSwitchNavButton.setVisibility(View.INVISIBLE);
            }else {
                cameraLine.setVisibility(View.GONE);
                cameraSwitchNavButton.setVisibility(View.GONE);
            }
        }
        // Evaluate entries and the reward button are refreshed in both orientations.
        updateEvaluateEntries(orientation);
        updateRewardButton(orientation);
    }

    /**
     * Portrait-only, normal-mode-only visibility of the course-detail and share buttons, based on
     * the activity info.
     */
    public void updateEvaluateButtons() {
        if (mode != MODE_NORMAL) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (isLandscapeOrientation(getActivity().getRequestedOrientation())) {
            return;
        }
        ActivityInfo info = GroupServiceImpl.instance.getActivityInfo(groupId);
        // The activity counts as live only when its state is 1 and it has a lecturer with a
        // positive user id; otherwise all three buttons are hidden.
        if (info == null || info.getActivityState() != 1 || info.getLecturer() == null
                || info.getLecturer().getUserId() <= 0) {
            courseDetailButton.setVisibility(View.GONE);
            shareGroupNavButton.setVisibility(View.GONE);
            liveShareButton.setVisibility(View.GONE);
        } else {
            // Nav-bar sharing needs both group flag 92 and the record switch; for example, flag 92
            // with recording off still hides it.
            boolean recordEnabled = ServiceRegistry.getInstance().get(LiveSwitches.class).isRecordEnabled();
            boolean canShare = GroupServiceImpl.instance.hasPowerFlag(groupId, 92);
            if (canShare && recordEnabled) {
                shareGroupNavButton.setVisibility(View.VISIBLE);
            } else {
                shareGroupNavButton.setVisibility(View.GONE);
            }
            // Course detail needs power 3 in the group and a registered analytics tracker, the
            // same tracker its click handler uses.
            boolean hasLiveControlPower = GroupServiceImpl.instance.hasPower(groupId, 3);
            boolean hasTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class) != null;
            courseDetailButton.setVisibility(hasLiveControlPower && hasTracker ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Raiser bar only: the camera icon follows teacher-video content (code 6) and the share button
     * follows group flag 92.
     */
    private void updateMode1Buttons(int orientation) { // 连麦控制
        if (mode != RAISER_BAR_MODE){
            return;
        }
        if (contentType == VIDEO_TEACHER_TYPE){
            liveCameraIcon.setVisibility(View.VISIBLE);
        }else {
            liveCameraIcon.setVisibility(View.GONE);
        }
        if (GroupServiceImpl.instance.hasPowerFlag(groupId, 92)){
            liveShareButton.setVisibility(View.VISIBLE);
        } else {
            liveShareButton.setVisibility(View.GONE);
        }
    }

    /**
     * The whiteboard bar hides the ppt portrait divider first, then picks selector or fullscreen
     * and refresh buttons by content type and orientation.
     */
    private void updateWbButtons(int orientation) { // 白板控制显示逻辑
        pptPortraitLine.setVisibility(View.GONE);
        // With content code 1 or 2, portrait shows the selector, cancel and fullscreen buttons and
        // landscape shows only the landscape selector and cancel; other codes get no selector, and
        // fullscreen and refresh only in portrait.
        if (contentType == 1 || contentType ==2){ // 1、2类型（白板和ppt）显示切换按钮
            if (isLandscapeOrientation(orientation)) {
                wbSelectorButton.setVisibility(View.GONE);
                cancelWbButton.setVisibility(View.GONE);
                wbFullscreenButton.setVisibility(View.GONE);
                wbMediaRefresh.setVisibility(View.GONE);
                wbLandSelectorButton.setVisibility(View.VISIBLE);
                wbLandCancelButton.setVisibility(View.VISIBLE);
            }else {
                wbLandSelectorButton.setVisibility(View.GONE);
                wbLandCancelButton.setVisibility(View.GONE);
                wbFullscreenButton.setVisibility(View.VISIBLE);
                wbSelectorButton.setVisibility(View.VISIBLE);
                cancelWbButton.setVisibility(View.VISIBLE);
            }
        }else{
            wbSelectorButton.setVisibility(View.GONE);
            cancelWbButton.setVisibility(View.GONE);
            wbLandSelectorButton.setVisibility(View.GONE);
            wbLandCancelButton.setVisibility(View.GONE);
            if (isLandscapeOrientation(orientation)) {
                wbFullscreenButton.setVisibility(View.GONE);
                wbMediaRefresh.setVisibility(View.GONE);
            } else {
                wbFullscreenButton.setVisibility(View.VISIBLE);
                wbMediaRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The ppt bar's portrait nav and the landscape camera switch are mutually exclusive; either
     * camera switch appears only for the user's own teacher or student video.
     */
    private void updatePptButtons(int orientation) { // ppt控制显示逻辑
        if (isLandscapeOrientation(orientation)) {
            pptPortraitNav.setVisibility(View.GONE);
            if (contentUserId == AccountLoginManager.getInstance().getUserId() && (contentType == VIDEO_STUDENT_TYPE || contentType == VIDEO_TEACHER_TYPE)){
                pptLandCameraSwitch.setVisibility(View.VISIBLE);
            }else {
                pptLandCameraSwitch.setVisibility(View.GONE);
            }
        }else {
            pptPortraitNav.setVisibility(View.VISIBLE);
            pptLandCameraSwitch.setVisibility(View.GONE);
            if (contentUserId == AccountLoginManager.getInstance().getUserId() && (contentType == VIDEO_STUDENT_TYPE || contentType == VIDEO_TEACHER_TYPE)){
                pptPortraitLine.setVisibility(View.VISIBLE);
                pptPortraitCameraSwitch.setVisibility(View.VISIBLE);
            }else {
                pptPortraitLine.setVisibility(View.GONE);
                pptPortraitCameraSwitch.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Maps to MODE_WHITE_BOARD (2); showNormalMode undoes it only while that mode is still active.
     */
    public void showPptMode() {
        if (getActivity() != null) {
            applyMode(MODE_WHITE_BOARD, getActivity().getRequestedOrientation());
        }
    }

    /**
     * The mode check keeps this from leaving the raiser or ppt bar.
     */
    public void showNormalMode() {
        if (getActivity() != null && mode == MODE_WHITE_BOARD) {
            applyMode(MODE_NORMAL, getActivity().getRequestedOrientation());
        }
    }

    /**
     * Maps to MODE_PPT (4); restoreNormalMode undoes it only while mode is still 4.
     */
    public void showDesktopMode() {
        if (getActivity() != null) {
            applyMode(MODE_PPT, getActivity().getRequestedOrientation());
        }
    }

    public void restoreNormalMode() {
        if (getActivity() != null && mode == MODE_PPT) {
            applyMode(MODE_NORMAL, getActivity().getRequestedOrientation());
        }
    }

    /**
     * Tool codes 0 to 4 choose the pencil, line, rect, oval and text icons, and any other value
     * falls back to pencil. Both selectors get the icon so that it stays right after rotation.
     */
    public void updateWhiteBoardTool(int tool) {
        int resId;
        if (tool == 0) { // Pencil
            resId = R.drawable.live_white_board_pencil_selector;
        } else if (tool == 1) { // Line
            resId = R.drawable.live_white_board_line_selector;
        } else if (tool == 2) { // Rect
            resId = R.drawable.live_white_board_rect_selector;
        } else if (tool == 3) { // Oval
            resId = R.drawable.live_white_board_oval_selector;
        } else if (tool == 4) { // Text
            resId = R.drawable.live_white_board_text_selector;
        } else { // default
            resId = R.drawable.live_white_board_pencil_selector;
        }
        wbSelectorButton.setImageResource(resId);
        wbLandSelectorButton.setImageResource(resId);
    }

    /**
     * Recomputes all four evaluate views from a clean, all-hidden state. The configured path (flag
     * 100 with an EventReporter registered) takes priority; otherwise the CC rating path applies
     * to groups whose type is not 4.
     */
    private void updateEvaluateEntries(int orientation) {
        evaluateInTitleBar.setVisibility(View.GONE);
        evaluateTipTitleBar.setVisibility(View.GONE);
        evaluateInNavBar.setVisibility(View.GONE);
        evaluateTipNavBar.setVisibility(View.GONE);

        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        boolean allowEvaluateByCCService = GroupServiceImpl.instance.hasCCRatingPower(groupId);
        boolean allowEvaluateByConfig =
                GroupServiceImpl.instance.hasPowerFlag(groupId, 100);
        boolean ratingEnable =
                ServiceRegistry.getInstance().get(EventReporter.class) != null;

        Logger.debug( TAG, "allowEvaluate = " + allowEvaluateByCCService);
        Logger.debug( TAG, "powerOfEvaluate = " + allowEvaluateByConfig);
        Logger.debug( TAG, "ratingEnabled = " + ratingEnable );
        Logger.debug( TAG, "isReachConditionInLive = " + LeaveClassRatingState.getInstance().isReachConditionInLive());
        Logger.debug( TAG, "isEvaluatedInLive = " + LeaveClassRatingState.getInstance().isEvaluatedInLive() );
        Logger.debug( TAG, "!isMySelf = " + !isLecturer());
        if (allowEvaluateByConfig && ratingEnable) {
            // Flag J gates the configured entry; checkEvaluated clears it once the server reports
            // an evaluation. Landscape uses the title-bar entry, portrait the nav-bar entry, and
            // each tip shows only while flag K is set.
            if (AppState.getInstance().isFlagJ()) {
                boolean isHusky = isLandscapeOrientation(orientation);
                boolean isFlagK = AppState.getInstance().isFlagK();
                evaluateInTitleBar.setVisibility(isHusky ? View.VISIBLE : View.GONE);
                evaluateTipTitleBar.setVisibility(isHusky && isFlagK ? View.VISIBLE : View.GONE);
                evaluateInNavBar.setVisibility(isHusky ? View.GONE : View.VISIBLE);
                evaluateTipNavBar.setVisibility(!isHusky && isFlagK ? View.VISIBLE : View.GONE);
            }
            // Returns even when flag J is clear, so the CC path is never tried once the configured
            // path applies.
            return;
        }
        if (allowEvaluateByCCService && groupVo != null && groupVo.getGroupType() != 4) {
            // The CC entry appears only once the in-live rating condition is reached, for a
            // non-lecturer who has not yet evaluated in this live.
            if (LeaveClassRatingState.getInstance().isReachConditionInLive() && !isLecturer() &&
                    !LeaveClassRatingState.getInstance().isEvaluatedInLive()) {
                if (isLandscapeOrientation(orientation)) {
                    evaluateInTitleBar.setVisibility(View.VISIBLE);
                    showEvaluateTip(evaluateTipTitleBar);
                } else {
                    evaluateInNavBar.setVisibility(View.VISIBLE);
                    showEvaluateTip(evaluateTipNavBar);
                }
            }
            return;
        }
        Logger.warn("status error!");
    }

    /**
     * True only when the activity is live (state 1, lecturer id above 0) and that lecturer is the
     * logged-in user; any missing data gives false.
     */
    private boolean isLecturer() {
        ActivityInfo mActivityVo = GroupServiceImpl.instance.getActivityInfo(groupId);
        if (mActivityVo != null && mActivityVo.getActivityState() == 1 && mActivityVo.getLecturer() != null
        && mActivityVo.getLecturer().getUserId() > 0) {
            return mActivityVo.getLecturer().getUserId() == AccountLoginManager.getInstance().getUserId();
        }
        return false;
    }

    /**
     * Restarts the hide timer and shows both bars, even in portrait, where showBars would keep the
     * title bar invisible.
     */
    private void showBarsTemporarily() {
        cancelBarHide();
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            navBar.setVisibility(View.VISIBLE);
        }
        scheduleBarHide();
    }

    /**
     * Shows the tip for 3000 ms when the evaluate controller is not ready and the rating state
     * allows a tip, and calls setEvaluateTipShown(false) on that state.
     */
    private void showEvaluateTip(final View tip) {
        if(!controllerEvaluate.isReady() && LeaveClassRatingState.getInstance().canShowEvaluateTip()) {
            LeaveClassRatingState.getInstance().setEvaluateTipShown(false);
            tip.setVisibility(View.VISIBLE);

            tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed hide is skipped once the activity is gone or finishing.
                    if(getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    tip.setVisibility(View.GONE);
                }
            }, 3000);
            // Keeps the bars up alongside the tip and restarts the five-second hide timer.
            showBarsTemporarily();
        }
    }

    /**
     * Shown only in landscape, and only when group flag 108 is set or the user is logged out, and
     * the board switch is on. Clickable only while the activity is live.
     */
    private void updateRewardButton(int orientation) {
        //根据权限和配置
        boolean hasPower = GroupServiceImpl.instance.hasPowerFlag(groupId, 108) || !AccountLoginManager.getInstance().isLoggedIn();
        boolean hasConfig = ServiceRegistry.getInstance().get(LiveSwitches.class).isBoardEnabled();
        if (!hasPower || !hasConfig) {
            rewardButton.setVisibility(View.GONE);
            return;
        }
        boolean isLandscape = isLandscapeOrientation(orientation);
        rewardButton.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        boolean clickable = isLiveActive();
        rewardButton.setEnabled(clickable);
        rewardIcon.setEnabled(clickable);
        // A disabled reward button also hides the red dot, whatever the last ViewNotifier value
        // was.
        if (!clickable){
            rewardRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Removes any pending hide message before posting a new one, so at most one is queued and the
     * five seconds always start from the latest call.
     */
    private void scheduleBarHide() {
        if (barHideHandler != null) {
            barHideHandler.removeMessages(1);
            barHideHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }
    private void cancelBarHide() {
        if (barHideHandler != null) {
            barHideHandler.removeMessages(1);
        }
    }
    /**
     * Shows the nav bar, shows the title bar only in landscape (INVISIBLE keeps its space in
     * portrait), tells the external listener and starts the hide timer. With true it also
     * refreshes the evaluate and reward state.
     */
    private void showBars(boolean alwaysUpdateEvaluateIcon) {
        /** bar状态显示及更新 */
        if (alwaysUpdateEvaluateIcon && getActivity() != null) {
            /* 每次显示bar的时候更新入口评价状态 */
            updateEvaluateEntries(getActivity().getRequestedOrientation());
            updateRewardButton(getActivity().getRequestedOrientation());
        }
        titleBar.setVisibility(isLandscapeOrientation(getActivity().getRequestedOrientation()) ? View.VISIBLE : View.INVISIBLE );
        navBar.setVisibility(View.VISIBLE);
        if (controlListener != null){
            controlListener.onLoadStateChanged(true);
        }
        scheduleBarHide();
    }
    /**
     * Hiding the bars clears flag K, so the evaluate tip does not come back when the bars are
     * shown again.
     */
    private void hideBars() {
        titleBar.setVisibility(View.INVISIBLE);
        navBar.setVisibility(View.INVISIBLE);
        AppState.getInstance().setFlagK(false);
        if (controlListener != null){
            controlListener.onLoadStateChanged(false);
        }
        // The pending hide message is dropped, since the bars are already hidden.
        cancelBarHide();
    }

    /**
     * Stops the hide timer before releasing the handler, and disposes of pending main-thread work,
     * before the observers are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelBarHide();
        barHideHandler = null;
        disposables.dispose();
        unregisterObservers();
    }

    /**
     * Does nothing when the fragment is not attached.
     */
    private void requestFullscreenToggle() {
        if (isAdded()) {
            controllerDesktop.execute();
        }
    }
    /**
     * Sharing needs a live content id; without one a retry toast is shown and no request is made.
     */
    private void shareGroup() {
        if(getActivity() == null) {
            return;
        }

        ActivityInfo vo = GroupServiceImpl.instance.getActivityInfo(groupId);
        if (vo!= null && vo.getLiveInfo() != null && !TextUtils.isEmpty(vo.getLiveInfo().getContentId())) {
            String contentId = vo.getLiveInfo().getContentId();
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);

            // Two analytics events are sent before the share info is requested, so they are
            // recorded even when the request then fails.
            trackShareClick(groupVo != null ? groupVo.getGroupName() : "", String.valueOf(groupId),
                    groupTopic, contentId);
            trackShareEvent();
            ResultCallback<ShareGroupModel> listener = new ResultCallback<ShareGroupModel>() {
                @Override
                public void onSuccess(ShareGroupModel data) {
                    onShareInfo(data);
                }
                public void onShareInfo(ShareGroupModel vo) {
                    // All five share fields must be non-empty to open the dialog; if any is empty
                    // a parameter-lost toast appears, and a null response or payload does nothing.
                    if (vo != null && vo.getData() != null) {
                        if (!TextUtils.isEmpty(vo.getData().getContent()) && !TextUtils.isEmpty(vo.getData().getTitle())
                                && !TextUtils.isEmpty(vo.getData().getImgUrl()) && !TextUtils.isEmpty(vo.getData().getShareUrl()) &&
                                !TextUtils.isEmpty(vo.getData().getDetail())) {
                            shareToLive(vo.getData());
                        } else {
                            ToastUtils.makeText(getContextOrActivity(), getContextOrActivity().getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Integer code, String message) {
                    ToastUtils.makeText(getContextOrActivity(), getContextOrActivity().getString(R.string.live_share_info_failure), Toast.LENGTH_SHORT).show();
                }
            };
            ServiceLocator.getInstance().getSearchHistoryRepository().fetchShareGroups(contentId, (int)groupId, ObserverWrappers.adaptResultListener(listener));

        } else {
            Toast.makeText(getActivity(), getContextOrActivity().getString(R.string.live_network_retry_tip), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Does nothing when the group is not in the repository.
     */
    private void shareToLive(ShareGroupDetailVo vo) {
        if(ServiceLocator.getInstance().getLogRepository().getGroup(groupId) == null) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.title = vo.getTitle();
        shareParams.description = vo.getContent();
        shareParams.imageUrl = vo.getImgUrl();
        shareParams.link = vo.getShareUrl();
        String shareContentDetail = vo.getDetail();
        // The share dialog is built only on the first call; later calls show that same instance,
        // keeping the parameters it was built with.
        if (shareDialog == null) {
            ShareReportListener shareReportListener = new ShareReportListener(getContextOrActivity());
            Map<String, Object> map = new HashMap<>();
            String tag = (String)shareParams.tag;
            // Group name and number are added to the report parameters only when the share tag is
            // a non-empty string.
            if (!TextUtils.isEmpty(tag)) {
                map.put("groupname", JsonUtils.getString(tag, "groupName", ""));
                map.put("groupnumber", JsonUtils.getString(tag,"groupId",""));
            }
            shareReportListener.setExtraParams(map);
            SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
            builder.setActivity(getActivity()).setTitle(getContextOrActivity().getString(R.string.live_share_to_live)).setShareParams(shareParams).setCopyText(shareContentDetail).setResultListener(shareReportListener);
            shareDialog = builder.build();
            shareDialog.buildDialog();
        }
        // Calling show on a dialog already on screen is skipped.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }
    private void hideShareDialog() {
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    @Override
    public void onSelected(PosterMediaHolder media) {
        onRatingChanged();
    }

    private void onRatingChanged() {
    }
    /**
     * The dialog is created before the checkboxes are read, because bindSaveFlowDialog is what
     * assigns them. Each checkbox shows the inverse of its fragment's enabled state. The fragments
     * are the room's, beside this bar: its video ("content_media_video") and "content_desktop".
     */
    public void showSaveFlow() {
        if (saveFlowDialog == null) {
            saveFlowDialog = createSaveFlowDialog();
        }
        if (cameraFragment == null) {
            findCameraFragment();
        }
        // Each checkbox is the inverse of its fragment's enabled state; for example, an enabled
        // camera fragment leaves the video box unchecked.
        videoCheckBox.setChecked(!cameraFragment.isEnabled());
        if (desktopFragment == null) {
            findDesktopFragment();
        }
        desktopCheckBox.setChecked(!desktopFragment.isEnabled());
        if (!saveFlowDialog.isShowing()) {
            saveFlowDialog.show();
        }
    }
    /**
     * Builds a title-less dialog anchored to the bottom, full width and wrapping its height, with
     * a transparent window background so that only the inflated layout is drawn.
     */
    private Dialog createSaveFlowDialog() {
        View dialogView = inflater.inflate(R.layout.live_dialog_save_flow, null);
        bindSaveFlowDialog(dialogView);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.live_hjPopUpWindowAnim);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A touch outside dismisses the dialog without applying the checkbox choices; only the OK
        // button applies them.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
    private void bindSaveFlowDialog(View dialogView) {
        dialogView.findViewById(R.id.ll_video).setOnClickListener(dialogClickListener);
        dialogView.findViewById(R.id.ll_desktop).setOnClickListener(dialogClickListener);
        dialogView.findViewById(R.id.bt_ok).setOnClickListener(dialogClickListener);

        videoCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_video);
        desktopCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_desktop);
    }
    /**
     * The lookup is by tag in this fragment's manager, so the video fragment must have been added
     * under "content_media_video".
     */
    private void findCameraFragment() {
        cameraFragment = (VideoFragment) getFragmentManager().findFragmentByTag(
                "content_media_video");
    }
    private void findDesktopFragment() {
        desktopFragment = (DesktopFragment) getFragmentManager().findFragmentByTag(
                "content_desktop");
    }

    /**
     * The topic is stored even before the views exist, so a later refreshUi uses it; an empty
     * topic shows the default "in live" title.
     */
    public void setGroupTopic(String topic) {
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(topic)) {
                titleTextView.setText(topic);
            } else {
                titleTextView.setText(R.string.live_group_in_live);
            }
        }
        groupTopic = topic;
    }

    /**
     * Re-lays out the current mode for the new orientation, and in portrait hides the title bar,
     * matching what showBars does.
     */
    @Override
    public void onLiveEvent(int orientation) {
        applyMode(mode, orientation);
        if (!isLandscapeOrientation(orientation) && titleBar != null) {
            titleBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Reports click_group_live_share with the group name, id, current user, live topic and content
     * id.
     */
    private void trackShareClick(String groupName, String groupId, String groupTopic, String contentId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("grpname", groupName);
        map.put("grpid", groupId);
        map.put("userid",AccountLoginManager.getInstance().getUserId());
        map.put("livename", groupTopic);
        map.put("contentid",contentId);
        BIReportHelper.reportEvent(getActivity(), "click_group_live_share", map);
    }
    /**
     * Static, and holds the fragment only through a WeakReference, so a queued message does not
     * keep the fragment reachable.
     */
    protected static class BarHideHandler extends Handler {
        private WeakReference<ControlFragment> fragmentRef;

        public BarHideHandler(ControlFragment fragment) {
            fragmentRef = new WeakReference<ControlFragment>(fragment);
        }

        @Override public void handleMessage(Message msg) {
            ControlFragment fragment = fragmentRef.get();
            // Only message 1 is ever sent; it hides the bars only in the default mode, which is
            // how the raiser, whiteboard and ppt bars stay visible.
            switch (fragment.mode) {
                case DEFAULT_MODE:
                    fragment.hideBars();
                    break;
            }
        }
    }
    /**
     * Asks the server whether this user has evaluated the group. On true, while flag J is set, it
     * clears flag J and refreshes the entries, which hides the configured evaluate entry; failures
     * are only logged.
     */
    private void checkEvaluated(){
        Logger.debug(TAG, "checkHasEvaluated..........");
        ServiceLocator.getInstance().getDeviceRepository().queryEvaluated((int) groupId, AccountLoginManager.getInstance().getUserId(), new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                onEvaluated(data);
            }

            public void onEvaluated(Boolean hasEvaluated) {
                if (hasEvaluated && AppState.getInstance().isFlagJ()) {
                    AppState.getInstance().setFlagJ(false);
                    if (getActivity() != null) {
                        updateEvaluateEntries(getActivity().getRequestedOrientation());
                    }
                }
            }

            @Override
            public void onFailure(Integer result, String msg) {
                Logger.debug(TAG, String.format("result : %1$d; msg: %2$s", result, msg));
            }
        });
    }

    /**
     * The update callback tells these sources apart by the observable's class, not by which
     * repository state sent the notification.
     */
    private void registerObservers() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().addObserver(this);
    }

    private void unregisterObservers() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().deleteObserver(this);
    }
    /**
     * Uses the same test as isLecturer and updateEvaluateButtons: state 1 and a lecturer with a
     * positive user id.
     */
    private boolean isLiveActive() {
        ActivityInfo vo = GroupServiceImpl.instance.getActivityInfo(groupId);
        return vo != null && vo.getActivityState() == 1 && vo.getLecturer() != null
                && vo.getLecturer().getUserId() > 0;
    }
    /**
     * Reports live_nav_btn with the user id, source android and the given button type.
     */
    private void trackNavClick(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", AccountLoginManager.getInstance().getUserId());
        map.put("source", "android");
        map.put("type", type);
        BIReportHelper.reportEvent(getActivity(), "live_nav_btn", map);
    }
    private void trackShareEvent(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "live");
        map.put("action", 1);
        BIReportHelper.reportEvent(getActivity(), "LiveEvent_Share", map);
    }

    /**
     * Only LANDSCAPE and REVERSE_LANDSCAPE count; sensor and user landscape values are treated as
     * portrait by every caller.
     */
    public boolean isLandscapeOrientation(int orientation){
        return orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    /**
     * Affects only the normal bar's refresh button; the whiteboard and ppt refresh buttons are not
     * changed.
     */
    public void setRefreshEnabled(boolean isEnabled){
        refreshMediaButton.setEnabled(isEnabled);
    }

    /** 外部对bar状态进行修改 **/
    private LoadStateListener controlListener;
    public void setControlListener(LoadStateListener controlListener){
        this.controlListener = controlListener;
    }

    /** 监听网络 */
    private PrioritizedNetworkListener networkListener =
            new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus status) {
            if (NetworkStatus.none.equals(status)) {
                FlowManager.stopFlow("live");
            }
        }
    };
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info("TAG", "setUserVisibleHint:" + isVisibleToUser);
    }
    /**
     * Null until bindViews has run.
     */
    public LinearLayout getSaleLayout() {
        return this.saleLayout;
    }
}
