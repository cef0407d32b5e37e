/*
 * Hosts a group live room screen. It opens either through start with a subject id or through
 * startExitLive, which closes a running instance. On creation it registers as a PlayerCallbacks
 * listener and places a GroupLiveFragment that takes the GroupComponentMenu as its room
 * controller. Player callbacks update the menu's title, subtitle, customer-service and join state,
 * while key and touch events reach the fragment before the default handling. Menu clicks open
 * dialogs, a support web page, login or the join flow, whose outcomes travel as negative
 * RemoteResultException codes to one error handler that maps them to toasts or navigation.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import io.reactivex.Observable;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.AccountLoginManager;
import app.core.ActivityTransitions;
import app.core.DialogNavigator;
import app.core.PlayerListener;
import app.core.LessonNavigator;
import app.core.LiveEngineManager;
import app.core.ModuleManager;
import app.core.ObserverWrappers;
import app.core.ConnectivityHelper;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import app.core.AppState;
import app.core.PlayerCallbacks;
import app.core.RemoteConsumer;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.GroupMemberCenter;
import app.core.ResultCallback;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.core.StatusBarHelper;

public class GroupComponentActivity extends AbstractActivity implements PlayerListener
{
    /**
     * Created in initMenuAndFragment and null until then, which is why onKeyDown,
     * dispatchTouchEvent and onNewIntent check it before delegating.
     */
    private GroupLiveFragment liveFragment;

    private GroupComponentMenu menu;

    /**
     * Read from "extra_subject_id" in onCreate and replaced in onNewIntent. The menu callbacks
     * also pass it as the group id to join, room and support actions.
     */
    private long subjectId;

    /**
     * Only startExitLive sets this extra. onNewIntent finishes the activity when it is true.
     */
    private static final String EXTRA_EXIT_LIVE = "extra_exit_live";

    /**
     * Holds the join subscription. onDestroy clears it, and the emitters check isDisposed, so
     * results that arrive later are dropped.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * These local codes are raised inside joinGroup's chain, and its RemoteConsumer compares
     * against them before falling back to the server message.
     */
    private static final int ERROR_GROUP_MISSING = -1;

    private static final int ERROR_ALREADY_MEMBER = -2;

    private static final int ERROR_CHARGE_REQUIRED = -3;

    private static final int ERROR_ORDER_PENDING = -4;

    private static final int ERROR_VERIFY_APPROVAL = -5;

    private static final int ERROR_VERIFY_FREE = -6;



    /**
     * The offline toast is only a notice: the activity is still started whenever context is
     * non-null. NEW_TASK lets a non-Activity context launch it.
     */
    public static void start(Context context, long subjectId) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.makeText(context, context.getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
        }

        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, GroupComponentActivity.class);
            intent.putExtra("extra_subject_id", subjectId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The bottom-enter animation runs only when the caller is an Activity and the live
            // engine is not already started.
            if (!LiveEngineManager.getInstance().isStarted() && context instanceof Activity) {
                ActivityTransitions.enterFromBottomAnim((Activity) context);
            }
        }
    }

    /**
     * When this intent reaches a running instance through onNewIntent, the extra makes that
     * instance finish instead of switching subject.
     */
    public static void startExitLive(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GroupComponentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EXIT_LIVE, true);
        context.startActivity(intent);
    }

    /** The woven bodies that its closures (GroupComponentBundleCall, GroupComponentActivityCall, GroupComponentDispatchTouchCall) call. */
    public static void invokeWithBundle(GroupComponentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The layout is applied to target, not to activity.
     */
    public static void invokeWithValue(GroupComponentActivity activity, GroupComponentActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Returns the activity's own dispatch result, so the fragment's touch handling still runs
     * first.
     */
    public static boolean invokeWithMotionEvent(GroupComponentActivity activity, MotionEvent ev, JoinPoint joinPoint) {
        return activity.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }

    /**
     * A group update only refreshes customer-service visibility through onSubjectChanged.
     */
    @Override
    public void onGroupUpdated(long groupId) {
        onSubjectChanged(groupId);
    }

    @Override
    public synchronized void onSubjectChanged(long subjectId) {
        menu.setCustomerServiceVisible(subjectId);
    }

    /**
     * verify is true only for verifyType 2, and a missing group gives false. The joined flag comes
     * from the device repository independently of whether the group was found.
     */
    @Override
    public void onGroupVerifyChanged(long subjectId) {
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(subjectId);
        boolean joined = ServiceLocator.getInstance().getDeviceRepository().isMember(subjectId);
        boolean verify = false;
        if (group != null) {
            verify = (group.getVerifyType() == 2);
        }
        menu.setLiveState(joined, verify);
    }

    @Override
    public void onSpeakStateChanged(long subjectId, boolean speakable) {
        menu.setSubTitleShown(speakable);
    }

    @Override
    public void onNoticeReceived(long subjectId, String notice, String creator, int time) {
        menu.updateTitle(notice, creator, time);
    }

    /**
     * Settings show when the group is missing or its type is 4; for example type 3 hides them and
     * type 4 shows them.
     */
    public void refreshMenuState() {
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(this.subjectId);
        if (group != null && group.getGroupType() != 4) {
            menu.setSettingVisible(false);
        } else {
            menu.setSettingVisible(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at every key, including the synthetic back key from
        // the menu's back button; only keys it declines reach the default handling.
        if (liveFragment != null && liveFragment.handleKeyEvent(keyCode, event))
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (liveFragment != null && liveFragment.handleTouch(ev))
        {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The exit extra is checked before setIntent, so an exit request never replaces the stored
        // intent or the subject id.
        if (intent.getBooleanExtra(EXTRA_EXIT_LIVE, false)) {
            finish();
            return;
        }

        setIntent(intent);
        // Unlike onCreate's -1 default, Bundle.getLong yields 0 when the key is absent.
        subjectId = intent.getExtras().getLong("extra_subject_id");
        if (liveFragment != null) liveFragment.handleIntent(intent);
    }

    @Override
    public void finish() {
        // Every finish, including the one from an exit intent, plays the bottom exit animation
        // that mirrors start's enter animation.
        super.finish();
        ActivityTransitions.exitToBottomAnim(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: the subscription is cleared, the listener removed, the member center
        // reset and flagN set back to false.
        super.onDestroy();
        disposables.clear();

        ServiceRegistry.getInstance().get(PlayerCallbacks.class).removeListener(this);

        menu.removeAllViews();
        GroupMemberCenter.INSTANCE.reset();
        AppState.getInstance().setFlagN(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_group_component);
        // A translucent pixel format lets the window show what lies beneath any transparent parts
        // of the layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // On Android M and above, the first child of the content view fits system windows, so it
        // is padded clear of the status bar.
        if (StatusBarHelper.isSdkAtLeastM()) {
            ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }

        ServiceRegistry.getInstance().get(PlayerCallbacks.class).addListener(this);

        // Yields -1 when the launching intent carries no subject id.
        subjectId = getIntent().getLongExtra("extra_subject_id", -1);

        // Must follow setContentView, because it looks up the menu and the fragment container in
        // the inflated layout.
        initMenuAndFragment();
        AppState.getInstance().setFlagN(true);
    }

    private void initMenuAndFragment() {
        menu = (GroupComponentMenu) findViewById(R.id.group_component_menu);
        menu.setMenuCallback(new GroupComponentMenu.MenuCallback() {
            @Override
            public void onBackClick() {
                // The back button is turned into an ACTION_UP back key and sent through onKeyDown,
                // so the fragment may consume it before the default back handling.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }

            @Override
            public void onGroupContentClick() {
                DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (navigator != null) {
                    navigator.openReplayFlag(GroupComponentActivity.this, subjectId, true);
                }
            }

            @Override
            public void onInfoClick() {
                openJoinDialog(subjectId, true);
            }

            @Override
            public void onSettingClick() {
                // Logged-out users are sent to login; members open the room; logged-in non-members
                // start joinGroup.
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    if (ServiceLocator.getInstance().getDeviceRepository().isMember(subjectId)) {
                        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                        if (navigator != null) {
                            navigator.openRoom(GroupComponentActivity.this, subjectId);
                        }

                    } else {
                        joinGroup(subjectId);
                    }
                }
                else {
                    AccountLoginManager.getInstance().login(GroupComponentActivity.this, false, null);
                }
            }

            @Override
            public boolean isLiveStarting() {
                // Live counts as starting only when the connectivity helper is online and also
                // allows this activity's class name.
                return ConnectivityHelper.get(GroupComponentActivity.this).isOnline() && ConnectivityHelper.get(GroupComponentActivity.this).isAllowed(GroupComponentActivity.this.getClass().getName());
            }

            @Override
            public void onCustomerServiceClick() {
                // accountType is 1 when the channel equals the package-name string, otherwise 0.
                // If URL encoding fails, the unencoded app key goes into the query.
                boolean isRalnoTor = "com.quavivik.ralnotor".equals(ModuleManager.getInstance().getChannel());
                int userId = AccountLoginManager.getInstance().getUserId();
                String appName = ModuleManager.getInstance().getAppKey(GroupComponentActivity.this);
                try {
                    appName = URLEncoder.encode(appName, "UTF-8");
                }
                catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                String appVersion = ModuleManager.getInstance().getSdkName();
                // For example, userId 42, channel match and subjectId 7 give
                // accountType=1&userId=42 and groupId=7 in the query string.
                String url = String.format("https://class.example/support?accountType="+
                                "%s&userId=%d&os=android&appName=%s&appVersion=%s&groupId=%s",
                        isRalnoTor ? 1 : 0, userId, appName, appVersion, String.valueOf(subjectId));
                CCBrowserSDK.getInstance().startWebActivity(GroupComponentActivity.this, "", url, false);
            }
        });
        // A logged-out user starts with the not-joined, not-verified menu state until callbacks
        // arrive.
        if (!AccountLoginManager.getInstance().isLoggedIn()) menu.setLiveState(false, false);

        liveFragment = new GroupLiveFragment();
        liveFragment.setRoomController(menu);

        // commitAllowingStateLoss keeps the commit from throwing if the state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_live_group, liveFragment).commitAllowingStateLoss();

        // Runs after the fragment is attached, so the settings entry reflects the cached group for
        // the current subject.
        refreshMenuState();
    }

    /**
     * Two stages: fetchGroup checks, in order, a missing group, the join limit, charging and a
     * join status of 1; only a group that passes reaches the invite stage. Offline calls return
     * with a toast and no subscription.
     */
    private void joinGroup(final long groupId) {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }

        disposables.add(Observable.create(new ObservableOnSubscribe<GroupVo>() {
            @Override
            public void subscribe(final ObservableEmitter<GroupVo> emitter) {
                ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultCallback<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo data) {
                        // Every rejection is an onError with a local code, so the subscriber's
                        // fail handler alone decides what the user sees.
                        if (data == null) {
                            if (!emitter.isDisposed()) {
                                // The cached group entry is evicted, with the id narrowed to int,
                                // before reporting it missing.
                                ServiceLocator.getInstance().getDeviceRepository().evictGroup((int) groupId);
                                emitter.onError(new RemoteResultException(ERROR_GROUP_MISSING, ""));
                            }

                        } else if (ServiceLocator.getInstance().getDeviceRepository().isJoinLimitReached(groupId)) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RemoteResultException(ERROR_ALREADY_MEMBER, ""));
                            }

                        } else if (data.isCharge() == 1) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RemoteResultException(ERROR_CHARGE_REQUIRED, ""));
                            }
                        } else if (ServiceLocator.getInstance().getDeviceRepository().getJoinStatus(groupId) == 1) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RemoteResultException(ERROR_ORDER_PENDING, ""));
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RemoteResultException(code, msg));
                        }
                    }
                });
            }
        }).flatMap(new Function<GroupVo, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GroupVo group) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> inviteEmitter) throws Exception {
                        // Sends the invite with the localized group-info text. The result is
                        // wrapped by adaptResultListener so it arrives as a ResultCallback.
                        ServiceLocator.getInstance().getDeviceRepository().sendInvite((int) groupId,
                                getApplicationContext().getResources().getString(R.string.live_group_invite_group_info_text),
                                ObserverWrappers.adaptResultListener(new ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // After a successful invite, verifyType 0 becomes
                                        // ERROR_VERIFY_FREE and 1 becomes ERROR_VERIFY_APPROVAL.
                                        // Any other type emits the response, which the success
                                        // consumer ignores, so these expected outcomes travel on
                                        // the error path.
                                        if (group == null) {
                                            if (!inviteEmitter.isDisposed()) {
                                                ServiceLocator.getInstance().getDeviceRepository().evictGroup((int) groupId);
                                                inviteEmitter.onError(new RemoteResultException(ERROR_GROUP_MISSING, ""));
                                            }
                                        } else if (0 == group.getVerifyType()) {
                                            if (!inviteEmitter.isDisposed()) {
                                                inviteEmitter.onError(new RemoteResultException(ERROR_VERIFY_FREE, ""));
                                            }

                                        } else if (1 == group.getVerifyType()) {
                                            if (!inviteEmitter.isDisposed()) {
                                                inviteEmitter.onError(new RemoteResultException(ERROR_VERIFY_APPROVAL, ""));
                                            }

                                        } else if (!inviteEmitter.isDisposed()) {
                                            inviteEmitter.onNext(data);
                                            inviteEmitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Integer code, String msg) {
                                        if (!inviteEmitter.isDisposed()) {
                                            inviteEmitter.onError(new RemoteResultException(code, msg));
                                        }
                                    }
                                }));
                    }
                });
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                onInviteTextReady(data);
            }

            protected void onInviteTextReady(String data) {
                // Success needs no further handling here.
            }
        }, new RemoteConsumer() {
            @Override
            public void onFail(int code, String msg) {
                // Mapping: -1 shows the operation tip, -2 the limit toast, -3 opens the join
                // dialog, -4 opens purchase, and -5 shows join success. Any other code shows the
                // server message, or a generic failure when it is empty.
                if (code == ERROR_GROUP_MISSING)
                {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_tip_operation));

                }
                else if (code == ERROR_ALREADY_MEMBER)
                {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_invite_num_limit6));

                }
                else if (code == ERROR_CHARGE_REQUIRED)
                {
                    // keepShowing is false here, unlike the info-button path, which passes true.
                    openJoinDialog(groupId, false);

                }
                else if (code == ERROR_ORDER_PENDING)
                {
                    openPurchase(groupId);

                }
                else if (code == ERROR_VERIFY_FREE)
                {
                    // A group without verification is joined at once: the room is told its
                    // group power changed, as a pushed power update does.
                    ServiceLocator.getInstance().getTaskRepository().unsubscribeSpeaker2(groupId);

                }
                else if (code == ERROR_VERIFY_APPROVAL)
                {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_join_group_success));

                }
                else if (TextUtils.isEmpty(msg))
                {
                    ToastUtils.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_join_group_fail));
                }
                else
                {
                    ToastUtils.showToast(getApplicationContext(), msg);
                }
            }
        }));
    }

    /**
     * Opens the chat for the group through LessonNavigator and does nothing if none is registered.
     */
    private void openPurchase(long groupId) {
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (navigator != null) {
            navigator.openChat(this, groupId);
        }
    }

    /**
     * Shared by the info button and the charge-required path, which differ only in keepShowing.
     * Nothing happens if no DialogNavigator is registered.
     */
    private void openJoinDialog(long subjectId, boolean keepShowing) {
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) navigator.openWithParams(this, subjectId, keepShowing, null);
    }
}
