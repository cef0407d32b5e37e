/*
 * Shows a translucent, full-screen card for one member of a live group chat. From the card, a
 * member with the right group rights can move that user onto or off the mic, take them off video,
 * or invite them to video, and any user can report someone else. The launcher stores the group,
 * the user, the operator, the user's status code and the invite flag as intent extras. onCreate
 * reads them back, fills the views, and registers for state and answer notifications. Mic and
 * video requests return a result code that picks a toast and then close the card. Rx requests are
 * held in one CompositeDisposable, which is cleared in onDestroy.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import app.core.PermissionAspect;
import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.ServiceLocator;
import app.core.TimerNotifier;
import app.core.VoConverter;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportHelper;
import app.core.ClickThrottle;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ImageLoaderHelper;
import app.core.GroupServiceImpl;
import app.core.PersonCardInLiveActivityBundleCall;
import app.core.PersonCardInLiveActivityDispatchCall;
import app.core.UserPreferences;
import app.core.ActivityTransitions;
import app.core.RxSchedulers;
import io.reactivex.annotations.NonNull;
import app.core.ValueConverter;

/**
 * Acts as its own click listener for the close, mic and report views. It is also a java.util
 * Observer, so that state changes can redraw the invite and mic controls while the card is open.
 */
public class PersonCardInLiveActivity extends AbstractActivity implements View.OnClickListener, Observer {
    private String logTag = PersonCardInLiveActivity.class.getSimpleName();
    private TextView accuseView;
    private View closeButton;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView userNameView;
    private View micLayout;
    private TextView optEntryContentView;
    /**
     * Read from the intent in initData, with a default of -1 for userId, operatorId, groupId and
     * userStatus when an extra is missing.
     */
    private int userId;
    private long groupId;

    private String[] reportTypeNames;
    private BottomItemDialog bottomItemDialog;
    private List<ReportTypeItem> reportTypeItems;
    private Dialog loadingDialog;
    /**
     * True when the shown user already has a pending video invite. It sets the toggle's checked
     * state and its text, so the same toggle offers either invite or cancel.
     */
    private boolean beInviteVideo = false;
    private DisplayImageOptions avatarDisplayOptions = null;

    /**
     * Status code that drives refreshInviteVideoView and onMicClick: 0 and 4 allow mic-up, 3
     * allows mic-down, 2 allows taking video down, and 1 or any other value hides the mic entry.
     */
    private int userStatus;
    /**
     * Compared with userId in doVideoDown to tell apart the operator taking themself down from the
     * operator taking down someone else.
     */
    private int operatorId;
    /**
     * Intent extra keys written by start and read by initData; both sides must use the same five
     * keys.
     */
    private static String extraUserId = "key_userId";
    private static String extraOperatorId = "key_group_operator_id";
    private static String extraGroupId = "key_groupId";
    private static String extraUserStatus = "key_user_status";
    private static String extraUserBeInviteVideo = "key_user_be_invite_video";
    private ToggleButton inviteVideoToggle;
    /**
     * Holds the invite and cancel-invite subscriptions so onDestroy can dispose any still pending,
     * which stops their callbacks from running on a destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    static {
        initJoinPoints();
    }

    /**
     * Each static part describes one intercepted point, the execution of onCreate and the call to
     * setContentView. Factory.makeJP pairs it with the live target and arguments.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory(
                "PersonCardInLiveActivity.java", PersonCardInLiveActivity.class);
        setContentViewJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity", "int", "layoutResID", "", "void"), 118);
        onCreateJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 117);
    }

    /**
     * Real body of onCreate, run by the advice closure. Being static, it reaches the superclass
     * through super$onCreate, and it sets the content view through FingerRootViewAspect advice,
     * not directly.
     */
    public static final void onCreateBody(PersonCardInLiveActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.super$onCreate(savedInstanceState);
        int layoutResId = R.layout.live_activity_personal_card_in_live;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.toObject(layoutResId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] closureArgs = {activity, activity, ValueConverter.toObject(layoutResId), contentViewJoinPoint};
        // The advice receives a closure holding the activity, the layout id and the join point,
        // and it ends in setContentViewBody, which makes the actual setContentView call.
        aspect.adviceActivityContentView(new PersonCardInLiveActivityDispatchCall(closureArgs).linkClosureAndJoinPoint(4112));

        // Touching outside the content finishes the card. The colour 0 is a fully transparent
        // background, so the activity behind stays visible around the card.
        activity.setFinishOnTouchOutside(true);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Stretches the window to fill the screen in both directions, so the transparent area
        // covers the whole display and can receive outside touches.
        WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        activity.getWindow().setAttributes(wlp);

        // Order matters: bindViews must run first because initData hides or shows accuseView.
        // initData must come before loadUserInfo, which needs userId, groupId and userStatus.
        activity.bindViews();
        activity.initData();
        activity.loadUserInfo();

        // Observers are registered last, after the views exist, so an early notification cannot
        // reach null view fields.
        activity.registerObservers();
    }

    /**
     * Does not run the body itself. It hands a closure of this activity, the bundle and the join
     * point to PermissionAspect, which is expected to go on to onCreateBody.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] closureArgs = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new PersonCardInLiveActivityBundleCall(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Rethrows the Throwable raised by the advice without wrapping it, so checked
            // exceptions pass up unchanged.
            throw rethrow$(thrown);
        }
    }

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    /**
     * End point of the setContentView advice chain. The target receives the layout id unchanged.
     */
    public static final void setContentViewBody(PersonCardInLiveActivity activity, PersonCardInLiveActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Unregistering and clearing after super.onDestroy means no later notification or Rx callback
     * finishes an already destroyed card.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObservers();
        disposables.clear();
    }

    /**
     * The close control and the back key both finish with the same exit animation. Only the mic
     * action is throttled, so repeated fast taps cannot send duplicate mic requests.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnClose) {
            finish();
            ActivityTransitions.exitToRightAnim(this);
        } else if (viewId == R.id.btn_mic_layout) {
            Logger.logDebug(logTag, "video mic operation happen");
            if (ClickThrottle.isTooSoon()) {
                return;
            }
            onMicClick();
        } else if (viewId == R.id.tv_accuse) {
            showAccuseDialog();
            // The tip-off event records the current account id as reporter and the shown user as
            // the reported user, with source "group_chat".
            trackTipOffClick(AccountLoginManager.getInstance().getUserId(), userId, "group_chat");
        }
    }

    /**
     * Back is consumed (it returns true) so the card plays the exit-to-right animation and does
     * not use the default back transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransitions.exitToRightAnim(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Notifications may come from a background thread, so the redraw is posted to the UI thread.
     */
    @Override
    public void update(final Observable observable, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only notifications from a TimerNotifier trigger a redraw; updates from any other
                // Observable are ignored.
                if (observable instanceof TimerNotifier) {
                    refreshInviteVideoView();
                }
            }
        });
    }

    /**
     * The invite toggle gets no click listener here. Its checked-change listener is attached in
     * refreshInviteVideoView.
     */
    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.personAvatar);
        closeButton = findViewById(R.id.btnClose);
        nickNameView = (TextView) findViewById(R.id.nickName);
        userNameView = (TextView) findViewById(R.id.userName);
        inviteVideoToggle = (ToggleButton) findViewById(R.id.btn_invite_video);
        micLayout = findViewById(R.id.btn_mic_layout);
        optEntryContentView = (TextView) findViewById(R.id.opt_entry_content);

        closeButton.setOnClickListener(this);
        micLayout.setOnClickListener(this);

        accuseView = (TextView) findViewById(R.id.tv_accuse);
        accuseView.setOnClickListener(this);
    }

    /**
     * The default-icon display options are built before loadUserInfo uses them for the avatar.
     */
    private void initData() {
        avatarDisplayOptions = ImageLoaderHelper.getInstance().getDefaultOptions(R.drawable.cc_core_default_icon);

        userId = getIntent().getIntExtra(extraUserId, -1);
        operatorId = getIntent().getIntExtra(extraOperatorId, -1);
        groupId = getIntent().getLongExtra(extraGroupId, -1L);
        userStatus = getIntent().getIntExtra(extraUserStatus, -1);
        beInviteVideo = getIntent().getBooleanExtra(extraUserBeInviteVideo, false);
        // Hides the report entry when the card shows the signed-in user, so nobody can report
        // themself.
        if (AccountLoginManager.getInstance().getUserId() == userId) {
            accuseView.setVisibility(View.GONE);
        } else {
            accuseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The name comes from the locally cached user info; if nothing is cached, both name views stay
     * as the layout set them. The avatar comes from a separate asynchronous head-info request.
     */
    private void loadUserInfo() {
        UserInfoVo user = VoConverter.getUserInfo(userId);
        if (user != null) {
            String userName = VoConverter.resolveDisplayName(userId, null, null, null, null);
            nickNameView.setText(userName);
            userNameView.setText(user.getUserName());
        }

        // Only a userId of 0 skips the request; the -1 default from a missing extra still sends a
        // fetch.
        if (userId != 0) {
            ServiceLocator.getInstance().getCouponRepository()
                    .fetchHeadInfo(userId, 0, false, new ResultListener() {
                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            Logger.logDebug(logTag, "display user head icon failure");
                        }

                        @Override
                        public void onSuccess(Object response) {
                            showAvatar((UserHeadInfoVo) response);
                        }

                        // A null head info leaves the avatar view unchanged.
                        private void showAvatar(UserHeadInfoVo headInfoVo) {
                            if (headInfoVo != null) {
                                ImageLoaderHelper.getInstance().displayImage(headInfoVo.getAvatarUrl(), avatarView, avatarDisplayOptions);
                            }
                        }
                    });
        } else {
            // An empty URL leaves the image loader with only the options built in initData for the
            // avatar view.
            ImageLoaderHelper.getInstance().displayImage("", avatarView, avatarDisplayOptions);
        }

        // The controls are drawn last, after the views and data are ready. The same method also
        // runs on each TimerNotifier update.
        refreshInviteVideoView();
    }

    /**
     * Redraws two controls from userStatus, beInviteVideo and group rights. Because visibility is
     * only ever turned on for the toggle, a toggle shown once stays visible on later redraws even
     * if its conditions stop holding.
     */
    private void refreshInviteVideoView() {
        // The invite toggle needs all four conditions: status is neither 2 nor 1, the group
        // supports mobile live, and the group grants power flag 99.
        if (userStatus != 2 &&
                userStatus != 1
                && ServiceLocator.getInstance().getLogRepository().supportsMobileLive(groupId)
                && GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 99)) {
            inviteVideoToggle.setVisibility(View.VISIBLE);
            // The listener is detached before setChecked, so that syncing the checked state by
            // code does not fire inviteVideo or cancelInviteVideo. It is reattached afterwards.
            inviteVideoToggle.setOnCheckedChangeListener(null);
            inviteVideoToggle.setChecked(beInviteVideo);
            // On and off texts are set to the same string, so the label shows the next action
            // (cancel when already invited, invite otherwise), not the checked state.
            if (beInviteVideo) {
                inviteVideoToggle.setTextOn(getString(R.string.live_video_cancel_up_action));
                inviteVideoToggle.setTextOff(getString(R.string.live_video_cancel_up_action));
            } else {
                inviteVideoToggle.setTextOn(getString(R.string.live_video_up_action));
                inviteVideoToggle.setTextOff(getString(R.string.live_video_up_action));
            }
            inviteVideoToggle.setOnCheckedChangeListener(inviteVideoCheckListener);
        }

        // Each case shows the mic entry only when its permission check passes. For example, status
        // 2 with power flag 78 granted shows the "video and mic down" text. If the flag is
        // missing, the entry keeps the visibility the layout gave it.
        switch (userStatus) {
            case 0:
            case 4:
                if (canUseMic()) {
                    micLayout.setVisibility(View.VISIBLE);
                    optEntryContentView.setText(getString(R.string.live_mic_up_action));
                }
                break;

            case 2:
                if (canUseVideo()) {
                    micLayout.setVisibility(View.VISIBLE);
                    optEntryContentView.setText(getString(R.string.live_video_and_mic_down_action));
                }
                break;

            case 3:
                if (canUseMic()) {
                    micLayout.setVisibility(View.VISIBLE);
                    optEntryContentView.setText(getString(R.string.live_mic_down_action));
                }
                break;

            // Status 1, and any code outside 0 to 4, hides the mic entry.
            default:
                micLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same status-to-action mapping as the label in refreshInviteVideoView, so the tapped
     * text matches the request sent. Any other status does nothing.
     */
    private void onMicClick() {
        switch (userStatus) {
            case 0:
            case 4:
                doMicUp();
                break;

            case 3:
                doMicDown();
                break;

            case 2:
                doVideoDown();
                break;

            default:
                break;
        }
    }

    /**
     * Observes the comment state and passes inviteVideoAnswerListener for invite-video answers in
     * this group; an answer closes the card.
     */
    private void registerObservers() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
        ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoAnswer(groupId, inviteVideoAnswerListener);
    }

    /**
     * Reverses registerObservers when onDestroy runs.
     */
    private void unregisterObservers() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoAnswer(inviteVideoAnswerListener);
    }

    /**
     * Turns a server result code into a toast. Code 0 maps to -1, which shows no toast, so
     * successful mic and video results close the card silently. Any code not listed, such as 1,
     * shows the generic action-failed text.
     */
    private void showErrorToast(int errorId) {
        int errorString = -1;
        switch (errorId) {
            // The listed codes each pick a specific message; for example 32861 and 32863 share the
            // "opposite video occupied" text.
            case 0:
                errorString = -1;
                break;

            case 3:
                errorString = R.string.live_toast_no_authority;
                break;

            case 32779:
                errorString = R.string.live_toast_mic_list_full;
                break;

            case 32824:
                errorString = R.string.live_toast_opposite_leave;
                break;

            case 32861:
            case 32863:
                errorString = R.string.live_toast_opposite_video_occupied;
                break;

            case 32865:
                errorString = R.string.live_toast_user_not_on_video;
                break;

            case 32867:
                errorString = R.string.live_toast_video_user_full;
                break;

            case 32869:
            case 32874:
                errorString = R.string.live_toast_version_not_support_video;
                break;

            case 32870:
                errorString = R.string.live_toast_mic_user_full;
                break;

            default:
                errorString = R.string.live_action_fail_tip;
                break;
        }

        // -1 is the marker for "no toast", set only by result code 0.
        if (errorString != -1) {
            ToastUtils.makeText(getBaseContext(), errorString, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set as the toggle's listener only after its checked state has been synced. A user tap that
     * checks it sends an invite, and a tap that unchecks it cancels one.
     */
    private CompoundButton.OnCheckedChangeListener inviteVideoCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                inviteVideo();
            } else {
                cancelInviteVideo();
            }
        }
    };

    /**
     * Runs the cancel request on the fixed pool scheduler and handles the result on the main
     * thread. The subscription is added to disposables so onDestroy can cancel it.
     */
    private void cancelInviteVideo() {
        disposables.add(buildCancelInviteObservable((int) groupId, userId).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer result) {
                handleCancelResult(result);
            }

            private void handleCancelResult(@NonNull Integer result) {
                // A non-zero code gets its matching error toast. The card closes either way, so a
                // failed cancel still dismisses it.
                if (result != null && 0 != result) {
                    showErrorToast(result);
                }

                finishAndClose();
            }

            // Transport failures, turned into errors by buildCancelInviteObservable, show the
            // generic cancel-failed toast and also close the card.
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.makeText(getBaseContext(), getString(R.string.live_cancel_invite_video_failure), Toast.LENGTH_SHORT).show();
                finishAndClose();
            }
        }));
    }

    /**
     * Adapts the callback-style cancelInvite call to a Single. Success emits the result code, and
     * onFailure emits an error built from the message; the failure code is not kept.
     */
    private Single<Integer> buildCancelInviteObservable(final int groupId, final int userId) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Integer> emitter) throws Exception {
                ResultListener listener = new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                };

                ServiceLocator.getInstance().getMediaRepository()
                        .cancelInvite(groupId, userId, listener);
            }
        });
    }

    /**
     * Any invite-video answer notification closes the card, whatever the answer holds.
     */
    SuccessCallback<TGroupInviteVideoAnswerNotifyVo> inviteVideoAnswerListener = new SuccessCallback<TGroupInviteVideoAnswerNotifyVo>() {
        @Override
        public void onSuccess(TGroupInviteVideoAnswerNotifyVo data) {
            finishAndClose();
        }
    };

    /**
     * Shared close path: finish first, then the exit-to-right animation, matching the close button
     * and the back key.
     */
    private void finishAndClose() {
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    /**
     * Like cancelInviteVideo, but result 0 shows an "invite in progress" toast in place of no
     * toast.
     */
    private void inviteVideo() {
        disposables.add(buildInviteObservable((int) groupId, userId).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer result) {
                handleInviteResult(result);
            }

            // The card closes after any result, including result 0 once its progress toast is
            // shown.
            private void handleInviteResult(@NonNull Integer result) {
                if (result != null) {
                    if (0 == result) {
                        ToastUtils.makeText(getBaseContext(), getString(R.string.live_invite_video_progress), Toast.LENGTH_SHORT).show();
                    } else {
                        showErrorToast(result);
                    }
                }

                finishAndClose();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.makeText(getBaseContext(), getString(R.string.live_invite_video_failure), Toast.LENGTH_SHORT).show();
                finishAndClose();
            }
        }));
        // The invite event is reported right after subscribing, before any result, so it also
        // counts invites that later fail.
        trackInviteVideo(String.valueOf(groupId), String.valueOf(userId));
    }

    /**
     * Reports the group and user as strings, with device tag "APP".
     */
    private void trackInviteVideo(String groupId, String userId) {
        HashMap<String, Object> tracks = new HashMap<>();
        tracks.put("dev", "APP");
        tracks.put("groupid", groupId);
        tracks.put("userid", userId);
        BIReportHelper.reportEvent(getApplicationContext(), "invite_video", tracks);
    }

    /**
     * Same adapter pattern as buildCancelInviteObservable but around invite. The raw result is
     * cast to Integer before it is emitted.
     */
    private Single<Integer> buildInviteObservable(final int groupId, final int userId) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Integer> emitter) throws Exception {
                ResultListener listener = new ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        emitResult((Integer) result);
                    }

                    private void emitResult(Integer result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                };

                ServiceLocator.getInstance().getMediaRepository().invite(groupId, userId, listener);
            }
        });
    }

    /**
     * Asks the media repository, on a concurrent executor thread, to put the shown user on the
     * mic. The listener is wrapped by ObserverWrappers.adaptResultListener before it is passed on.
     */
    private void doMicUp() {
        final ResultListener listener = new ResultListener() {
            @Override
            public void onFailure(Integer code, String msg) {
                ToastUtils.makeText(PersonCardInLiveActivity.this, getString(R.string.live_mic_up_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                handleMicUpResult((Integer) result);
            }

            // On success the card is finished before the result toast, so a non-zero code such as
            // 32779 still shows its message after the card closes.
            private void handleMicUpResult(Integer result) {
                Logger.logDebug(logTag, "doMicUp success result code:" + result);
                finish();
                ActivityTransitions.exitToRightAnim(PersonCardInLiveActivity.this);
                showErrorToast(result);
            }
        };
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getMediaRepository().addOtherToMic((int) PersonCardInLiveActivity.this.groupId, PersonCardInLiveActivity.this.userId, ObserverWrappers.adaptResultListener(listener));
            }
        });
    }

    /**
     * Mirror of doMicUp that removes the shown user from the mic, with its own failure text.
     */
    private void doMicDown() {
        final ResultListener listener = new ResultListener() {
            @Override
            public void onFailure(Integer code, String msg) {
                ToastUtils.makeText(PersonCardInLiveActivity.this, getString(R.string.live_mic_down_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                handleMicDownResult((Integer) result);
            }

            private void handleMicDownResult(Integer result) {
                Logger.logDebug(logTag, "doMicDown success result code:" + result);
                finish();
                ActivityTransitions.exitToRightAnim(PersonCardInLiveActivity.this);
                showErrorToast(result);
            }
        };
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getMediaRepository().removeOtherFromMic((int) PersonCardInLiveActivity.this.groupId, PersonCardInLiveActivity.this.userId, ObserverWrappers.adaptResultListener(listener));
            }
        });
    }

    /**
     * Takes video down. If the operator is the shown user, it also sends doMicDown and switches
     * video with 0 for the group; otherwise it moves the other user's video off.
     */
    private void doVideoDown() {
        final ResultListener callback = new ResultListener<Integer>() {
            @Override
            public void onFailure(Integer code, String msg) {
                ToastUtils.makeText(PersonCardInLiveActivity.this, getString(R.string.live_video_mic_down_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Integer result) {
                Logger.logDebug(logTag, "doVideoDown success result code:" + result);
                finish();
                ActivityTransitions.exitToRightAnim(PersonCardInLiveActivity.this);
                showErrorToast(result);
            }
        };
        // The branch test runs on the executor thread. doMicDown, called from here, submits its
        // own separate task.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                // the operator taking themself down also leaves the mic and stops their own video
                if (userId == operatorId) {
                    doMicDown();
                    ServiceLocator.getInstance().getMediaRepository().requestVideoSwitch((int) PersonCardInLiveActivity.this.groupId, 0, ObserverWrappers.adaptResultListener(callback));
                    return;
                }

                // A reply to either request goes to the same callback, which finishes the card and
                // toasts non-zero codes.
                ServiceLocator.getInstance().getMediaRepository().requestMoveOtherVideoOff((int) PersonCardInLiveActivity.this.groupId, PersonCardInLiveActivity.this.userId, ObserverWrappers.adaptResultListener(callback));
            }
        });
    }

    /**
     * Builds the report list lazily from the stored user-report preference and reuses it on later
     * opens. The list is rebuilt on each open while it is still null or empty.
     */
    private void showAccuseDialog() {
        if (reportTypeNames == null || reportTypeNames.length == 0) {
            ReportTypeVo reportTypeVo = VoConverter.parseReportTypeVo(
                    UserPreferences.getInstance().getUserReport());
            List<String> reportNames = VoConverter.toReportNameList(reportTypeVo);
            // A cancel entry is added after the report names. If there are three report types, the
            // dialog lists four items and the cancel entry is at index 3.
            if (reportNames != null && reportNames.size() > 0) {
                reportNames.add(getString(R.string.live_action_cancel));
                reportTypeNames = reportNames.toArray(new String[reportNames.size()]);
            }

            if (reportTypeVo != null) {
                reportTypeItems = reportTypeVo.getChineseReportTypeList();
            }
        }

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setTitle(getString(R.string.live_select_accuse_type))
                .setItems(reportTypeNames).setLineHeight(5).setOnItemClickListener(new BottomItemDialog.
                OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check makes taps beyond the report items do nothing. When the names
                // match the items one to one, this covers the appended cancel entry (index 3
                // against a size of 3 in the example above).
                if (reportTypeItems != null && reportTypeItems.size() > position) {
                    ReportTypeItem item = reportTypeItems.get(position);
                    submitAccuse(item.getReportType());
                    trackTipOffTypeClick(AccountLoginManager.getInstance().getUserId(), userId, item.getReportType(), "group_chat");
                }
            }
        });
        bottomItemDialog = builder.build();
        // Clearing the field on dismiss drops the reference to the closed dialog; the next open
        // builds a new one.
        bottomItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomItemDialog = null;
            }
        });
        bottomItemDialog.show();
    }

    /**
     * Sends the report through saveProfile with the chosen report type and the shown userId.
     */
    private void submitAccuse(int reportType) {
        // Callers who are not logged in send an empty token.
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getFavoriteRepository()
                .saveProfile(accessToken, 0, "", "", reportType, userId, new ResultListener() {
                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        ToastUtils.makeText(PersonCardInLiveActivity.this, getString(R.string.live_accuse_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleAccuseResult((Boolean) response);
                    }

                    // Only a true response shows the success tip; a false one shows nothing.
                    private void handleAccuseResult(Boolean result) {
                        if (result) {
                            showTip(getString(R.string.live_accuse_sbumit_success));
                        }
                    }
                });
    }

    /**
     * The field is cleared only when the dialog was actually showing and has been dismissed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is attached to a window that is
     * going away. Any earlier dialog is dismissed first, so the field holds at most one.
     */
    private void showTip(String tip) {
        if (isFinishing()) {
            return;
        }

        dismissLoadingDialog();
        // Both the confirm and the cancel handlers are empty; the dialog only shows the tip until
        // the user dismisses it.
        loadingDialog = DialogHelper.showDialog(this, tip, getString(R.string.common_known), new ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * Mic entries (status 0, 3 and 4) require group power flag 45.
     */
    private boolean canUseMic() {
        return GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 45);
    }

    /**
     * The video-down entry (status 2) requires group power flag 78.
     */
    private boolean canUseVideo() {
        return GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 78);
    }

    /**
     * 点击举报
     */
    private void trackTipOffClick(int userId, int otherUserId, String pageName) {
        // The event records the current account as reporter and the shown user as reported, with
        // the device type and page source.
        HashMap<String, Object> tracks = new HashMap<>();
        tracks.put("dev_type", "android");
        tracks.put("source", pageName);
        tracks.put("tip_off_userid", userId);
        tracks.put("tiped_off_userid", otherUserId);

        BIReportHelper.reportEvent(this, "Tip_Off_Click", tracks);

    }

    /**
     * 点击举报类型
     */
    private void trackTipOffTypeClick(int userId, int otherUserId, int type, String pageName) {
        // Same fields as the tip-off click event, plus the chosen report type.
        HashMap<String, Object> tracks = new HashMap<>();
        tracks.put("dev_type", "android");
        tracks.put("source", pageName);

        tracks.put("tip_off_userid", userId);
        tracks.put("tiped_off_userid", otherUserId);
        tracks.put("tip_off_type", type);

        BIReportHelper.reportEvent(this, "Tip_Off_Type_Click", tracks);
    }

    /**
     * Single entry point: writes the five extras initData reads and plays the zoom-in transition
     * on the calling activity.
     */
    public static void start(Activity activity, long groupId, int userId, int operatorId, int userStatus, boolean beInviteVideo) {
        Intent i = new Intent(activity, PersonCardInLiveActivity.class);
        i.putExtra(extraUserId, userId);
        i.putExtra(extraOperatorId, operatorId);
        i.putExtra(extraGroupId, groupId);
        i.putExtra(extraUserStatus, userStatus);
        i.putExtra(extraUserBeInviteVideo, beInviteVideo);
        activity.startActivity(i);
        ActivityTransitions.zoomEnterAnim(activity);
    }

    /**
     * Generic erasure makes the cast a no-op at runtime, so any Throwable, checked or not, is
     * thrown as is. The RuntimeException return type lets callers write throw rethrow$(...) so the
     * compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody call the superclass onCreate, which a static method cannot
     * reach through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
