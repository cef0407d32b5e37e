/*
 * Shows a full-screen prompt that asks the user to accept or refuse a group video or mic invite,
 * then sends the answer and, on acceptance, opens the live session. The two static starters check
 * the phone, camera and audio permissions, and pass the invite object and its type as intent
 * extras. bindInviteInfo reads those extras into inviteType and one of the two invite objects,
 * which every later step branches on. Button clicks send a reply through an RxJava Single that
 * wraps the repository callback, and the result code picks navigation, an error toast or nothing
 * before the screen closes. Repository notice listeners registered for the invite's group can also
 * close the screen while it waits for an answer.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteMicVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.HashMap;

import app.core.AccountLoginManager;
import app.core.MediaServiceImpl;
import app.core.ServiceLocator;
import app.core.LessonNavigator;
import app.core.AppState;
import app.core.SuccessCallback;
import app.core.ResultCallback;
import app.core.ExecutorManager;
import app.core.BIReportHelper;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.LeaveClassRatingState;
import app.core.ImageLoaderHelper;
import app.core.PermissionDispatcher;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import app.core.RxSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import app.core.ServiceRegistry;
import app.core.VoConverter;

import org.aspectj.lang.JoinPoint;

/**
 * The activity implements View.OnClickListener itself, so both buttons share onClick and are told
 * apart by view id.
 */
public class InviteVideoDialogActivity extends AbstractActivity implements View.OnClickListener {
    public static final String KEY_INVITE_INFO = "INVITE_INFO";
    public static final String KEY_INVITE_TYPE = "INVITE_TYPE";
    public static final int TYPE_MIC = 1;
    public static final int TYPE_VIDEO = 0;
    private ImageView avatarView;
    /**
     * Holds the reply and avatar requests so that onDestroy can dispose them in one call, and a
     * late result then reaches no observer.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at 0, which equals TYPE_VIDEO, so an intent with no type extra is treated as a video
     * invite. It decides which of inviteMicVo and inviteVideoVo the other methods read.
     */
    private int inviteType = 0;
    private TGroupInviteMicVo inviteMicVo;
    private TGroupInviteVideoVo inviteVideoVo;
    private Button leftButton;
    private TextView nameView;
    private Button rightButton;
    private TextView tipSubView;
    private TextView tipView;

    public InviteVideoDialogActivity() {
    }

    /**
     * The vo goes in through putExtra and comes back through getSerializable in bindInviteInfo, so
     * it must be Serializable. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start
     * the screen.
     */
    public static void startVideoInvite(Context context, TGroupInviteVideoVo vo) {
        if (PermissionDispatcher.hasPermissions(context,
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO")) {
            Intent intent = new Intent(context, InviteVideoDialogActivity.class);
            intent.putExtra(KEY_INVITE_INFO, vo);
            intent.putExtra(KEY_INVITE_TYPE, TYPE_VIDEO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Without the permissions the invite is rejected right away
            ServiceLocator.getInstance().getMediaRepository().replyVideoInvite((int) vo.getGroupId(), 2, null);
        }
    }

    /**
     * Mirrors startVideoInvite for mic invites, but tags the intent with TYPE_MIC and refuses
     * through the device repository rather than the media repository.
     */
    public static void startMicInvite(Context context, TGroupInviteMicVo vo) {
        if (PermissionDispatcher.hasPermissions(context,
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO")) {
            Intent intent = new Intent(context, InviteVideoDialogActivity.class);
            intent.putExtra(KEY_INVITE_INFO, vo);
            intent.putExtra(KEY_INVITE_TYPE, TYPE_MIC);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Without the permissions the invite is rejected right away
            ServiceLocator.getInstance().getDeviceRepository().replyMicInvite(vo.getGroupId(), 2, null);
        }
    }

    /** The woven bodies that its closures (InviteVideoDialogActivityBundleCall, InviteVideoDialogActivityViewCall) call. */
    public static void onCreateBody(InviteVideoDialogActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Delegates straight to the activity's own onCreate with the same bundle.
        activity.onCreate(savedInstanceState);
    }

    /**
     * Calls setContentView on target, not on activity, and ignores the join point.
     */
    public static void setContentViewBody(InviteVideoDialogActivity activity, InviteVideoDialogActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    public void onClick(View view) {

        // Only the invite object that matches inviteType was filled in by bindInviteInfo, so the
        // group id comes from that object.
        long groupId = inviteType == TYPE_MIC ? inviteMicVo.getGroupId() : inviteVideoVo.getGroupId();

        // A zero group id closes the screen without sending any reply. When AppState's isFlagN is
        // false, joinLive must also return true for the group, or the screen closes the same way.
        if (groupId == 0 ||
                (!AppState.getInstance().isFlagN() && !MediaServiceImpl.INSTANCE.joinLive(groupId))) {
            finish();
            return;
        }

        int id = view.getId();
        // The left button sends reply code 2 and the right button sends 1. reportInviteResult
        // labels 1 as accept_video.
        if (id == R.id.left) {
            if (inviteType == TYPE_MIC) {
                respondMicInvite(2);
            } else {
                respondVideoInvite(2);
            }

        } else if (id == R.id.right) {
            // Acceptance first calls notifyString with an empty string and clears the active flag
            // on LeaveClassRatingState, and only then sends the reply.
            ServiceLocator.getInstance().getWalletRepository().notifyString("");

            LeaveClassRatingState.getInstance().setActive(false);

            if (inviteType == TYPE_MIC) {
                respondMicInvite(1);
            } else {
                respondVideoInvite(1);
            }

        }
    }

    // The back key is consumed so the invite can't be dismissed without an answer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * setIntent makes getIntent return the new intent, so bindInviteInfo replaces inviteType and
     * the invite object. The listeners are then removed and added again, and registerListeners
     * picks up the new group id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bindInviteInfo(getIntent().getExtras());
        unregisterListeners();
        registerListeners();
    }

    /**
     * initViews must run before bindInviteInfo, because binding writes into the text views it
     * looks up. registerListeners comes last because it reads the invite object that binding sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_invite_video);
        initViews();
        bindInviteInfo(getIntent().getExtras());
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unregistering stops any pending reply or avatar result from calling
        // finish or touching views on the destroyed activity.
        disposables.dispose();
        unregisterListeners();
    }

    /**
     * A mic invite listens only for mic reply notices. A video invite listens for both cancel and
     * list notices, each scoped to the invite's group id. The matching removal is done by
     * unregisterListeners with the same listener instances.
     */
    private void registerListeners() {
        if (inviteType == TYPE_MIC) {
            ServiceLocator.getInstance().getTaskRepository().fetchMicReplyInvite(inviteMicVo.getGroupId(), micReplyListener);
        } else {
            ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoCancel(inviteVideoVo.getGroupId(), videoCancelListener);
            ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoList(inviteVideoVo.getGroupId(), videoListListener);
        }
    }

    /**
     * Passes the same listener objects that registerListeners handed to the fetch calls, and
     * branches on inviteType the same way.
     */
    private void unregisterListeners() {
        if (inviteType == TYPE_MIC) {
            ServiceLocator.getInstance().getTaskRepository().subscribeMicReplyInvite(micReplyListener);
        } else {
            ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoCancel(videoCancelListener);
            ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoList(videoListListener);
        }
    }

    // Maps a server result code to a toast message
    private void showErrorToast(int ret) {
        // -1 is the "no message" value, so codes not listed here show no toast. For example, 32865
        // selects live_toast_user_not_on_video, while 32867 and 32870 both select
        // live_video_invite_user_full.
        int msgId = -1;
        switch (ret) {
            case 3:
                msgId = R.string.live_toast_no_authority;
                break;
            case 32867:
                msgId = R.string.live_video_invite_user_full;
                break;
            case 32861:
            case 32863:
                msgId = R.string.live_toast_opposite_video_occupied;
                break;
            case 32874:
                msgId = R.string.live_toast_version_not_support_video;
                break;
            case 32824:
                msgId = R.string.live_toast_opposite_leave;
                break;
            case 32865:
                msgId = R.string.live_toast_user_not_on_video;
                break;
            case 32779:
                msgId = R.string.live_toast_mic_list_full;
                break;
            case 32870:
                msgId = R.string.live_video_invite_user_full;
                break;
            default:
                break;
        }
        if (msgId != -1) {
            ToastUtils.makeText(getBaseContext(), msgId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the network is down, the method returns without finishing, so the dialog stays open and
     * the user can tap again. A missing invite object closes the screen instead.
     */
    private void respondMicInvite(final int action) {
        if (!checkNetworkAvailable()) {
            return;
        }
        if (inviteMicVo == null) {
            finish();
            return;
        }
        // The reply request runs on the fixed thread pool and its result is observed on the main
        // thread, because the handler navigates, shows toasts and finishes the activity.
        disposables.add(requestMicResponse((int) inviteMicVo.getGroupId(), action).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Integer>() {
            public void onSuccess(@NonNull Integer integer) {
                handleResult(integer);
            }

            // A null result skips straight to cleanup. Code 0 calls enterLive and code 32909 calls
            // enterLiveDirectly with true, and both only do so when action is 1, so a refusal
            // never navigates. Any other code shows showErrorToast's message. In every case the
            // listeners are removed and the screen closes.
            private void handleResult(@NonNull Integer integer) {
                if (integer != null) {
                    if (0 == integer) {
                        if (action == 1) {
                            LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                            if (navigator != null) {
                                navigator.enterLive(InviteVideoDialogActivity.this, inviteMicVo.getGroupId());
                            }
                        }
                    } else if (32909 == integer) {
                        if (action == 1) {
                            LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                            if (navigator != null) {
                                navigator.enterLiveDirectly(InviteVideoDialogActivity.this, inviteMicVo.getGroupId(), true);
                            }
                        }
                    } else {
                        showErrorToast(integer);
                    }
                }
                unregisterListeners();
                finish();
            }

            // A failed mic reply closes the screen with no message and leaves listener removal to
            // onDestroy.
            public void onError(@NonNull Throwable e) {
                finish();
            }
        }));
        // The report is sent right after subscribing, so it is logged whatever the server later
        // answers, including failures.
        reportInviteResult(action, String.valueOf(inviteMicVo.getGroupId()), String.valueOf(inviteMicVo.getOperator().getUid()));
    }

    /**
     * Follows the same steps as respondMicInvite but uses the video invite object and the media
     * repository reply.
     */
    private void respondVideoInvite(final int action) {
        if (!checkNetworkAvailable()) {
            return;
        }
        if (inviteVideoVo == null) {
            finish();
            return;
        }
        disposables.add(requestVideoResponse((int) inviteVideoVo.getGroupId(), action).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Integer>() {
            public void onSuccess(@NonNull Integer integer) {
                handleResult(integer);
            }

            private void handleResult(@NonNull Integer integer) {
                if (integer != null) {
                    if (0 == integer) {
                        if (action == 1) {
                            LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                            if (lessonNavigator != null) {
                                lessonNavigator.enterLive(InviteVideoDialogActivity.this, inviteVideoVo.getGroupId());
                            }
                        }
                    } else if (32909 == integer) {
                        if (action == 1) {
                            LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                            if (lessonNavigator != null) {
                                lessonNavigator.enterLiveDirectly(InviteVideoDialogActivity.this, inviteVideoVo.getGroupId(), true);
                            }
                        }
                    } else {
                        showErrorToast(integer);
                    }
                }
                unregisterListeners();
                finish();
            }

            // Unlike the mic path, a failed video reply shows live_cancel_invite_video_failure
            // before the screen closes.
            public void onError(@NonNull Throwable e) {
                ToastUtils.makeText(getBaseContext(), getString(R.string.live_cancel_invite_video_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        }));
        reportInviteResult(action, String.valueOf(inviteVideoVo.getGroupId()), String.valueOf(inviteVideoVo.getOperator().getUid()));
    }

    /**
     * The userid field carries the inviter's uid, not the current user's. The event name is
     * accept_video only for action 1, and every other action is reported as reject_video.
     */
    private void reportInviteResult(int action, String groupId, String inviterId) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("dev", "APP");
        data.put("groupid", groupId);
        data.put("userid", inviterId);
        BIReportHelper.reportEvent(getApplicationContext(), action == 1 ? "accept_video" : "reject_video", data);
    }

    /**
     * Shows the network error toast itself, so callers only need to return on false.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.makeText(getBaseContext(), getString(R.string.live_network_error_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * getInt returns 0 when the type key is absent, which selects the video branch. A null invite
     * object closes the screen and returns early, leaving the name and avatar unset.
     */
    private void bindInviteInfo(Bundle extras) {
        inviteType = extras.getInt(KEY_INVITE_TYPE);
        TGroupUserVo inviterUserVo;
        String groupName;
        if (TYPE_MIC == inviteType) {
            inviteMicVo = (TGroupInviteMicVo) extras.getSerializable(KEY_INVITE_INFO);

            if (inviteMicVo == null) {
                finish();
                return;
            }
            inviterUserVo = inviteMicVo.getOperator();
            groupName = inviteMicVo.getGroupName();
            Logger.d("CC_LIVE_SCENE", "operator = " + inviterUserVo);
            Logger.d("CC_LIVE_SCENE", "groupName = " + groupName);
            // With no group name the sub tip is cleared and a plain prompt is shown. Otherwise the
            // group name is put into live_invite_connect_group, and the sub tip shows the
            // group-open text.
            if (TextUtils.isEmpty(groupName)) {
                tipSubView.setText(null);
                tipView.setText(getString(R.string.live_invite_mic_connect));
            } else {
                tipSubView.setText(getString(R.string.live_invite_mic_connect_group_open));
                tipView.setText(String.format(getString(R.string.live_invite_connect_group), inviteMicVo.getGroupName()));
            }
        } else {
            inviteVideoVo = (TGroupInviteVideoVo) extras.getSerializable(KEY_INVITE_INFO);

            if (inviteVideoVo == null) {
                finish();
                return;
            }
            inviterUserVo = inviteVideoVo.getOperator();
            groupName = inviteVideoVo.getGroupName();
            Logger.d("CC_LIVE_SCENE", "operator = " + inviterUserVo);
            Logger.d("CC_LIVE_SCENE", "groupName = " + groupName);
            if (TextUtils.isEmpty(groupName)) {
                tipSubView.setText(null);
                tipView.setText(getString(R.string.live_invite_video_connect));
            } else {
                tipSubView.setText(getString(R.string.live_invite_video_connect_group_open));
                tipView.setText(String.format(getString(R.string.live_invite_connect_group), inviteVideoVo.getGroupName()));
            }
        }

        // The inviter's uid, acc, nick and gnick are passed to resolveDisplayName, with null in
        // the fourth slot, to pick the name shown under the avatar.
        String displayName = VoConverter.resolveDisplayName(inviterUserVo.getUid(), inviterUserVo.getAcc(), inviterUserVo.getNick(), null, inviterUserVo.getGnick());
        nameView.setText(displayName);

        loadAvatar(inviterUserVo.getUid());
    }

    /**
     * A uid of 0 skips the lookup, so the layout's default image stays in place.
     */
    private void loadAvatar(int userId) {
        if (userId != 0) {
            // Both subscribe and observe use the main thread, so fetchHeadInfo is started from the
            // main thread. A failed lookup does nothing.
            disposables.add(fetchUserHead(userId).subscribeOn(RxSchedulers.mainThread()).observeOn(RxSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<UserHeadInfoVo>() {
                public void onSuccess(@NonNull UserHeadInfoVo userHeadInfoVo) {
                    onAvatarLoaded(userHeadInfoVo);
                }

                public void onError(@NonNull Throwable e) {

                }

                private void onAvatarLoaded(@NonNull UserHeadInfoVo userHeadInfoVo) {
                    // Only a non-null head record is drawn, and its avatar URL is loaded into
                    // avatarView.
                    if (userHeadInfoVo != null) {
                        ImageLoaderHelper.getInstance().displayImage(userHeadInfoVo.getAvatarUrl(), avatarView);
                    }
                }
            }));
        }
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        tipView = (TextView) findViewById(R.id.tip);
        tipSubView = (TextView) findViewById(R.id.tip_sub);
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Stretch the dialog window over the whole screen
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        Point screenSize = new Point();
        defaultDisplay.getSize(screenSize);
        attr.width = screenSize.x;
        attr.height = screenSize.y;
        getWindow().setAttributes(attr);
    }

    /**
     * Wraps fetchHeadInfo's callback in a Single. Each callback checks isDisposed first, so
     * nothing is emitted after onDestroy. A failure keeps only the message in a Throwable and
     * drops the error code.
     */
    private Single<UserHeadInfoVo> fetchUserHead(final int userId) {
        return Single.create(new SingleOnSubscribe<UserHeadInfoVo>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<UserHeadInfoVo> emitter) throws Exception {
                ResultCallback<UserHeadInfoVo> callback = new ResultCallback<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(userHeadInfoVo);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(errorMsg));
                        }
                    }
                };
                ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(userId, 0, false, callback);
            }
        });
    }

    /**
     * Turns the media repository's reply callback into a Single. The integer the repository
     * delivers is the result code that handleResult branches on, and a failure becomes onError
     * with only the message kept.
     */
    private Single<Integer> requestVideoResponse(final int groupId, final int replyType) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Integer> emitter) throws Exception {
                ResultCallback<Integer> callback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(message));
                        }
                    }
                };
                ServiceLocator.getInstance().getMediaRepository().replyVideoInvite(groupId, replyType, callback);
            }
        });
    }

    /**
     * Same adapter as requestVideoResponse, but it sends the reply through the device repository's
     * replyMicInvite.
     */
    private Single<Integer> requestMicResponse(final int groupId, final int replyType) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<Integer> emitter) throws Exception {
                ResultCallback<Integer> callback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(message));
                        }
                    }
                };
                ServiceLocator.getInstance().getDeviceRepository().replyMicInvite(groupId, replyType, callback);
            }
        });
    }


    /**
     * Registered only for video invites. It closes the screen when a cancel notice names the same
     * affected user uid as the invite being shown.
     */
    private SuccessCallback<TGroupInviteVideoCancelNotifyVo> videoCancelListener = new SuccessCallback<TGroupInviteVideoCancelNotifyVo>() {
        @Override
        public void onSuccess(TGroupInviteVideoCancelNotifyVo tGroupInviteVideoCancelNotifyVo) {
            onVideoCancelNotify(tGroupInviteVideoCancelNotifyVo);
        }

        public void onVideoCancelNotify(TGroupInviteVideoCancelNotifyVo observer) {
            if (observer.getAffectedUser().getUid() == inviteVideoVo.getAffectedUser().getUid()) {
                finish();
            }
        }
    };
    /**
     * Closes the screen when a list notice for the group arrives with an empty user list, whoever
     * the invite came from.
     */
    SuccessCallback<TGroupInviteVideoListNotifyVo> videoListListener = new SuccessCallback<TGroupInviteVideoListNotifyVo>() {
        @Override
        public void onSuccess(TGroupInviteVideoListNotifyVo tGroupInviteVideoListNotifyVo) {
            onVideoListNotify(tGroupInviteVideoListNotifyVo);
        }

        public void onVideoListNotify(TGroupInviteVideoListNotifyVo observer) {
            if (observer.getUsers().size() == 0) {
                finish();
            }
        }
    };
    /**
     * Registered only for mic invites. It closes the screen when a reply notice carries the
     * logged-in account's user id, so a reply for this account recorded by another path also
     * dismisses the prompt.
     */
    private SuccessCallback<TGroupMicReplyInviteNotifyVo> micReplyListener = new SuccessCallback<TGroupMicReplyInviteNotifyVo>() {
        @Override
        public void onSuccess(TGroupMicReplyInviteNotifyVo tGroupMicReplyInviteNotifyVo) {
            onMicReplyNotify(tGroupMicReplyInviteNotifyVo);
        }

        public void onMicReplyNotify(TGroupMicReplyInviteNotifyVo observer) {
            if (AccountLoginManager.getInstance().getUserId() == observer.getUserVo().getUid()) {
                finish();
            }
        }
    };
}
