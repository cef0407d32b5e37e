/*
 * Drives the live-group hand-up and mic buttons by turning queue snapshots, mic-list events and
 * observer notifications into icons, hint texts, toasts and server requests. Queue snapshots reach
 * refreshButtons through updateUserStatus, which compares each new snapshot with the stored
 * userStatus. Observer notifications and poster selection first rerun refreshPermissions. Mic-list
 * events from micListObserver only set the global on-mic flag in AppState and the program tip.
 * Taps go through onClick to onHandClick or onMicDoubleClick, which branch on the status that
 * setIconState last stored in micStatus and usually start one of four Rx-wrapped requests. The
 * micUpPending and micDownPending flags tie a request to the next redraw.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.HJDrawerLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ChangeBroadcaster;
import app.core.ClickThrottle;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import app.core.DensityUtils;
import app.core.DialogHelper;
import app.core.DisposableBinder;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.Logger;
import app.core.MediaServiceImpl;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.ObserverWrappers;
import app.core.AppState;
import app.core.PlayerObservable;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.AddGroupListener;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.SimpleAction;
import app.core.TimerNotifier;
import app.core.ToastUtils;
import app.core.VibrationUtil;

/**
 * Also receives poster selection through onSelected and drawer half-open changes through
 * OnViewChange. The inflated view is kept on the fragment across view recreation.
 */
public class MicAndHandUpFragment extends AbstractFragment implements View.OnClickListener, Observer,
        HJDrawerLayout.OnViewChangeListener, PosterDataCallback {

    public static final int REQUEST_CODE_MIC = 1999;
    private static final int INVALID_ID = -1;
    /**
     * Queue sizes at or above these limits count as full: the hand list at 30 and the mic list at
     * 10. For example, a hand size going from 29 to 30 makes canUpMic return true.
     * updateUserStatus redraws idle buttons only when a size crosses one of these limits.
     */
    private static final int HAND_LIMIT = 30;
    private static final int MIC_LIMIT = 10;
    private static final int DELAY_MS = 1000;
    /**
     * Arguments for setPanelMode: MODE_NORMAL shows the single button and MODE_DOUBLE the drawer
     * with separate mic and hand buttons. These are not the values of micStatus.getCurMode(),
     * where refreshButtons treats 0 as the mic layout.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_DOUBLE = 2;

    /**
     * Button kinds passed as the type argument. STATUS_HAND_DOUBLE (3) and TYPE_DOUBLE_MIC (4)
     * also serve as the kinds for the drawer's hand and mic buttons, so in the type switches 4 and
     * STATUS_DOUBLE_MIC name the same case.
     */
    private static final int TYPE_HAND = 1;
    private static final int TYPE_MIC = 2;
    private static final int TYPE_DOUBLE_MIC = 4;

    /**
     * Values that setIconState stores in micStatus and the click handlers read: 1 means the hand
     * can be raised, 2 (STATE_PENDING) means in the hand queue, 3 means the mic can be requested,
     * 4 means on mic, and 0 is what setDisabledState leaves.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_MIC_ONLY = 1;
    private static final int STATUS_HAND_DOUBLE = 3;
    private static final int STATUS_DOUBLE_MIC = 4;

    /**
     * These ints are shared. In TGroupUserStatusVo.getCurStatus(), STATE_ACTIVE (1) marks the user
     * in the hand queue, STATE_PENDING (2) marks them on mic, and -1 marks them idle. STATE_READY
     * (1) and SHOW_MIC_OR_HAND (2) are also setDisabledState reasons that pick the list-full and
     * forbidden texts.
     */
    private static final int STATE_READY = 1;
    private static final int STATE_PENDING = 2;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_WAITING = 3;
    private static final int SHOW_MIC_OR_HAND = 2;

    /**
     * Holds the mode, identity, permission flags, time limit and the two stored button statuses.
     * refreshMicInfo, refreshPermissions and setIconState rewrite it, and every click and redraw
     * reads it.
     */
    private TGroupMicAndHandStatusVo micStatus = new TGroupMicAndHandStatusVo();
    /**
     * The last queue snapshot applied by updateUserStatus. Redraws started by observers or poster
     * selection draw from it.
     */
    private TGroupUserStatusVo userStatus = new TGroupUserStatusVo();

    private HJDrawerLayout drawerLayout;
    private RelativeLayout micOrHandLayout;
    private RelativeLayout micDoubleLayout;
    private RelativeLayout handDoubleLayout;
    private ImageView micOrHandIcon;
    private ImageView micDoubleIcon;
    private ImageView handDoubleIcon;
    private ImageView arrowIcon;
    private TextView micOrHandText;
    private TextView micDoubleText;
    private TextView handDoubleText;

    /**
     * Set per snapshot in onMicAndHandUpList. micOff comes from the user's mic entry, and passTime
     * (seconds already used) is set only while micOff holds. hasLimitedTime is set by
     * refreshMicInfo when the limit is positive. Together they decide whether an on-mic redraw
     * shows a countdown.
     */
    private boolean micOff;
    private boolean hasLimitedTime;
    private int passTime;
    /**
     * Set by MicCountdownTimer.onFinish. The next idle redraw after leaving mic reads it once,
     * shows the timeout toast and clears it.
     */
    private boolean timeoutFlag;
    private AudioManager audioManager;

    /**
     * At most one confirm dialog is kept, because showConfirmDialog dismisses the previous one
     * before opening another.
     */
    private Dialog dialog = null;
    private int groupId;
    private AddGroupListener micController;
    private MicListener micListener;
    /**
     * Records whether the program mic-up tip has been shown since the last reset, so that
     * showMicUpTip does not repeat it for each mic event.
     */
    private boolean micUpTipShown = false;
    /**
     * One-shot flag. The next redraw that finds the user newly on mic, while the network is
     * connected, consumes it instead of showing the mic-up-by-other toast.
     */
    private boolean suppressNextTip = false;
    /**
     * Either flag suppresses the vibration and the mic-up-by-other toast. inviteFlag stays until
     * it is set again; autoMicFlag is cleared after the first on-mic redraw that sees it.
     */
    private boolean inviteFlag = false;
    private boolean autoMicFlag = false;

    private View rootView;
    /**
     * Extra bottom margin in dp that setBottomMargin adds. The root view's tag records whether it
     * is currently applied.
     */
    private float bottomMarginDp = 65F;
    private String pendingText;
    /**
     * The limit, in seconds, that the running countdown was started for; 0 means none. An on-mic
     * redraw restarts the countdown only when the limit differs, so repeated redraws leave a
     * running timer alone.
     */
    private int lastLimitedTime;

    /**
     * micUpPending lasts from the request until the next on-mic redraw or a failure. It lets
     * updateButtonState tell the user's own mic-up (limited-time toast, no by-other toast) from
     * being put on mic by others. micDownPending likewise keeps the timeout toast away after the
     * user's own step-down.
     */
    private boolean micUpPending;
    private boolean micDownPending;
    private MicCountdownTimer countdownTimer;

    /**
     * Unregistered in onDestroyView, registered again by bindViews when the view is made anew,
     * and nulled in onDestroy.
     */
    SuccessCallback<TGroupMicListVo> micListObserver = ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupMicListVo>() {

        @Override
        public void onSuccess(TGroupMicListVo tGroupMicListVo) {
            // mic list 回调
            onMicListChanged(tGroupMicListVo);
        }

        // Every event is first reported to BI. Only events that concern this user change the
        // global on-mic flag, apart from clear and null. change and move rescan the whole list
        // without checking isMyself.
        private void onMicListChanged(TGroupMicListVo result) {
            boolean isMyself;
            // A null event is handled like a clear: the user goes off mic and the tip is re-armed.
            if (result == null) {
                resetMicTip();
                AppState.getInstance().setFlagM(false);
                // 上报数据
                BIReportBuilder.create().initEvent(getActivity(), "event_mic_change")
                        .addParam("event_change_type", "type_null").sendEvent();
                return;
            }
            // Ids are compared as ints here, unlike the decimal-string comparison in
            // handleMicList.
            if (AccountLoginManager.getInstance().getUserId() == result.getUserId()) {
                isMyself = true;
            } else {
                isMyself = false;
            }
            String event = result.getType().toString();
            BIReportBuilder.create().initEvent(getActivity(), "event_mic_change")
                    .addParam("event_change_type", event)
                    .addParam("is_myself", isMyself)
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .sendEvent();
            switch (result.getType()) {
                case micUp:
                    if (isMyself) {
                        AppState.getInstance().setFlagM(true);
                        showMicUpTip();
                    }
                    break;
                case micDown:
                    if (isMyself) {
                        AppState.getInstance().setFlagM(false);
                        resetMicTip();
                    }
                    break;
                case change:
                case move:
                    // false means that a reshuffled list updates the flag and re-arms the tip but
                    // never opens it.
                    handleMicList(result, false);
                    break;
                case otherUp:
                    // Because && short-circuits, joinLive runs only for this user's event. A false
                    // result only logs and leaves the on-mic flag untouched.
                    if (isMyself && MediaServiceImpl.INSTANCE.joinLive(groupId)) {
                        handleMicList(result, true);
                    } else {
                        Logger.warn("INVITED_MIC_VIDEO",
                                "MicAndHandUpFragment ignore invite mic [join live: false]");
                    }
                    break;
                case otherDown:
                    if (isMyself) {
                        AppState.getInstance().setFlagM(false);
                        resetMicTip();
                    }
                    break;
                case clear:
                    // clear drops every speaker, so it applies without checking isMyself.
                    AppState.getInstance().setFlagM(false);
                    resetMicTip();
                    break;
                case timeout:
                    if (isMyself) {
                        resetMicTip();
                        AppState.getInstance().setFlagM(false);
                    }
                    break;
                case unknown:
                    Logger.info(MicAndHandUpFragment.class.getName(),
                            "micCallBack: type = unknown, 未做处理");
                    break;
                default:
                    break;
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The group id is read from the arguments on every view creation. Without arguments the
        // field keeps its earlier value, which starts as 0.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("extra_group_id", INVALID_ID);
        }
        // The inflated view is reused when the view is recreated, and it keeps its margin tag. A
        // view can only have one parent, so the old parent is detached below before the view is
        // returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_fragment_mic, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        // Rebinding each time re-adds the three Observable registrations and fetches the mic list
        // again.
        bindViews(rootView);
        // Marks the first snapshot, so that updateUserStatus redraws on it even when no size
        // crosses a limit.
        micStatus.setInitTime(true);
        refreshPermissions();
        return rootView;
    }

    /**
     * Called by the host. micController receives onProgress when a logged-in user whose identity
     * cannot mic taps the mic button.
     */
    public void setControllers(AddGroupListener micController, MicListener micListener) {
        this.micController = micController;
        this.micListener = micListener;
    }

    public void clearControllers() {
        this.micController = null;
        this.micListener = null;
    }


    @Override
    public void onDestroyView() {
        // Undoes the addObserver calls made in bindViews. The countdown is cancelled so it stops
        // writing to the old text view, and the host controllers are dropped.
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().subscribeMicListChange(micListObserver);
        cancelCountdown();
        clearControllers();
        Logger.debug("CC_LEAK", "onDestroyView");
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        micListObserver = null;
        super.onDestroy();
    }

    /**
     * The lecturer speaks through the live itself, so the hand-up and mic buttons are hidden
     * while the current user lectures and shown again when the lecture passes on.
     */
    public void setLecturer(boolean lecturer) {
        if (rootView != null) {
            rootView.setVisibility(lecturer ? View.GONE : View.VISIBLE);
        }
    }

    public void setSuppressNextTip(boolean suppressNextTip) {
        this.suppressNextTip = suppressNextTip;
    }

    public void setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    /**
     * Returns the stored snapshot object itself. updateUserStatus replaces the field rather than
     * changing the object.
     */
    public TGroupUserStatusVo getUserStatus() {
        return userStatus;
    }

    /**
     * Must run before any redraw, because refreshButtons and the click handlers use these fields
     * without null checks. audioManager serves the wired-headset checks in onHandClick and
     * onMicDoubleClick.
     */
    private void bindViews(View rootView) {
        drawerLayout = (HJDrawerLayout) rootView.findViewById(R.id.dl_double);
        micOrHandLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mic_or_hand);
        micDoubleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mic_double);
        handDoubleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hand_double);
        micOrHandIcon = (ImageView) rootView.findViewById(R.id.image_mic_or_hand);
        micDoubleIcon = (ImageView) rootView.findViewById(R.id.image_mic_double);
        handDoubleIcon = (ImageView) rootView.findViewById(R.id.image_hand_double);
        arrowIcon = (ImageView) rootView.findViewById(R.id.image_arrow_double);
        micOrHandText = (TextView) rootView.findViewById(R.id.text_mic_or_hand);
        micDoubleText = (TextView) rootView.findViewById(R.id.text_mic_double);
        handDoubleText = (TextView) rootView.findViewById(R.id.text_hand_double);

        drawerLayout.setOnViewChangeListener(this);
        micOrHandLayout.setOnClickListener(this);
        micDoubleLayout.setOnClickListener(this);
        handDoubleLayout.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().getSaleInfoState().addObserver(this);

        // The fetched list arrives through micListObserver, the same callback that handles later
        // mic-list changes.
        ServiceLocator.getInstance().getTaskRepository().fetchMicList(groupId, micListObserver);
        audioManager = (AudioManager) getCurrentContext().getSystemService(Context.AUDIO_SERVICE);

    }


    /**
     * An empty or missing list always takes the user off mic. Otherwise the on-mic flag is true
     * exactly when this user's id appears in the list. Ids are compared as decimal strings.
     */
    private void handleMicList(TGroupMicListVo result, boolean addToast) {
        if (result.getMics() == null || result.getMics().size() == 0) {
            resetMicTip();
            AppState.getInstance().setFlagM(false);
            BIReportBuilder.create().initEvent(getActivity(), "event_mic_handle")
                    .addParam("mic_data", "type_null").sendEvent();
            return;
        }
        boolean allow = false;
        String event = String.valueOf(AccountLoginManager.getInstance().getUserId());
        // Stops at the first matching entry and skips null entries.
        for (TGroupMicUpVo micUpVo : result.getMics()) {
            if (micUpVo != null && TextUtils.equals(event, String.valueOf(micUpVo.getUserid()))) {
                allow = true;
                break;
            }
        }

        AppState.getInstance().setFlagM(allow);
        if (allow) {
            // Only the otherUp event passes true. A rescan after change or move updates the flag
            // but never opens the tip.
            if (addToast) {
                showMicUpTip();
            }
        } else {
            resetMicTip();
        }

        // 上报数据
        BIReportBuilder.create().initEvent(getActivity(), "event_mic_handle")
                .addParam("in_audio", allow)
                .addParam("in_mic", allow)
                .addParam("mic_data", result.toString())
                .addParam("userid", event)
                .sendEvent();

    }

    /**
     * Copies the mode, time limit and identity from the group's activity info into micStatus. With
     * no activity info it returns early and leaves every earlier value in place, including
     * hasLimitedTime. Identity falls back to 0 when the self info or its user is missing, whereas
     * getUserIdentity returns -1.
     */
    private void refreshMicInfo() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo((long) groupId);
        if (activityInfo == null) {
            return;
        }
        GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo((long) groupId);
        UserInfo userInfo = null;
        if (groupSelfInfo != null) {
            userInfo = groupSelfInfo.getUser();
        }
        int identify = userInfo == null ? 0 : userInfo.getIdentity();
        micStatus.setIdentity(identify);
        micStatus.setCurMode(activityInfo.getMicMode());
        // The limit is truncated to int. updateButtonState treats it as seconds: it divides by 60
        // for the toast and multiplies by 1000 for the timer.
        micStatus.setCurLimitedTime((int) activityInfo.getMicTime());

        // isManagerIdentity reads the identity stored just above, so this call must come after
        // setIdentity.
        micStatus.setMyselfManager(isManagerIdentity());
        if (micStatus.getCurLimitedTime() > 0) {
            hasLimitedTime = true;
        } else {
            hasLimitedTime = false;
        }
    }

    /**
     * Reloads the mode and identity, then checks power flag 46 for the hand and 44 for the mic.
     * Redraws started by observers and poster selection call this before refreshButtons.
     */
    private void refreshPermissions() {
        refreshMicInfo();
        boolean canHand = GroupServiceImpl.instance.hasPowerFlag((long) groupId, 46);
        boolean canMic = GroupServiceImpl.instance.hasPowerFlag((long) groupId, 44);
        micStatus.setCanHand(canHand);
        micStatus.setCanMic(canMic);
    }

    /**
     * Any other value leaves both visibilities unchanged.
     */
    private void setPanelMode(int mode) {
        if (mode == MODE_NORMAL) {
            micOrHandLayout.setVisibility(View.VISIBLE);
            drawerLayout.setVisibility(View.GONE);
        } else if (mode == MODE_DOUBLE) {
            micOrHandLayout.setVisibility(View.GONE);
            drawerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites countdownTimer without stopping it, so callers cancel any previous timer first.
     * The timer ticks every interval ms and finishes after millis.
     */
    private void startCountdown(TextView tv, long millis, long interval) {
        countdownTimer = new MicCountdownTimer(this, tv, millis, interval);
        countdownTimer.start();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Greys out one button. It stops the countdown and zeroes lastLimitedTime so a later on-mic
     * redraw starts the timer afresh. It disables the layout so it takes no clicks and stores
     * status 0. reason picks the text: SHOW_MIC_OR_HAND (2) the forbidden text, STATE_READY (1)
     * the list-full text, anything else hides it. Example: a non-manager in hand mode with 30
     * queued gets TYPE_HAND, reason 1 and the hand-list-full text.
     */
    private void setDisabledState(ViewGroup micOrHandLayout, ImageView micOrHandIcon, TextView micOrHandText, int type, int reason) {
        lastLimitedTime = 0;
        cancelCountdown();
        micOrHandLayout.setEnabled(false);
        micOrHandText.setBackgroundResource(R.drawable.live_bg_list_full);
        switch (type) {
            case TYPE_HAND:
                micStatus.setCurHandOrMicStatus(STATUS_NONE);
                micOrHandIcon.setImageResource(R.drawable.live_hand_disable);
                if (reason == SHOW_MIC_OR_HAND) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_forbid_hand_up));
                } else if (reason == STATE_READY) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_hand_up_list_full));
                } else {
                    micOrHandText.setText("");
                    micOrHandText.setVisibility(View.GONE);
                }
                break;
            case TYPE_MIC:

                micStatus.setCurHandOrMicStatus(STATUS_NONE);
                micOrHandIcon.setImageResource(R.drawable.live_mic_disable);
                if (reason == SHOW_MIC_OR_HAND) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_forbid_mic_up));
                } else if (reason == STATE_READY) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_mic_up_list_full));
                } else {
                    micOrHandText.setText("");
                    micOrHandText.setVisibility(View.GONE);
                }
                break;
            // Only this case writes curMicStatus, the status of the drawer's mic button; the other
            // cases write curHandOrMicStatus.
            case TYPE_DOUBLE_MIC:
                micStatus.setCurMicStatus(STATUS_NONE);
                micOrHandIcon.setImageResource(R.drawable.live_doublemic_disable);
                if (reason == SHOW_MIC_OR_HAND) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_double_forbid));
                } else if (reason == STATE_READY) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_mic_up_list_full));
                } else {
                    micOrHandText.setText("");
                    micOrHandText.setVisibility(View.GONE);
                }
                break;
            // Value 3 here is the drawer's hand button, with the doublehand drawable.
            case STATUS_HAND_DOUBLE:
                micStatus.setCurHandOrMicStatus(STATUS_NONE);
                micOrHandIcon.setImageResource(R.drawable.live_doublehand_disable);
                if (reason == SHOW_MIC_OR_HAND) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_double_forbid));
                } else if (reason == STATE_READY) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_hand_up_list_full));
                } else {
                    micOrHandText.setText("");
                    micOrHandText.setVisibility(View.GONE);
                }
                break;
            // Any unknown type is drawn as a disabled mic button.
            default:
                micStatus.setCurHandOrMicStatus(STATUS_NONE);
                micOrHandIcon.setImageResource(R.drawable.live_mic_disable);
                if (reason == SHOW_MIC_OR_HAND) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_forbid_mic_up));
                } else if (reason == STATE_READY) {
                    micOrHandText.setVisibility(View.VISIBLE);
                    micOrHandText.setText(getCurrentContext().getString(R.string.live_mic_up_list_full));
                } else {
                    micOrHandText.setText("");
                    micOrHandText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Draws an enabled icon and stores the status that the next tap branches on. state 0 shows the
     * normal drawable and stores the action to offer: 1 (raise hand) for hand buttons and 3
     * (request mic) for mic buttons. Any other state is stored as given, with handActive shown.
     * Example: TYPE_MIC with state 4 shows the on-mic drawable and stores 4, so onHandClick offers
     * the mic-cancel dialog.
     */
    private void setIconState(ImageView micOrHandIcon, int type, int state, int handActive) {
        switch (type) {
            case TYPE_HAND:
                // Single-button types zero the drawer mic status, so only curHandOrMicStatus
                // carries meaning for them.
                micStatus.setCurMicStatus(STATUS_NONE);
                if (state == STATUS_NONE) {
                    micOrHandIcon.setImageResource(R.drawable.live_hand_normal);
                    micStatus.setCurHandOrMicStatus(STATUS_MIC_ONLY);
                } else {
                    micOrHandIcon.setImageResource(handActive);
                    micStatus.setCurHandOrMicStatus(state);
                }
                break;
            case TYPE_MIC:

                micStatus.setCurMicStatus(STATUS_NONE);
                if (state == STATUS_NONE) {
                    micOrHandIcon.setImageResource(R.drawable.live_mic_normal);
                    micStatus.setCurHandOrMicStatus(STATUS_HAND_DOUBLE);
                } else {
                    micOrHandIcon.setImageResource(handActive);
                    micStatus.setCurHandOrMicStatus(state);
                }
                break;
            // The drawer hand button writes curHandOrMicStatus and leaves curMicStatus for the
            // drawer mic button.
            case STATUS_HAND_DOUBLE:
                if (state == STATUS_NONE) {
                    micOrHandIcon.setImageResource(R.drawable.live_doublehand_noraml);
                    micStatus.setCurHandOrMicStatus(STATUS_MIC_ONLY);
                } else {
                    micOrHandIcon.setImageResource(handActive);
                    micStatus.setCurHandOrMicStatus(state);
                }
                break;
            // The drawer mic button (4) changes only curMicStatus. state 0 stores 3, so
            // onMicDoubleClick requests the mic.
            case STATUS_DOUBLE_MIC:
                if (state == STATUS_NONE) {
                    micOrHandIcon.setImageResource(R.drawable.live_doublemic_noraml);
                    micStatus.setCurMicStatus(STATUS_HAND_DOUBLE);
                } else {
                    micOrHandIcon.setImageResource(handActive);
                    micStatus.setCurMicStatus(state);

                }
                break;
            default:

                micStatus.setCurMicStatus(STATUS_NONE);
                if (state == STATUS_NONE) {
                    micOrHandIcon.setImageResource(R.drawable.live_mic_normal);
                    micStatus.setCurHandOrMicStatus(STATUS_HAND_DOUBLE);
                } else {
                    micOrHandIcon.setImageResource(handActive);
                    micStatus.setCurHandOrMicStatus(state);
                }
                break;
        }
    }

    /**
     * Enables one button and draws it from the user's queue status. In the hand queue (1) it shows
     * the position. On mic (2) it shows the on-mic icon and possibly a countdown, and it vibrates
     * and toasts on the first redraw after joining. Otherwise it checks for a full list and either
     * disables the button or shows the idle icon.
     */
    private void updateButtonState(ViewGroup micOrHandLayout, ImageView micOrHandIcon,
                                   TextView micOrHandText, int type, TGroupUserStatusVo userStatus) {
        // Managers read the drawer mic status and others the single-button status; both hold 4
        // while on mic. The value is read before setIconState rewrites it, so it still shows the
        // previous state and a transition can be detected.
        int curMicStatus = micStatus.isMyselfManager() ? micStatus.getCurMicStatus()
                : micStatus.getCurHandOrMicStatus();
        micOrHandLayout.setEnabled(true);
        if (userStatus.getCurStatus() == STATE_ACTIVE) {
            lastLimitedTime = 0;
            cancelCountdown();
            micOrHandText.setVisibility(View.VISIBLE);
            micOrHandText.setBackgroundResource(R.drawable.live_bg_hand_list_position);
            // Example: the third hand in the queue has getMePosition() 3, which fills the position
            // string.
            micOrHandText.setText(getCurrentContext().getString(R.string.live_hand_list_position,
                    Integer.valueOf(userStatus.getMePosition())));
            if (micStatus.isMyselfManager()) {
                // State 2 stores the in-queue status, so the next tap offers to cancel the hand.
                setIconState(micOrHandIcon, type, STATE_PENDING, R.drawable.live_doublehand_on);
            } else {
                setIconState(micOrHandIcon, type, STATE_PENDING, R.drawable.live_hand_on);
            }
        } else if (userStatus.getCurStatus() == STATE_PENDING) {
            // A previous status other than 4, with no own request pending, means that others have
            // just put the user on mic.
            if (curMicStatus != STATUS_DOUBLE_MIC && !micUpPending) {
                if (!inviteFlag && !autoMicFlag) {
                    VibrationUtil.vibrate(getCurrentContext(), 100L);
                }
                // When offline, a login starts instead of the toast, and suppressNextTip stays
                // set.
                if (ConnectivityHelper.getNetworkState(getCurrentContext()).isConnected()) {
                    if (suppressNextTip) {
                        suppressNextTip = false;
                    } else if (!inviteFlag && !autoMicFlag && AppState.getInstance().isWatched(groupId)) {
                        AppState.getInstance().putAcked(groupId, false);
                        ToastUtils.makeText(getCurrentContext(), R.string.live_toast_mic_up_by_other, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AccountLoginManager.getInstance().login(getCurrentContext(), false, null);
                }
                if (autoMicFlag) {
                    autoMicFlag = false;
                }
            }
            // A countdown runs only when the mode has a positive limit and the user's mic entry
            // carries the off flag.
            if (hasLimitedTime && micOff) {
                micOrHandText.setVisibility(View.VISIBLE);
                // Example: limit 300 s and passTime 120 s with lastLimitedTime 0. The timer starts
                // at (300-120)*1000 = 180000 ms with 1000 ms ticks, and the own-request toast
                // shows 300/60 = 5. A later redraw with the same limit of 300 leaves the timer
                // running.
                if (micStatus.getCurLimitedTime() != lastLimitedTime) {
                    if (micUpPending) {
                        micUpPending = false;
                        ToastUtils.makeText(getCurrentContext(), getCurrentContext()
                                .getString(R.string.live_toast_mic_up_limited, micStatus.getCurLimitedTime() / 60),
                                Toast.LENGTH_SHORT).show();
                    }
                    micOrHandText.setBackgroundResource(R.drawable.live_bg_hand_list_position);
                    lastLimitedTime = micStatus.getCurLimitedTime();
                    cancelCountdown();
                    startCountdown(micOrHandText, (lastLimitedTime - passTime) * 1000, DELAY_MS);
                }
            } else {
                // Without a limit, any countdown left from before is stopped and the text is
                // hidden.
                lastLimitedTime = 0;
                cancelCountdown();
                micOrHandText.setVisibility(View.GONE);
            }
            // Cleared after the checks above, so the pending flag covers exactly one on-mic
            // redraw.
            micUpPending = false;
            if (micStatus.isMyselfManager()) {
                setIconState(micOrHandIcon, type, STATUS_DOUBLE_MIC, R.drawable.live_doublemic_on);
            } else {
                setIconState(micOrHandIcon, type, STATUS_DOUBLE_MIC, R.drawable.live_mic_on);
            }
        } else {
            // The timeout toast shows only when leaving mic (previous status 4) after the
            // countdown has finished, and not after the user's own step-down.
            if (curMicStatus == STATUS_DOUBLE_MIC && !micDownPending && isTimeout()) {
                timeoutFlag = false;
                ToastUtils.makeText(getCurrentContext(), R.string.live_toast_mic_down_time_out, Toast.LENGTH_SHORT).show();
            }
            // The idle redraw that follows a step-down request clears the flag here.
            micDownPending = false;
            // canUpMic returns true when the list is full, which leads to the disabled list-full
            // state.
            if (canUpMic(micOrHandLayout, userStatus)) {
                setDisabledState(micOrHandLayout, micOrHandIcon, micOrHandText, type, STATE_READY);
            } else {
                lastLimitedTime = 0;
                cancelCountdown();
                micOrHandText.setVisibility(View.GONE);
                setIconState(micOrHandIcon, type, STATUS_NONE, INVALID_ID);
            }
        }
    }

    // Returns true when the list the button belongs to is full
    private boolean canUpMic(ViewGroup micOrHandLayout, TGroupUserStatusVo userStatus) {
        // Mode 1 judges the hand list and every other mode the mic list. Being logged out in mode
        // 1, or having an identity that cannot mic in other modes, counts as not full, so the
        // button stays enabled and a tap leads to login or onProgress. For managers only the
        // drawer hand button can be full. Example: mode 2, non-manager, mic size 10 returns true.
        switch (micStatus.getCurMode()) {
            case MODE_NORMAL: {
                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    return false;
                }
                if (micStatus.isMyselfManager()) {
                    if (micOrHandLayout == handDoubleLayout) {
                        return userStatus.getHandSize() >= HAND_LIMIT;
                    }
                    return false;
                }
                return userStatus.getHandSize() >= HAND_LIMIT;
            }
            default: {
                if (!isUserCanMic()) {
                    return false;
                }
                if (micStatus.isMyselfManager()) {
                    return false;
                }
                return userStatus.getMicSize() >= MIC_LIMIT;
            }
        }
    }

    /**
     * Three identity values (2, 1 and 4) count as manager, which switches the layout to the drawer
     * and the status reads to curMicStatus.
     */
    private boolean isManagerIdentity() {
        return micStatus.getIdentity() == 2
                || micStatus.getIdentity() == 1
                || micStatus.getIdentity() == 4;
    }

    /**
     * Chooses for each button between updateButtonState and setDisabledState, from role, mode,
     * permissions and the given snapshot. Managers get the drawer, and others get one button: a
     * mic button in mode 0 and a hand button otherwise. The snapshot parameter hides the field, so
     * updateUserStatus can redraw from the new snapshot while the field still holds the old one.
     */
    private void refreshButtons(TGroupUserStatusVo userStatus) {
        if (micStatus.isMyselfManager()) {
            setPanelMode(MODE_DOUBLE);
            if (micStatus.getCurMode() == 0) {
                // Reason 0 hides the hint text of the hand button, which never works in mode 0.
                setDisabledState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, STATUS_NONE);
                if (micStatus.canMic()) {
                    updateButtonState(micDoubleLayout, micDoubleIcon, micDoubleText, TYPE_DOUBLE_MIC, userStatus);
                } else {
                    setDisabledState(micDoubleLayout, micDoubleIcon, micDoubleText, TYPE_DOUBLE_MIC, SHOW_MIC_OR_HAND);
                }
            } else {
                if (userStatus.getCurStatus() == STATE_ACTIVE) {
                    updateButtonState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, userStatus);
                    setDisabledState(micDoubleLayout, micDoubleIcon, micDoubleText, TYPE_DOUBLE_MIC, STATUS_NONE);
                } else if (userStatus.getCurStatus() == STATE_PENDING) {
                    updateButtonState(micDoubleLayout, micDoubleIcon, micDoubleText, TYPE_DOUBLE_MIC, userStatus);
                    if (!micStatus.canHand()) {
                        setDisabledState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, SHOW_MIC_OR_HAND);
                    } else {
                        if (canUpMic(handDoubleLayout, userStatus)) {
                            setDisabledState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, STATE_READY);
                        } else {
                            setDisabledState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, STATUS_NONE);
                        }
                    }
                } else {
                    updateButtonState(micDoubleLayout, micDoubleIcon, micDoubleText, TYPE_DOUBLE_MIC, userStatus);
                    if (micStatus.canHand()) {
                        updateButtonState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, userStatus);
                    } else {
                        setDisabledState(handDoubleLayout, handDoubleIcon, handDoubleText, STATUS_HAND_DOUBLE, SHOW_MIC_OR_HAND);
                    }
                }
            }
        } else {
            setPanelMode(MODE_NORMAL);
            if (micStatus.getCurMode() == STATUS_NONE) {
                if (micStatus.canMic()) {
                    updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_MIC, userStatus);
                } else if (isUserCanMic()) {
                    // Without mic permission, a user whose identity can mic still gets a working
                    // button while on mic, so they can step down; otherwise the button shows as
                    // forbidden.
                    if (userStatus.getCurStatus() == STATE_PENDING) {
                        updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_MIC, userStatus);
                    } else {
                        setDisabledState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_MIC, SHOW_MIC_OR_HAND);
                    }
                } else {
                    // Identities that cannot mic keep an enabled mic button, and its tap goes to
                    // micController.onProgress.
                    updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_MIC, userStatus);
                }
            } else {
                if (micStatus.canHand()) {
                    updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_HAND, userStatus);
                } else if (AccountLoginManager.getInstance().isLoggedIn()) {
                    // Logged in without hand permission: the button is drawn first and then
                    // overwritten as forbidden unless the user is on mic, which keeps the
                    // step-down tap available.
                    updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_HAND, userStatus);
                    if (userStatus.getCurStatus() != STATE_PENDING) {
                        setDisabledState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_HAND, SHOW_MIC_OR_HAND);
                    }
                } else {
                    // Not logged in: the button stays enabled with status 1, so a tap starts a
                    // login.
                    updateButtonState(micOrHandLayout, micOrHandIcon, micOrHandText, TYPE_HAND, userStatus);
                }
            }
        }
    }

    /**
     * Maps the dialog type, which is the stored button status at tap time, to a request: 1 calls
     * cancelHandUp, 2 handDown, 3 requestMicUp and 4 requestMicDown.
     */
    private void onConfirmAction(int type) {
        if (type == TYPE_HAND) {
            cancelHandUp();
        } else if (type == TYPE_MIC) {
            handDown();
        } else if (type == STATUS_HAND_DOUBLE) {
            requestMicUp();
        } else if (type == STATUS_DOUBLE_MIC) {
            requestMicDown();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Nothing opens while the activity is finishing. Only confirm acts, and cancel does nothing.
     * The mic-test alert event is reported for every dialog that opens, and the continue event
     * only after a confirm.
     */
    private void showConfirmDialog(final int type, String title, String okName, String cancelName) {
        dismissDialog();
        if (isFinishing()) {
            return;
        }

        dialog = DialogHelper.showConfirmDialog(getActivity(), title, okName, cancelName,
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        onConfirmAction(type);
                        reportMicTestContinue();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        showMicTestAlert();
    }

    /**
     * Branches on curHandOrMicStatus, which both the single button and the drawer hand button use:
     * 1 raises the hand, 2 offers cancel, 3 requests the mic and 4 offers step-down. Raising the
     * hand or requesting the mic asks for confirmation only without a wired headset; with one it
     * acts at once. Status 0 or any other value shows an error toast with code 1000.
     */
    private void onHandClick() {
        if (micStatus.getCurHandOrMicStatus() == STATUS_MIC_ONLY) {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                if (!audioManager.isWiredHeadsetOn()) {
                    showConfirmDialog(TYPE_HAND,
                            getCurrentContext().getString(R.string.live_headset_for_hand_confirm),
                            getCurrentContext().getString(R.string.live_hand_continue), getCurrentContext()
                                    .getString(R.string.live_negative_cancel));
                } else {
                    cancelHandUp();
                }
            } else {
                AccountLoginManager.getInstance().login(getActivity(), false, null);
            }
        } else if (micStatus.getCurHandOrMicStatus() == STATE_PENDING) {
            showConfirmDialog(TYPE_MIC, getCurrentContext()
                            .getString(R.string.live_hand_cancel_confirm),
                    getCurrentContext().getString(R.string.live_hand_cancel),
                    getCurrentContext().getString(R.string.live_negative_cancel));
        } else if (micStatus.getCurHandOrMicStatus() == STATUS_HAND_DOUBLE) {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                if (isUserCanMic()) {
                    if (!audioManager.isWiredHeadsetOn()) {
                        showConfirmDialog(STATUS_HAND_DOUBLE,
                                getCurrentContext().getString(R.string.live_headset_for_mic_confirm),
                                getCurrentContext().getString(R.string.live_mic_continue), getCurrentContext()
                                        .getString(R.string.live_negative_cancel));
                    } else {
                        requestMicUp();
                    }
                } else {
                    // Identities that cannot mic pass the group id to the controller instead, and
                    // nothing happens when no controller is set.
                    if (micController != null) {
                        micController.onProgress(groupId);
                    }
                }
            } else {
                AccountLoginManager.getInstance().login(getActivity(), false, null);
            }
            // The mic click is reported for every tap in status 3, whether the user is logged in
            // or not.
            reportMicClick();
        } else if (micStatus.getCurHandOrMicStatus() == STATUS_DOUBLE_MIC) {
            showConfirmDialog(STATUS_DOUBLE_MIC, getCurrentContext()
                            .getString(R.string.live_mic_cancel_confirm),
                    getCurrentContext().getString(R.string.live_mic_cancel),
                    getCurrentContext().getString(R.string.live_negative_cancel));
        } else {
            ToastUtils.makeText(getCurrentContext(), "[status error] - [1000]", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the drawer mic button, which only managers see, with no login check. Status 3 or 0
     * requests the mic, and 4 offers step-down. Any other value shows an error toast with code
     * 1001.
     */
    private void onMicDoubleClick() {
        if (micStatus.getCurMicStatus() == STATUS_HAND_DOUBLE || micStatus.getCurMicStatus() == STATUS_NONE) {
            if (!audioManager.isWiredHeadsetOn()) {
                showConfirmDialog(STATUS_HAND_DOUBLE,
                        getCurrentContext().getString(R.string.live_headset_for_mic_confirm), getCurrentContext()
                                .getString(R.string.live_mic_continue), getCurrentContext()
                                .getString(R.string.live_negative_cancel));
            } else {
                requestMicUp();
            }
            reportMicClick();
        } else if (micStatus.getCurMicStatus() == STATUS_DOUBLE_MIC) {
            showConfirmDialog(STATUS_DOUBLE_MIC, getCurrentContext()
                            .getString(R.string.live_mic_cancel_confirm),
                    getCurrentContext().getString(R.string.live_mic_cancel),
                    getCurrentContext().getString(R.string.live_negative_cancel));
        } else {
            ToastUtils.makeText(getCurrentContext(), "[status error] - [1001]", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends requestHandStatus with argument 1 on the fixed pool and handles the integer result on
     * the main thread. The listener callback becomes one Observable value or error, and the
     * isDisposed checks skip emitting after disposal. Result 0 shows no toast, 32783 the
     * hand-list-full toast, 32864 the already-video toast, and any other code the network error.
     * Every result is reported.
     */
    private void cancelHandUp() {
        DisposableBinder.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                ServiceLocator.getInstance().getMediaRepository().requestHandStatus(groupId, 1, new ResultListener() {
                    @Override
                    public void onSuccess(Object response) {
                        emitSuccess((Integer) response);
                    }

                    void emitSuccess(Integer result) {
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
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // Comparing an Integer with an int literal unboxes it, so the numeric
                        // values are compared and not the references.
                        if (result == 32783) {
                            ToastUtils.makeText(getCurrentContext(), R.string.live_toast_hand_list_full,
                                    Toast.LENGTH_SHORT).show();
                        } else if (result != 0) {
                            if (32864 == result) {
                                ToastUtils.makeText(getCurrentContext(), R.string.live_toast_already_video,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.makeText(getCurrentContext(), R.string.live_network_error_tip,
                                        Toast.LENGTH_SHORT).show();

                            }

                        }
                        reportHandUpResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only RxException errors show a toast; any other error produces no toast.
                        if (throwable instanceof RxException) {
                            ToastUtils.makeText(getCurrentContext(), "[hand down] failure", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }


    /**
     * The same callback-to-Observable bridge around requestHandUpState. The result value is
     * discarded, and only an RxException failure shows a toast.
     */
    public void handDown() {
        DisposableBinder.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                ServiceLocator.getInstance().getMediaRepository().requestHandUpState(groupId, new ResultListener() {
                    @Override
                    public void onSuccess(Object response) {
                        emitSuccess((Integer) response);
                    }

                    void emitSuccess(Integer result) {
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
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            ToastUtils.makeText(getCurrentContext(), "[hand down] failure", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());
    }


    /**
     * Sets micUpPending before sending, so that an on-mic snapshot arriving before the response is
     * treated as the user's own mic-up. Results 0 and 32778 set the global on-mic flag. 32779
     * clears pending and shows the mic-list-full toast, 32864 shows the already-video toast and
     * keeps pending, and any other code clears pending with the network error. Every result and
     * every RxException code is reported.
     */
    private void requestMicUp() {
        micUpPending = true;
        DisposableBinder.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                ServiceLocator.getInstance().getMediaRepository().requestMicState(groupId, new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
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
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        if (result == 32779) {
                            micUpPending = false;
                            ToastUtils.makeText(getCurrentContext(), R.string.live_toast_mic_list_full,
                                    Toast.LENGTH_SHORT).show();
                        } else if (result != 0
                                && result != 32778) {
                            if (32864 == result) {
                                ToastUtils.makeText(getCurrentContext(), R.string.live_toast_already_video,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                micUpPending = false;
                                ToastUtils.makeText(getCurrentContext(), R.string.live_network_error_tip,
                                        Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            AppState.getInstance().setFlagM(true);
                        }
                        reportMicResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            final RxException voException = (RxException) throwable;
                            micUpPending = false;
                            ToastUtils.makeText(getCurrentContext(), "[mic up] failure", Toast.LENGTH_SHORT)
                                    .show();
                            reportMicResult(voException.getResult());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());

    }


    /**
     * Enables audio and turns the local mic off at once, before the server answers. It also sets
     * micDownPending so that the next idle redraw shows no timeout toast. Result 0 or 32780 clears
     * the global on-mic flag and leaves pending for that redraw to clear. Other results clear
     * pending silently, and RxException failures clear it with a toast.
     */
    public void requestMicDown() {
        micDownPending = true;
        ServiceLocator.getInstance().getVoiceRepository().enableAudio();
        ServiceLocator.getInstance().getVoiceRepository().setMicEnabled(false);
        DisposableBinder.bind(io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                ServiceLocator.getInstance().getMediaRepository().requestMicCount(groupId, new ResultListener() {
                    @Override
                    public void onSuccess(Object response) {
                        emitSuccess((Integer) response);
                    }

                    void emitSuccess(Integer result) {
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
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        if (result == 0 || result == 32780) {
                            AppState.getInstance().setFlagM(false);
                        } else {
                            micDownPending = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            micDownPending = false;
                            ToastUtils.makeText(getCurrentContext(), "[mic down] failure", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }), getActivity());

    }

    private void resetMicTip() {
        micUpTipShown = false;
    }

    /**
     * Shows the tip only while flagI holds, and only once until resetMicTip re-arms it. The
     * off-mic events in micListObserver and handleMicList call that reset.
     */
    private void showMicUpTip() {
        if (AppState.getInstance().isFlagI()) {
            if (!micUpTipShown) {
                showTipDialog(getCurrentContext().getString(R.string.live_program_mic_up_tip));
                micUpTipShown = true;
            }
        }
    }


    /**
     * Runs on the UI thread through update. TimerNotifier always redraws. ChangeBroadcaster
     * carries an Integer bitmask and redraws only when bit 0x10 or 0x2 is set and the stored mode
     * equals the live one; for example 0x12 redraws and 0x01 does not. A payload that is not an
     * Integer throws and is caught in update. PlayerObservable matters only while on mic.
     */
    private void handleObservableUpdate(Observable observable, Object data) {
        if (observable instanceof TimerNotifier) {
            refreshPermissions();
            refreshButtons(userStatus);
        } else if (observable instanceof ChangeBroadcaster) {
            final int what = (Integer) data;
            if (isModeMatch() && ((what & 0x10) == 16
                    || (what & 2) == 2)) {
                refreshPermissions();
                refreshButtons(userStatus);
            }
        } else if (observable instanceof PlayerObservable) {
            // While the user is on mic, flagI makes the player event step the user down.
            if (AppState.getInstance().isFlagM()) {
                if (AppState.getInstance().isFlagI()) {
                    requestMicDown();
                } else {
                    showMicUpTip();
                }
            }
        }
    }

    /**
     * Missing activity info counts as mode 0. Example: stored mode 1 with live mode 0 returns
     * false, so change broadcasts cause no redraw.
     */
    private boolean isModeMatch() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo((long) groupId);
        short mode = activityInfo != null ? activityInfo.getMicMode() : 0;
        return mode == micStatus.getCurMode();
    }

    // Redraws the buttons only when the own state, the queue position or a full-list threshold changes
    private void updateUserStatus(TGroupUserStatusVo userStatusVo) {
        // Both snapshots on mic: only a manager redraws, and only when the hand size crosses 30 in
        // either direction, because the drawer hand button then switches between the list-full
        // text and no text.
        if (userStatus.getCurStatus() == STATE_PENDING && userStatusVo.getCurStatus() == STATE_PENDING) {
            if (micStatus.isMyselfManager()) {
                if ((userStatus.getHandSize() >= HAND_LIMIT && userStatusVo.getHandSize() < HAND_LIMIT)
                        || (userStatus.getHandSize() < HAND_LIMIT
                        && userStatusVo.getHandSize() >= HAND_LIMIT)) {
                    // Redraws from the new snapshot before storing it, because the comparisons
                    // above needed the old one.
                    refreshButtons(userStatusVo);
                    userStatus = userStatusVo;
                } else {
                    userStatus = userStatusVo;
                }
            } else {
                userStatus = userStatusVo;
            }
        } else if (userStatus.getCurStatus() == STATE_ACTIVE
                && userStatusVo.getCurStatus() == STATE_ACTIVE) {
            // Both snapshots in the hand queue: redraws only when the position moved, for example
            // from 3 to 2.
            if (userStatus.getMePosition() == userStatusVo.getMePosition()) {
                userStatus = userStatusVo;
            } else {
                refreshButtons(userStatusVo);
                userStatus = userStatusVo;
            }
        } else if (userStatus.getCurStatus() == STATE_PENDING
                || userStatus.getCurStatus() == STATE_ACTIVE
                || userStatusVo.getCurStatus() == STATE_PENDING
                || userStatusVo.getCurStatus() == STATE_ACTIVE) {
            // Any move into or out of the hand queue or the mic redraws.
            refreshButtons(userStatusVo);
            userStatus = userStatusVo;
        } else {
            // Both snapshots idle: the drawing is kept unless this is the first snapshot or a size
            // crosses its limit. Each pair of conditions holds when the old and new sizes are on
            // the same side of the limit. Example: hand 29 to 30 fails a pair and redraws, while
            // 12 to 20 passes.
            if (!micStatus.isMyselfManager()) {
                if (!micStatus.isInitTime()
                        && (userStatus.getHandSize() < HAND_LIMIT || userStatusVo.getHandSize() >= HAND_LIMIT)
                        && (userStatus.getHandSize() >= HAND_LIMIT || userStatusVo.getHandSize() < HAND_LIMIT)
                        && (userStatus.getMicSize() < MIC_LIMIT || userStatusVo.getMicSize() >= MIC_LIMIT)
                        && (userStatus.getMicSize() >= MIC_LIMIT || userStatusVo.getMicSize() < MIC_LIMIT)) {
                    userStatus = userStatusVo;
                } else {
                    refreshButtons(userStatusVo);
                    userStatus = userStatusVo;
                }
            } else {
                // A manager's idle buttons depend only on the hand limit, so mic sizes are ignored
                // here.
                if (!micStatus.isInitTime()
                        && (userStatus.getHandSize() < HAND_LIMIT || userStatusVo.getHandSize() >= HAND_LIMIT)
                        && (userStatus.getHandSize() >= HAND_LIMIT || userStatusVo.getHandSize() < HAND_LIMIT)) {
                    userStatus = userStatusVo;
                } else {
                    refreshButtons(userStatusVo);
                    userStatus = userStatusVo;
                }
            }
        }
        // The global on-mic flag follows every snapshot, overriding whatever earlier request
        // results set.
        AppState.getInstance().setFlagM(userStatus.getCurStatus() == STATE_PENDING);
    }

    /**
     * Builds the user's queue status from one snapshot by scanning the items in order and counting
     * hand-up items. The entry for the current user, matched by the logged-in id or else the
     * anonymous id, sets the hand position, the on-mic status with its off flag and passTime, or
     * idle. Example: hand A, mic B, then hand self gives position 2, hand size 2 and status 1.
     */
    public void onMicAndHandUpList(int micCount, List<TGroupMicAndHandupItemVo> itemVos,
                                   List<TGroupMicUpVo> micUpVos) {
        TGroupUserStatusVo userStatusVo = new TGroupUserStatusVo();
        int userId = AccountLoginManager.getInstance().isLoggedIn() ? AccountLoginManager.getInstance().getUserId()
                : CcAccountStore.getInstance().getAnonymousId();
        int handIndex = 0;
        // Reset for each snapshot, so values from an earlier mic entry don't linger.
        micOff = false;
        passTime = 0;
        // -1 means idle unless the user's own entry is found.
        userStatusVo.setCurStatus(-1);
        ListIterator<TGroupMicAndHandupItemVo> listIterator = itemVos.listIterator();
        while (listIterator.hasNext()) {
            final TGroupMicAndHandupItemVo item = listIterator.next();
            // Only hand-up items count toward the hand queue position and size.
            if (item.getItemType() == MicAndHandUpListFragment.ITEM_TYPE_HAND_UP) {
                handIndex++;
            }
            if (item.getUserVo().getUid() == userId) {
                switch (item.getItemType()) {
                    case MicAndHandUpListFragment.ITEM_TYPE_HAND_UP:
                        userStatusVo.setMePosition(handIndex);
                        userStatusVo.setCurStatus(STATE_ACTIVE);
                        break;
                    case MicAndHandUpListFragment.ITEM_TYPE_SELF_MIC:
                    case MicAndHandUpListFragment.ITEM_TYPE_OTHER_MIC:
                        // Scans every entry, so if the user appears more than once the last match
                        // wins.
                        for (TGroupMicUpVo micUpVo : micUpVos) {
                            if (userId == micUpVo.getUserid()) {
                                micOff = micUpVo.getOff() != 0;
                                passTime = micOff ? micUpVo.getPasstime() : 0;
                            }
                        }
                        userStatusVo.setCurStatus(STATE_PENDING);
                        break;
                    case MicAndHandUpListFragment.ITEM_TYPE_VIDEO:
                        // A video item leaves the user idle.
                        userStatusVo.setCurStatus(-1);
                        break;
                    default:
                        break;
                }
            }
        }
        // Hand size is the count of all hand-up items; mic size is taken from the caller
        // unchanged.
        userStatusVo.setHandSize(handIndex);
        userStatusVo.setMicSize(micCount);
        updateUserStatus(userStatusVo);
        micStatus.setInitTime(false);
    }

    /**
     * Entry point for an outside mic button. With mic permission it requests the mic at once, with
     * no headset dialog and no login check. Otherwise a toast asks the user to raise a hand first
     * when hand-up is allowed, or says that the mic is forbidden.
     */
    public void onMicButtonClick() {
        if (micStatus.canMic()) {
            requestMicUp();
        } else if (micStatus.canHand()) {
            ToastUtils.makeText(getCurrentContext(), R.string.live_toast_hand_first, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeText(getCurrentContext(), R.string.live_toast_mic_forbid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Observable callbacks can arrive on any thread, so handling is posted to the UI thread. It is
     * skipped while the fragment is not attached, and any exception is printed instead of being
     * thrown on the UI thread.
     */
    @Override
    public void update(final Observable observable, final Object data) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleObservableUpdate(observable, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that follows another within ClickThrottle's window.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        // The single button and the drawer hand button share onHandClick and curHandOrMicStatus.
        if (id == R.id.rl_mic_or_hand || id == R.id.rl_hand_double) {
            onHandClick();
        } else if (id == R.id.rl_mic_double) {
            onMicDoubleClick();
        } else if (id == R.id.image_arrow_double) {
            drawerLayout.openOrClose();
        }
    }

    /**
     * half equal to 1 shows the back arrow, and any other value shows the normal arrow.
     */
    @Override
    public void OnViewChange(int half) {
        if (half == 1) {
            arrowIcon.setImageResource(R.drawable.live_double_back);
        } else {
            arrowIcon.setImageResource(R.drawable.live_double_normal);
        }
    }

    /**
     * Suppresses the vibration and the by-other toast for the next on-mic redraw only.
     */
    public void markAutoMic() {
        this.autoMicFlag = true;
    }

    public interface MicListener {
        boolean isMicEnabled();
    }

    private void reportMicClick() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupid", groupId);
        BIReportHelper.reportEvent(getActivity(), "click_tg_live_onmic", param);
    }

    /**
     * Result 0 reports ok; any other code reports fail together with that code.
     */
    private void reportMicResult(int result) {
        HashMap<String, Object> param = new HashMap<>();
        if (result == 0) {
            param.put("result", "ok");
        } else {
            param.put("result", "fail");
            param.put("failcode", result);
        }
        param.put("groupid", groupId);
        BIReportHelper.reportEvent(getActivity(), "click_tg_live_onmic_result", param);
    }

    private void reportHandUpResult(int result) {
        HashMap<String, Object> param = new HashMap<>();
        if (result == 0) {
            param.put("result", "ok");
        } else {
            param.put("result", "fail");
            param.put("failcode", result);
        }
        param.put("groupid", groupId);
        BIReportHelper.reportEvent(getActivity(), "click_tg_live_handup", param);
    }

    /**
     * Reported each time a confirm dialog opens, with no parameters.
     */
    private void showMicTestAlert() {
        BIReportHelper.reportEvent(getActivity(), "mictest_alert_showup", null);
    }

    private void reportMicTestContinue() {
        BIReportHelper.reportEvent(getActivity(), "click_mictestalert_continue", null);
    }

    /**
     * Holds the fragment and the text view weakly so a running timer doesn't keep them alive. When
     * a reference has been cleared, that update is simply skipped.
     */
    protected static class MicCountdownTimer extends CountDownTimer {
        private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        private WeakReference<MicAndHandUpFragment> fragmentRef;
        private WeakReference<TextView> textRef;

        public MicCountdownTimer(MicAndHandUpFragment fragment, TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // UTC makes the remaining milliseconds, read as a Date, format as elapsed time. In a
            // zone with a half-hour offset, mm would be shifted by 30.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.fragmentRef = new WeakReference<>(fragment);
            this.textRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 185000 ms formats as 03:05. mm covers only the minutes within an hour, so
            // 65 minutes shows 05:00.
            String time = "";
            try {
                Date date = new Date(millisUntilFinished);
                time = timeFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("CountDownTimerTask : data format error !");
                // Builds the same text by hand: 185000 ms is 185 s, which is 3 min 5 s, shown as
                // 03:05.
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                time = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
            }
            if (textRef.get() != null) {
                textRef.get().setText(time);
            }
        }

        /**
         * Sets timeoutFlag for the next idle redraw and shows 00:00.
         */
        @Override
        public void onFinish() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().timeoutFlag = true;
            }
            if (textRef.get() != null) {
                textRef.get().setText("00:00");
            }
        }
    }


    private boolean isTimeout() {
        return timeoutFlag;
    }

    /**
     * Wraps the text and the common_known label in a SimpleAction and hands it to the wallet
     * repository's notifyAction.
     */
    private void showTipDialog(String content) {
        SimpleAction action = new SimpleAction(content, getCurrentContext().getString(R.string.common_known));
        ServiceLocator.getInstance().getWalletRepository().notifyAction(action);
    }


    /**
     * Identities 0 to 4 can mic. 5, 6, the -1 returned for missing info and any other value
     * cannot.
     */
    private boolean isUserCanMic() {
        switch (getUserIdentity()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            case 5:
            case 6:
                return false;
            default:
                return false;
        }
    }


    /**
     * Returns -1 when the group self info or its user is missing.
     */
    private int getUserIdentity() {
        UserInfo userInfo = null;
        GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo((long) groupId);
        if (groupSelfInfo != null) {
            userInfo = groupSelfInfo.getUser();
        }
        return userInfo == null ? -1 : userInfo.getIdentity();
    }

    /**
     * Poster selection rereads the permissions and redraws from the stored snapshot.
     */
    @Override
    public void onSelected(PosterMediaHolder holder) {
        refreshPermissions();
        refreshButtons(userStatus);
    }

    /**
     * Adds or removes bottomMarginDp once. The root view's tag is 1 while the margin is applied
     * and null otherwise, so repeated calls with the same argument change nothing. Removal adds
     * the negative amount converted to px. The call is skipped while the activity is finishing,
     * before the view exists, or when the layout params have no margins.
     */
    public void setBottomMargin(boolean show) {
        if (isFinishing() || rootView == null) {
            return;
        }
        if (rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            if (show) {
                if (rootView.getTag() == null) {
                    rootView.setTag(1);
                    lp.bottomMargin = lp.bottomMargin + DensityUtils.dpToPx(getActivity(), bottomMarginDp);
                    rootView.setLayoutParams(lp);
                }
            } else {
                if (rootView.getTag() != null) {
                    rootView.setTag(null);
                    lp.bottomMargin = lp.bottomMargin + DensityUtils.dpToPx(getActivity(), -bottomMarginDp);
                    rootView.setLayoutParams(lp);
                }
            }
        }
    }
}
