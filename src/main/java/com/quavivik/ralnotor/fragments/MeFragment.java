/*
 * Drives the account tab. It shows a logged-in or anonymous header, follow and fan counts, red
 * dots and a column of entry rows. Each row tap is routed to a page, a web page or a login prompt.
 * Listeners and observers are added in onCreate and removed in onDestroy, so subject pushes reach
 * update() for the fragment's whole life. refreshUserInfo is the central redraw: it reads per-user
 * preference flags for the dots and starts async loads whose callbacks write back into the views.
 * Those results are posted to the UI thread, and clearing a dot is announced through notifyRedDot
 * so every red-dot observer can redraw.
 */
package com.quavivik.ralnotor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.quavivik.account.AccountManager;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.activity.AddressBookActivity;
import com.quavivik.ralnotor.activity.MySettingActivity;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.model.business.FollowVo;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.model.personal.ReverseAlertVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoDataVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.person.ui.MyReverseActivity;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.CircleImageView;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.social.sdk.SocialSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActionCallbacks;
import app.core.ActionDialogs;
import app.core.ActivityNavigator;
import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.AlwaysNotifyObservable;
import app.core.AnalyticsTracker;
import app.core.AppDataCache;
import app.core.AppInitializer;
import app.core.ArticleEditRouter;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ClickThrottle;
import app.core.ConfirmDialog2;
import app.core.DataCallback;
import app.core.DensityUtils;
import app.core.ConfigManager;
import app.core.ExecutorManager;
import app.core.ImageDialog;
import app.core.ImageLoaderHelper;
import app.core.ImmediateChangeObservable;
import app.core.InterestGuideManager;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.Observable2;
import app.core.ObserverWrappers;
import app.core.OCSDownloadManager;
import app.core.PageNavigator;
import app.core.PreferenceStore;
import app.core.PrioritizedCleanupListener;
import app.core.RecordBroadcaster;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StateObservable;
import app.core.StatusBarHelper;
import app.core.StoreProvider;
import app.core.StreamBroadcaster;
import app.core.TagLikeListener;
import app.core.TagLikeSubmitter;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.VerticalAppConfigHolder;
import app.core.WxBindRouter;
import app.core.WxRouterConstants;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Acts as the click listener for the rows bound in bindViews and bindToolbar, and onClick sorts
 * those taps by view id. It also implements java.util.Observer, so the wallet repository subjects
 * push their changes into update().
 */
public class MeFragment extends AbstractFragment implements View.OnClickListener, Observer {
    private static final String TAG = MeFragment.class.getSimpleName();
    private CircleImageView userIcon;

    private Toolbar toolbar;

    /**
     * Last fan count returned by loadFansCount. The fan row click passes it to the fan list, and
     * refreshUserInfo resets it to 0 while logged out.
     */
    private int fansCount;

    private View settingView;

    private View userPart;

    private TextView fanNumText, focusNumText, nicknameText,
            couponNumText, downloadNumText;

    private RelativeLayout couponLayout;

    private RelativeLayout myReverseLayout;

    private RelativeLayout orderLayout;

    private RelativeLayout downloadLayout;

    private RelativeLayout helpFeedbackLayout;

    private RelativeLayout mySubscribeLayout;

    private ImageView downloadDot;

    private View subscribeDot;

    private View assignmentDot;

    private RelativeLayout createWeikeLayout;

    private RelativeLayout balanceLayout;

    private RelativeLayout studyRecordLayout;

    private OnMeRefreshListener listener;

    private RelativeLayout myPostLayout;

    private View anonymousHeader;

    private View userHeader;

    private View deprecateTip;

    private TextView addressBookText;

    private View addressBookView;

    /**
     * Size of the locally stored follow list. A worker thread in loadFollowCount writes it, and
     * the following row click reads it. It is 0 when the list is null or empty, or after the
     * logged-out reset.
     */
    private int followingCount;

    /**
     * Image options for the avatar loads. They are built in onActivityCreated and stay null until
     * then.
     */
    private DisplayImageOptions displayOptions = null;

    private static final int REQUEST_LOGIN = 1;

    private static final int REQUEST_REFRESH = 2;

    private RelativeLayout assignmentLayout;

    private RelativeLayout teacherManagerLayout;

    private View teacherManagerDot;

    private View teacherManagerTopLine;

    private ImageView helpFeedbackDot;

    private View payTip;

    private View focusFansLayout;

    private ImageView fanDot, signImage;

    private ImageView reverseStatusTip;

    private View createWeikeBottomLine;

    private View myInterestView;

    /**
     * Lets only one study-remind confirm request run at a time. It is set only after the network,
     * throttle and login guards pass, so an early return never leaves it set.
     */
    private boolean requesting = false;

    private View study_remind;

    private View toolbarLayout;

    private View toolbarLoginHeader;

    private CircleImageView toolbarHeadView;

    private ImageView toolbarAnonymousHeader;

    private View topShadow;

    private ImageView teacherActivityDot;

    /**
     * Runs at the lowest listener priority when the account state changes. When logged in, it
     * refreshes the reservation status badge. When logged out, it hides that badge and the
     * help-feedback dot, because neither has meaning without a user. Both paths then redraw the
     * header through refreshUserInfo.
     */
    private PrioritizedCleanupListener accountListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {

        @Override
        public void onCleanup() {
            Logger.debug("CCModuleBridge", "onAccountChanged: onLogin.");
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                refreshReverseAlert();
            } else {
                reverseStatusTip.setVisibility(View.GONE);
                helpFeedbackDot.setVisibility(View.GONE);
            }

            // 账号状态改变后，更新未读数字
            fetchFeedbackBadge();
            refreshUserInfo();
        }
    };

    /**
     * Passed to TagLikeSubmitter in openInterestTags. When tags are saved, it asks the host
     * activity to reload, but only if onAttach found an OnMeRefreshListener; otherwise nothing
     * happens.
     */
    TagLikeListener tagPickCallback = new TagLikeListener() {

        @Override
        public void onTagsUpdated() {
            if (listener != null) {
                listener.onRefreshRequested();
            }
        }
    };

    /**
     * Negative dp shift added to the top margins of the interest and address-book entries when
     * isSdkAtLeastM() is false. DensityUtils.dpToPx converts it to pixels, so the entries move up
     * by that many pixels.
     */
    private static final float TOP_MARGIN_OFFSET_DP = -15;

    /**
     * Pending first-use marks on the teacher-manager dot. refreshUserInfo sets it to 1 while the
     * first-use preference is unset or true, and to 0 otherwise. The teacher-manager click keeps
     * the dot only while the count is above 1, then decrements it.
     */
    private int teacherRedCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_me, container, false);
        bindViews(rootView);
        refreshUserInfo();
        loadFollowCount();

        updateTeacherManagerVisibility();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMeRefreshListener) {
            listener = (OnMeRefreshListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshOnResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnResume();
        }
    }

    /**
     * The user header is redrawn here only when logged in; the logged-out redraw comes from
     * accountListener. The teacher activity dot and the feedback unread badge are refreshed in
     * both states.
     */
    private void refreshOnResume() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            refreshUserInfo();
        }

        updateTeacherActivityDot();

        fetchFeedbackBadge();
    }

    @Override
    public void onDestroy() {
        unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int userId = AccountLoginManager.getInstance().getUserId();
        switch (v.getId()) {
            // The guards run in this order: network, click throttle, login, then the in-flight
            // flag. A failed network check shows a toast, a missing login starts login, and the
            // other two guards return silently.
            case R.id.arrow_study_remind: {
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    // 无网给提示
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.cc_group_space_network_error_tip));
                    return;
                }
                if (ClickThrottle.isTooSoon()) {
                    return;
                }

                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    launchLogin();
                    return;
                }

                if (requesting) {
                    return;
                }
                requesting = true;
                // showConfirm answers with a boolean. True opens an image dialog whose confirm
                // leads to the share route and sends an exposure event; false shows the
                // study-remind tip toast. Both the normal result path and the cancel lambda clear
                // requesting so the row can be tapped again.
                ActionDialogs.instance.showConfirm(getActivity(), false, true, //
                        result -> {

                            // Returns early when the host activity is gone or finishing, because
                            // the dialog and toast below need a live activity.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return null;
                            }

                            if (result) {
                                ActionDialogs.instance.showImageDialog(getActivity(), new ImageDialog.ImageDialogListener() {
                                    @Override
                                    public void onSure(DialogInterface dialog) {
                                        dialog.dismiss();
                                        // Login state is checked again when the user confirms,
                                        // because it can change while the dialog is open. If
                                        // logged out, login is started. Its onCancel still opens
                                        // the share route, and setResultCallback answers the login
                                        // flow's result callback at once.
                                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                                            openWechatShare();
                                            trackWechatClick();
                                        } else {
                                            AccountLoginManager.getInstance()
                                                    .login(getActivity(), false,
                                                            new ActionCallbacks.EmptyActionCallbacks() {
                                                                @Override
                                                                public void onCancel() {
                                                                    openWechatShare();
                                                                    trackWechatClick();
                                                                }

                                                                @Override
                                                                public void setResultCallback(ActionCallbacks.ResultCallback resultCallback) {
                                                                    resultCallback.onResult();
                                                                }
                                                            });
                                        }

                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                // This exposure event is sent as soon as the image dialog is
                                // requested, before the user acts on it.
                                trackWechatExist();
                            } else {
                                ToastUtils.showToast(getActivity(), getString(R.string.me_study_remind_tip));
                            }
                            requesting = false;
                            return null;
                        }, (Function0) () -> {
                    requesting = false;
                    return null;
                });
                break;
            }
            // Sends a loginclick event with position=start before starting login. Throttled taps
            // send nothing.
            case R.id.header_anonymous:
                //不登录的头像
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                HashMap<String, Object> paramsLogin = new HashMap<>();
                paramsLogin.put("position", "start");
                BIReportHelper.reportEvent(getActivity(), "loginclick", paramsLogin);
                launchLogin();
                break;
            // When logged in, opens the user's own profile through PersonNavigator with the value
            // 13, which the toolbar avatar case also passes. When logged out, starts login. The
            // mypage entry event is sent in both cases with reddot 0.
            case R.id.ll_user_part:
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PersonNavigator userRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (userRouter != null) {
                        userRouter.openLongInt(getActivity(),
                                userId,
                                13);
                    }
                } else {
                    launchLogin();
                }
                trackMyEntrance("mypage", userId, 0);
                break;
            // Same navigation as the header row, reached from the collapsed toolbar avatar, but it
            // sends no analytics.
            case R.id.me_toolbar_headview:
            case R.id.me_toolbar_anonymous_header: {
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PersonNavigator userRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (userRouter != null) {
                        userRouter.openLongInt(getActivity(),
                                userId,
                                13);
                    }
                } else {
                    launchLogin();
                }
                break;
            }
            // Opens the order web page directly, with no click throttle or login check.
            case R.id.rl_order: {
                PageNavigator.openOrderWeb(getActivity());
                break;
            }
            // Passes list type 1 with the cached followingCount. That count can still be 0 if
            // loadFollowCount has not yet finished.
            case R.id.rl_focus: {
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PersonNavigator socialRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (socialRouter != null) {
                        socialRouter.openTriple(getActivity(), 1, userId, followingCount);
                    }
                } else {
                    launchLogin();
                }
                trackMyEntrance("myfollowing", userId, 0);
                break;
            }

            // The new-fans flag is read before it is cleared, so the myfollowers event reports
            // whether the dot was showing at tap time. It is sent even for logged-out taps.
            case R.id.rl_fan: {
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                // When logged in, clearing the flag writes the preference, hides the local dot and
                // broadcasts a FANS red-dot event so other observers redraw. List type 2 then
                // opens with fansCount.
                boolean redDot = PreferenceStore.getInstance().isNewFans(userId);
                trackMyEntrance("myfollowers", userId, redDot ? 1 : 0);
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PreferenceStore.getInstance().setNewFans(userId, false);
                    RedDotVo redDotVo = new RedDotVo();
                    redDotVo.setType(RedDotVo.TYPE.FANS);
                    ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                    fanDot.setVisibility(View.GONE);
                    PersonNavigator socialRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if (socialRouter != null) {
                        socialRouter.openTriple(getActivity(), 2, userId, fansCount);
                    }
                } else {
                    launchLogin();
                }
                break;
            }

            // Marks the local-video row as seen for this user id and broadcasts LOOK_BACK. When
            // update() receives that event, it reruns updateDownloadDot and refreshDownloadCount.
            // The dot is also hidden here at once, without waiting for the broadcast.
            case R.id.rl_my_download: {
                // 用户已点击本地视频
                PreferenceStore.getInstance().setClickLookBack(userId, true);
                RedDotVo redDotVo = new RedDotVo();
                redDotVo.setType(RedDotVo.TYPE.LOOK_BACK);
                ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                downloadDot.setVisibility(View.GONE);
                AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                if (analyticsTracker != null) {
                    analyticsTracker.onIntEventAlt(getActivity(), 0);
                }
                BIReportHelper.reportEvent(getActivity(), "click_me_vod", null);
                break;
            }

            // When logged in, opens the configured ct_web_browser_url_v6 base with m/u/coupon/
            // appended in the shared web activity, plays the enter-from-right animation and sends
            // mycoupon_click.
            case R.id.rl_coupon: {
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    String url = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") +
                            "m/u/coupon/";

                    CCBrowserSDK.getInstance().startWebActivity(
                            getActivity(), "", url, false);
                    ActivityTransitions.enterFromRightAnim(getActivity());
                    trackMyCoupon();
                } else {
                    launchLogin();
                }

                break;
            }
            // Opens through PageNavigator.openHome only when one is registered. The My_WeikeMake
            // event is sent either way.
            case R.id.rl_create_weike: {
                PageNavigator webPage = ServiceRegistry.getInstance().get(PageNavigator.class);
                if (webPage != null) {
                    webPage.openHome(getActivity());
                }

                BIReportBuilder.create().initEvent(getActivity(), "My_WeikeMake").sendEvent();
                break;
            }
            case R.id.rl_setting:
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        MySettingActivity.class);
                startActivity(intent);
                ActivityTransitions.enterFromRightAnim(getActivity());
                break;
            // The tracking call after the branch reads alertType, the last status from
            // refreshReverseAlert. The event therefore reflects the badge state at click time, and
            // it is sent even for logged-out taps.
            case R.id.rl_my_reverse:
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), MyReverseActivity.class));
                    ActivityTransitions.enterFromRightAnim(getActivity());
                } else {
                    launchLogin();
                }

                trackMyReservation();
                break;
            // Not throttled. Logged-out taps call login with the same arguments launchLogin uses.
            // When logged in, the configured balance_url opens in the web activity.
            case R.id.rl_balance:
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    CCBrowserSDK.getInstance().startWebActivity(getActivity(),
                            "",
                            ConfigManager.getInstance().getConfig(
                                    "balance_url"
                            ),
                            false);
                    trackMyAccount();
                } else {
                    AccountLoginManager.getInstance().login(getActivity(), false, null);
                }
                break;
            // The subscribe flag is read before it is cleared, for the reddot field of the
            // mysubprograms event, which is sent in both login states. Logged-in taps clear the
            // flag, broadcast MY_SUBSCRIBE, send MySubscribe, then call AnalyticsTracker.onStop
            // when a tracker is registered.
            case R.id.rl_my_subscribe:
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                boolean subscribeRedDot = PreferenceStore.getInstance().isMySubscribe(userId);
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PreferenceStore.getInstance().setMySubscribe(userId, false);
                    RedDotVo redDotVo = new RedDotVo();
                    redDotVo.setType(RedDotVo.TYPE.MY_SUBSCRIBE);
                    ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                    BIReportBuilder.create().initEvent(getActivity(), "MySubscribe").sendEvent();
                    AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                    if (analyticsTracker != null) {
                        analyticsTracker.onStop(getActivity());
                    }
                } else {
                    launchLogin();
                }
                trackMyEntrance("mysubprograms", userId, subscribeRedDot ? 1 : 0);
                break;
            // Throttled taps are logged and dropped before any dot or login handling.
            case R.id.rl_teacher_manager:
                if (ClickThrottle.isTooSoon()) {
                    Logger.warn(TAG, "你点击得太快了，请稍后再点击");
                    return;
                }
                // This block runs before the login check, so logged-out taps also consume the
                // first-use mark. The dot survives only when teacherRedCount was above 1: a count
                // of 1 hides it and leaves 0. Writing false to the first-use key makes the next
                // refreshUserInfo compute 0.
                if (teacherManagerDot.getVisibility() == View.VISIBLE && PreferenceHelper.getInstance(getContext()).getBoolean("key_teacher_manage_assignment_first_use", true)) {
                    teacherManagerDot.setVisibility(teacherRedCount > 1 ? View.VISIBLE : View.GONE);
                    teacherRedCount--;
                    PreferenceHelper.getInstance(getContext()).putBoolean("key_teacher_manage_assignment_first_use", false);
                }
                // When logged in, opens the configured base with mbiz/manage appended. It then
                // clears both teacher_activity preferences, so updateTeacherActivityDot keeps that
                // marker hidden afterwards.
                if (AccountLoginManager.getInstance().isLoggedIn()) {

                    CCBrowserSDK.getInstance().startWebActivity(getActivity(),
                            "",
                            ConfigManager.getInstance().getConfig(
                                    "ct_web_browser_url_v6") + "mbiz/manage",
                            false);
                    // 点击后，去掉讲师专属标识
                    teacherActivityDot.setVisibility(View.INVISIBLE);
                    // The dot is hidden directly above, and the flags persist that choice across
                    // refreshes.
                    PreferenceHelper.getInstance(getActivity()).putBoolean("teacher_activity", false);
                    PreferenceHelper.getInstance(getActivity()).putBoolean("teacher_activity_dot", false);
                    trackIteacher();
                } else {
                    launchLogin();
                }
                break;
            case R.id.rl_help_feedback:
                openHelpFeedback();
                break;
            // The mythreads entry event always reports reddot 0, whatever the login state.
            case R.id.rl_my_post:
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    ArticleEditRouter articleRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                    if (articleRouter != null) {
                        articleRouter.openPostEditor(getActivity());
                    }
                } else {
                    launchLogin();
                }
                BIReportBuilder.create().initEvent(getActivity(), "ralnotor_my_entrance").addParam("reddot", "0").addParam("action", "mythreads").sendEvent();
                break;
            case R.id.tv_addressbook:
                if (ClickThrottle.isTooSoon()) {
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    Intent intentAddressBook = new Intent();
                    intentAddressBook.setClass(getActivity(),
                            AddressBookActivity.class);
                    startActivity(intentAddressBook);
                    ActivityTransitions.enterFromRightAnim(getActivity());
                } else {
                    launchLogin();
                }

                trackAddressBook();
                break;
            // The assignment hot flag is stored per user by passing the user id string as the
            // first argument of putBooleanTo. It is cleared only when logged in.
            case R.id.rl_my_assignment:
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    PreferenceHelper.getInstance(getHostContext()).putBooleanTo(String.valueOf(AccountLoginManager.getInstance().getUserId()),
                            "key_assignment_myself_task_hot",
                            false);
                }

                // ASSIGNMENT is broadcast even when logged out, so observers reread the flag. The
                // assignment manager opens only for logged-in users with an ArticleEditRouter
                // registered.
                RedDotVo redDotVo = new RedDotVo();
                redDotVo.setType(RedDotVo.TYPE.ASSIGNMENT);
                ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    ArticleEditRouter articleRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                    if (articleRouter != null) {
                        articleRouter.openAssignmentManage(getActivity());
                    }
                } else {
                    AccountLoginManager.getInstance().login(getActivity(), false, null);
                }
                break;
            // Not throttled and not login-gated. Calls AnalyticsTracker.onStart when a tracker is
            // registered, then sends LearningRecord.
            case R.id.rl_my_study_record:

                AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                if (analyticsTracker != null) {
                    analyticsTracker.onStart(getActivity());
                }
                BIReportBuilder.create().initEvent(getActivity(), "LearningRecord").sendEvent();
                break;
            // Sends mytab_tag_reset before opening the interest tag guide. The guide itself needs
            // network, which openInterestTags checks.
            case R.id.my_interest:
                if (ClickThrottle.isTooSoon()) {
                    Logger.warn(TAG, "你点击得太快了，请稍后再点击");
                    return;
                }
                BIReportHelper.reportEvent(getActivity(), "mytab_tag_reset", null);
                openInterestTags();
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the views the fragment keeps and registers this fragment as their click listener.
     * It must run before refreshUserInfo, the count loaders or update(), since all of them write
     * into these fields.
     */
    private void bindViews(View rootView) {
        bindToolbar(rootView);
        userIcon = rootView.findViewById(R.id.user_icon);
        nicknameText = rootView.findViewById(R.id.text_nickname);
        myReverseLayout = rootView.findViewById(R.id.rl_my_reverse);
        orderLayout = rootView.findViewById(R.id.rl_order);
        downloadLayout = rootView.findViewById(R.id.rl_my_download);
        downloadDot = rootView.findViewById(R.id.image_my_download_dot);
        downloadNumText = rootView.findViewById(R.id.text_my_download_num);
        helpFeedbackLayout = rootView.findViewById(R.id.rl_help_feedback);
        teacherManagerLayout = rootView.findViewById(R.id.rl_teacher_manager);
        teacherManagerDot = rootView.findViewById(R.id.text_teacher_manager_dot);
        teacherManagerTopLine = rootView.findViewById(R.id.rl_teacher_manager_top_line);
        helpFeedbackDot = rootView.findViewById(R.id.image_me_item_help_feedback_dot);
        payTip = rootView.findViewById(R.id.tip_pay);

        RelativeLayout rl_focus = rootView.findViewById(R.id.rl_focus);
        RelativeLayout rl_fan = rootView.findViewById(R.id.rl_fan);
        focusFansLayout = rootView.findViewById(R.id.ll_focus_fans);
        focusNumText = rootView.findViewById(R.id.text_focus_num);
        fanNumText = rootView.findViewById(R.id.text_fan_num);
        fanDot = rootView.findViewById(R.id.image_fan_dot);

        couponLayout = rootView.findViewById(R.id.rl_coupon);

        signImage = rootView.findViewById(R.id.image_sign);
        createWeikeLayout = rootView.findViewById(R.id.rl_create_weike);
        createWeikeBottomLine = rootView.findViewById(R.id.rl_create_weike_bottom_line);
        assignmentDot = rootView.findViewById(R.id.text_me_assignment_dot);

        toolbarLayout = rootView.findViewById(R.id.me_toolbar_ll);
        userPart = rootView.findViewById(R.id.ll_user_part);
        userHeader = rootView.findViewById(R.id.header_user);
        anonymousHeader = rootView.findViewById(R.id.header_anonymous);

        reverseStatusTip = rootView.findViewById(R.id.tip_reverse_status);

        couponNumText = rootView.findViewById(R.id.text_coupon_num);

        deprecateTip = rootView.findViewById(R.id.tip_deprecate_soon);

        settingView = rootView.findViewById(R.id.rl_setting);

        mySubscribeLayout = rootView.findViewById(R.id.rl_my_subscribe);

        subscribeDot = rootView.findViewById(R.id.subscribe_dot);
        // Starts hidden; updateSubscribeDot decides its later state.
        subscribeDot.setVisibility(View.GONE);

        balanceLayout = rootView.findViewById(R.id.rl_balance);

        studyRecordLayout = rootView.findViewById(R.id.rl_my_study_record);

        myInterestView = rootView.findViewById(R.id.my_interest);
        // Starts hidden until refreshUserInfo or an ImmediateChangeObservable update checks the AB
        // test and the interest-tag switch.
        myInterestView.setVisibility(View.GONE);
        addressBookView = rootView.findViewById(R.id.my_addressbook);

        myPostLayout = rootView.findViewById(R.id.rl_my_post);
        assignmentLayout = rootView.findViewById(R.id.rl_my_assignment);

        // The header background keeps a 375:200 width-to-height ratio, using integer division.
        // Example: 1080px wide gives 1080 * 200 / 375 = 576px high. Skipped when the width comes
        // back as 0 or less.
        int screenWidth = app.core.DensityUtils.getScreenWidth(AppInitializer.getInstance().getContext());
        if (screenWidth > 0) {
            View rl_head_bg = rootView.findViewById(R.id.rl_head_bg);
            ViewGroup.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, screenWidth * 200 / 375);
            rl_head_bg.setLayoutParams(layoutParams);
        }

        study_remind = rootView.findViewById(R.id.rl_study_remind);
        teacherActivityDot = rootView.findViewById(R.id.text_teacher_manager_activity);
        myReverseLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        helpFeedbackLayout.setOnClickListener(this);
        rl_focus.setOnClickListener(this);
        rl_fan.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        anonymousHeader.setOnClickListener(this);
        settingView.setOnClickListener(this);
        userPart.setOnClickListener(this);
        mySubscribeLayout.setOnClickListener(this);
        teacherManagerLayout.setOnClickListener(this);
        createWeikeLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        studyRecordLayout.setOnClickListener(this);
        myInterestView.setOnClickListener(this);
        myPostLayout.setOnClickListener(this);
        assignmentLayout.setOnClickListener(this);
        // The study-remind arrow is registered by id without a field. Its container study_remind
        // is only ever shown or hidden, by updateStudyRemind.
        rootView.findViewById(R.id.arrow_study_remind).setOnClickListener(this);

        // Shows the R.string.section text for 0 until refreshDownloadCount reports the real number
        // of finished downloads.
        downloadNumText.setText(getString(R.string.section, 0));

        // When isSdkAtLeastM() is true, the toolbar height grows by the status bar height, and the
        // toolbar row is padded down by the same amount. For example, a 56px toolbar with a 24px
        // status bar becomes 80px with 24px extra top padding.
        if (StatusBarHelper.isSdkAtLeastM()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + statusBarHeight;
            toolbarLayout.setPadding(toolbarLayout.getPaddingLeft(),
                    toolbarLayout.getPaddingTop() + statusBarHeight,
                    toolbarLayout.getPaddingRight(),
                    toolbarLayout.getPaddingBottom());
        } else {
            // 非沉浸式状态栏时上移入口
            if (myInterestView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                // Each margin is shifted only when the entry's layout params support margins;
                // other params are left as they are.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myInterestView.getLayoutParams();
                params.topMargin += DensityUtils.dpToPx(getActivity(), TOP_MARGIN_OFFSET_DP);
                myInterestView.setLayoutParams(params);
            }
            if (addressBookView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addressBookView.getLayoutParams();
                params.topMargin += DensityUtils.dpToPx(getActivity(), TOP_MARGIN_OFFSET_DP);
                addressBookView.setLayoutParams(params);
            }
        }

        // Bound last and then registered for clicks, so its tap reaches the tv_addressbook case.
        addressBookText = rootView.findViewById(R.id.tv_addressbook);
        addressBookText.setOnClickListener(this);
    }

    /**
     * Wires the collapsed-toolbar avatar and listens to the AppBarLayout. The compact toolbar and
     * its top shadow appear only when the bar is fully collapsed.
     */
    private void bindToolbar(View rootView) {
        toolbarHeadView = rootView.findViewById(R.id.me_toolbar_headview);
        toolbarLoginHeader = rootView.findViewById(R.id.me_toolbar_login_header);
        toolbarAnonymousHeader = rootView.findViewById(R.id.me_toolbar_anonymous_header);

        toolbarHeadView.setOnClickListener(this);
        toolbarAnonymousHeader.setOnClickListener(this);
        toolbar = rootView.findViewById(R.id.me_toolbar);
        topShadow = rootView.findViewById(R.id.iv_top_shadow);

        AppBarLayout appBarLayout = rootView.findViewById(R.id.me_appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // On collapse, the avatar variant is chosen from the login state at that moment.
                // Both EXPANDED and any intermediate state hide the toolbar and shadow.
                if (state == State.COLLAPSED) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbarAnonymousHeader.setVisibility(AccountLoginManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
                    toolbarLoginHeader.setVisibility(AccountLoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
                    topShadow.setVisibility(View.VISIBLE);
                } else if (state == State.EXPANDED) {
                    toolbar.setVisibility(View.GONE);
                    topShadow.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.GONE);
                    topShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Visibility comes only from the vertical app config, not from login or seller state.
     * updateTopLine must follow, because the separator depends on this row.
     */
    private void updateTeacherManagerVisibility() {
        boolean visible = VerticalAppConfigHolder.instance.getConfig().isTeacherManagerEnabled();
        teacherManagerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        updateTopLine();
    }

    /**
     * The separator above the teacher-manager row shows when either the teacher row or the create
     * row is visible; for example, both GONE hides it. The create row's bottom line is set visible
     * every time.
     */
    private void updateTopLine() {
        // 讲师后台与微课入口都隐藏时去掉顶部分割线
        boolean top = true;
        boolean wechat1 = teacherManagerLayout.getVisibility() == View.VISIBLE;
        boolean weike = createWeikeLayout.getVisibility() == View.VISIBLE;
        top = !(wechat1 || weike);

        teacherManagerTopLine.setVisibility(top ? View.GONE : View.VISIBLE);
        createWeikeBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Badge priority: signed wins over authenticated. Business type 1 picks the organisation
     * drawable, type 2 the personal one, and any other type hides the badge. A null info or null
     * data leaves both the badge and the create row untouched.
     */
    private void updateSellerSign(SellerSignInfoVo info) {
        if (info != null && info.getData() != null) {
            SellerSignInfoDataVo data = info.getData();
            if (data.isSign()) {
                if (data.getBusinessType() == 1) {
                    //机构签约标识
                    showSignIcon(R.drawable.cc_weike_organization_sign);
                } else if (data.getBusinessType() == 2) {
                    //个人签约标示
                    showSignIcon(R.drawable.personal_sign);
                } else {
                    signImage.setVisibility(View.GONE);
                }
            } else if (data.isAuth()) {
                if (data.getBusinessType() == 1) {
                    //机构认证标识
                    showSignIcon(R.drawable.cc_weike_organization_auth);
                } else if (data.getBusinessType() == 2) {
                    //个人认证标识
                    showSignIcon(R.drawable.personal_auth);
                } else {
                    signImage.setVisibility(View.GONE);
                }
            } else {
                signImage.setVisibility(View.GONE);
            }

            // The create row needs all three conditions: seller, tags updated and the weike switch
            // on. updateTopLine then redraws the separator.
            boolean builderVisible = data.isSeller() && AppDataCache.getInstance().isTagsUpdated() && VerticalAppConfigHolder.instance.getConfig().isWeikeEnabled();
            createWeikeLayout.setVisibility(builderVisible ? View.VISIBLE : View.GONE);
            updateTopLine();
        }
    }

    private void showSignIcon(int id) {
        signImage.setImageResource(id);
        signImage.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the cleanup listener plus five wallet repository subjects. update() tells the subjects
     * apart by their runtime class, not by registration order.
     */
    private void registerListeners() {
        ListenerManager.getInstance().addCleanupListener(accountListener);
        ServiceLocator.getInstance().getWalletRepository().getRedDotSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getLoginRepository().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getGenericSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getNoticeSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getUnreadCountSubject().addObserver(this);
    }

    private void unregisterListeners() {
        ListenerManager.getInstance().removeCleanupListener(accountListener);
        ServiceLocator.getInstance().getWalletRepository().getRedDotSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getLoginRepository().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getGenericSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getNoticeSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getUnreadCountSubject().deleteObserver(this);

    }

    /**
     * Rebuilds the header and dot state. The dot helpers run before the login branch, so a
     * logged-out redraw still reads flags under the id that getUserId returns. The seller badge,
     * fan count and avatar fetch finish asynchronously and write back later.
     */
    private void refreshUserInfo() {
        refreshDownloadCount();
        updateDownloadDot();
        updateFansDot();
        updateAssignmentDot();
        updateSubscribeDot();
        updateTeacherActivityDot();

        loadSellerSign();
        checkStudyRemind();
        // Asks an IndexActivity host to redraw its own tab dot. Other hosts are skipped.
        if (getActivity() != null && getActivity() instanceof IndexActivity) {
            ((IndexActivity) getActivity()).refreshMeDot();
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            //判断用户是否需要展示讲师专区红点

            teacherRedCount = PreferenceHelper.getInstance(getContext()).getBoolean("key_teacher_manage_assignment_first_use", true) ? 1 : 0;
            teacherManagerDot.setVisibility(teacherRedCount > 0 ? View.VISIBLE : View.GONE);

            showLoggedInState();
            // Falls back to the username when the nickname is empty.
            if (!TextUtils.isEmpty(CcAccountStore.getInstance().getNickName())) {
                nicknameText.setText(CcAccountStore.getInstance().getNickName());
            } else {
                nicknameText.setText(CcAccountStore.getInstance().getUserName());
            }

            String url = AccountManager.instance().getUserInfo().getAvatar();
            // With a cached avatar URL, both the header and the toolbar images load it. Otherwise
            // the head info is fetched for this user, and both images are set from its avatar URL.
            // A failed or null result leaves the current images.
            if (!TextUtils.isEmpty(url)) {
                ImageLoaderHelper.getInstance().displayImage(url, userIcon, displayOptions);
                ImageLoaderHelper.getInstance().displayImage(url, toolbarHeadView, displayOptions);
            } else {
                // 显示不出来头像　就先拉取一下头像信息
                ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(
                        AccountLoginManager.getInstance().getUserId(), 0, true, new DataCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                onHeadInfo((UserHeadInfoVo) data);
                            }

                            @Override
                            public void onFailure(Integer errorCode, String message) {

                            }

                            public void onHeadInfo(UserHeadInfoVo vo) {
                                if (vo != null) {
                                    ImageLoaderHelper.getInstance().displayImage(vo.getAvatarUrl(), userIcon, displayOptions);
                                    ImageLoaderHelper.getInstance().displayImage(vo.getAvatarUrl(), toolbarHeadView, displayOptions);
                                }
                            }
                        });
            }
            // The fan count is fetched only in the logged-in branch. The follow count is loaded
            // separately from local storage.
            loadFansCount();
        } else {
            //没有登录的情况下，强制显示信息
            teacherManagerDot.setVisibility(View.GONE);
            // Logged-out reset: both the count texts and the fields used by the follow and fan
            // clicks go to 0. The fan dot, avatars and create row are reset, and the separator is
            // recomputed.
            showAnonymousState();
            focusNumText.setText("0");
            fanNumText.setText("0");
            followingCount = 0;
            fansCount = 0;
            fanDot.setVisibility(View.GONE);
            userIcon.setImageResource(R.drawable.anonymous_icon);
            toolbarHeadView.setImageResource(R.drawable.anonymous_icon);
            createWeikeLayout.setVisibility(View.GONE);
            updateTopLine();
        }

        // The AB-test id is the register id when logged in and the anonymous id otherwise. The
        // interest entry shows only when that id is in the test and interest tags are enabled.
        // update() repeats this check for ImmediateChangeObservable.
        int userId = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
        if (AppDataCache.getInstance().isAbTestEnabled(userId) && VerticalAppConfigHolder.instance.getConfig().isInterestTagEnabled()) {
            myInterestView.setVisibility(View.VISIBLE);
        } else {
            myInterestView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the reservation badge too, while showLoggedInState leaves it alone so
     * refreshReverseAlert can decide it.
     */
    private void showAnonymousState() {
        anonymousHeader.setVisibility(View.VISIBLE);
        userHeader.setVisibility(View.GONE);
        focusFansLayout.setVisibility(View.GONE);
        reverseStatusTip.setVisibility(View.GONE);
        toolbarAnonymousHeader.setVisibility(View.VISIBLE);
        toolbarLoginHeader.setVisibility(View.GONE);
    }

    private void showLoggedInState() {
        anonymousHeader.setVisibility(View.GONE);
        userHeader.setVisibility(View.VISIBLE);
        focusFansLayout.setVisibility(View.VISIBLE);
        toolbarAnonymousHeader.setVisibility(View.GONE);
        toolbarLoginHeader.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is read for the id from getUserId, whether or not the user is logged in.
     */
    private void updateSubscribeDot() {
        int userId = AccountLoginManager.getInstance().getUserId();
        boolean subscribeDotVisibility = PreferenceStore.getInstance().isMySubscribe(userId);
        if (subscribeDotVisibility) {
            subscribeDot.setVisibility(View.VISIBLE);
        } else {
            subscribeDot.setVisibility(View.GONE);
        }
    }

    /**
     * Same per-user lookup as the subscribe dot, read from the new-fans flag that the fan row
     * click clears.
     */
    private void updateFansDot() {
        int userId = AccountLoginManager.getInstance().getUserId();
        boolean fanDotVisibility = PreferenceStore.getInstance().isNewFans(userId);
        if (fanDotVisibility) {
            fanDot.setVisibility(View.VISIBLE);
        } else {
            fanDot.setVisibility(View.GONE);
        }
    }

    /**
     * Visible only when some download just finished for this user (id 0 when logged out) and the
     * local-video row has not been opened yet. For example, just-downloaded true with
     * click-look-back false shows the dot; tapping the row sets the latter and hides it.
     */
    private void updateDownloadDot() {
        int userId = AccountLoginManager.getInstance().getUserId();
        boolean justDownloadVisibility = PreferenceStore.getInstance().hasAnyJustDownload(AccountLoginManager.getInstance().isLoggedIn() ? AccountLoginManager.getInstance().getUserId() : 0L);
        boolean downloadVisibility = PreferenceStore.getInstance().isClickLookBack(userId);
        if (!downloadVisibility && justDownloadVisibility) {
            downloadDot.setVisibility(View.VISIBLE);
        } else {
            downloadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Always hidden when logged out. Otherwise it reads the per-user hot flag, defaulting to
     * false.
     */
    private void updateAssignmentDot() {
        boolean visible = AccountLoginManager.getInstance().isLoggedIn() ? PreferenceHelper.getInstance(getHostContext()).getBooleanFrom(String.valueOf(AccountLoginManager.getInstance().getUserId()),
                "key_assignment_myself_task_hot",
                false) : false;

        assignmentDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null-checked because this can run before the views are bound. INVISIBLE keeps the marker's
     * layout space, so the row does not shift when it toggles.
     */
    private void updateTeacherActivityDot() {
        if (teacherActivityDot != null) {
            teacherActivityDot.setVisibility(AccountLoginManager.getInstance().isLoggedIn() &&
                    PreferenceHelper.getInstance(getActivity()).getBoolean("teacher_activity", false) ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Queries finished downloads through a matcher that receives a status and the found items. On
     * status 0, it shows the item count, for example 3 items give the section text for 3, or hides
     * the text when there are none. Any other status only logs. Every path returns true.
     */
    public void refreshDownloadCount() {
        Observable2.Matcher2<OCSDownloadInfo> match = new Observable2.Matcher2<OCSDownloadInfo>() {

            public boolean match(final int status, final OCSDownloadInfo... downloadInfo) {
                Activity activity = getActivity();
                if (activity == null) {
                    return true;
                }
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // fall back to the finishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return true;
                } else if (activity.isFinishing()) {
                    return true;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread, because the query callback can arrive on another
                        // thread.
                        if (status == 0) {
                            if (downloadInfo == null || downloadInfo.length == 0) {
                                downloadNumText.setVisibility(View.GONE);
                            } else {
                                downloadNumText.setText(MeFragment.this.getActivity().getString(R.string.section, downloadInfo.length));
                                downloadNumText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Logger.info(TAG, MeFragment.this.getActivity().getString(R.string.fetch_look_back_num_fail));
                        }
                    }
                });
                return true;
            }
        };
        OCSDownloadManager.getInstance().queryFinishedDownloads(match);
    }

    /**
     * Logged in only. A failure is logged, and a null result is ignored so the last shown count
     * stays.
     */
    private void loadFansCount() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            int userId = AccountLoginManager.getInstance().getUserId();
            ServiceLocator.getInstance().getFavoriteRepository().getFollowCount(userId, new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    onFollowCount((PersonFollowCountVo) data);
                }

                @Override
                public void onFailure(Integer errorCode, String message) {
                    Logger.error(TAG, "Error = [" + message + "]" + errorCode);
                }

                public void onFollowCount(PersonFollowCountVo followCountVo) {
                    if (followCountVo == null) {
                        return;
                    }
                    // Stored before display, so the fan row click passes the newest value to the
                    // fan list.
                    fansCount = followCountVo.getFollowedMeCount();
                    showFanCount(fansCount);
                }
            });
        }
    }

    /**
     * Reads the roster store on a concurrent executor. followingCount is written on that worker
     * thread, and the text update is posted to the UI thread by showFocusCount. For example, 12
     * stored follows give 12.
     */
    private void loadFollowCount() {
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                List<FollowVo> followList = StoreProvider.getRosterStore().getFollows();
                if (followList == null || followList.size() == 0) {
                    followingCount = 0;
                } else {
                    followingCount = followList.size();
                }
                showFocusCount(followingCount);
            }
        });
    }

    /**
     * Returns without drawing when the activity is missing, destroyed (API 17 and up) or
     * finishing. Otherwise it posts the count, formatted by formatWanCount, to the UI thread.
     */
    private void showFanCount(final int count) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        } else if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fanNumText.setText(NumberFormatUtils.formatWanCount(getActivity(), count));
            }
        });
    }

    /**
     * Same guards and posting as showFanCount, for the following count text.
     */
    private void showFocusCount(final int count) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        } else if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusNumText.setText(NumberFormatUtils.formatWanCount(getActivity(), count));
            }
        });
    }

    /**
     * Shared entry event for the tab rows. redDot is 1 when the row showed a dot at tap time and 0
     * otherwise. It uses the application context, so it does not depend on the fragment's
     * activity.
     */
    private void trackMyEntrance(String action, int userId, int redDot) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("userid", userId);
        params.put("source", "android");
        params.put("reddot", redDot);
        BIReportHelper
                .reportEvent(AppInitializer.getInstance().getContext(), "ralnotor_my_entrance", params);
    }

    /**
     * Status from the last successful reverse-alert response. The icons show 2 as live and 1 as
     * about to start; any other value hides the badge. It stays 0 until a success arrives, and
     * trackMyReservation reads it.
     */
    private int alertType;

    /**
     * Fetches the reservation status for the logged-in user with the stored access token. The
     * callback is passed through ObserverWrappers.adaptResultListener. Failures are only logged.
     */
    public void refreshReverseAlert() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            int userId = AccountLoginManager.getInstance().getUserId();
            String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
            ServiceLocator.getInstance().getFavoriteRepository().getReverseAlert(userId, accessToken,
                    ObserverWrappers.adaptResultListener(new DataCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onReverseAlert((ReverseAlertVo) data);
                        }

                        @Override
                        public void onFailure(Integer errorCode, String message) {
                            Logger.info(TAG, "Error = [" + message + "]" + errorCode);
                        }

                        public void onReverseAlert(ReverseAlertVo reverseAlertVo) {
                            // The response can arrive after the fragment is detached, so view
                            // access is skipped unless the fragment is still added.
                            if (!isAdded()) {
                                return;
                            }
                            if (reverseAlertVo == null || reverseAlertVo.getData() == null) {
                                return;
                            }
                            // Only a successful response changes the badge and alertType. For
                            // example, type 2 shows the live icon and stores 2, while type 3 hides
                            // the badge and stores 3.
                            if (reverseAlertVo.isSuccess()) {
                                reverseStatusTip.setVisibility(View.VISIBLE);
                                if (reverseAlertVo.getData().getAlertType() == 2) {
                                    // 上课中
                                    reverseStatusTip.setImageResource(R.drawable.icon_me_living);
                                } else if (reverseAlertVo.getData().getAlertType() == 1) {
                                    // 即将上课
                                    reverseStatusTip.setImageResource(R.drawable.icon_me_live_ready);
                                } else {
                                    reverseStatusTip.setVisibility(View.GONE);
                                }
                                alertType = reverseAlertVo.getData().getAlertType();
                            }
                        }
                    }));
        }
    }

    /**
     * Dispatches on the subject's runtime class. Red-dot events carry a RedDotVo, and
     * StateObservable carries an Integer code. Each branch that touches views posts its work to
     * the UI thread.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof AlwaysNotifyObservable) {
            final RedDotVo redDot = (RedDotVo) arg;
            MeFragment.this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Each red-dot type reruns only its own helper. LOOK_BACK also recounts
                    // finished downloads, because its event follows a new or opened download.
                    switch (redDot.getType()) {
                        case FANS: {
                            updateFansDot();
                            break;
                        }
                        case LOOK_BACK: {
                            updateDownloadDot();
                            refreshDownloadCount();
                            break;
                        }
                        case MY_SUBSCRIBE: {
                            updateSubscribeDot();
                            break;
                        }
                        case ASSIGNMENT: {
                            updateAssignmentDot();
                        }
                        case TEACHER_ACTIVITY: {
                            updateTeacherActivityDot();
                            break;
                        }
                        default:
                            break;
                    }
                }

            });
        } else if (o instanceof ImmediateChangeObservable) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        int userId = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
                        if (AppDataCache.getInstance().isAbTestEnabled(userId) && VerticalAppConfigHolder.instance.getConfig().isInterestTagEnabled()) {
                            myInterestView.setVisibility(View.VISIBLE);
                        } else {
                            myInterestView.setVisibility(View.GONE);
                        }
                    }
                });
            }

        } else if (o instanceof StreamBroadcaster) {
            // 监听关注用户变更
            loadFollowCount();
        } else if (o instanceof RecordBroadcaster) {
            // loadFansCount is posted to the UI thread here. StreamBroadcaster events instead call
            // loadFollowCount directly, since that method already does its own threading.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFansCount();
                    }
                });
            }
        } else if (o instanceof StateObservable) {
            // Only code 1003 is handled, and only while an activity is attached. It recomputes the
            // create row from the tags-updated flag and the weike switch, then redraws the
            // separator.
            if (arg != null && (Integer) arg == 1003) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean tagsUpdated = AppDataCache.getInstance().isTagsUpdated();
                            boolean visible = tagsUpdated && VerticalAppConfigHolder.instance.getConfig().isWeikeEnabled();
                            createWeikeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                            updateTopLine();
                        }
                    });
                }

            }
        }


    }

    /**
     * Needs network; without it, a toast is shown and nothing opens.
     */
    private void openInterestTags() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.networkIsUnavailable);
            return;
        }
        // Logged-in users start from their selected tags, others from the cached user tags. This
        // value is captured for the async branch below.
        UserLikeTagsVo userLikeTagsVo = AccountLoginManager.getInstance().isLoggedIn() ?
                AppDataCache.getInstance().getSelectedLikeTags() : AppDataCache.getInstance().getUserLikeTags();
        final List<LikeTagVo> list = AppDataCache.getInstance().getLikeTags();
        // When the full tag list is not cached, it is loaded, stored with setLikeTags and then
        // used to start the guide. A load failure logs, shows a toast and opens nothing.
        if (list == null) {
            ServiceLocator.getInstance().getCacheRepository().loadLikeTags(new DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    onTagsLoaded((List<LikeTagVo>) data);
                }

                @Override
                public void onFailure(Integer errorCode, String message) {
                    Logger.errorFormat(TAG, "猜你喜欢获得全部标签fail[%d],【%s】", errorCode, message);
                    ToastUtils.showToast(getActivity(), R.string.intro_gettags_error_toast);
                }

                public void onTagsLoaded(List<LikeTagVo> result) {
                    Logger.warn(TAG, "猜你喜欢获得全部标签[%s]", result);
                    AppDataCache.getInstance().setLikeTags(result);
                    InterestGuideManager.getInstance().startFrom(getActivity(), result, userLikeTagsVo, true, "mytab", new TagLikeSubmitter(tagPickCallback));
                }
            });
        } else {
            InterestGuideManager.getInstance().startFrom(getActivity(), list, userLikeTagsVo, true, "mytab", new TagLikeSubmitter(tagPickCallback));

        }
    }

    /**
     * Maps alertType to the reported status: 1 gives ready, 2 gives live, and anything else gives
     * live_nothing. For example, before any reverse-alert success alertType is 0, so live_nothing
     * is sent.
     */
    private void trackMyReservation() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", alertType == 1 ? "ready" : (alertType == 2 ? "live" : "live_nothing"));
        param.put("userid", AccountLoginManager.getInstance().getUserId());
        param.put("dev_type", "app");
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "myreservation", param);
    }

    private void trackMyCoupon() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userid", AccountLoginManager.getInstance().getUserId());
        param.put("source", "android");
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "mycoupon_click", param);
    }

    /**
     * The user id is sent as a string here, while the other tracking helpers put the int.
     */
    private void trackMyAccount() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        param.put("dev_type", "android");
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "Me_MyAccout_Click", param);
    }

    private void trackIteacher() {
        HashMap<String, Object> param = new HashMap<>();
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "ralnotor_mine_iteacher", param);
    }


    /**
     * Shared login entry with false and no callback, used by most logged-out branches in onClick.
     */
    private void launchLogin() {
        AccountLoginManager.getInstance().login(getActivity(), false, null);
    }

    /**
     * When help/feedback is enabled, opens the configured page in the web browser. Otherwise it
     * opens the feedback page through ActivityNavigator (openMain), if one is registered.
     */
    private void openHelpFeedback() {

        if (VerticalAppConfigHolder.instance.getConfig().isHelpFeedbackEnabled()) {

            String helpFeedbackUrl = ConfigManager.getInstance()
                    .getConfig("help_feedback_url");
            X5HJWebBrowserSDK.WebViewCallback reloadCallback = CCBrowserSDK
                    .getInstance().getX5DefaultWebViewCallback();

            BaseHJWebBrowserSDK.ShareCallback shareCallback = CCBrowserSDK
                    .getInstance().getDefaultShareCallback();

            // Each time the help page resumes, the unread count is fetched again and pushed into
            // the page. The page badge therefore reflects replies read elsewhere.
            X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback callback = new X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback() {
                @Override
                public void onWebResume(Context context, final X5HJWebView webView) {
                    super.onWebResume(context, webView);
                    fetchFeedbackUnread(new DataCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            onBadgeFetched(data);
                        }

                        @Override
                        public void onFailure(Integer errorCode, String message) {
                            Logger.info("CCFeedback", "set badge failed: code " + errorCode + ", message = " + message);
                        }

                        // The JS event carries badge true for any nonzero count; for example, 3
                        // gives true and 0 gives false. It is fired on the resumed web view.
                        public void onBadgeFetched(Integer badge) {
                            String badgeString = JSONUtil
                                    .getInstance()
                                    .addExtraData("badge", badge != 0)
                                    .build();

                            JSEvent.callJSFireEvent(webView, "set_faq_feedback_badge",
                                    badgeString);

                            Logger.info("CCFeedback", "set badge success = " + (badge != 0) + "， count = " + badge);
                        }
                    });
                }
            };

            // The page opens with the core JS event handler, the default reload and share
            // callbacks from CCBrowserSDK, and the resume callback above.
            CCBrowserSDK.getInstance()
                    .startWebActivity(getActivity(), "", helpFeedbackUrl,
                            new CoreWebBrowserJSEvent(), true,
                            1, reloadCallback,
                            shareCallback, callback);
        } else {
            // Runs only when both a navigator and an activity are present. Otherwise the tap does
            // nothing.
            ActivityNavigator router = ServiceRegistry.getInstance().get(ActivityNavigator.class);
            if(router!= null && getActivity() != null){
                router.openMain(getActivity());
            }
        }
    }

    /**
     * Fetches the unread feedback count for the tab dot. It runs from refreshOnResume and
     * accountListener, and failures are only logged.
     */
    private void fetchFeedbackBadge() {
        Logger.info("CCFeedback", "me tab set badge request");

        fetchFeedbackUnread(new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                onBadgeCount(data);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                Logger.info("CCFeedback", "me tab set badge failed: code " + errorCode + ", message = " + message);
            }

            public void onBadgeCount(final Integer badge) {
                Logger.info("CCFeedback", "me tab set badge success = " + (badge != 0) + "， count = " + badge);

                // Switches to the main thread with RxJava's just and observeOn before touching the
                // dot. Errors in the handler reach the second consumer, which only prints them.
                io.reactivex.Observable.just(badge).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object data) throws Exception {
                        handleBadge((Integer) data);
                    }

                    public void handleBadge(Integer data) throws Exception {
                        // The dot shows for counts above 0. The per-user help_feedback_red
                        // preference mirrors that state, and a HELP_FEEDBACK broadcast lets other
                        // red-dot observers update.
                        helpFeedbackDot.setVisibility((data > 0) ? View.VISIBLE : View.GONE);
                        int userId = AccountLoginManager.getInstance().getUserId();

                        PreferenceHelper.getInstance(getHostContext()).putBooleanTo(String.valueOf(userId),
                                "help_feedback_red", data > 0);

                        RedDotVo redDotVo = new RedDotVo();
                        redDotVo.setType(RedDotVo.TYPE.HELP_FEEDBACK);
                        ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object error) throws Exception {
                        handleError((Throwable) error);
                    }

                    public void handleError(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * The SDK listener holds the callback until the result arrives. An exception thrown
     * synchronously by the SDK is reported as failure code -1.
     */
    private void fetchFeedbackUnread(DataCallback<Integer> callback) {
        // Results go to the callback only while it is still reachable. Both SDK outcomes and a
        // synchronous throw use the same reference.
        WeakReference<DataCallback<Integer>> callbackRef = new WeakReference<>(callback);
        try {
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                private final DataCallback<Integer> heldCallback = callback;

                @Override
                public void onSuccess(int unreadCount) {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onSuccess(unreadCount);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFailure(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackRef.get() != null) {
                callbackRef.get().onFailure(-1, e.getMessage());
            }
        }
    }

    /**
     * Logged in only. The result pair holds the seller info, plus an integer that
     * updateTeacherRedDot uses as size. Failures are ignored, so the badge keeps its last state.
     */
    private void loadSellerSign() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }

        ServiceLocator.getInstance().getFavoriteRepository().getSellerSignState(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                onSellerSign((Pair<SellerSignInfoVo, Integer>) data);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {

            }

            public void onSellerSign(Pair<SellerSignInfoVo, Integer> pair) {
                updateSellerSign(pair.first);
                updateTeacherRedDot(pair.first, pair.second);
            }
        });
    }

    /**
     * card_type defaults to 2 when the preference is unset. key_teacher_red_dot records whether
     * the seller rule lit the dot, and a TEACHER broadcast follows in every case.
     */
    private void updateTeacherRedDot(SellerSignInfoVo vo, int size) {
        int card_type = PreferenceHelper.getInstance(getHostContext()).getInt("seller_create_invite_card_type", 2);
        boolean isSignIn = false;
        if (vo != null && vo.getData() != null) {
            isSignIn = vo.getData().isSeller();
            // A seller whose stored type is 2 is moved to 1. The local card_type keeps the value
            // read before this write.
            if (card_type == 2 && isSignIn) {
                PreferenceHelper.getInstance(getHostContext()).putInt("seller_create_invite_card_type", 1);
            }
        }

        // The dot shows for a seller whose card_type is not 3, or when size is above 0. For
        // example, a seller with stored 2 is written as 1 and the dot shows. Otherwise the dot
        // falls back to the first-use key.
        if ((isSignIn && card_type != 3) || size > 0) {
            teacherManagerDot.setVisibility(View.VISIBLE);
            PreferenceHelper.getInstance(getHostContext()).putBoolean("key_teacher_red_dot", true);
        } else {
            teacherManagerDot.setVisibility(PreferenceHelper.getInstance(getContext()).getBoolean("key_teacher_manage_assignment_first_use", true) ? View.VISIBLE : View.GONE);
            PreferenceHelper.getInstance(getHostContext()).putBoolean("key_teacher_red_dot", false);
        }

        // 发分发红点消息
        RedDotVo redDotVo = new RedDotVo();
        // Sent whichever branch ran, so observers reread key_teacher_red_dot.
        redDotVo.setType(RedDotVo.TYPE.TEACHER);
        ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
    }

    /**
     * Asks ActionDialogs.showConfirm for a boolean and passes it to updateStudyRemind. The cancel
     * callback does nothing, so the row keeps its current visibility. It runs on every
     * refreshUserInfo.
     */
    private void checkStudyRemind() {
        ActionDialogs.instance.showConfirm(getActivity(), false, true, (Function1) a -> {
            updateStudyRemind((boolean) a);
            return null;
        }, new Function0() {
            @Override
            public Object invoke() {
                return onDialogCancelled();
            }

            public Unit onDialogCancelled() {
                return null;
            }

        });
    }

    /**
     * The study-remind row shows only when the user is logged in and the permission argument is
     * true.
     */
    private void updateStudyRemind(boolean permission) {
        //是否已登录
        boolean showRemind = AccountLoginManager.getInstance().isLoggedIn() ? true : false;
        //学习提醒按钮是否显示
        showRemind = showRemind && permission;
        if (showRemind) {
            study_remind.setVisibility(View.VISIBLE);
        } else {
            study_remind.setVisibility(View.GONE);
        }
    }

    /**
     * Returns silently when no WxBindRouter is registered.
     */
    private void openWechatShare() {

        WxBindRouter route = (ServiceRegistry.getInstance().get(WxBindRouter.class));
        if (route == null) {
            return;
        }

        // The toggle callback is set before the route opens, so the route's result reaches it. On
        // true, and while the activity is alive, a confirm dialog offers to open the app through
        // SocialSDK.openWXApp and sends my_wechat_receive.
        route.setToggleCallback(new ToggleCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    ActionDialogs.instance.showConfirmDialog(getContext(), new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onSure(DialogInterface dialog) {
                            dialog.dismiss();
                            SocialSDK.getWXAPI(getActivity()).openWXApp();
                            trackWechatReceive();
                        }
                    });
                }
            }
        });

        route.openWxRoute(getActivity(),
                IndexActivity.class,
                "0",
                WxRouterConstants.getWxFromIdentity(),
                WxRouterConstants.getWxSceneTypeArtical());
    }

    private void trackWechatExist() {
        BIReportBuilder.create()
                .initEvent(getActivity(), "my_wechat_exist")
                .sendEvent();
    }

    private void trackWechatClick() {
        BIReportBuilder.create()
                .initEvent(getActivity(), "my_wechat_click")
                .sendEvent();
    }

    private void trackWechatReceive() {
        BIReportBuilder.create()
                .initEvent(getActivity(), "my_wechat_receive")
                .sendEvent();
    }

    private void trackAddressBook() {
        BIReportBuilder.create()
                .initEvent(getActivity(), "address_book")
                .sendEvent();
    }

    /**
     * Implemented by the host activity to reload after interest tags are saved. onAttach picks it
     * up, and tagPickCallback calls it.
     */
    public interface OnMeRefreshListener {
        public void onRefreshRequested();
    }
}
