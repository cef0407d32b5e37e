/*
 * Shows one course's introduction page: the course detail and its lesson catalogue are loaded
 * together with an RxJava zip and turned into a flat list of CourseDetailItem rows for
 * CourseDetailAdapter, and follow-up requests then fill in the teacher card and the ratings. A
 * CoursePlayerFragment in the collapsing app bar previews lessons, and the bottom subscribe button
 * opens the study page, enrolls a free course, or starts a paid course's web payment. Several
 * flags carry work to the next onResume: pendingReload after the payment page is opened and
 * pendingStudyRefresh after enrolling. Anchor tabs scroll to fixed row positions, and the scroll
 * listener maps the first visible row back to a tab. Listeners registered in onCreate are removed
 * in onDestroy, which also clears every subscription added to disposables.
 */
package com.quavivik.ralnotor.course.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailAnchorDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailSellPointDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseTeacherInfoDelegate;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseEntryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CoursePaySwitchVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CoursePayVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.course.view.CourseDetailAnchorView;
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingAllTags;
import com.quavivik.hsrating.view.RatingHeaderView;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import app.core.AppState;
import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.ListenerManager;
import app.core.PrioritizedRefreshListener;
import app.core.ServiceRegistry;
import app.core.PersonNavigator;
import app.core.MediaEventListener;
import app.core.StateListenerRegistry;
import app.core.AppDataCache;
import app.core.ServiceLocator;
import app.core.MessageNotifier;
import app.core.ResultListener;
import app.core.ResultCallback;
import app.core.ObserverWrappers;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.CourseDetailAdapter;
import app.core.CourseExpandableAdapter;
import app.core.CourseApi;
import app.core.RatingPermissionChecker;
import app.core.PayDialog;
import app.core.RequestErrorHandler;
import app.core.CourseDetailItem;
import app.core.CatalogueEmptyItem;
import app.core.CourseLessonGroup;
import app.core.CatalogueItem;
import app.core.AnchorItem;
import app.core.RatingGroup;
import app.core.IntroItem;
import app.core.TitleItem;
import app.core.CourseHeaderItem;
import app.core.DefaultCatalogueItem;
import app.core.TrackInfo;
import app.core.TeacherGroup;
import app.core.NoticeDialog;
import app.core.ConfigManager;
import app.core.RatingApi2;
import app.core.RatingConverter;
import app.core.RetrofitServiceFactory;
import app.core.ApiConfigHolder;
import app.core.ResponseTransformsKt;
import app.core.RemoteConsumer;
import app.core.RemoteItemListResultFilter;
import app.core.RemoteResultFilter;
import app.core.ShareParams;
import app.core.SharePopupDialog;
import app.core.DensityUtils;
import app.core.StatusBarHelper;
import app.core.CollectionUtils;
import app.core.JsonUtils;
import app.core.NetworkUtils3;
import app.core.RatingChangeListener;
import app.core.RatingChangeManager;
import app.core.RatingPageState;
import io.reactivex.ObservableSource;
import app.core.RxSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 课程介绍页面
 */
public class CourseDetailActivity extends AbstractActivity implements View.OnClickListener,
    CoursePlayerFragment.PlayerActionListener,
    BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener,
    CourseTeacherInfoDelegate.TeacherInfoListener,
    Observer,
    CourseExpandableAdapter.OnIdsVisibleListener,
    CourseDetailSellPointDelegate.SellPointListener,
    CourseDetailAnchorView.TabClickListener,
    CourseDetailAnchorDelegate.AnchorListener,
    RatingChangeListener,
    CoursePlayerFragment.StayTypeProvider {

    private final static String TAG = "CourseDetailActivity";
    /**
     * loadCourseDetail treats these three failure codes as a missing course: it shows the no-exist
     * message and hides the retry button. Any other code shows the generic failure text, shows the
     * retry button and goes to RequestErrorHandler.
     */
    private final static int ERROR_COURSE_DELETED = -3150069;//课程已删除
    private final static int ERROR_COURSE_NOT_FOUND = -3150095;//课程没有找到
    private final static int ERROR_COURSE_NOT_EXIST = -40402;//课程没有找到

    /**
     * Checked only in requestWebPay's failure handler, where it picks the off-shelf payment toast
     * instead of the generic payment failure toast.
     */
    private final static int ERROR_OFF_SHELF_PAY = -3210191; //由于课程下架课程无法支付

    /**
     * When the intent's open_type equals this, onCreate opens CourseStudyActivity and finishes
     * before any service, listener or view is set up.
     */
    private final static int OPEN_TYPE_STUDY = 1;

    /**
     * controller
     */
    protected CourseApi courseService;
    /**
     * Built for the base URL read from the "rating_base_url" config entry with the shared
     * interceptors, apart from courseService; only the three rating fetch methods use it.
     */
    private RatingApi2 ratingService;

    /**
     * Sends open_type 0, so the intro page is shown, and no liveSaleId, so trackId stays 0 and
     * payment carries no trackInfo.
     */
    public static void start(Context context, long courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("open_type", 0);
        context.startActivity(intent);
    }

    /**
     * An openType equal to OPEN_TYPE_STUDY (1) makes onCreate forward straight to the study page
     * and finish this activity.
     */
    public static void start(Context context, long courseId, int openType) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("open_type", openType);
        context.startActivity(intent);
    }

    /**
     * The liveSaleId becomes trackId and is sent as trackInfo when paying; open_type is not put,
     * so onCreate reads its default of 0 and shows the intro page.
     */
    public static void start(Context context, long courseId, long liveSaleId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("liveSaleId", liveSaleId);
        context.startActivity(intent);
    }

    /**
     * Read from the intent in onCreate and again in onNewIntent; it is -1 when the extra is
     * missing.
     */
    private long courseId;
    /**
     * Used for the visible-range queries in handleGroupExpandChanged and scrollToLessonPosition;
     * the scroll listener reads the recycler's layout manager itself.
     */
    private TopLayoutManager layoutManager;
    /**
     * Null until the first load succeeds; click handlers that depend on it check for null and show
     * the damaged-course tip.
     */
    private CourseDetailVo courseDetail;
    /**
     * Set from the teacher card in loadTeacherInfo, or seeded from the clicked row in
     * onTeacherFollowClick when still null; follow, unfollow and update() change its relation and
     * follower count in place.
     */
    private TeacherInfoVo teacherInfo;
    //课程章节内容项
    private List<CourseDetailItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * The first TeacherGroup in items and its index, found in bindCourseData; the index is the row
     * passed to notifyItemChanged after teacher data changes.
     */
    private TeacherGroup teacherGroup;
    private int teacherPosition;

    private long trackId = 0;// 渠道ID，支付时作为 trackInfo 上报

    /**
     * tracker
     */
    private RatingPermissionChecker courseLearnListener;
    /**
     * The course id used at registration, kept so unregisterListeners removes the same key even
     * after onNewIntent has changed courseId.
     */
    private long listenerCourseId;

    /**
     * UI
     */
    //详情列表适配器
    private CourseDetailAdapter detailAdapter;
    //评价
    private RatingGroup ratingGroup;
    /**
     * Index of the RatingGroup row in items, refreshed by notifyItemChanged when refreshEvaluate
     * delivers data.
     */
    private int ratingPosition;

    //播放器
    private CoursePlayerFragment playerFragment;
    /**
     * The lesson currently flagged as studying; onLessonPlayStart clears the flag on it before
     * flagging the next one, so at most one lesson is flagged.
     */
    private LessonInfoVo studyingLesson;

    //课程介绍页
    private AppBarLayout appBarLayout;
    // 锚点UI
    private CourseDetailAnchorView anchorView;
    private Toolbar toolbar;
    private TextView playNowView;
    private TextView titleText;
    private View titleLayout;
    private TextView subscribeButton;
    private View subscribeLayout;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View netRetryView;
    private TextView statusMessageText;

    //顶部栏UI
    private ImageView backButton;
    private ImageView shareButton;

    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Kept by the app bar offset listener: true only in the EXPANDED state. setFullscreen reads it
     * to decide whether to re-expand the bar.
     */
    private boolean appBarExpanded;
    /**
     * Set true just before the payment web page opens. While true, onResume reloads, onNewIntent
     * skips its own reload, and bindCourseData shows the entry-success toast for an enrolled user;
     * each finished load, success or failure, clears it. An offline load leaves it set, so the
     * next onResume tries again.
     */
    private boolean pendingReload;
    /**
     * Set after a free enrollment succeeds; the next onResume that is not already reloading for
     * pendingReload refreshes once and clears it.
     */
    private boolean pendingStudyRefresh;
    /**
     * Registered at the lowest listener priority with ListenerManager; each app-wide refresh
     * resumes the player and reloads the course.
     */
    private PrioritizedRefreshListener refreshListener = new PrioritizedRefreshListener(ListenerPriority.LOWEST) {
        @Override
        public void onRefresh() {
            super.onRefresh();
            refreshCourse();
        }
    };
    /**
     * Kept so showLearnDaysDialog can dismiss the previous dialog before showing a new one,
     * leaving at most one on screen.
     */
    private NoticeDialog timeTipDialog;

    /**
     * Holds the page's network and timer subscriptions; onDestroy clears it so their callbacks
     * stop reaching this activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 45dp in pixels, the height the anchor bar covers at the top of the list; used as the scroll
     * offset for anchor targets and as the cover threshold when picking the highlighted tab.
     */
    private int anchorOffset;
    /**
     * Set by onMenuClick and onRateClick; the next idle scroll state forces the matching tab once,
     * then clears the flag.
     */
    private boolean anchorMenuFlag;
    private boolean anchorRateFlag;

    @Override
    public void onChildClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, Object child) {
        // The adapter's groups are the CourseDetailItem rows of items and the children are
        // LessonInfoVo, so these casts match what it holds.
        handleChildClick((CourseDetailItem) groupBean, (LessonInfoVo) child);
    }

    @Override
    public void onGroupClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean) {
        handleGroupClick((CourseDetailItem) groupBean);
    }

    @Override
    public void onGroupExpandChanged(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, boolean isExpand, int position) {
        handleGroupExpandChanged((CourseDetailItem) groupBean, isExpand, position);
    }

    @Override
    public boolean onGroupLongClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean) {
        return handleGroupLongClick((CourseDetailItem) groupBean);
    }

    @Override
    public boolean onInterceptGroupExpandEvent(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, boolean isExpand) {
        return handleInterceptGroupExpand((CourseDetailItem) groupBean, isExpand);
    }

    /**
     * 长按组头部
     *
     * @param group
     */
    public boolean handleGroupLongClick(CourseDetailItem group) {
        return false;
    }

    /**
     * 点击课表头部前回调
     *
     * @param group
     * @param isExpand
     */
    public boolean handleInterceptGroupExpand(CourseDetailItem group, boolean isExpand) {
        return false;
    }

    /**
     * 点击课表头部回调
     *
     * @param group
     */
    public void handleGroupClick(CourseDetailItem group) {
    }

    /**
     * 点击课程列表item
     *
     * @param group
     * @param childLesson
     */
    public void handleChildClick(CourseDetailItem group, LessonInfoVo childLesson) {

        // Checks run in this order: null lesson, click throttle, login (redirected to the login
        // screen), then the analytics event, and only then the playback decision.
        if (childLesson == null) {
            return;
        }

        if(ClickThrottle.isTooSoon()){
            return;
        }

        //如果没有登录
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            //跳转到登录界面
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }

        BIReportBuilder.create().initEvent(this, "Course_Intro_Clicklesson")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("courseid", Long.valueOf(courseId))
                .addParam("lessonid", Long.valueOf(childLesson.getLessonId()))
                .sendEvent();

        // The branches are tried top to bottom, so the first match wins. For example, a charged
        // course with course status 10, user status 0 and a non-trial lesson misses the first two
        // play branches and the -10 and -2 checks, and ends at the play-limit toast.
        if (courseDetail != null) {
            // Plays any lesson when the user's course status is 1, or when the course is free and
            // its course status is 10.
            if (courseDetail.getUserCourseStatus() == 1 || (!courseDetail.isCharge() && courseDetail.getCourseStatus() == 10)) {
                startLessonPlayback(childLesson, true);
            } else if (courseDetail.isCharge() && childLesson.isIsTrail() && courseDetail.getCourseStatus() == 10) {
                startLessonPlayback(childLesson, true);
            } else if (courseDetail.getCourseStatus() == -10) {
                ToastUtils.showToast(this, R.string.cc_course_off_shelf_tip);
            } else if (courseDetail.getUserCourseStatus() == -2) {
                ToastUtils.showToast(this, R.string.cc_course_over_time_tip);
            } else if (courseDetail.isCharge() && courseDetail.getCourseStatus() == 10) {
                ToastUtils.showToast(this, R.string.cc_course_play_limit_tip);
            } else {
                ToastUtils.showToast(this, R.string.cc_course_damaged_tip);
            }
        } else {
            ToastUtils.showToast(this, R.string.cc_course_damaged_tip);
        }
    }

    /**
     * 点击加号展开或者收起该item 回调
     *
     * @param group
     */
    public void handleGroupExpandChanged(CourseDetailItem group, boolean isExpand, int position) {
        // On expand, a fling of 151 down and then 151 up leaves the list where it was; per the
        // existing comment it is only a small nudge.
        if (isExpand) {
            //微移防卡顿
            recyclerView.fling(0, 151);
            recyclerView.fling(0, -151);
        } else {
            // On collapse, the follow-up scroll happens only when the group is at most one row
            // above the last visible row and its view is laid out.
            int last = layoutManager.findLastVisibleItemPosition();
            View item = layoutManager.findViewByPosition(position);
            int childCount = 3;
            if (group instanceof CourseLessonGroup) {
                // The scroll distance counts at most three children: the group row height times
                // min(3, child count). For example, a 120px group row with 5 children gives 120 *
                // 3 = 360px; with 2 children, 240px.
                childCount = Math.min(3, ((CourseLessonGroup) group).getChildCount());
            }

            if (last - position <= 1 && item != null) {
                final int scrollOffset = item.getHeight() * childCount;
                // Waiting for the item animator's move duration lets the collapse animation finish
                // before scrolling.
                long delayMillis = recyclerView.getItemAnimator().getMoveDuration();

                //展开完成后向下偏移一些,延时完成
                disposables.add(io.reactivex.Observable.just("CourseDetailActivity_onGroupExpandChanged")
                                          .delay(delayMillis, TimeUnit.MILLISECONDS)
                                          .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                                          .observeOn(RxSchedulers.mainThread())
                                          .subscribe(new Consumer<String>() {
                                              @Override
                                              public void accept(String tag) throws Exception {
                                                  recyclerView.scrollBy(0, scrollOffset);
                                              }
                                          }));
            }
        }
    }

    @Override
    protected boolean shouldRunAspectHooks() {
        // Runs as a side effect of this check: an opaque white status bar, shown with light-mode
        // icons.
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);
        StatusBarHelper.setStatusBarLightMode(this);
        return false;
    }

    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_course_activity_course_detail);
        // Extras are read before registerListeners, which keys the media listener on courseId.
        courseId = getIntent().getLongExtra("course_id", -1);
        int openType = getIntent().getIntExtra("open_type", 0);/* 打开类型：默认打开是0，直接打开学习页面是1 */
        trackId = getIntent().getLongExtra("liveSaleId", 0);  //没有则为0

        // This check comes before any service or view setup, so a study-type launch leaves nothing
        // registered.
        if (openType == OPEN_TYPE_STUDY) {
            CourseStudyActivity.start(this, courseId);
            finish();
            return;
        }

        courseService = RetrofitServiceFactory.createService(CourseApi.class);
        ratingService = RetrofitServiceFactory.createServiceForUrl(RatingApi2.class,
                ConfigManager.getInstance().getConfig("rating_base_url"),
                ApiConfigHolder.getProvider().getInterceptors());

        // initViews must run before loadCourseDetail, which calls showState on the views and
        // relies on detailAdapter and playerFragment being set.
        registerListeners();
        initViews();
        loadCourseDetail();/* 加载课程数据*/
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; only course_id is read again
        // here, so trackId keeps the value read in onCreate.
        setIntent(intent);
        courseId = getIntent().getLongExtra("course_id", -1);

        // While pendingReload is set, the onResume that follows will reload, so skipping here
        // avoids a second request.
        if (!pendingReload) {
            refreshCourse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // pendingReload wins; pendingStudyRefresh is then left set and handled on a later resume.
        if (pendingReload) {
            refreshCourse();
        } else if (pendingStudyRefresh) {
            pendingStudyRefresh = false;
            refreshCourse();//进入课程学习页面刷新课程相关信息
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before listeners are removed so no pending callback touches
        // views during teardown.
        disposables.clear();
        unregisterListeners();

        super.onDestroy();
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        // Makes update() receive profile relation notices; follow and unfollow briefly remove this
        // observer around their own notices.
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(this);
        ListenerManager.getInstance().addRefreshListener(refreshListener);

        //学习统计监听
        courseLearnListener = new RatingPermissionChecker();
        MediaEventListener mediaEventListener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (mediaEventListener != null) {
            listenerCourseId = courseId;
            mediaEventListener.addListener(3, String.valueOf(courseId), courseLearnListener);
        }

        RatingChangeManager.INSTANCE.register(this);

        // Each AppState flag shows its own alert, so both can appear one after the other.
        if (AppState.getInstance().isSynced()) {
            showAlert(getString(R.string.cc_course_program_video_down_tip));
        }
        if (AppState.getInstance().isFlagM()) {
            showAlert(getString(R.string.cc_course_program_mic_down_tip));
        }
        // Marks the page as active through AppState; unregisterListeners sets the same flag back
        // to false.
        updatePlaybackState(true);
        // Volume keys on this screen adjust the music stream that lesson playback uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 去除监听器
     */
    private void unregisterListeners() {
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(this);
        ListenerManager.getInstance().removeRefreshListener(refreshListener);

        //学习统计监听
        MediaEventListener mediaEventListener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (mediaEventListener != null) {
            // Uses listenerCourseId, not courseId, so the removal matches the key used at
            // registration.
            mediaEventListener.removeListener(3, String.valueOf(listenerCourseId), courseLearnListener);
        }

        RatingChangeManager.INSTANCE.unregister(this);
        updatePlaybackState(false);
    }

    /**
     * 加载课程数据
     */
    private void loadCourseDetail() {
        // Offline, the fail state is shown without a request; statusMessageText keeps whatever
        // text it had and pendingReload is not cleared.
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            showState(STATE_FAIL);
            return;
        }

        showState(STATE_LOADING);
        // The combined detail-and-catalogue stream is subscribed on the fixed pool and its result
        // is handled on the main thread; either request failing reaches the RemoteConsumer.
        disposables.add(buildDetailObservable(courseId)
                                      .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                                      .observeOn(RxSchedulers.mainThread())
                                      .subscribe(new Consumer<Pair<CourseDetailVo, List<CourseDetailItem>>>() {
                                          @Override
                                          public void accept(Pair<CourseDetailVo, List<CourseDetailItem>> pair)
                                              throws Exception {

                                              CourseDetailVo courseDetailVo = pair.first;
                                              List<CourseDetailItem> courseItems = pair.second;

                                              // A null detail or an empty row list shows the empty
                                              // state; otherwise the rows are bound first and the
                                              // success state shown after.
                                              if (courseDetailVo == null || CollectionUtils.isEmpty(courseItems)) {
                                                  showState(STATE_EMPTY);
                                              } else {
                                                  //处理课程详情页面数据
                                                  bindCourseData(courseDetailVo, courseItems);
                                                  showState(STATE_SUCCESS);
                                              }

                                              pendingReload = false;
                                          }
                                      }, new RemoteConsumer() {
                                          @Override
                                          public void onFail(int errorCode, String errorMsg) {
                                              // RemoteConsumer supplies the error code and message
                                              // to onFail.
                                              if (errorCode == ERROR_COURSE_DELETED
                                                      || errorCode == ERROR_COURSE_NOT_FOUND
                                                      || errorCode == ERROR_COURSE_NOT_EXIST) {
                                                  CourseDetailActivity.this.statusMessageText.setText(R.string.cc_course_course_no_exist);
                                                  CourseDetailActivity.this.netRetryView.setVisibility(View.GONE);
                                              } else {
                                                  CourseDetailActivity.this.statusMessageText.setText(R.string.cc_uikit_fail);
                                                  CourseDetailActivity.this.netRetryView.setVisibility(View.VISIBLE);
                                                  RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, errorMsg);
                                              }
                                              pendingReload = false;
                                              showState(STATE_FAIL);
                                          }
                                      }));
    }

    /**
     * 刷新课程详情页面数据
     */
    private void refreshCourse() {
        // Resuming the player before reloading keeps playback going while new data arrives.
        if (playerFragment != null) {
            playerFragment.resumePlayer();
        }

        loadCourseDetail();/* 刷新课程详情页面*/
    }

    /**
     * Values for showState; each one picks which of the loading, empty and error views is visible.
     */
    private static final int STATE_SUCCESS = 0;/* 获取数据成功*/
    private static final int STATE_LOADING = 1;/* 获取数据中*/
    private static final int STATE_EMPTY = 2;/* 获取数据为空*/
    private static final int STATE_FAIL = 3;/* 获取数据失败*/

    /**
     * 填充课程信息
     *
     * @param courseDetailVo
     */
    private void bindCourseData(CourseDetailVo courseDetailVo, List<CourseDetailItem> courseItems) {
        // The user's course status is checked before the course status, so an enrolled user
        // (status 1) on an off-shelf course still gets the enabled go-to-study button.
        this.courseDetail = courseDetailVo;
        titleText.setText(courseDetail.getCourseName());
        boolean isSubscribe = false;

        if (courseDetail.getUserCourseStatus() == 1) {
            //已报名用户
            subscribeButton.setBackgroundResource(R.drawable.cc_course_common_btn_bg);
            subscribeButton.setText(R.string.cc_course_goto_study);
            subscribeButton.setEnabled(true);
            // isSubscribe is true only for the two enabled button states, go-to-study and
            // subscribe-now; only then does the player get a preview lesson below.
            isSubscribe = true;

            // pendingReload is still true here on the load that follows a payment, so a user now
            // at status 1 gets the entry-success toast and study listeners are told.
            if (pendingReload) {
                ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_entry_success);/* 报名成功*/
                notifyStudyStatus(true);
            }

        } else if (courseDetail.getCourseStatus() == -10) {
            subscribeButton.setBackgroundResource(R.drawable.cc_course_common_btn_bg);
            subscribeButton.setText(R.string.cc_course_off_shelf);
            subscribeButton.setEnabled(false);
        } else if (courseDetail.getUserCourseStatus() == -1) {
            subscribeButton.setBackgroundResource(R.drawable.cc_course_common_btn_bg);
            subscribeButton.setText(R.string.cc_course_over_time);
            subscribeButton.setEnabled(false);
        } else if (courseDetail.getUserCourseStatus() == -10) {/* 用户课程状态下架*/
            subscribeButton.setBackgroundResource(R.drawable.cc_course_common_btn_bg);
            subscribeButton.setText(R.string.cc_course_off_shelf);
            subscribeButton.setEnabled(false);
        } else {
            subscribeButton.setBackgroundResource(R.drawable.cc_course_order_pay_shape);
            subscribeButton.setText(R.string.cc_course_subscribe_now);/* 立即报名*/
            subscribeButton.setEnabled(true);
            isSubscribe = true;
        }


        // The adapter gets the new list and the activity keeps its own copy in items; both hold
        // the same row objects, so changes made through items show up in the adapter.
        this.items.clear();
        this.items.addAll(courseItems);
        detailAdapter.setItems(courseItems);
        detailAdapter.setCourseDetail(courseDetailVo);
        detailAdapter.refreshRate();
        detailAdapter.notifyDataSetChanged();

        // Every lesson group starts expanded once the data set has been refreshed.
        for (CourseDetailItem group : this.items) {
            if (group instanceof CourseLessonGroup) {
                detailAdapter.expandGroup(group);//课程章节全部展开
            }
        }

        //课程讲师信息
        boolean isFindTeacher = false;
        // Only the first TeacherGroup is used; the loop stops once it is found and loads the
        // creator's teacher card for that row.
        for (int i = 0; i < items.size() && !isFindTeacher; i++) {
            CourseDetailItem item = items.get(i);
            if (item instanceof TeacherGroup) {
                teacherGroup = (TeacherGroup) items.get(i);
                teacherPosition = i;
                isFindTeacher = true;
                loadTeacherInfo(courseDetail.getCreateUserId());
            }
        }

        //评价
        for (int i = 0; i < items.size(); i++) {
            CourseDetailItem item = items.get(i);
            if (item instanceof RatingGroup) {
                ratingGroup = (RatingGroup) items.get(i);
                ratingPosition = i;
                refreshEvaluate(courseDetail.getCourseId(), courseDetail.getCreateUserId(), courseDetail.getCourseName());
                break;
            }
        }

        //设置播放项
        if (playerFragment != null) {
            playerFragment.setCoverImageUrl(courseDetailVo.getCoverUrl());

            // showAll follows the code below: free course, all lessons; charged and enrolled, all
            // lessons; charged and not enrolled, trial lessons only. For example, a charged course
            // at user status 0 gets the first trial lesson within the first 20 scanned, or no
            // preview if none is found.
            if (isSubscribe) {
                // 收费且未报名时只能播放试听课时
                boolean showAll = true;

                if(!courseDetail.isCharge()){
                    showAll = true;
                } else {
                    if(courseDetail.getUserCourseStatus() == 1){
                        showAll = true;
                    } else {
                        showAll = false;
                    }
                }

                LessonInfoVo target = findPlayableLesson(showAll);
                if (target != null) {
                    playerFragment.showLessonWithOptions(target, false, showAll);
                }
            }
        }
    }

    /**
     * 查找要播放的 Lesson，当传入showAll为true时不检查lesson是否试听
     */
    private LessonInfoVo findPlayableLesson(boolean showAll) {
        if (CollectionUtils.isEmpty(this.items)) {
            return null;
        }
        int ii = 0;
        int maxCount = 20;
        for (int i = 0; i < this.items.size() && ii < maxCount; i++) {
            CourseDetailItem item = this.items.get(i);
            if (item instanceof CourseLessonGroup) {
                List<LessonInfoVo> lessons = ((CourseLessonGroup) item).getLessons();
                if (!CollectionUtils.isEmpty(lessons)) {
                    if (showAll) {
                        return lessons.get(0);
                    }
                    for (int k = 0; k < lessons.size() && ii < maxCount; k++) {
                        ii++;
                        LessonInfoVo lesson = lessons.get(k);
                        if (lesson.isIsTrail()) {//命中目标项
                            return lesson;
                        }
                    }
                }
            }
        }
        return null;
    }

    //拉取课程信息
    private io.reactivex.Observable buildDetailObservable(long courseId) {
        // Builds both request streams; neither runs until loadCourseDetail subscribes to the zip.
        io.reactivex.Observable<CourseDetailVo> detailSingle = fetchCourseDetail(courseId);
        io.reactivex.Observable<Pair<LessonUnitListVo, List<LessonInfoVo>>> lessonSingle = fetchLessonUnits(courseId);

        // zip waits for one item from each stream and combines them; an error from either ends the
        // whole load in the failure branch.
        return io.reactivex.Observable.zip(detailSingle, lessonSingle,
                new BiFunction<CourseDetailVo, Pair<LessonUnitListVo, List<LessonInfoVo>>, Pair<CourseDetailVo, List<CourseDetailItem>>>() {
                    @Override
                    public Pair<CourseDetailVo, List<CourseDetailItem>> apply(CourseDetailVo courseDetailVo,
                                                                 Pair<LessonUnitListVo, List<LessonInfoVo>> pair)
                        throws Exception {

                        //起始播放位置
                        if (playerFragment != null) {
                            // The start position is set in the combiner, before observeOn moves
                            // the result to the main thread.
                            playerFragment.setPlayPosition(courseDetailVo.getLessonMinDuration());
                        }
                        return new Pair<CourseDetailVo, List<CourseDetailItem>>(courseDetailVo, buildCourseItems(courseDetailVo, pair.first, pair.second));
                    }
                });
    }

    /**
     * 组合课程信息元素
     *
     * @param courseDetail
     * @param lessonUnitListVo
     * @param lessonInfoVos
     * @return
     */
    private List<CourseDetailItem> buildCourseItems(CourseDetailVo courseDetail, LessonUnitListVo lessonUnitListVo, List<LessonInfoVo> lessonInfoVos) {
        /* 解析课程内容*/
        List<Long> filterIds = new ArrayList<>();
        // filterIds lists the fetched lessons' ids in the same order as lessonInfoVos, so indexOf
        // on an id gives the index of its fetched lesson.
        for (LessonInfoVo temp : lessonInfoVos) {
            filterIds.add(temp.getLessonId());
        }

        // Rows are added in a fixed order that the anchor logic relies on: 0 header, 1 anchor, 2
        // intro, 3 teacher, 4 rating title, 5 rating group, 6 catalogue title, then one group per
        // unit from 7 on, or a single empty-catalogue row.
        List<CourseDetailItem> items = new ArrayList<>();
        CourseHeaderItem bean = new CourseHeaderItem();
        bean.setCourseName(courseDetail.getCourseName());
        bean.setSellPoint(courseDetail.getSellPoint());
        bean.setPrice(courseDetail.getCoursePrice());
        bean.setEntryCount(courseDetail.getEntryCount());
        bean.setLessonCount(courseDetail.getLessonCount());
        bean.setAnytimeLearnDays(courseDetail.getAnytimeLearnDays());
        bean.setEffectiveEndTime(courseDetail.getEffectiveEndTime());
        bean.setEffectiveType(courseDetail.getEffectiveType());
        bean.setCharge(courseDetail.isCharge());
        items.add(bean);
        items.add(new AnchorItem());
        IntroItem introBean = new IntroItem();
        introBean.setCourseId(courseDetail.getCourseId());
        introBean.setCourseIntro(courseDetail.getCourseIntro());
        introBean.setCreateUserId(courseDetail.getCreateUserId());
        items.add(introBean);
        TeacherGroup teacherBean = new TeacherGroup();
        // A placeholder card built from the creator info in the detail; loadTeacherInfo replaces
        // it on the TeacherGroup when the teacher card request succeeds.
        TeacherInfoVo infoVo = new TeacherInfoVo();
        infoVo.setUserId(courseDetail.getCreateUserId());
        if (courseDetail.getCreateUserInfo() != null) {
            infoVo.setUserName(courseDetail.getCreateUserInfo().getUserName());
            infoVo.setAvatar(courseDetail.getCreateUserInfo().getAvatar());
            infoVo.setNickName(courseDetail.getCreateUserInfo().getNickName());
        }
        teacherBean.setTeacherInfo(infoVo);
        items.add(teacherBean);
        // Position 4: the rating title. onRateClick scrolls here.
        items.add(new TitleItem(getResources().getString(R.string.cc_course_anchor_rate)));

        //课程评价
        RatingGroup ratingBean = new RatingGroup();
        // The rating row uses the activity's courseId field, while the content id below comes from
        // courseDetail.
        ratingBean.setCourseId(courseId);
        ratingBean.setBusinessType(3);
        ratingBean.setCreateUserId(courseDetail.getCreateUserId());
        ratingBean.setCourseName(courseDetail.getCourseName());
        ratingBean.setDescription("");
        // Rating is offered only when the user's course status is 1.
        ratingBean.setCanRate(courseDetail.getUserCourseStatus() == 1);
        ArrayList<Rating> ratings = new ArrayList<>();
        RatingContentImpl contImpl = new RatingContentImpl();
        contImpl.setContentID(courseDetail.getCourseId() + "");
        contImpl.setBusinessType(3);
        // A zero-score, zero-count header and an empty list stand in until refreshEvaluate
        // replaces the state with fetched ratings.
        RatingHeaderView.RatingHeaderData ratingHeader = new RatingHeaderView.RatingHeaderData(0f, 0L, null, new RatingAllTags());
        RatingPageState ratingInfo = new RatingPageState(ratings, contImpl, ratingHeader, false);
        ratingBean.setRatingState(ratingInfo);
        items.add(ratingBean);

        // Position 6: the catalogue title, showing the lesson count. onMenuClick scrolls here.
        items.add(new TitleItem(getResources().getString(R.string.cc_course_anchor_menu_format, courseDetail.getLessonCount() + "")));

        //课程章节
        if (lessonUnitListVo == null || CollectionUtils.isEmpty(lessonUnitListVo.getUnitList())) {
            items.add(new CatalogueEmptyItem());
        } else {
            // i counts units from 1; it goes into the unit title and setIndex, and applyUnitNames
            // reuses that index when it fills a title later.
            int i = 0;
            for (LessonUnitItemVo unitDetail : lessonUnitListVo.getUnitList()) {
                //章节组
                i++;
                CourseLessonGroup group;
                // unitId 为 0 时使用默认章节项
                if (unitDetail.getUnitId() == 0) {
                    group = new DefaultCatalogueItem();
                } else {
                    group = new CatalogueItem();
                }

                boolean hasUnit = false;
                StringBuilder builder = null;
                List<LessonInfoVo> lessonItems = new ArrayList<>();

                // Each listed id becomes either its fetched lesson or a LessonInfoVo holding only
                // the id. For example, unit 2 with ids [5, 9] where only 9 was fetched gives
                // lessons [placeholder 5, lesson 9] and the title catalogue text + "2: " + lesson
                // 9's unit name.
                if (!CollectionUtils.isEmpty(unitDetail.getLessonIdList())) {
                    for (Long id : unitDetail.getLessonIdList()) {
                        if (filterIds.contains(id)) {
                            int index = filterIds.indexOf(id);
                            LessonInfoVo lesson = lessonInfoVos.get(index);
                            // The title comes from the first fetched lesson in the unit; a unit
                            // with none fetched keeps an empty title for applyUnitNames to fill
                            // later.
                            if (!hasUnit) {
                                hasUnit = true;
                                builder = new StringBuilder(getString(R.string.cc_course_catalogue) + i + ": ");
                                builder.append(lesson.getUnitName());
                            }
                            lessonItems.add(lesson);
                        } else {
                            LessonInfoVo placeholder = new LessonInfoVo();
                            placeholder.setLessonId(id);
                            lessonItems.add(placeholder);
                        }
                    }
                }
                group.setUnitId(unitDetail.getUnitId());
                group.setPlayable(isCourseAvailable(courseDetail));
                group.setLessons(lessonItems);
                group.setTitle(builder == null ? "" : builder.toString());
                group.setIndex(i);
                items.add(group);
            }
        }

        return items;
    }

    // 用户课程状态为学习中 || 课程已开课 任一条件满足时，为可播放状态
    private boolean isCourseAvailable(CourseDetailVo courseDetail) {
        return courseDetail.getCourseStatus() == 10 || courseDetail.getUserCourseStatus() == 1;
    }

    /**
     * 通过网络获取课程详情
     *
     * @param courseId
     * @return
     */
    private io.reactivex.Observable fetchCourseDetail(long courseId) {
        // A failed result ends in a RemoteResultException, which the zip passes on as its error.
        return courseService.getCourseDetail(courseId)
                       .map(new RemoteResultFilter());
    }

    private io.reactivex.Observable<Pair<LessonUnitListVo, List<LessonInfoVo>>> fetchLessonUnits(final long courseId) {
        // Requests the unit structure with argument 1, then fetches lesson details only for the
        // ids collectLessonIds returns.
        return courseService.getCourseStructs(courseId, 1)
                       .map(new RemoteResultFilter())
                       .flatMap(new Function<LessonUnitListVo, ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>>>() {
                           @Override
                           public ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>> apply(final LessonUnitListVo unitList)
                               throws Exception {
                               List<Long> objects = collectLessonIds(unitList);
                               // With no ids, an empty lesson list is paired with the units so the
                               // zip still gets its item and the catalogue is built from
                               // placeholders alone.
                               if (!CollectionUtils.isEmpty(objects)) {
                                   HashMap<String, Object> map = new HashMap<>();
                                   map.put("courseId", CourseDetailActivity.this.courseId);
                                   map.put("lessonIds", objects);
                                   return courseService.queryLessonList(courseId, map)
                                                  .map(new RemoteItemListResultFilter())
                                                  .flatMap(new Function<List<LessonInfoVo>, ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>>>() {
                                                      @Override
                                                      public ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>> apply(List<LessonInfoVo> lessonInfoVos)
                                                          throws Exception {
                                                          return io.reactivex.Observable.just(new Pair<LessonUnitListVo, List<LessonInfoVo>>(unitList, lessonInfoVos));
                                                      }
                                                  });
                               } else {
                                   List<LessonInfoVo> lessonInfoVos = new ArrayList<LessonInfoVo>();
                                   return io.reactivex.Observable.just(new Pair<LessonUnitListVo, List<LessonInfoVo>>(unitList, lessonInfoVos));
                               }
                           }
                       });
    }

    /**
     * Concatenates lesson ids across units in unit order and returns at most the first 20; units
     * of 15 and 10 ids give all 15 plus the first 5 of the second unit. Ids past that become
     * placeholders in buildCourseItems.
     */
    private List<Long> collectLessonIds(LessonUnitListVo courseUnits) {
        List<Long> items = new ArrayList<>();
        if (courseUnits != null && !CollectionUtils.isEmpty(courseUnits.getUnitList())) {
            for (LessonUnitItemVo item : courseUnits.getUnitList()) {
                if (item != null && !CollectionUtils.isEmpty(item.getLessonIdList())) {
                    items.addAll(item.getLessonIdList());
                }
            }
        }

        int count = Math.min(20, items.size());
        return items.subList(0, count);
    }

    /**
     * 通过老师id获取老师信息，老师信息需要特定的接口才能获取
     * @param creatorId
     */
    private void loadTeacherInfo(int creatorId) {
        disposables.add(ResponseTransformsKt.transform(courseService.getTeacherCard(creatorId))
                                .subscribe(new Consumer<TeacherInfoVo>() {
                                    @Override
                                    public void accept(TeacherInfoVo teacherInfoVo) throws Exception {
                                        if (teacherInfoVo == null) {
                                            return;
                                        }
                                        CourseDetailActivity.this.teacherInfo = teacherInfoVo;
                                        CourseDetailActivity.this.teacherGroup.setTeacherInfo(teacherInfo);
                                        detailAdapter.notifyItemChanged(CourseDetailActivity.this.teacherPosition);
                                    }
                                }, new RemoteConsumer() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, errorMsg);
                                    }
                                }));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.course_detail_appbar_layout);
        // Also the scroll offset passed for anchor targets and the cover threshold in
        // updateAnchorForPosition.
        anchorOffset = DensityUtils.dpToPx(this, 45f);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Sizes the app bar to a 16:9 frame of the screen width; the division is truncated before
        // multiplying, so a 1080px width gives 67 * 9 = 603px.
        appBarLayout.getLayoutParams().height = (int) (point.x / 16f) * 9;
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.course_detail_collapsing_toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.course_detail_toolbar);
        titleText = (TextView) findViewById(R.id.course_detail_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.course_detail_recycler_view);
        subscribeButton = (TextView) findViewById(R.id.course_detail_subscribe);
        subscribeLayout = findViewById(R.id.course_detail_subscribe_layout);
        errorView = findViewById(R.id.course_detail_error_view);
        loadingView = findViewById(R.id.course_detail_loading_view);
        emptyView = findViewById(R.id.course_detail_empty_view);
        playNowView = (TextView) findViewById(R.id.course_detail_play_now);
        titleLayout = findViewById(R.id.course_detail_title_layout);
        netRetryView = findViewById(R.id.course_detail_net_retry_tv);
        backButton = (ImageView) findViewById(R.id.course_detail_back_btn);
        shareButton = (ImageView) findViewById(R.id.course_detail_share_btn);
        statusMessageText = (TextView) findViewById(R.id.course_detail_status_message_tv);

        playNowView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        netRetryView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        //错误页面
        findViewById(R.id.course_detail_error_back).setOnClickListener(this);

        // A semi-transparent black scrim appears over the collapsing toolbar as it collapses.
        collapsingToolbar.setContentScrim(new ColorDrawable(0x80000000));
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
        // A drag callback that returns false stops the app bar from being dragged directly, so
        // only list scrolling moves it.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        layoutParams.setBehavior(behavior);
        // COLLAPSED shows the toolbar and hides the player controls; with an initialized player it
        // uses the gradient background, shows the play-now button and hides the title, otherwise a
        // white bar with the title. EXPANDED hides the toolbar and resumes a play that the
        // play-now button left pending.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    CourseDetailActivity.this.appBarExpanded = false;
                    CourseDetailActivity.this.toolbar.setVisibility(View.VISIBLE);
                    boolean isPlayerInit = false;

                    if (CourseDetailActivity.this.playerFragment != null) {
                        CourseDetailActivity.this.playerFragment.hideControls();
                        isPlayerInit = CourseDetailActivity.this.playerFragment.isPlayerInitialized();
                    }

                    CourseDetailActivity.this.toolbar.setBackgroundResource(isPlayerInit ? R.drawable.cc_course_bg_actionbar_gradient : R.color.white);
                    CourseDetailActivity.this.playNowView.setVisibility(isPlayerInit ? View.VISIBLE : View.GONE);
                    CourseDetailActivity.this.titleText.setVisibility(isPlayerInit ? View.GONE : View.VISIBLE);
                    CourseDetailActivity.this.backButton.setSelected(isPlayerInit);
                    CourseDetailActivity.this.shareButton.setSelected(isPlayerInit);
                } else if (state == State.EXPANDED) {
                    CourseDetailActivity.this.appBarExpanded = true;
                    CourseDetailActivity.this.toolbar.setVisibility(View.GONE);

                    if (CourseDetailActivity.this.playerFragment != null && CourseDetailActivity.this.playerFragment.isPendingPlay()) {
                        CourseDetailActivity.this.playerFragment.resumePlayer();
                        CourseDetailActivity.this.playerFragment.setPendingPlay(false);
                    }
                } else {
                    CourseDetailActivity.this.appBarExpanded = false;
                    CourseDetailActivity.this.toolbar.setVisibility(View.GONE);
                }
            }
        });

        // After recreation the fragment manager already holds the player, so it is reused instead
        // of adding a second one; listeners are attached to whichever instance is used.
        boolean playerRestored = getSupportFragmentManager().findFragmentById(R.id.course_detail_player_container) instanceof CoursePlayerFragment;
        if (playerRestored) {
            this.playerFragment = (CoursePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.course_detail_player_container);
        } else {
            this.playerFragment = CoursePlayerFragment.newInstance(this.courseId);
        }
        this.playerFragment.setPlayerListener(this);
        this.playerFragment.setStayTypeProvider(this);
        if (!playerRestored) {
            getSupportFragmentManager().beginTransaction().add(R.id.course_detail_player_container, this.playerFragment).commitAllowingStateLoss();
        }

        // 锚点初始化
        anchorView = (CourseDetailAnchorView) findViewById(R.id.course_detail_anchor_view);
        anchorView.setOnCourseDetailAnchorClickListener(this);
        // An empty click listener makes the anchor bar clickable, so taps on its empty areas stop
        // there instead of reaching the list below.
        anchorView.setOnClickListener(view -> {

        });
        layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);// 设置 recycler view layout manager
        // Built while courseDetail is still null and with the shared items list; bindCourseData
        // later hands it the loaded detail and rows.
        detailAdapter = new CourseDetailAdapter(this, this.courseDetail, this.items);
        detailAdapter.setTeacherInfoListener(this);
        detailAdapter.setSellPointListener(this);
        detailAdapter.setScrollListener(this);
        detailAdapter.setAnchorListener(this);
        detailAdapter.setListener(this);
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last reported scroll state; onScrolled uses it to tell a drag or fling from a
            // programmatic scroll.
            private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                this.scrollState = newState;
                // When scrolling settles, the anchor state is recomputed, which also consumes any
                // pending anchor-click flag, and in portrait the subscribe bar slides back to its
                // resting place.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateAnchorForPosition(recyclerView, true);

                    if (CourseDetailActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        slideView(CourseDetailActivity.this.subscribeLayout, true, true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 更新锚点视图
                updateAnchorForPosition(recyclerView, false);

                // Programmatic scrolls, which arrive while the state is idle, leave the subscribe
                // bar where it is.
                if (this.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                //处理底部悬浮窗口滑动
                int h = CourseDetailActivity.this.subscribeLayout.getHeight();
                float ty = CourseDetailActivity.this.subscribeLayout.getTranslationY();
                if (dy > 0) {
                    CourseDetailActivity.this.subscribeLayout.setTranslationY(Math.abs(dy + ty) <= h ? dy + ty : h);
                } else {
                    CourseDetailActivity.this.subscribeLayout.setTranslationY(dy + ty >= 0 ? dy + ty : 0);
                }
            }

            // scroll 相关逻辑
            private void updateAnchorForPosition(RecyclerView recyclerView, boolean idle) {
                Object layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    // The anchor bar appears once the header row (position 0) is no longer the
                    // first visible row.
                    int index = llm.findFirstVisibleItemPosition();

                    // 决定是否显示锚点页面
                    if (index >= 1) {
                        anchorView.setVisibility(View.VISIBLE);
                    } else {
                        anchorView.setVisibility(View.GONE);
                    }

                    //计算出高亮item的索引
                    final View view = llm.findViewByPosition(index);
                    // When the first visible row's bottom lies within anchorOffset of the list
                    // top, it is hidden by the anchor bar and the next row counts. For example,
                    // with top -200, height 230 and an anchorOffset of 45: 230 - 200 - 45 = -15,
                    // so index 3 becomes 4 and the rating tab is chosen.
                    if (view != null && (view.getHeight() + view.getTop() - CourseDetailActivity.this.anchorOffset <= 0)) {
                        index++;
                    }

                    // A pending anchor click is honoured only at idle, forcing that tab whatever
                    // the index, and is then cleared; while the click's scroll is still moving,
                    // the index mapping below applies.
                    if (idle && (anchorRateFlag || anchorMenuFlag)) { // idle 时处理点击锚点后的切换
                        if (anchorRateFlag) { // 评价 anchor 出现
                            anchorView.setCourseAnchorRateStatus();// 锚点指示器显示 评价
                            if (detailAdapter != null) {
                                detailAdapter.refreshAnchor();
                            }
                            anchorRateFlag = false;
                        } else { // 目录 anchor 出现
                            anchorView.setCourseAnchorMenuStatus(); // 锚点指示器最后显示 目录
                            if (detailAdapter != null) {
                                detailAdapter.stopAnchor();
                            }
                            anchorMenuFlag = false;
                        }
                    } else if (index < 4) {
                        anchorView.setCourseAnchorDetailStatus(); // 锚点指示器显示 详情
                        if (detailAdapter != null) {
                            detailAdapter.startAnchor();
                        }
                    } else if (index >= 4 && index < 6) {
                        anchorView.setCourseAnchorRateStatus();// 锚点指示器显示 评价
                        if (detailAdapter != null) {
                            detailAdapter.refreshAnchor();
                        }
                    } else if (index >= 6) {
                        anchorView.setCourseAnchorMenuStatus(); // 锚点指示器最后显示 目录
                        if (detailAdapter != null) {
                            detailAdapter.stopAnchor();
                        }
                    }
                }
            }
        });

    }

    /**
     * 隐藏报名框
     *
     * @param view
     * @param show
     * @param defaultDirection
     */
    private void slideView(final View view, boolean show, boolean defaultDirection) {
        if (view == null) {
            return;
        }

        float y = view.getTranslationY();
        // show true always animates to 0, the resting position. Otherwise it slides out by the
        // view's height, upward when defaultDirection is true. The animation starts from the
        // current translation and lasts 300ms.
        float targetY = show ? 0f : (defaultDirection ? (-view.getHeight()) : view.getHeight());
        ObjectAnimator.ofFloat(view, "translationY", y, targetY).setDuration(300L).start();
    }

    /**
     * 切换子界面状态
     *
     * @param state
     */
    private void showState(int state) {
        // Only the three overlay views change; the list and the app bar stay as they are.
        switch (state) {
            case STATE_SUCCESS:/* 成功状态*/
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:/* 加载状态*/
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:/* 空状态*/
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_FAIL:/* 失败状态*/
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDetailClick() {
        trackIntroTab("1");
        // Clearing both flags lets the idle check pick the tab from the index; position 0 needs no
        // offset.
        anchorMenuFlag = false;
        anchorRateFlag = false;
        scrollToLessonPosition(0,0);
    }

    @Override
    public void onRateClick() {
        trackIntroTab("2");
        anchorMenuFlag = false;
        anchorRateFlag = true;
        // Scrolls to position 4, the rating title, and marks the rating tab to be forced when
        // scrolling settles.
        scrollToLessonPosition(4, anchorOffset);
    }

    @Override
    public void onMenuClick() {
        // Of the three anchor tabs, only the catalogue tab is throttled.
        if(ClickThrottle.isTooSoon()) return;

        // The tab codes are 1 for details, 2 for ratings and 3 for the catalogue, as sent by the
        // three anchor handlers.
        trackIntroTab("3");
        anchorRateFlag = false;
        anchorMenuFlag = true;
        scrollToLessonPosition(6, anchorOffset);
    }

    private void trackIntroTab(String tabPos) {
        BIReportBuilder.create().initEvent(this, "Course_Intro_Tab")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("type", tabPos)
                .addParam("courseid", Long.valueOf(courseId))
                .sendEvent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_detail_back_btn) { //退出到上一个界面
            exitPage();
        } else if (id == R.id.course_detail_share_btn) { /* 分享*/
            onShareClicked();
        } else if (id == R.id.course_detail_subscribe) {/* 报名*/
            onSubscribeClicked();
        } else if (id == R.id.course_detail_net_retry_tv) { // 网络错误重试
            loadCourseDetail();
        } else if (id == R.id.course_detail_play_now) {/* 播放*/
            if (this.playerFragment != null) {
                // The pending flag is picked up by the EXPANDED branch of the app bar listener,
                // which resumes playback once the animated expansion ends.
                this.playerFragment.setPendingPlay(true);
            }
            appBarLayout.setExpanded(true, true);
        } else if (id == R.id.course_detail_error_back) {/* 退出到上一个界面*/
            exitPage();
        }
    }

    /**
     * 点击底部报名的处理方式
     */
    private void onSubscribeClicked() {

        // Order: throttle, login, then the enrolled check; a missing courseDetail shows the
        // damaged-course tip.
        if(ClickThrottle.isTooSoon()) return;

        //如果没有登录
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            //跳转到登录界面
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }

        if (this.courseDetail != null) {
            if (this.courseDetail.getUserCourseStatus() == 1) {
                BIReportBuilder.create().initEvent(this, "Course_Intro_ToLearn")
                        .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                        .addParam("courseid", Long.valueOf(courseId))
                        .sendEvent();
                // The study record is posted and the player marked to restart before the study
                // page opens.
                syncPlayerCourse();
                playerFragment.setNeedsRestart(true);
                CourseStudyActivity.startWithFromDetail(CourseDetailActivity.this, courseId, true);
            } else {
                //报名购买课程
                buyCourse();
            }
        } else {
            ToastUtils.showToast(this, R.string.cc_course_damaged_tip);
        }
    }

    /**
     * 购买课程
     */
    private void buyCourse() {
        // Offline, nothing is reported or requested. Free courses enroll directly; charged ones
        // first ask the server which payment path to use.
        if (!NetworkUtils3.isNetworkAvailable(CourseDetailActivity.this)) {
            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_pubres_network_error_tip);
            return;
        }

        BIReportBuilder.create().initEvent(this, "Course_Intro_Buy")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("courseid", Long.valueOf(courseId))
                .sendEvent();

        //免费课程直接报名
        if (!this.courseDetail.isCharge()) {
            enrollCourse(courseId);
        } else {
            //调用接口查询app快速支付开关
            queryPaySwitch();
        }
    }

    /**
     * 查询支付开关
     */
    private void queryPaySwitch() {
        Map<String, Object> queryMaps = new HashMap<>();
        // Asks only for the appFastPay switch; an enabled switch shows the phone dialog, a
        // disabled one goes straight to web payment with that switch value as payMode and an empty
        // phone.
        queryMaps.put("keys", "appFastPay");

        disposables.add(ResponseTransformsKt.transform(this.courseService.getPaySwitch(queryMaps))
                                .subscribe(new Consumer<CoursePaySwitchVo>() {
                                    @Override
                                    public void accept(CoursePaySwitchVo coursePaySwitchVo) throws Exception {
                                        if (coursePaySwitchVo.isAppFaskPay()) {
                                            Logger.d(TAG, "走app快速支付流程");
                                            openFastPay(coursePaySwitchVo);
                                        } else {
                                            Logger.d(TAG, "走web支付流程");
                                            requestWebPay(coursePaySwitchVo.getAppFastPay(), "");
                                        }
                                    }
                                }, new RemoteConsumer() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, errorMsg);
                                        // If the switch query fails, the error is reported and web
                                        // payment still starts with payMode 1 and no phone number.
                                        requestWebPay(1, "");
                                    }
                                }));
    }

    /**
     * 弹出支付界面
     *
     * @param coursePaySwitchVo
     */
    private void openFastPay(final CoursePaySwitchVo coursePaySwitchVo) {
        //输入手机号
        PayDialog.Builder fastPayDialogBuilder = new PayDialog.Builder();
        // The dialog collects a mobile number; choosing to pay reports the event and starts web
        // payment with the switch's payMode and that number.
        fastPayDialogBuilder.setActivity(this)
            .setCourseId(courseId)
            .setCourseName(courseDetail.getCourseName())
            .setCoursePrice(courseDetail.getCoursePrice())
            .setPayListener(new PayDialog.PayListener() {
                @Override
                public void onPaySelected(String mobile) {
                    BIReportBuilder.create().initEvent(CourseDetailActivity.this, "Course_Intro_Pay")
                            .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                            .addParam("courseid", Long.valueOf(CourseDetailActivity.this.courseId))
                            .sendEvent();
                    requestWebPay(coursePaySwitchVo.getAppFastPay(), mobile);
                }
            })
            .build().show();
    }

    /**
     * 发起支付，打开支付页面
     *
     * @param payMode 支付方式
     * @param phone   手机号
     */
    private void requestWebPay(int payMode, String phone) {
        // The request carries the course as businessId with businessType 2, the chosen payMode,
        // the phone (empty when none was entered) and callBackMode 1.
        Map<String, Object> maps = new HashMap<>();
        // 业务标识
        maps.put("businessId", courseId);

        //业务类型
        maps.put("businessType", 2);

        //支付方式
        maps.put("payMode", payMode);

        maps.put("mobile", phone);

        //回跳模式
        maps.put("callBackMode", 1);

        // 有渠道ID时附带 trackInfo
        if (trackId > 0) {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.setTrackId(trackId);
            maps.put("trackInfo", JsonUtils.toJson(trackInfo));
        }

        disposables.add(ResponseTransformsKt.transform(this.courseService.gatewayPay(maps))
                                .subscribe(new Consumer<CoursePayVo>() {
                                    @Override
                                    public void accept(CoursePayVo coursePayVo) throws Exception {
                                        onPayUrl(coursePayVo);
                                    }

                                    public void onPayUrl(CoursePayVo coursePayVo) throws Exception {
                                        Logger.d(TAG, "开始跳转web支付流程 --> payUrl :: " + coursePayVo.getSettlementPayUrl());
                                        // Setting pendingReload before opening the payment page
                                        // makes the return to this activity reload the course, and
                                        // bindCourseData then shows the entry-success toast once
                                        // the user's status is 1.
                                        CourseDetailActivity.this.pendingReload = true;
                                        CCBrowserSDK.getInstance().startWebActivity(CourseDetailActivity.this, "", coursePayVo.getSettlementPayUrl(), false);
                                    }
                                }, new RemoteConsumer() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (errorCode == ERROR_OFF_SHELF_PAY) {
                                            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_pay_fail_by_off_shelf);
                                        } else {
                                            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_pay_fail_tip);
                                        }
                                    }
                                }));
    }

    /**
     * 报名学习课程
     *
     * @param courseId
     */
    private void enrollCourse(long courseId) {
        // A result of false shows nothing; only a true result sets pendingStudyRefresh, restarts
        // the player, opens the study page and notifies study listeners.
        Map<String, Object> maps = new HashMap<>();
        maps.put("courseId", courseId);
        disposables.add(ResponseTransformsKt.transform(this.courseService.doEntry(maps))
                                .subscribe(new Consumer<CourseEntryVo>() {
                                    @Override
                                    public void accept(CourseEntryVo courseEntryVo) throws Exception {
                                        handleEntryResult(courseEntryVo);
                                    }

                                    public void handleEntryResult(CourseEntryVo courseEntryVo) throws Exception {
                                        if (courseEntryVo.isResult()) {
                                            CourseDetailActivity.this.pendingStudyRefresh = true;
                                            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_entry_success);/* 报名成功*/
                                            playerFragment.setNeedsRestart(true);
                                            CourseStudyActivity.start(CourseDetailActivity.this, CourseDetailActivity.this.courseId);/* 跳转到学习中*/
                                            CourseDetailActivity.this.notifyStudyStatus(true);
                                        }
                                    }
                                }, new RemoteConsumer() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, errorMsg);
                                    }
                                }));
    }

    /**
     * 滚动到指定位置
     *
     * @param groupPosition
     */
    public void scrollToLessonPosition(int groupPosition, int offez) {
        // A target more than 20 rows outside the visible range is approached by first jumping to
        // 20 rows from it, so the smooth scroll covers at most that distance. For example, with
        // row 50 first visible and target 4, the list jumps to 24 and then scrolls smoothly to 4.
        if (recyclerView == null || layoutManager == null) {
            return;
        }

        // 距离过远时先跳到目标附近，再平滑滚动
        int objectCount = 20;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int target = -1;

        if (groupPosition < first) {
            if (first - groupPosition > objectCount) {
                target = groupPosition + objectCount;
            }
        } else if (groupPosition > last) {
            if (groupPosition - last > objectCount) {
                target = groupPosition - objectCount;
            }
        }

        if (target != -1) {
            layoutManager.scrollToPositionWithOffset(target, 0);
        }

        // Called on every path, after any jump; offez is passed through to TopLayoutManager with
        // the target row.
        layoutManager.smoothScrollToPosition(recyclerView, groupPosition, offez);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int newOrientation = newConfig.orientation;

        // When AppDataCache reports isNotified, only the orientation from getBadgeCount is
        // requested again; no layout changes are made and the player is not told.
        if (AppDataCache.getInstance().isNotified()) {
            setRequestedOrientation(AppDataCache.getInstance().getBadgeCount());
        } else {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape: the app bar fills the screen, the window goes fullscreen,
                // setFullscreen(false) pins the bar expanded and the subscribe bar is hidden.
                appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                appBarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setFullscreen(false);
                subscribeLayout.setVisibility(View.GONE);
            } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait: the fullscreen flag is cleared, the 16:9 height comes back, and the
                // bar may collapse only while the player is not playing.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                appBarLayout.getLayoutParams().height = (int) (point.x / 16f) * 9;
                appBarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                setFullscreen(!this.playerFragment.isPlaying());
                subscribeLayout.setVisibility(View.VISIBLE);
            }

            this.playerFragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) goes to exitPage and is consumed; repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //退回到上一层的横屏处理
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 竖屏的时候直接退回到上层页面
     */
    private void exitPage() {
        // Outside portrait, back asks the player to return to portrait instead of leaving; only in
        // portrait is the study record posted and the activity finished.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.playerFragment.setOrientation(Configuration.ORIENTATION_PORTRAIT, true);
        } else {
            syncPlayerCourse();// 使用返回按钮退出当前页面的时候保存学习进度
            finish();
        }
    }

    /**
     * 进入或者退出全屏模式
     *
     * @param isFullScreen
     */
    public void setFullscreen(boolean isFullScreen) {
        // The bar can collapse only on Lollipop and later and only when isFullScreen is true; with
        // isFullScreen false, a bar that is not fully expanded is expanded at once without
        // animation, and a flags value of 0 then keeps it pinned.
        boolean collapsible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isFullScreen;
        if (!this.appBarExpanded && !isFullScreen) {
            this.appBarLayout.setExpanded(true, false);
        }

        int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        if (!collapsible) {
            flags = 0;
        }

        ((AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams()).setScrollFlags(flags);
        this.appBarLayout.requestLayout();
    }

    @Override//详情页点击返回按钮的逻辑处理
    public void onBackClicked() {
        exitPage();
    }

    @Override
    public void onShareClicked() {

        // Throttle first, then the network check; only then is share data requested.
        if(ClickThrottle.isTooSoon()) return;

        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_pubres_network_error_tip);
            return;
        }

        shareCourse();
    }

    /**
     * 准备播放
     *
     * @param lesson
     */
    @Override
    public void onLessonPlayStart(LessonInfoVo lesson) {
        // Clears the studying flag on the previous lesson and sets it on this one, then redraws
        // the whole list so both rows update.
        if (lesson == null) {
            return;
        }

        if (this.studyingLesson != null) {
            studyingLesson.setStudying(false);
        }
        lesson.setStudying(true);
        this.studyingLesson = lesson;
        if (this.detailAdapter != null) {
            this.detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 课程播放完毕
     *
     * @param lesson
     */
    @Override
    public void onLessonCompleted(LessonInfoVo lesson) {
    }

    @Override
    public String getPageName() {
        return "course_detail";
    }

    /**
     * 点击分享时分享课程
     */
    private void shareCourse() {
        //调用接口查询课程分享信息
        ResponseTransformsKt.transform(courseService.getCourseShare(this.courseId, 3))
                .subscribe(new Consumer<CourseShareVo>() {
                    @Override
                    public void accept(CourseShareVo shareVo) throws Exception {
                        onShareInfo(shareVo);
                    }

                    public void onShareInfo(CourseShareVo shareVo) throws Exception {
                        if (shareVo != null) {
                            CourseDetailActivity.this.showShareDialog(shareVo);
                        } else {
                            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_share_data_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onShareError(throwable);
                    }

                    public void onShareError(Throwable throwable) throws Exception {
                        ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_course_share_data_fail);
                    }
                });
    }

    private void showShareDialog(final CourseShareVo data) {
        if (data != null) {
            BIReportBuilder.create().initEvent(this, "Course_Intro_Share")
                    .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("courseid", Long.valueOf(courseId))
                    .sendEvent();

            //分享内容
            ShareParams shareParams = new ShareParams();
            // Title, description, image and link come from the share response; the detail text is
            // what the copy-link option copies.
            shareParams.title = data.getTitle();//分享弹窗中的内容标题
            shareParams.description = data.getContent();
            shareParams.imageUrl = data.getImgUrl();
            shareParams.link = data.getShareUrl();
            final String copyText = data.getDetail();//点击复制链接中的分享内容

            SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
            builder.setActivity(CourseDetailActivity.this)
                    .setTitle(CourseDetailActivity.this.getString(R.string.cc_course_share_course_title))
                    .setShareParams(shareParams)
                    .setCopyText(copyText);

            SharePopupDialog dialog = builder.build();
            dialog.buildDialog();
            dialog.show();
        }
    }

    private void startLessonPlayback(@NonNull LessonInfoVo lesson, boolean autoPlay) {
        // The play event is reported before the player is asked to show the lesson.
        BIReportBuilder.create().initEvent(this, "Course_Intro_Playlesson")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("courseid", Long.valueOf(courseId))
                .addParam("lessonid", Long.valueOf(lesson.getLessonId()))
                .sendEvent();
        if (playerFragment != null) {
            playerFragment.showLesson(lesson, autoPlay);
        }
    }

    @Override
    public void onTeacherFollowClick(TeacherInfoVo teacherInfoVo) {

        // Throttle and a null check come first; the clicked row's info seeds teacherInfo when no
        // teacher card has loaded yet, so the follow callbacks have an object to update.
        if(ClickThrottle.isTooSoon()) return;

        if (teacherInfoVo == null) {
            return;
        }
        if (teacherInfo == null) {
            teacherInfo = teacherInfoVo;
        }
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(CourseDetailActivity.this, false, null);
            return;
        }
        // An already-followed teacher gets a confirmation dialog before unfollowing (event type
        // 2); otherwise the follow request goes out directly (event type 1).
        if (teacherInfoVo.isFollowed()) {
            BIReportBuilder.create().initEvent(this, "Course_Intro_ClickFollow")
                    .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("courseid", Long.valueOf(courseId))
                    .addParam("type", "2")
                    .sendEvent();
            showUnfollowDialog(teacherInfoVo.getUserId(), teacherPosition);/* 显示取消关注*/
        } else {
            BIReportBuilder.create().initEvent(this, "Course_Intro_ClickFollow")
                    .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("courseid", Long.valueOf(courseId))
                    .addParam("type", "1")
                    .sendEvent();
            followTeacher(teacherInfoVo.getUserId(), teacherPosition);/* 请求关注*/
        }
    }

    @Override
    public void onTeacherClick(TeacherInfoVo teacherInfoVo) {

        // Opens the person page for the teacher's user id with the value 22, after the throttle
        // check and the analytics event.
        if(teacherInfoVo == null || ClickThrottle.isTooSoon()) return;

        BIReportBuilder.create().initEvent(this, "Course_Intro_ClickTeacher")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("courseid", Long.valueOf(courseId))
                .sendEvent();

        PersonNavigator router2 = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (router2 != null) {
            router2.openLongInt(this, teacherInfoVo.getUserId(), 22);
        }
    }

    private void followTeacher(final int userId, final int position) {

        if (!NetworkUtils3.isNetworkAvailable(CourseDetailActivity.this)) {
            ToastUtils.showToast(CourseDetailActivity.this, com.quavivik.ralnotor.evaluate.R.string.cc_pubres_network_error_tip);
            return;
        }

        // Passes currentUserId() and the teacher id; on success the row at position is redrawn
        // with the new followed state as the change payload.
        ServiceLocator.getInstance().getFavoriteRepository().follow(currentUserId(), userId,
                ObserverWrappers.adaptResultListener(new ResultCallback<PersonFollowResVo>() {
                                                              @Override
                                                              public void onSuccess(PersonFollowResVo personFollowResVo) {
                                                                  if (personFollowResVo != null) {
                                                                      // teacherInfo is the card loaded by loadTeacherInfo, or the shown placeholder.
                                                                      // The follower count is adjusted locally instead of
                                                                      // being fetched again.
                                                                      int followedMeCount = teacherInfo.getFollowedMeCount();
                                                                      teacherInfo.setFollowedMeCount(followedMeCount + 1);
                                                                      teacherInfo.setRelationStatus(personFollowResVo.getRelationState());
                                                                      detailAdapter.notifyItemChanged(position, teacherInfo.isFollowed());
                                                                      UserFollowRelationNotify notify = new UserFollowRelationNotify();
                                                                      notify.setUserId(teacherInfo.getUserId());
                                                                      notify.setRelationState(personFollowResVo.getRelationState());
                                                                      //这里需要先注销监听再通知数据刷新，否则死循环递归刷新.
                                                                      ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(CourseDetailActivity.this);
                                                                      ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notify);
                                                                      ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(CourseDetailActivity.this);
                                                                  }
                                                              }

                                                              @Override
                                                              public void onFailure(Integer errorCode, String message) {
                                                                  /* 关注失败*/
                                                                  RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, message);
                                                              }
                                                          }
                ));
    }


    private void unfollowTeacher(final int userId, final int position) {

        if (!NetworkUtils3.isNetworkAvailable(CourseDetailActivity.this)) {
            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_pubres_network_error_tip);
            return;
        }

        // A status of zero or more counts as success: the follower count is lowered by one and the
        // status stored; a null or negative status changes nothing.
        ServiceLocator.getInstance().getFavoriteRepository().unfollow(currentUserId(), userId,
                ObserverWrappers.adaptResultListener(new ResultCallback<Integer>() {
                                                              @Override
                                                              public void onSuccess(Integer status) {
                                                                  if (status != null && status >= 0) {
                                                                      int followedMeCount = teacherInfo.getFollowedMeCount();
                                                                      teacherInfo.setFollowedMeCount(followedMeCount - 1);
                                                                      teacherInfo.setRelationStatus(status);
                                                                      detailAdapter.notifyItemChanged(position, teacherInfo.isFollowed());
                                                                      UserFollowRelationNotify notify = new UserFollowRelationNotify();
                                                                      notify.setUserId(teacherInfo.getUserId());
                                                                      notify.setRelationState(status);
                                                                      //这里需要先注销监听再通知数据刷新，否则死循环递归刷新.
                                                                      ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(CourseDetailActivity.this);
                                                                      ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(notify);
                                                                      ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(CourseDetailActivity.this);
                                                                  }
                                                              }

                                                              @Override
                                                              public void onFailure(Integer code, String error) {
                                                                  /* 取消关注失败*/
                                                                  RequestErrorHandler.handle(CourseDetailActivity.this, code, error);
                                                              }
                                                          }
                ));
    }


    /**
     * Any item click, after the throttle check, calls unfollowTeacher; the clicked index is not
     * read.
     */
    private void showUnfollowDialog(final int userId, final int position) {
        BottomItemDialog.Builder bottomItemDialogBuilder = new BottomItemDialog.Builder();
        bottomItemDialogBuilder.setContext(this)
                .setTitle(getString(R.string.cc_course_unfollow_tip))/* 取消关注*/
                .setItems(getResources().getStringArray(R.array.cc_course_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (ClickThrottle.isTooSoon()) {
                            return;
                        }
                        unfollowTeacher(userId, position);
                    }
                });
        BottomItemDialog bottomItemDialog = bottomItemDialogBuilder.build();
        bottomItemDialog.show();
    }

    private String currentUserId() {
        // Returns the stored access token when logged in, else an empty string; follow and
        // unfollow pass it as their first argument.
        return AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
    }

    @Override
    public void update(Observable o, Object arg) {
        //切换到主线程处理关注关系通知
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only MessageNotifier notices are handled, and the argument is cast to
                // UserFollowRelationNotify without a type check.
                if (o instanceof MessageNotifier) {
                    if (arg == null) {
                        return;
                    }
                    UserFollowRelationNotify notify = (UserFollowRelationNotify) arg;
                    int userId = notify.getUserId();
                    int relationState = notify.getRelationState();
                    if (teacherInfo != null && teacherInfo.getUserId() == userId) {
                        teacherInfo.setRelationStatus(relationState);
                        int followedMeCount = teacherInfo.getFollowedMeCount();
                        // Relation states 1 and 3 add one follower and every other state removes
                        // one; for example, 10 followers and a notice with state 1 give 11, and a
                        // notice with state 0 then gives 10 again.
                        if (relationState == 1 || relationState == 3) {
                            teacherInfo.setFollowedMeCount(++followedMeCount);
                        } else {
                            teacherInfo.setFollowedMeCount(--followedMeCount);
                        }
                        detailAdapter.notifyItemChanged(teacherPosition);
                    }
                }
            }
        });
    }

    /**
     * 展示课程id
     *
     * @param ids
     */
    @Override
    public void onIdsVisible(@NonNull List<Long> ids) {
        // Placeholder lessons become visible with only their ids; this fetches their details so
        // the adapter can fill them in. Offline, a toast is shown and nothing is requested.
        if (!NetworkUtils3.isNetworkAvailable(CourseDetailActivity.this)) {
            ToastUtils.showToast(CourseDetailActivity.this, R.string.cc_pubres_network_error_tip);
            return;
        }

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("courseId", courseId);
        maps.put("lessonIds", ids);

        disposables.add(ResponseTransformsKt.transformToListItem(this.courseService.queryLessonList(this.courseId, maps))
                                .subscribe(new Consumer<List<LessonInfoVo>>() {
                                    @Override
                                    public void accept(List<LessonInfoVo> lessonInfoVos) throws Exception {
                                        applyLessons(lessonInfoVos);
                                    }

                                    public void applyLessons(List<LessonInfoVo> lessonInfoVos) throws Exception {
                                        // An empty result changes nothing; otherwise missing unit
                                        // titles are filled first and the adapter then caches and
                                        // updates the lessons.
                                        if (!CollectionUtils.isEmpty(lessonInfoVos)) {
                                            applyUnitNames(lessonInfoVos);
                                            if (detailAdapter != null) {
                                                detailAdapter.cacheLessons(lessonInfoVos);
                                                detailAdapter.updateLessons(lessonInfoVos);
                                            }
                                        }
                                    }
                                }, new RemoteConsumer() {
                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        RequestErrorHandler.handle(CourseDetailActivity.this, errorCode, errorMsg);
                                    }
                                }));
    }

    /**
     * 重新设置章节名称
     *
     * @param lessons
     */
    private void applyUnitNames(@NonNull List<LessonInfoVo> lessons) {
        // Only CatalogueItem groups with an empty title change; the first lesson whose unit id
        // matches supplies the name, so group index 3 becomes catalogue text + "3: " + that
        // lesson's unit name.
        if (items == null) {
            return;
        }
        for (CourseDetailItem child : items) {
            if (child instanceof CatalogueItem) {
                CatalogueItem catalogueItem = (CatalogueItem) child;
                boolean hasUnitName = !TextUtils.isEmpty(catalogueItem.getTitle());
                for (int i = 0; i < lessons.size() && !hasUnitName; i++) {
                    LessonInfoVo lesson = lessons.get(i);
                    if (catalogueItem.getUnitId() == lesson.getUnitId()) {
                        catalogueItem.setTitle(getString(R.string.cc_course_catalogue) + catalogueItem.getIndex() + ": " + lesson.getUnitName());
                        hasUnitName = true;
                    }
                }
            }
        }
    }

    @Override
    public void showLearnDaysDialog() {
        BIReportBuilder.create().initEvent(this, "Course_Intro_Time")
                .addParam("userid", Integer.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("courseid", Long.valueOf(courseId))
                .sendEvent();

        // Any previous dialog is dismissed so at most one is on screen.
        if (this.timeTipDialog != null) {
            this.timeTipDialog.dismiss();
            this.timeTipDialog = null;
        }

        // Falls back to "0" days when the course detail has not loaded yet.
        String infoMsg = this.courseDetail != null ? getString(R.string.cc_course_anytime_learn_day_tip, this.courseDetail.getAnytimeLearnDays() + "")
                                 : getString(R.string.cc_course_anytime_learn_day_tip, "0");

        NoticeDialog.Builder builder = new NoticeDialog.Builder();
        builder.setMessage(infoMsg)
                .setSureText(getString(R.string.cc_pubres_action_ok))
                .setListener(new NoticeDialog.Listener() {
                    @Override
                    public void onClick(DialogInterface dlg) {
                        dlg.dismiss();
                    }
                });
        // create may return null, in which case no dialog is shown.
        this.timeTipDialog = builder.create(this);
        if (this.timeTipDialog != null) {
            this.timeTipDialog.show();
        }
    }

    private void refreshEvaluate(long entryId, int entryType, String description) {
        Logger.d(TAG, "onUpdateEvaluateFragmentFinish --> getEvaluateData --> ");
        // Combines the rating summary and the user's own rating with a short latest-ratings list,
        // requested sorted descending with content, orderBy 1 and stick 1.
        io.reactivex.Observable<Pair<CCRatingInfoVo, CCUserRatingInfoVo>> ratingObservable = buildEvaluateObservable(entryId, 3,
                entryType, "", description, AccountLoginManager.getInstance().getUserId());

        io.reactivex.Observable<List<CCRatingItemInfoVo>> latestObservable = fetchRatingItems(entryId, 3, true, true, 1, 1);
        disposables.add(io.reactivex.Observable.zip(ratingObservable, latestObservable, new BiFunction<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>,
            Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>>>() {
            @Override
            public Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> apply(Pair<CCRatingInfoVo, CCUserRatingInfoVo> pair,
                                                                                                  List<CCRatingItemInfoVo> items)
                throws Exception {
                return new Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>>(pair, items);
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>>>() {
                    @Override
                    public void accept(Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> pair) throws Exception {
                        onRatingsLoaded(pair);
                    }

                    public void onRatingsLoaded(Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> pair) throws Exception {

                        // Nothing is applied if no rating row was found or the adapter is gone.
                        if (CourseDetailActivity.this.ratingGroup == null || CourseDetailActivity.this.detailAdapter == null) {
                            return;
                        }
                        Pair<CCRatingInfoVo, CCUserRatingInfoVo> ratings = pair.first;//评价具体信息

                        // The summary, the user rating and the list are turned into one
                        // RatingPageState, which replaces the placeholder, and only the rating row
                        // is redrawn.
                        RatingPageState ratingState =
                                RatingConverter.buildRatingPageFromVo(3,
                                        false, ratings.first,
                                        ratings.second, pair.second);
                        CourseDetailActivity.this.ratingGroup.setRatingState(ratingState);
                        CourseDetailActivity.this.detailAdapter.notifyItemChanged(CourseDetailActivity.this.ratingPosition);

                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // Failures are only logged, so the rating row keeps its previous state.
                        Logger.e(TAG , "getEvaluateData --> errorCode :: "+ errorCode +" || message :: " + message);
                    }
                }));
    }

    private io.reactivex.Observable<Pair<CCRatingInfoVo, CCUserRatingInfoVo>> buildEvaluateObservable(long businessId, int businessType, int targetType,
                                                                                  String businessName, String description, int userId) {

        io.reactivex.Observable<CCRatingInfoVo> ratingObservable = fetchRatingInfo(businessId, businessType, targetType,
                businessName, description);
        io.reactivex.Observable<CCUserRatingInfoVo> userRatingObservable = fetchUserRating(businessId, businessType, userId);

        // Emits once both the summary and the user's rating have arrived; either failing fails the
        // pair.
        return io.reactivex.Observable.zip(ratingObservable, userRatingObservable, new BiFunction<CCRatingInfoVo, CCUserRatingInfoVo, Pair<CCRatingInfoVo,
                CCUserRatingInfoVo>>() {
            @Override
            public Pair<CCRatingInfoVo, CCUserRatingInfoVo> apply(CCRatingInfoVo ratingInfo, CCUserRatingInfoVo ratingUserInfoVo) throws Exception {
                return new Pair<CCRatingInfoVo, CCUserRatingInfoVo>(ratingInfo, ratingUserInfoVo);
            }
        });
    }

    private io.reactivex.Observable<CCRatingInfoVo> fetchRatingInfo(long entryId, int entryType, int targetType, String entryName, String description) {
        return ratingService.loadRatingInfo(entryType, targetType, entryId, entryName, description)
                .map(new RemoteResultFilter());
    }

    private io.reactivex.Observable<CCUserRatingInfoVo> fetchUserRating(long entryId, int entryType, int userId) {
        // The user id is sent as a string.
        return ratingService.getUserRatingInfo(userId + "", entryId, entryType)
                .map(new RemoteResultFilter());
    }

    private io.reactivex.Observable<List<CCRatingItemInfoVo>> fetchRatingItems(long entryId, int businessType, boolean desc, boolean includeContent, int orderBy, int stick) {
        // stick is sent as true for any non-zero value.
        return ratingService.getRatingList(entryId, businessType, desc, includeContent, orderBy, 1, 3, stick != 0)
                .map(new RemoteItemListResultFilter());
    }

    @Override
    public void onStarChanged(String entryId, float rating, boolean anonymous) {
        // The course id is compared as a string with the event's entry id; events for other
        // entries, or arriving before the detail loads, are ignored.
        if (courseDetail == null || !String.valueOf(courseDetail.getCourseId()).equals(entryId)) {
            return;
        }
        refreshEvaluate(courseDetail.getCourseId(), courseDetail.getCreateUserId(), courseDetail.getCourseName());
    }

    @Override
    public void onRatingChanged(String entryId, Rating rating) {
        // Same filter as onStarChanged, so only rating changes for this course reload the rating
        // row.
        if (courseDetail == null || !String.valueOf(courseDetail.getCourseId()).equals(entryId)) {
            return;
        }
        refreshEvaluate(courseDetail.getCourseId(), courseDetail.getCreateUserId(), courseDetail.getCourseName());
    }

    @Override
    public void onRatingRefresh(String entryId) {
        // Same filter again; a refresh request for this course reloads the rating data.
        if (courseDetail == null || !String.valueOf(courseDetail.getCourseId()).equals(entryId)) {
            return;
        }
        refreshEvaluate(courseDetail.getCourseId(), courseDetail.getCreateUserId(), courseDetail.getCourseName());
    }

    @Override
    protected void collectReportParams(HashMap<String, String> map) {
        super.collectReportParams(map);
        if (map != null) {
            // Adds this page's course id to the parameters collected by the base class.
            map.put("courseid", String.valueOf(courseId));
        }
    }

    private void syncPlayerCourse() {
        // Called before leaving through exitPage and before opening the study page from the
        // enrolled subscribe button.
        if (playerFragment != null) {
            playerFragment.postStudyRecord(courseId);
        }
    }

    private void updatePlaybackState(boolean flagI) {
        // Called with true from registerListeners and false from unregisterListeners, so the flag
        // tracks this page's lifetime.
        AppState.getInstance().setFlagI(flagI);

        // 清空 Cache
        ServiceLocator.getInstance().getTaskRepository().getExitState();
    }

    private void showAlert(String content) {
        // Both callbacks are empty; the dialog only informs and has a single acknowledge button.
        DialogHelper.showDialog(this, content, getString(R.string.common_known), new ConfirmListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void notifyStudyStatus(boolean isStudying) {
        // Skipped when no StateListenerRegistry is registered; otherwise it reports this course's
        // study state.
        StateListenerRegistry stateListenerRegistry = ServiceRegistry.getInstance().get(StateListenerRegistry.class);
        if (stateListenerRegistry != null) {
            stateListenerRegistry.notifyState(courseId, isStudying);
        }
    }

    /** The woven body of onCreate that CourseDetailLaunchTask runs. */
    public static void onCreateAdvice(CourseDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The advised setContentView call that CourseDetailTwinTask runs. */
    public static void setContentViewAdvice(CourseDetailActivity activity, CourseDetailActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
