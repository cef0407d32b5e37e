package com.quavivik.ralnotor.module.tgroup.live;

import io.reactivex.Observable;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.SecurityView;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.ActivityDisposables;
import app.core.ActivityRouter2;
import app.core.ClickThrottle;
import io.reactivex.functions.Consumer;
import app.core.ConfigManager;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.IAttachVisibilityListener;
import app.core.ICptWhiteboard;
import app.core.IHighlightSwitch;
import app.core.ILiveConnState2;
import app.core.ILiveLifecycleListener;
import app.core.ILiveRoomView;
import app.core.ILongLinkConnListener;
import app.core.IOnPublishResultListener;
import app.core.IOnRoomStateChangeListener;
import app.core.IOnUserMicListener;
import app.core.IPushActivitiesListener;
import app.core.IScreenOrientationCtrl;
import app.core.IToolbarActionListener;
import app.core.IVisibilityChanged;
import app.core.IZoomListener;
import app.core.ImageLoaderHelper;
import app.core.LessonNavigator;
import app.core.LiveRoomConfig;
import app.core.LiveStateManager;
import app.core.LiveStreamHelper;
import app.core.Logger;
import app.core.MicListPresenter;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.ObserverWrappers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.PropsStatisticsAdapter;
import app.core.ResultCallback2;
import app.core.ResultListener;
import app.core.RxAction;
import app.core.RxSchedulers;
import app.core.ServerTimePreferenceStore;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;

public class GroupLiveFragment extends AbstractFragment implements ILiveConnState2, IHighlightSwitch, ILiveRoomView,
        MicAndHandUpListFragment.IHandUpListener, ICptWhiteboard, IToolbarActionListener, Observer,
        ILongLinkConnListener, View.OnClickListener, IVisibilityChanged, IPushActivitiesListener,
        MicListPresenter.MicVideoCallback, IAttachVisibilityListener, LiveStreamHelper.StreamCallback,
        IScreenOrientationCtrl, IOnRoomStateChangeListener, IOnUserMicListener,
        MicAndHandUpFragment.IMicAndHandUpView, IOnPublishResultListener, WidgetFragment.IWidgetActionListener,
        ILiveLifecycleListener, IZoomListener, CoursewareFragment.CoursewareListener, ChatFragment.ICptChat {
    private LiveStateManager liveStateManager;
    private ChatFragment chatFragment;
    private LiveRoomConfig roomConfig;
    private View mLoadingView;
    private CircleImageViewV2 imgAvatar;
    private View recordTip;
    private SecurityView securityView;
    private TextView recordTxt;
    private ControlFragment controlFragment;
    private TextView lecturerTxt;
    private View container2;
    private TextView durationTxt;
    private View container;
    private TextView desTxt;
    private TextView onlineTxt;
    private TextView countTxt;
    private RecyclerView rewardInfoView;
    private View layout2;
    /**
     * Set asynchronously by loadRecordInfo. It is null before loading, after a failure and once an
     * end screen has used it.
     */
    private TGroupRecordInfo recordInfo;
    private TextView seeLiveDataFlag;
    private TextView temporarilySettleIn;
    private String groupId;
    /**
     * May be null. The stats then fall back to zero and no flower entry is added.
     */
    private TGroupStopLiveExtraInfo extraInfo;
    private MicAndHandUpListFragment micListFragment;
    private LivePresenter livePresenter;
    private LinearLayout containerPreview;
    private int domainType;
    private long cptGroupId;
    private boolean hasMic;
    private boolean isLiveStarted;
    private LivePreviewView previewView;
    boolean hasFocus;
    boolean backgroundFlag;
    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;
    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;
    private ResultCallback2<ProtectionConfigVo> protectionConfigObserver;
    private boolean neverStartPlay;
    private View.OnClickListener clickListener;
    private View.OnClickListener clickListener2;
    private LivePreviewView.PreviewListener previewListener;
    private boolean isLivePublic;
    private DialogInterface.OnDismissListener dismissListener;
    private ILiveConnState2 connStateListener;

    private void loadRecordInfo() {
        // Wraps the callback-based record query in an Observable bound to the activity. The
        // isDisposed checks stop a late callback from emitting after the activity has gone.
        ActivityDisposables.bind(Observable.create(new ObservableOnSubscribe<TGroupRecordInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<TGroupRecordInfo> emitter) throws Exception {
                // cptGroupId is narrowed to int here. Any value above Integer.MAX_VALUE loses its
                // high bits.
                ServiceLocator.getInstance().getVideoProxy().getRecordInfo((int) cptGroupId, new ResultListener<TGroupRecordInfo>() {
                    @Override
                    public void onSuccess(TGroupRecordInfo tGroupRecordInfo) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(tGroupRecordInfo);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxException(code, msg));
                        }
                    }
                });
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<TGroupRecordInfo>() {
            @Override
            public void accept(TGroupRecordInfo tGroupRecordInfo) throws Exception {
                recordInfo = tGroupRecordInfo;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure recordInfo becomes null, so showLiveEndInfo falls back to an empty
                // record tip.
                recordInfo = null;
            }
        }, new RxAction() {
            @Override
            public void run() throws Exception {
                // nothing to do on completion
            }
        }), getActivity());
    }

    /**
     * Builds the post-live summary: the record tip, the lecturer name and avatar, the live stats
     * or reward info, and the seller entry. It does nothing when no user is logged in.
     */
    private void showLiveEndInfo() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        logEvent(groupId, "display");
        boolean supportGroupRecord = ServiceLocator.getInstance().getRecordRepository().isSupportGroupRecord((int) cptGroupId);
        Logger.d("GroupLiveFragment", "supportGroupRecord = " + supportGroupRecord);
        String recordTipText;
        if (supportGroupRecord) {
            if (recordInfo == null) {
                recordTipText = "";
            } else {
                long startTime = recordInfo.getUsableTime().getStartTime();
                long usedTime = recordInfo.getUsableTime().getUsedTime();
                long availableTime = recordInfo.getUsableTime().getAvaliableTime();
                Logger.d("GroupLiveFragment", "getStartTime = " + recordInfo.getUsableTime().getStartTime());
                Logger.d("GroupLiveFragment", "getUsedTime = " + recordInfo.getUsableTime().getUsedTime());
                Logger.d("GroupLiveFragment", "getAvaliableTime = " + recordInfo.getUsableTime().getAvaliableTime());
                Logger.d("GroupLiveFragment", "getMinTime = " + recordInfo.getSetting().getMinTime());
                Logger.d("GroupLiveFragment", "getMaxTime = " + recordInfo.getSetting().getMaxTime());
                // server time in seconds
                long now = ServerTimePreferenceStore.getInstance().getCurrentLocalTime() / 1000L;
                // A start time of zero means recording never began. Equal used and available times
                // take the "time more" tip, and any other pair takes the failure tip.
                if (recordInfo.getUsableTime().getStartTime() == 0) {
                    recordTipText = (usedTime == availableTime
                            ? getSafeContext().getString(R.string.live_mobile_live_record_time_more_tip)
                            : getSafeContext().getString(R.string.live_mobile_live_record_fail_tip))
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip3);
                } else if (now - startTime < recordInfo.getSetting().getMinTime()) {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_time_less_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip2);
                } else if (now - startTime + usedTime > availableTime) {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_time_more_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip1);
                } else {
                    recordTipText = getSafeContext().getString(R.string.live_mobile_live_record_success_tip)
                            + getSafeContext().getString(R.string.live_mobile_live_record_subtip1);
                }
            }
        } else {
            recordTipText = "";
        }
        recordTip.setVisibility(View.VISIBLE);
        recordTxt.setText(recordTipText);
        lecturerTxt.setText(getSafeContext().getString(R.string.live_mobile_live_lecture_tip,
                AccountManager2.getInstance().getUserName()));
        ServiceLocator.getInstance().getUserRepository().fetchUserHeadInfo(AccountLoginManager.getInstance().getUserId(),
                0, true, new ResultListener<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo vo) {
                        // The callback may arrive after the fragment has left its activity, so
                        // views are touched only while the activity is alive and not finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (vo != null) {
                            ImageLoaderHelper.getInstance().displayImage(vo.getAvatarUrl(), imgAvatar,
                                    ImageLoaderHelper.getInstance().getDefaultOptions());
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }
                });
        // Record info is used once per end screen. Clearing it means a later end screen shows an
        // empty tip unless loadRecordInfo succeeds again first.
        recordInfo = null;
        // Reward info is fetched only with power 8 and a non-empty groupId. Otherwise the local
        // stop-live stats are shown and the reward detail panel stays hidden.
        if (GroupServiceImpl.instance.hasPower(cptGroupId, 8) && !TextUtils.isEmpty(groupId)) {
            loadRewardInfo(groupId);
        } else {
            container2.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            int liveTime = 0;
            int liveNum = 0;
            int liveFlower = 0;
            if (extraInfo != null) {
                liveTime = extraInfo.getLiveTime();
                liveNum = extraInfo.getLiveNum();
                liveFlower = extraInfo.getLiveFlower();
            }
            setLiveStats(liveTime, liveNum, liveFlower);
        }
        if (GroupServiceImpl.instance.hasPower(cptGroupId, 7)) {
            // Both seller views are hidden before the async check, so nothing from an earlier
            // state shows while it is pending.
            temporarilySettleIn.setVisibility(View.GONE);
            seeLiveDataFlag.setVisibility(View.GONE);
            ServiceLocator.getInstance().getPersonRepository().checkIsSeller(getAnchorUserId(),
                    ObserverWrappers.adaptResultListener(new ResultListener<IsSellerResVo>() {
                        @Override
                        public void onSuccess(IsSellerResVo vo) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (vo != null && vo.isSettledIn()) {
                                seeLiveDataFlag.setVisibility(View.VISIBLE);
                                seeLiveDataFlag.setText(R.string.live_see_live_detail_data);
                                // The tag records which branch applied: true when settled in,
                                // false otherwise. A failed check is treated the same as not
                                // settled in.
                                seeLiveDataFlag.setTag(true);
                            } else {
                                seeLiveDataFlag.setVisibility(View.VISIBLE);
                                seeLiveDataFlag.setText(R.string.live_settle_in_now);
                                temporarilySettleIn.setVisibility(View.VISIBLE);
                                seeLiveDataFlag.setTag(false);
                            }
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            seeLiveDataFlag.setVisibility(View.VISIBLE);
                            seeLiveDataFlag.setText(R.string.live_settle_in_now);
                            temporarilySettleIn.setVisibility(View.VISIBLE);
                            seeLiveDataFlag.setTag(false);
                        }
                    }));
        } else {
            temporarilySettleIn.setVisibility(View.GONE);
            seeLiveDataFlag.setVisibility(View.GONE);
        }
    }

    private void openStatisticsPage() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The page URL is the configured browser base followed by the statistics path for this
        // group. It is skipped when groupId is empty, because the path would have no id.
        final String url = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6")
                + String.format("m/statistics/live/%s", groupId);
        CCBrowserSDK.getInstance().startWebActivity(getActivity(), "", url, false);
        hideRecordTip();
    }

    private void openVerifyPage() {
        final String url = ConfigManager.getInstance().getConfig(
                "ct_web_browser_url_v6") + "m/biz/verify/";
        CCBrowserSDK.getInstance().startWebActivity(getActivity(), "", url, false);
        hideRecordTip();
    }

    /**
     * The token parameter is the group id used to look up rewards. A logged-out user sends an
     * empty access token.
     */
    private void loadRewardInfo(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String accessToken = AccountLoginManager.getInstance().isLoggedIn() ?
                AccountManager2.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getNotifyRepository().fetchRewardInfo(accessToken,
                token, ObserverWrappers.adaptResultListener(new ResultListener<VideoRewordInfoVo>() {
                    @Override
                    public void onSuccess(VideoRewordInfoVo data) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            // If we are not attached to an activity, immediately return.
                            return;
                        }

                        showRewardInfo(data);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            // If we are not attached to an activity, immediately return.
                            return;
                        }

                        // A failed fetch hides both the summary and the detail panel by passing
                        // null.
                        showRewardInfo(null);
                    }
                }));
    }

    /**
     * A null vo hides both reward containers. A non-null vo always shows the summary row, and the
     * detail panel follows the flower and prop checks below.
     */
    private void showRewardInfo(VideoRewordInfoVo vo) {
        if (vo != null) {
            container2.setVisibility(View.VISIBLE);
            int duration = 0;
            int liveNum = 0;
            int f = 0;
            if (extraInfo != null) {
                duration = extraInfo.getLiveTime();
                liveNum = extraInfo.getLiveNum();
                f = extraInfo.getLiveFlower();
            }
            // The flower figure adds the stop-live flower count to the reward count from the
            // server. For example, 3 flowers plus 5 rewards shows 8. Both duration and viewers
            // fall back to zero when extraInfo is null.
            setLiveStats(duration, liveNum, f + vo.getRewardCnt());
            boolean isLiveWithFlower = false;
            if (extraInfo != null && extraInfo.getLiveFlower() > 0) {
                isLiveWithFlower = true;
            }
            boolean isLiveWithMoney = false;
            if (vo.getProps() != null && vo.getProps().size() > 0) {
                isLiveWithMoney = true;
            }
            // The detail panel appears only when flowers were sent or the server returned at least
            // one prop. Otherwise only the summary row stays visible.
            if (!isLiveWithFlower && !isLiveWithMoney) {
                layout2.setVisibility(View.GONE);
            } else {
                layout2.setVisibility(View.VISIBLE);
                String format = getSafeContext().getString(R.string.live_reward_money_count_format,
                        NumberFormatUtils.formatDecimalTwoPlaces(vo.getRevenue()));
                countTxt.setText(format);
                List<PropsStatisticsVo> rewardInfoList = new ArrayList<>();
                if (isLiveWithFlower) {
                    PropsStatisticsVo liveFlower = new PropsStatisticsVo();
                    liveFlower.setPropCnt(extraInfo.getLiveFlower());
                    liveFlower.setPropLogo("drawable://" + R.drawable.live_flower_mini);
                    rewardInfoList.add(liveFlower);
                }
                rewardInfoList.addAll(vo.getProps());
                PropsStatisticsAdapter adapter = new PropsStatisticsAdapter(getActivity(), rewardInfoList);
                rewardInfoView.setAdapter(adapter);
            }
        } else {
            container2.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
    }

    private void setLiveStats(int duration, int liveNum, int f) {
        durationTxt.setText(TimeFormatter.formatDuration(duration));
        onlineTxt.setText(NumberFormatUtils.formatWanCount(getSafeContext(), liveNum));
        desTxt.setText(NumberFormatUtils.formatWanCount(getSafeContext(), f));
    }

    private void hideRecordTip() {
        recordTip.setVisibility(View.GONE);
    }

    private void showControlFragment(int transMode) {
        // The child fragment's view is null before it is created, so showing it is skipped until
        // then.
        if (controlFragment != null && controlFragment.getView() != null) {
            controlFragment.getView().setVisibility(View.VISIBLE);
            controlFragment.applyMode(transMode, resolveOrientation());
        }
    }

    /**
     * Opens a user card, ignoring taps that come too soon. A lecturer holding the mic opens the
     * player with that user's mic and hand-up state. Anyone else needs power 2 and a network
     * connection.
     */
    private void showUserCard(int userId, int type) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (isCurrentUserLecturer() && hasMic) {
            int micState = 0;
            boolean onHandUp = false;
            if (micListFragment != null) {
                micState = micListFragment.getMicState(userId);
                onHandUp = micListFragment.isHandUp(userId);
            }

            LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
            if (lessonNavigator != null) {
                lessonNavigator.openPlayer(getActivity(), cptGroupId, userId, roomConfig.getLiveMode(), micState, onHandUp);
            }
        } else if (GroupServiceImpl.instance.hasPower(cptGroupId, 2)) {
            if (NetworkUtils.isNetworkAvailable(getSafeContext())) {
                UserInfoVo userInfo = ServiceLocator.getInstance().getVideoRepository().getUserInfo(userId);
                if (userInfo != null) {
                    boolean isLivePlayer = true;
                    ActivityInfo group = GroupServiceImpl.instance.getActivityInfo(cptGroupId);
                    // The card is opened with isLivePlayer false when the tapped user is the
                    // activity's lecturer.
                    if (group != null && group.getLecturer() != null
                            && group.getLecturer().getUserId() == userInfo.getUserId()) {
                        isLivePlayer = false;
                    }
                    ActivityRouter2 activityRouter = ServiceRegistry.getInstance().get(ActivityRouter2.class);
                    if (activityRouter != null) {
                        // The mode argument is 1 while live has started and 4 otherwise.
                        activityRouter.openFull(getActivity(), userInfo.getUserId(), (int) cptGroupId,
                                false, isLiveStarted ? 1 : 4, isLivePlayer);
                    }
                }
            } else {
                ToastUtils.makeText(getSafeContext(), getSafeContext().getString(R.string.live_load_net_error),
                        0).show();
            }
        }
    }

    private boolean isCurrentUserLecturer() {
        return isLecturer(AccountLoginManager.getInstance().getUserId());
    }

    /**
     * Before live starts nobody counts as lecturer. After that, the lecturer is only recognised
     * when the activity state is 1 and the lecturer id is positive.
     */
    private boolean isLecturer(int userId) {
        if (!isLiveStarted) {
            return false;
        }
        Integer lecturerId = null;
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(cptGroupId);
        if (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0) {
            lecturerId = activityInfo.getLecturer().getUserId();
        }
        return (lecturerId != null && lecturerId != 0 && lecturerId == userId);
    }

    private boolean isLecturerValid() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(cptGroupId);
        // Uses the same conditions as isLecturer, but without the live-started check or a user
        // comparison.
        return (activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0);
    }

    private boolean isActivityStarted() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(cptGroupId);
        // A missing activity info is treated as not started.
        return activityInfo != null ? (activityInfo.getActivityState() == 1) : false;
    }

    @Deprecated
    private Integer getLecturerId() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(cptGroupId);
        // Returns null whenever isLecturerValid would return false, and the lecturer's id
        // otherwise.
        return activityInfo != null
                && activityInfo.getActivityState() == 1
                && activityInfo.getLecturer() != null
                && activityInfo.getLecturer().getUserId() > 0 ? Integer.valueOf(activityInfo.getLecturer().getUserId()) : null;
    }

    /**
     * 当前视频画布是否展示中
     */
    private boolean isPreviewShowing() {
        // previewView must already be set, because there is no null check here.
        return previewView.isReady();
    }
}
