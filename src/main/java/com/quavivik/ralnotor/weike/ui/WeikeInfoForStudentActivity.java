/*
 * Shows a student's view of one course, from its header, teacher card and lesson catalogue to its
 * group recommendations and a bottom button that subscribes, starts or continues study. When the
 * activity opens, course detail and lesson structure are fetched together, then the teacher card.
 * The item list is only built and the loading screen hidden once that teacher card arrives. Lesson
 * details are fetched lazily in pages of ten as the adapter asks for them and are cached in
 * lessonMap. Lesson-learned and study-record events, along with follow-state changes from the
 * shared profile subject, keep the current lesson, subscription button and teacher row in step.
 * Finish-count milestones drive subscribe or group popups.
 */
package com.quavivik.ralnotor.weike.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.FinishLessonCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.popwindow.ListIconPopWindowAdapter;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;
import com.quavivik.ralnotor.widget.popwindow.PopWindowIconItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.ConcurrentPublisher;
import app.core.ConfirmDialog;
import app.core.DensityUtils;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.GroupRecommendDialog;
import app.core.ImageUrlUtils;
import app.core.ImageViewExtKt2;
import app.core.ItemListResponseMapper;
import app.core.JsonUtils;
import app.core.KeyValuePair;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.MessageNotifier;
import app.core.NetworkUtils3;
import app.core.NumberFormatUtils;
import app.core.ObserverWrappers;
import app.core.ProgressReporter2;
import app.core.ResultListener;
import app.core.ResultCallback;
import app.core.SelectableIntValue;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SharePopupDialog;
import app.core.ShareParams;
import app.core.SingleResponseMapper;
import app.core.StatusBarHelper;
import app.core.ToastUtils;
import app.core.TypedValue2;
import app.core.WeikeCardEvent;
import app.core.WeikeEvent;
import app.core.WeikeEventBus;
import app.core.WeikeInfoAdapter;
import app.core.WeikePreferences;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class WeikeInfoForStudentActivity extends WeikeBaseActivity implements View.OnClickListener, WeikeInfoAdapter.WeikeActionListener, Observer {
    private View prepareViewContainer;
    private View imageBack;
    private View loadingBar;
    private CustomTipView networkFailTip, courseNotFoundTip;
    private View actionBar;
    private ImageView backButton, smallAvatar, shareButton, moreButton;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView coverBg;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView studyCountText;
    private TextView statusDesc;
    private RecyclerView recyclerView;
    private TextView actionButton;
    /**
     * Holds whichever confirm dialog is up at the moment. The unsubscribe and subscribe dialogs
     * both store themselves here, and the group popup closes it, so only one of them is ever on
     * screen.
     */
    private Dialog dialog;
    private WeikeInfoAdapter adapter;

    /**
     * Rows handed to the adapter. Each entry's type number picks the row kind, as listed above
     * rebuildItemList, and its value holds either a lesson id or that row's data.
     */
    private List<TypedValue2> items = new ArrayList<>();
    private List<GroupRecommendVo> groupRecommendations = new ArrayList<>();

    /**
     * Cache of fetched lesson details keyed by lesson id. It is filled page by page in
     * loadLessonPage and cleared by resetState.
     */
    private HashMap<Long, LessonSimpleVo> lessonMap = new HashMap<>();
    /**
     * Lesson ids of the first unit in display order. onCatalogueClick reverses this list in place,
     * so an index into it follows the current sort.
     */
    private List<Long> unitLessonIds = new ArrayList<>();
    /**
     * The same first-unit lesson ids, always kept in server order. Paging, the next-lesson lookup
     * after a lesson is learned and the saved-lesson check all index into this list, never into
     * the reversible one.
     */
    private List<Long> allLessonIds = new ArrayList<>();

    /**
     * Lesson the bottom button offers to continue. It is null until the server's resume lesson,
     * the locally saved lesson or a tapped lesson sets it.
     */
    private LessonSimpleVo currentLesson;
    private long firstLessonId = 0l;
    /**
     * Lesson id saved on the device for this course. While it is above zero, updateActionButton
     * does nothing. loadLessonPage sets it to -1 once that lesson arrives, which lets the button
     * update with the right lesson.
     */
    private long localRecordLessonId = 0l;
    /**
     * Holds the catalogue header's lesson count and its selected flag, which flips on each sort
     * reversal. rebuildItemList makes a new one each time.
     */
    private SelectableIntValue lessonListState;
    /**
     * Becomes true once the expand row has been replaced by every remaining lesson.
     * onCatalogueClick then knows all of unitLessonIds is on screen and can reverse the rows
     * directly.
     */
    private boolean itemsRemoved = false;
    private TeacherInfoVo teacherInfo;
    private CourseDetailVo courseDetail;
    private KeyValuePair courseTargetInfo;

    private long courseId;
    /**
     * Size of a lesson page. It sets both the rows shown before the expand row and the ids sent
     * per batch lesson request.
     */
    private final int pageSize = 10;

    private static final int HTTP_ERROR_COURSE_NOT_FOUND = -3150067;    //课程不存在
    private static final int HTTP_ERROR_COURSE_DELETED = -40402;        //课程被删除
    private static final int HTTP_ERROR_ALREADY_SUBSCRIBE = -3150071;   //用户已经订阅
    private static final int HTTP_ERROR_COURSE_DELETE = -3150069;       // 课程被删除
    /**
     * Finish counts that trigger checkFinishMilestone. The match is exact, so a count of 7
     * triggers nothing while 6 does.
     */
    private HashSet<Integer> finishMilestones = new HashSet<Integer>(){
        {
            add(3);     //添加订阅关注点（3/6/10/20节课）
            add(6);
            add(10);
            add(20);
        }
    };
    private Set<Long> completedLessonIds = new HashSet<>();//已学习完成的课程id的集合
    private HashSet<Integer> requestedPages = new HashSet<>();//已经通过网络请求的页面
    /**
     * Set when a lesson-learned event arrives, so that the next onResume fetches the finish count
     * again and may hit a milestone.
     */
    private boolean needRefreshOnResume = false;

    /**
     * Created on first use and then reused for every later group recommendation.
     */
    private GroupRecommendDialog groupPopup;

    /**
     * Reacts to a lesson finished in this course. It marks the lesson learned and moves
     * currentLesson to the next id in allLessonIds, wrapping to the first lesson after the last
     * one. With ids [11, 12, 13], finishing 12 moves to 13 and finishing 13 wraps to 11. If the
     * next lesson's page is not cached, lessonMap gives null and the button falls back to its
     * begin text.
     */
    ConcurrentPublisher.ValueListener<WeikeCardEvent> lessonLearnedCallback = new ConcurrentPublisher.ValueListener<WeikeCardEvent>() {
        @Override
        public void onValue(WeikeCardEvent value) {
            if (courseId == value.getCourseId()) {
                int index = allLessonIds.indexOf(value.getLessonId());
                if (index >= 0 && lessonMap.containsKey(value.getLessonId())) {
                    LessonSimpleVo lesson = lessonMap.get(value.getLessonId());
                    lesson.setHasLearned(true);
                    adapter.notifyDataSetChanged();

                    if (index + 1 < allLessonIds.size()) {
                        long lessonId = allLessonIds.get(index + 1);
                        currentLesson = lessonMap.get(lessonId);
                        if (courseDetail.isHasSubscribe()) {
                            updateActionButton(true);
                        }
                    } else {
                        // The finished lesson was the last one, so the button points back at the
                        // first lesson again.
                        currentLesson = lessonMap.get(firstLessonId);
                        if (courseDetail.isHasSubscribe()) {
                            updateActionButton(true);
                        }
                    }
                    // The finish count is fetched again in onResume, not here.
                    needRefreshOnResume = true;
                }
            }
        }
    };

    /**
     * After a study-record event, this saves the current lesson id as the next lesson. It then
     * clears every cache and reloads completed lessons and the whole course, so the saved id
     * becomes the resume point for the reload. A courseId of 0, meaning none was passed in the
     * intent, skips all of this.
     */
    private ConcurrentPublisher.ValueListener<WeikeEvent> studyRecordCallback = new ConcurrentPublisher.ValueListener<WeikeEvent>() {
        @Override
        public void onValue(WeikeEvent value) {
            if(courseId > 0){
                WeikePreferences.setNextLesson(WeikeInfoForStudentActivity.this,courseId,currentLesson!=null?currentLesson.getLessonId():0);
                resetState();
                loadCompletedLessons();
                loadCourse(courseId);
            }
        }
    };

    /**
     * The recommend flag stores the user's answer to the group popup. Declining stores minus the
     * finish count, so the next larger milestone can show it again. Accepting stores a positive
     * count, which makes checkFinishMilestone skip from then on. Both report whether the first
     * recommended group is a paid one.
     */
    private GroupRecommendDialog.OnGroupActionListener groupPopupListener = new GroupRecommendDialog.OnGroupActionListener() {
        @Override
        public void onNegativeClick(int threshold, int finishCount) {
            WeikePreferences.setRecommendFlag(WeikeInfoForStudentActivity.this,
                    AccountLoginManager.getInstance().getUserId(), courseId, -finishCount);
            trackGroupClick(false, groupRecommendations.get(0).getIsCharge() == 1);
        }

        @Override
        public void onPositiveClick(int threshold, int finishCount) {
            WeikePreferences.setRecommendFlag(WeikeInfoForStudentActivity.this,
                    AccountLoginManager.getInstance().getUserId(), courseId, finishCount);
            trackGroupClick(true, groupRecommendations.get(0).getIsCharge() == 1);
        }
    };

    /**
     * Opens the page for one course. courseId travels as the "course_id" extra, and onCreate reads
     * it back with a default of 0. The slide-in animation only runs when the caller is an
     * Activity.
     */
    public static void start(Context context, long courseId) {
        Intent intent = new Intent(context, WeikeInfoForStudentActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_weike_info_for_student);

        // A missing extra leaves courseId at 0, and the loads below still run with that id.
        courseId = getIntent().getLongExtra("course_id", 0);
        initViews();
        // Completed lessons are read before the course loads, because loadLessonPage applies them
        // to each lesson as it arrives.
        loadCompletedLessons();
        loadCourse(courseId);
        registerObservers();
    }

    @Override
    protected void onDestroy() {
        // Saves the lesson the button currently points at, or 0 if there is none, so
        // loadResumeLesson can pick it up the next time this course is opened.
        WeikePreferences.setNextLesson(this,courseId,currentLesson!=null?currentLesson.getLessonId():0);
        unregisterObservers();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only runs after a lesson-learned event, then clears the flag so a plain resume does not
        // fetch again.
        if(needRefreshOnResume) {
            loadFinishLessonCount(courseId);
            needRefreshOnResume=false;
        }
    }

    @Override
    public void onClick(View v) {

        // Taps that come too close together are dropped before any action runs.
        if(ClickThrottle.isTooSoon()){
            return;
        }

        int id = v.getId();
        // The toolbar back button and the back button on the loading or error screen both close
        // the page with the same exit animation.
        if (id == R.id.btn_back || id == R.id.image_back) {
            finish();
            ActivityTransitions.exitToRightAnim(this);
        } else if (id == R.id.btn_action) {
            onActionClick();
        } else if(id == R.id.btn_more){
            showMoreMenu();
        }else if(id == R.id.btn_share){
            loadShareInfo();
        }
    }

    /**
     * Returns the cached lesson, or null while it triggers a fetch of the page holding that id.
     * When the page arrives, loadLessonPage calls notifyDataSetChanged and the adapter asks again.
     * An id not in allLessonIds gives index -1, which also maps to page 0 because integer division
     * truncates toward zero.
     */
    @Override
    public LessonSimpleVo getLessonById(long id) {
        LessonSimpleVo lesson = lessonMap.get(id);
        if (lesson == null) {
            loadLessonAt(allLessonIds.indexOf(id));
        }
        return lesson;
    }

    @Override
    public long getCurrentLessonId() {
        return currentLesson != null ? currentLesson.getLessonId() : 0l;
    }

    @Override
    public TeacherInfoVo getTeacherInfo() {
        return teacherInfo;
    }

    /**
     * The adapter's expanded state is the subscription state. It is false until course detail has
     * loaded.
     */
    @Override
    public boolean isExpanded() {
        return courseDetail != null ? courseDetail.isHasSubscribe() : false;
    }


    /**
     * Swaps the expand row at location for every lesson after the first page, so the full list
     * follows the ten rows already shown. With 25 lessons, the expand row at pos+11 becomes 15
     * lesson rows. appendRemainingLessons reads unitLessonIds from index pageSize, so a list
     * reversed earlier stays in one continuous order.
     */
    @Override
    public void onExpandAllClick(int location) {

        if(ClickThrottle.isTooSoon()){
            return;
        }

        items.remove(location);
        adapter.notifyItemRemoved(location);
        appendRemainingLessons(location);
        itemsRemoved = true;
    }

    @Override
    public void onTeacherFollowClick(int position, TeacherInfoVo teacher) {

        if(ClickThrottle.isTooSoon()){
            return;
        }

        // Guests are sent to login and nothing else happens. Following needs an account.
        if (teacher == null) return;
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }
        // An existing follow first goes through a confirmation dialog. A new follow is sent
        // straight away and reported.
        if (teacher.isFollowed()) {
            showUnfollowDialog(teacher.getUserId(), position);
        } else {
            followTeacher(teacher.getUserId(), position);
            if(courseDetail != null) {
                BIReportBuilder.create().initEvent(this,"WeikeMenu_follow")
                        .addParam("weikeid",courseDetail.getCourseId())
                        .addParam("weiketitle",courseDetail.getCourseName())
                        .addParam("creatorid",courseDetail.getCreateUserId())
                        .sendEvent();
            }
        }
    }

    /**
     * Flips the catalogue sort by reversing unitLessonIds and bringing the rows below the header
     * at pos into line. With everything shown, or ten lessons or fewer, the row values are
     * reversed in place. With more than pageSize lessons still behind the expand row, only the
     * first ten lesson rows are rewritten from the reversed list. With 15 lessons, those rows then
     * show the last ten ids in reverse order.
     */
    @Override
    public void onCatalogueClick(int pos) {

        if(ClickThrottle.isTooSoon()){
            return;
        }

        if (unitLessonIds.size() > 1) {
            lessonListState.setSelected(!lessonListState.isSelected());
            Collections.reverse(unitLessonIds);
            if (itemsRemoved) {
                Collections.reverse(items.subList(pos + 1, pos + 1 + unitLessonIds.size()));
            } else if (unitLessonIds.size() > pageSize) {
                int startPosition = pos + 1;
                for (int i = 0; i < pageSize; i++) {
                    // Only lesson rows have their value replaced. The type check keeps any other
                    // row kind untouched.
                    if(items.get(startPosition+i).getType()==4){
                        items.get(startPosition+i).setValue(unitLessonIds.get(i));
                    }
                }
            } else {
                Collections.reverse(items.subList(pos + 1, pos + 1 + unitLessonIds.size()));
            }
            // Refreshes the header plus one row per lesson, which also redraws the header's
            // selected state.
            adapter.notifyItemRangeChanged(pos, unitLessonIds.size() + 1);
        }
    }

    @Override
    public void onTeacherClick(int position, int userId) {

        if(ClickThrottle.isTooSoon()){
            return;
        }

        PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (activityRouter != null) {
            // The value 22 is passed through to the person page as given.
            activityRouter.openLongInt(this, userId, 22);
            if(courseDetail != null) {
                BIReportBuilder.create().initEvent(this,"WeikeMenu_TeacherHomepage")
                        .addParam("weikeid",courseDetail.getCourseId())
                        .addParam("weiketitle",courseDetail.getCourseName())
                        .addParam("creatorid",courseDetail.getCreateUserId())
                        .sendEvent();
            }
         }
    }

    @Override
    public void onLessonClick(int position, LessonSimpleVo lessonVo) {

        if(ClickThrottle.isTooSoon()){
            return;
        }

        // The lesson opens first. The rest only updates highlight state and reporting.
        if (lessonVo == null) return;
        openStudyCard(lessonVo.getLessonId());

        //更新ui
        if(currentLesson!=null) {
            long currentLastLesson = currentLesson.getLessonId();
            // Lesson rows begin at row 3, after the target, teacher and catalogue rows. A previous
            // lesson at unit index 4 therefore refreshes row 7. An id not in the list gives -1 + 3
            // = 2, which refreshes the catalogue row.
            int index = unitLessonIds.indexOf(currentLastLesson) + 3;
            adapter.notifyItemChanged(index);
        }
        currentLesson = lessonVo;
        adapter.notifyItemChanged(position);

        // The button text follows the tapped lesson only when the user is subscribed. Otherwise it
        // stays as the subscribe button.
        if (courseDetail.isHasSubscribe()) {
            updateActionButton(true);
        }

        BIReportBuilder.create().initEvent(this,"WeikeMenu_list")
                .addParam("lessonid",lessonVo.getLessonId())
                .addParam("LessonTitle",lessonVo.getLessonName())
                .addParam("weikeid",courseId)
                .addParam("weiketitle",courseDetail!=null?courseDetail.getCourseName():"")
                .addParam("creatorid",courseDetail!=null?courseDetail.getCreateUserId():0)
                .sendEvent();
    }

    @Override
    public void onGroupRecommendClick(int position, GroupRecommendVo recommendVo) {

        if (recommendVo == null) return;

        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openGroup(this, recommendVo.getGroupId());
        }

        // A flag of 1 is positive, so checkFinishMilestone will not offer group or subscribe
        // popups for this course again.
        WeikePreferences.setRecommendFlag(this, AccountLoginManager.getInstance().getUserId(), courseId, 1);

        if(courseDetail != null) {
            BIReportBuilder.create().initEvent(this,"WeikeMenu_group_enter")
                    .addParam("weikeid",courseDetail.getCourseId())
                    .addParam("weiketitle",courseDetail.getCourseName())
                    .addParam("creatorid",courseDetail.getCreateUserId())
                    .addParam("groupid",recommendVo.getGroupId())
                    .addParam("groupstate",recommendVo.getIsCharge()==1?"sale":"free")
                    .sendEvent();
         }
    }

    /**
     * Despite its name, this callback only reports that the group row was shown. It opens nothing.
     */
    @Override
    public void onGroupEnterClick(int position, GroupRecommendVo recommendVo) {
        if(courseDetail != null) {
            BIReportBuilder.create().initEvent(this,"WeikeMenu_group_show")
                    .addParam("weikeid",courseDetail.getCourseId())
                    .addParam("weiketitle",courseDetail.getCourseName())
                    .addParam("creatorid",courseDetail.getCreateUserId())
                    .addParam("groupid",recommendVo.getGroupId())
                    .addParam("groupstate",recommendVo.getIsCharge()==1?"sale":"free")
                    .sendEvent();
        }
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        backButton = findViewById(R.id.btn_back);
        smallAvatar = findViewById(R.id.small_avatar);
        shareButton = findViewById(R.id.btn_share);
        moreButton = findViewById(R.id.btn_more);
        toolbar = findViewById(R.id.toolbar);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Switches the header between collapsed and expanded looks. When collapsed, a small
        // avatar, dark icons and a white toolbar are shown with UI mode -1. In any other state,
        // the large avatar, white icons, a transparent toolbar and UI mode 0 are used.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    avatarImage.setVisibility(View.GONE);
                    smallAvatar.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.cc_back_black_icon);
                    shareButton.setImageResource(R.drawable.cc_weike_share_gray);
                    moreButton.setImageResource(R.drawable.cc_weike_icon_more_grey);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    setUiMode(-1);
                } else {
                    avatarImage.setVisibility(View.VISIBLE);
                    smallAvatar.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.cc_back_white_icon);
                    shareButton.setImageResource(R.drawable.cc_weike_icon_share_w);
                    moreButton.setImageResource(R.drawable.cc_weike_white_more);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    setUiMode(0);
                }
            }
        });

        // Turns off nested scrolling on the app bar itself, leaving the recycler view to drive the
        // collapse.
        ViewCompat.setNestedScrollingEnabled(appBarLayout, false);

        coverBg = findViewById(R.id.weike_cover_bg);
        avatarImage = findViewById(R.id.weike_avatar);
        nameText = findViewById(R.id.weike_name);
        studyCountText = findViewById(R.id.study_count);
        statusDesc = findViewById(R.id.weike_status_decs);
        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.weike_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeikeInfoAdapter(items, this);
        recyclerView.setAdapter(adapter);

        //准备界面
        prepareViewContainer = findViewById(R.id.prepare_view_container);
        imageBack = findViewById(R.id.image_back);
        actionBar = findViewById(R.id.action_bar);
        loadingBar = findViewById(R.id.loading_bar);
        networkFailTip = findViewById(R.id.network_fail_tip);
        courseNotFoundTip = findViewById(R.id.course_not_found);
        imageBack.setOnClickListener(this);
        // Retry from the network-failure tip clears every cached list first. Without that,
        // loadCourse would append the lesson ids to allLessonIds a second time.
        networkFailTip.setOnActionListener(new CustomTipView.CustomTipViewCallback() {
            @Override
            public void onActionClick() {
                resetState();
                loadingBar.setVisibility(View.VISIBLE);

                loadCompletedLessons();
                loadCourse(courseId);
            }
        });


        // On M and later, the toolbar and the loading screen's action bar are pushed down by the
        // status bar height. The app bar grows by the same amount so the toolbar keeps its full
        // height under the status bar.
        if (StatusBarHelper.isSdkAtLeastM()) {
            int statusHeight = StatusBarHelper.getStatusBarHeight(this);
            ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = statusHeight;
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).height += statusHeight;
            ((LinearLayout.LayoutParams) actionBar.getLayoutParams()).topMargin = statusHeight;
        }
    }

    /**
     * Puts the page back into its loading state and clears every per-course cache, so a reload
     * starts from empty lists. firstLessonId and currentLesson are left as they were.
     */
    private void resetState(){
        prepareViewContainer.setVisibility(View.VISIBLE);
        networkFailTip.setVisibility(View.GONE);
        courseNotFoundTip.setVisibility(View.GONE);

        unitLessonIds.clear();
        allLessonIds.clear();
        requestedPages.clear();
        lessonMap.clear();
        completedLessonIds.clear();
        itemsRemoved = false;
    }

    /**
     * 加载已完成的课程
     */
    private void loadCompletedLessons(){
        // The completed set is only replaced for a logged-in user. Guests keep whatever set is
        // already held.
        if(AccountLoginManager.getInstance().isLoggedIn()){
            completedLessonIds = getCompletedLessonIds();
        }
    }

    /**
     * 加载课程
     */
    private void loadCourse(final long courseId) {
        // Course detail and the first unit structure are fetched in parallel, and zip only emits
        // once both have arrived. Teacher info and the finish count are chained on the detail. The
        // item list is not built here but in loadTeacherInfo's success path. Any error from either
        // request goes to showLoadError with its code.
        loadingBar.setVisibility(View.VISIBLE);
        subscriptions.add(io.reactivex.Observable.zip(service.getCourseDetail(courseId).map(new SingleResponseMapper<CourseDetailVo>()),
                service.getCourseStructs(courseId, 1).map(new SingleResponseMapper<LessonUnitListVo>()),
                new BiFunction<CourseDetailVo, LessonUnitListVo, Pair<CourseDetailVo, LessonUnitListVo>>() {
                    @Override
                    public Pair<CourseDetailVo, LessonUnitListVo> apply(CourseDetailVo courseDetail, LessonUnitListVo lessonUnitList) throws Exception {
                        return new Pair<>(courseDetail, lessonUnitList);
                    }
                }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Pair<CourseDetailVo, LessonUnitListVo>>() {
            @Override
            public void accept(Pair<CourseDetailVo, LessonUnitListVo> result) throws Exception {
                if(result.first != null) {
                    courseDetail = result.first;
                    groupRecommendations = courseDetail.getRecommendation();
                    loadTeacherInfo(courseDetail.getCreateUserId());
                    loadFinishLessonCount(courseId);
                }

                LessonUnitListVo lessonUnitListVo = result.second;
                // Only the first unit is used. Its lesson ids fill both the display list and the
                // paging list, and the first id becomes the start lesson.
                if (lessonUnitListVo.getUnitList() != null && lessonUnitListVo.getUnitList().size() > 0) {
                    LessonUnitItemVo lessonUnit = lessonUnitListVo.getUnitList().get(0);
                    if (lessonUnit.getLessonIdList() != null && !lessonUnit.getLessonIdList().isEmpty()) {
                        unitLessonIds.clear();
                        unitLessonIds.addAll(lessonUnit.getLessonIdList());
                        allLessonIds.addAll(lessonUnit.getLessonIdList());
                        firstLessonId = unitLessonIds.get(0);
                    }
                }

                bindCourseDetail(courseDetail);

                // Runs after the lesson ids are in place, because the saved lesson is checked
                // against allLessonIds.
                loadResumeLesson(courseId);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String msg) {
                showLoadError(code);
            }
        }));
    }

    /**
     * 加载继续学习课程
     */
    private void loadResumeLesson(final long courseId){

        // A locally saved lesson of the first unit takes priority. Its page is loaded, and
        // loadLessonPage makes it current. The server's resume lesson is asked for only when there
        // is no such saved lesson and the user is logged in.
        localRecordLessonId = WeikePreferences.getNextLesson(this,courseId);
        // A saved id that is not in this course's first unit is dropped. That includes 0 when
        // nothing was saved.
        if(!allLessonIds.contains(localRecordLessonId)){
            localRecordLessonId = 0l;
        }
        Logger.log("mLocalRecordNextLessonId","mLocalRecordNextLessonId : "+localRecordLessonId);
        if(localRecordLessonId > 0){
            int index = allLessonIds.indexOf(localRecordLessonId);
            loadLessonAt(index);
        }else if(AccountLoginManager.getInstance().isLoggedIn()) {
            subscriptions.add(service.getNextLesson(courseId).map(new SingleResponseMapper<LessonSimpleVo>())
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<LessonSimpleVo>() {
                        @Override
                        public void accept(LessonSimpleVo lessonSimpleVo) throws Exception {
                            currentLesson = lessonSimpleVo;
                            // The server's resume lesson replaces currentLesson directly, without
                            // being added to lessonMap. A failure here leaves the button as
                            // bindCourseDetail set it.
                            updateActionButton(courseDetail.isHasSubscribe());
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void onError(int code, String msg) {

                        }
                    }));
        }
    }

    /**
     * 加载老师信息
     */
    private void loadTeacherInfo(final int userId) {
        // When the teacher card succeeds, it triggers the first rebuild of the item list, which
        // also hides the loading screen. If it fails, the error screen is shown even though course
        // detail has already loaded.
        subscriptions.add(service.getTeacherCard(userId).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<TeacherInfoVo>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeacherInfoVo>() {
                    @Override
                    public void accept(TeacherInfoVo teacherInfoVo) throws Exception {
                        if (teacherInfoVo != null) {
                            teacherInfo = teacherInfoVo;
                            rebuildItemList();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String msg) {
                        showLoadError(code);
                    }
                }));
    }


    private void loadFinishLessonCount(final long courseId) {
        // Guests have no finish count, so no milestone popups are ever offered to them.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        subscriptions.add(service.getFinishLessonCount(courseId).subscribeOn(ExecutorManager.getFixedPoolScheduler()).map(new SingleResponseMapper<FinishLessonCountVo>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FinishLessonCountVo>() {
                    @Override
                    public void accept(FinishLessonCountVo finishLessonCountVo) throws Exception {
                        if (finishLessonCountVo != null) {
                            int finishCount = finishLessonCountVo.getFinishCount();
                            if (finishMilestones.contains(finishCount)) {
                                checkFinishMilestone(finishCount);
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger.log("getFinishLessonCount", "getFinishLessonCount fail...");
                    }
                }));
    }

    /**
     * Fills the header from course detail. It shows two 200-size avatars, a blurred cover, the
     * name, the formatted learner count, and finished or updating status depending on whether
     * course progress equals 1. It then sets the bottom button and reports the page view. A null
     * detail leaves the header unchanged.
     */
    private void bindCourseDetail(CourseDetailVo courseDetail) {
        if (courseDetail != null) {
            ImageViewExtKt2.displayAvatarImage(avatarImage, ImageUrlUtils.resizeTo200(courseDetail.getCoverUrl()));
            ImageViewExtKt2.displayAvatarImage(smallAvatar, ImageUrlUtils.resizeTo200(courseDetail.getCoverUrl()));
            ImageViewExtKt2.displayImage(coverBg, (Object) ImageUrlUtils.thumbnailBlur(courseDetail.getCoverUrl(), 600, 40, 40, true));
            nameText.setText(courseDetail.getCourseName());
            studyCountText.setText(getString(R.string.cc_weike_study_count_format, NumberFormatUtils.formatWanCount(this, courseDetail.getUvCount())));
            if (courseDetail.getCourseProgress() == 1) {
                statusDesc.setText(R.string.cc_weike_status_on_finish);
            } else {
                statusDesc.setText(R.string.cc_weike_status_on_update);
            }

            updateActionButton(courseDetail.isHasSubscribe());

            BIReportBuilder.create().initEvent(this,"WeikeMenu_show")
                    .addParam("weikeid",courseId)
                    .addParam("weiketitle",courseDetail.getCourseName())
                    .addParam("creatorid",courseDetail.getCreateUserId())
                    .sendEvent();
        }
    }

    // item types: 1 target info, 2 teacher, 3 catalogue, 4 lesson, 5 expand, 7 group, 8 no lessons
    private void rebuildItemList() {
        // The list is rebuilt from scratch, and the rows always follow one order: target info,
        // teacher, catalogue header, lessons or an empty marker, then one row per recommended
        // group.
        items.clear();
        if(courseDetail != null){
            courseTargetInfo = new KeyValuePair(courseDetail.getSuitableCrowds(),courseDetail.getCourseTarget());
            //课程目标与建议人群
            TypedValue2 targetItem = new TypedValue2(1,courseTargetInfo);
            items.add(targetItem);

            items.add(new TypedValue2(2, teacherInfo));

            // The header row shares this object with onCatalogueClick, which flips its selected
            // flag when the sort is reversed.
            lessonListState = new SelectableIntValue();
            if (unitLessonIds != null && unitLessonIds.size() > 0) {
                lessonListState.setValue(unitLessonIds.size());
                items.add(new TypedValue2(3, lessonListState));
                // With more than ten lessons, only the first ten rows appear, followed by an
                // expand row. With 23 lessons, that gives 10 lesson rows and a type 5 row.
                if (unitLessonIds.size() > pageSize) {
                    for (int i = 0; i < pageSize; i++) {
                        items.add(new TypedValue2(4, unitLessonIds.get(i)));
                    }
                    items.add(new TypedValue2(5, null));
                } else {
                    for (long lessonId : unitLessonIds) {
                        items.add(new TypedValue2(4, lessonId));
                    }
                }
            } else {
                items.add(new TypedValue2(3, lessonListState));
                items.add(new TypedValue2(8, null));
            }

            if(groupRecommendations!=null && groupRecommendations.size() > 0){
                for (GroupRecommendVo groupRecommendVo : groupRecommendations) {
                    items.add(new TypedValue2(7, groupRecommendVo));
                }
            }

            adapter.notifyDataSetChanged();
            hideLoading();
        } else {
            // Without course detail, the list is not built and the deleted-course message is
            // shown.
            showLoadError(HTTP_ERROR_COURSE_DELETE);
        }
    }

    /**
     * 隐藏loading界面
     */
    private void hideLoading(){
        loadingBar.setVisibility(View.GONE);
        prepareViewContainer.setVisibility(View.GONE);
    }

    /**
     * Picks one of three error screens. Not-found and both deleted codes show the course tip with
     * their own text and report the course as unsubscribed. Any other code shows the network tip,
     * which has a retry action.
     */
    private void showLoadError(int code) {
        loadingBar.setVisibility(View.GONE);
        prepareViewContainer.setVisibility(View.VISIBLE);
        if (code == HTTP_ERROR_COURSE_NOT_FOUND) {
            networkFailTip.setVisibility(View.GONE);
            courseNotFoundTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setTipText(getString(R.string.cc_weike_not_found));
            updateSubscribeStatus(false);
        } else if (code == HTTP_ERROR_COURSE_DELETE || code == HTTP_ERROR_COURSE_DELETED) {
            networkFailTip.setVisibility(View.GONE);
            courseNotFoundTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setTipText(getString(R.string.cc_weike_delete));
            updateSubscribeStatus(false);
        } else {
            networkFailTip.setVisibility(View.VISIBLE);
            courseNotFoundTip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds lesson rows for unit indexes pageSize through the end and inserts them at index as
     * one range. Those lessons' details are fetched lazily through getLessonById, which is why a
     * missing network is flagged right away with a toast.
     */
    private void appendRemainingLessons(int index) {
        if (unitLessonIds != null && unitLessonIds.size() > 0) {
            int size = unitLessonIds.size();
            List<TypedValue2> remainingTypedValues = new ArrayList<>();
            for (int i = pageSize; i < size; i++) {
                remainingTypedValues.add(new TypedValue2(4, unitLessonIds.get(i)));
            }
            items.addAll(index, remainingTypedValues);
            adapter.notifyItemRangeInserted(index, remainingTypedValues.size());

            if (!NetworkUtils3.isNetworkAvailable(this)) {
                ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            }
        }
    }

    /**
     * Maps a lesson index to its page. Index 23 gives page 2, which covers lessons 20 to 29,
     * clipped to the list size.
     */
    private void loadLessonAt(int index) {
        int pageIndex = index / pageSize;
        loadLessonPage(pageIndex);
    }

    /**
     * 获取该页课程
     */
    private void loadLessonPage(final int pageIndex) {
        final ArrayList<Long> requestPageLessons = new ArrayList<>();
        // A page is requested at most once at a time. Negative pages and pages already asked for
        // are skipped.
        if( pageIndex >= 0 && !requestedPages.contains(pageIndex)) {
            int firstIndex = pageIndex * pageSize;
            int lastIndex = Math.min(firstIndex + pageSize, allLessonIds.size());
            for (int i = firstIndex; i < lastIndex; i++) {
                requestPageLessons.add(allLessonIds.get(i));
            }

            // The batch request body is one unit with id 0 that lists just this page's lesson ids.
            LessonUnitListVo lessonUnitListVo = new LessonUnitListVo();

            LessonUnitItemVo lessonUnitItemVo = new LessonUnitItemVo();
            lessonUnitItemVo.setUnitId(0);
            lessonUnitItemVo.setLessonIdList(requestPageLessons);

            List<LessonUnitItemVo> unitLists = new ArrayList<>();
            unitLists.add(lessonUnitItemVo);

            lessonUnitListVo.setCourseId(courseId);
            lessonUnitListVo.setUnitList(unitLists);
            if (unitLists.size() == 0) return;

            // The page is marked before the call goes out, so repeated adapter lookups during the
            // request do not fire duplicates.
            requestedPages.add(pageIndex);
            subscriptions.add(service.batchQueryLessons(courseId, lessonUnitListVo)
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .map(new ItemListResponseMapper<LessonSimpleVo>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<LessonSimpleVo>>() {
                        @Override
                        public void accept(List<LessonSimpleVo> lessonSimpleVos) throws Exception {
                            if(lessonSimpleVos != null && lessonSimpleVos.size()>0) {
                                for (LessonSimpleVo vo : lessonSimpleVos) {
                                    applyLearnedState(vo);
                                    lessonMap.put(vo.getLessonId(), vo);
                                    // Once the saved lesson arrives, it becomes current. Resetting
                                    // localRecordLessonId to -1 before the button update lets
                                    // updateActionButton go past its early return.
                                    if(localRecordLessonId == vo.getLessonId()){

                                        currentLesson = vo;
                                        localRecordLessonId = -1;
                                        updateActionButton(courseDetail.isHasSubscribe());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                // An empty result or an error unmarks the page, so the next
                                // getLessonById for it tries again.
                                requestedPages.remove(pageIndex);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            requestedPages.remove(pageIndex);
                        }
                    }));
        }
    }

    /**
     * Only for guests, this sets a lesson's learned flag from the locally recorded completed set.
     * For logged-in users, the server's value is kept.
     */
    private void applyLearnedState(LessonSimpleVo lesson) {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            lesson.setHasLearned(completedLessonIds.contains(lesson.getLessonId()));
        }
    }

    /**
     * 处理底部按钮点击事件
     */
    private void onActionClick() {

        // Nothing happens before course detail has loaded.
        if(courseDetail != null) {
            if (courseDetail.isHasSubscribe()) {
                // Starts from the first lesson when there is no usable current lesson or it is
                // already the first one. Any other current lesson is continued and reported.
                if (currentLesson == null || firstLessonId <= 0 || currentLesson.getLessonId() <= 0 || currentLesson.getLessonId() == firstLessonId) {
                    openStudyCard(firstLessonId);
                } else {
                    openStudyCard(currentLesson.getLessonId());

                    BIReportBuilder.create().initEvent(this,"WeikeMenu_goon")
                            .addParam("weikeid",courseId)
                            .addParam("weiketitle",courseDetail.getCourseName())
                            .addParam("creatorid",courseDetail.getCreateUserId())
                            .addParam("lessonid",currentLesson.getLessonId())
                            .addParam("LessonTitle",currentLesson.getLessonName())
                            .sendEvent();
                }
            } else {
                // Subscribing needs a network and an account. Offline shows a toast, and guests
                // are sent to login instead.
                if (!NetworkUtils3.isNetworkAvailable(this)) {
                    ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
                    return;
                }
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    subscribe();
                    BIReportBuilder.create().initEvent(this, "WeikeMenu_subscribe")
                            .addParam("weikeid", courseId)
                            .addParam("weiketitle", courseDetail.getCourseName())
                            .addParam("creatorid", courseDetail.getCreateUserId())
                            .sendEvent();
                } else {
                    AccountLoginManager.getInstance().login(this, false, null);
                }
            }
        }
    }

    private void openStudyCard(long lessonId) {
        WeiKeStudyCardActivity.start(this, lessonId);
    }

    /**
     * 更新订阅按钮
     */
    private void updateActionButton(boolean subscribed) {
        // Waits while the locally saved lesson's page is still loading, so the button is not shown
        // with the wrong lesson in the meantime.
        if(localRecordLessonId > 0){
            return;
        }

        // When this is true, the begin text is shown rather than the continue text with a lesson
        // name.
        boolean learned = currentLesson == null
                || firstLessonId <= 0
                || currentLesson.getLessonId() <= 0
                || currentLesson.getLessonId() == firstLessonId;

        if (subscribed) {
            moreButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            if(learned) {
                actionButton.setText(getString(R.string.cc_weike_course_study_begin));
            }else{
                actionButton.setText(getString(R.string.cc_weike_course_study_continue_format, currentLesson != null ? currentLesson.getLessonName() : ""));
            }

            // With no lessons in the unit, the study button stays visible but disabled.
            actionButton.setEnabled(unitLessonIds.size() > 0);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.cc_weike_subscribe));
            // The more menu only holds unsubscribe, so it is hidden while the user is not
            // subscribed.
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * The button is updated from the argument before courseDetail changes. The adapter is then
     * refreshed because isExpanded reads the new subscription state.
     */
    private void setSubscribed(boolean subscribed) {
        updateActionButton(subscribed);
        courseDetail.setHasSubscribe(subscribed);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends the course id with course type 1. Success, or an already-subscribed error, switches
     * the page to subscribed. Only real success reports progress through updateSubscribeStatus.
     * Any other failure shows the retry toast.
     */
    private void subscribe() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("courseType", 1);

        subscriptions.add(service.subscribeCourse(courseId, map)
                .map(new SingleResponseMapper<CommonResultVo<Boolean>>())
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                        if (booleanCommonResultVo != null && booleanCommonResultVo.getResult()) {
                            setSubscribed(true);
                            updateSubscribeStatus(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        boolean subscribe = false;
                        if (throwable instanceof RemoteResultException) {
                            RemoteResultException businessException = (RemoteResultException) throwable;
                            if (businessException.getErrorCode() == HTTP_ERROR_ALREADY_SUBSCRIBE) {
                                subscribe = true;
                                setSubscribed(true);
                            }
                        }
                        if (!subscribe) {
                            showNetworkRetryTip();
                        }
                    }
                }));
    }

    /**
     * Checks the network first, then mirrors subscribe with the flag set false. Any failure shows
     * the retry toast.
     */
    private void unsubscribe() {

        if(!NetworkUtils3.isNetworkAvailable(this)){
            ToastUtils.show(this,R.string.cc_pubres_network_error_tip);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("courseType", 1);

        subscriptions.add(service.unsubscribeCourse(courseId, map)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CommonResultVo<Boolean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                        if (booleanCommonResultVo != null && booleanCommonResultVo.getResult()) {
                            setSubscribed(false);
                            updateSubscribeStatus(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showNetworkRetryTip();
                    }
                }));
    }

    /**
     * 取消订阅
     */
    private void showUnsubscribeDialog() {

        // Closes any earlier dialog held in the shared field before replacing it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cc_weike_unsubscribe))
                .setMessage(getString(R.string.cc_weike_unsubscribe_course_msg_format, courseDetail.getCourseName()))
                .setCancelText(getString(R.string.cc_weike_unsubscribe_later))
                .setSureText(getString(R.string.cc_weike_unsubscribe))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        unsubscribe();

                        BIReportBuilder.create().initEvent(WeikeInfoForStudentActivity.this,"WeikeMenu_Subscribe_cancel")
                                .addParam("weikeid",courseId)
                                .addParam("weiketitle",courseDetail.getCourseName())
                                .addParam("creatorid",courseDetail.getCreateUserId())
                                .sendEvent();

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .create(this);
        dialog.show();
    }

    private void showMoreMenu(){
        ListPopWindow.ItemConfiguration configuration = new ListPopWindow.ItemConfiguration();
        configuration.setLayoutResId(R.layout.cc_weike_item_pop_window);
        configuration.setTextColorResId(R.color.cc_weike_title_color);
        configuration.setItemClickListener(new OnPopWindowItemClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the only item, unsubscribe, so other positions are ignored.
                if(position==0 ){
                    showUnsubscribeDialog();
                }
            }
        });
        ListPopWindow.Builder builder = new ListPopWindow.Builder(this);
        builder.popWindowAdapter(new ListIconPopWindowAdapter(R.id.pop_text, R.id.pop_line, R.id.pop_image, R.id.pop_point, R.id.pop_view))
                .appendListItem(new PopWindowIconItem(R.drawable.cc_core_icon_clock,getString(R.string.cc_weike_unsubscribe)))
                .animationStyleResId(android.R.style.Animation_Dialog)
                .backgroundResId(R.drawable.cc_common_pop_bg)
                .windowWidth(105)
                .itemConfiguration(configuration);

        ListPopWindow popWindow  =  builder.build();
        // Right-aligns the popup near the more button. x is minus the popup width, plus half the
        // button width, plus 40/720 of the screen width. On a 1080-pixel screen that last term is
        // 60. y moves the popup 40 pixels up.
        popWindow.showAsDropDown(moreButton,-popWindow.getWidth()+moreButton.getWidth()/2+ DensityUtils.getScreenWidth(this)*40/720,-40);
    }



    /**
     * Follows the teacher, then refreshes the teacher row with a true payload. The new relation is
     * broadcast to other pages through the profile subject. This activity removes itself as an
     * observer during the broadcast and adds itself back afterwards, so it is not among the
     * observers that receive its own change.
     */
    private void followTeacher(final int userId, final int itemPosition) {
        ServiceLocator.getInstance().getFavoriteRepository().follow(
                getCurrentUserId(), userId, ObserverWrappers.adaptResultListener(new ResultListener<PersonFollowResVo>() {
                    @Override
                    public void onSuccess(PersonFollowResVo result) {
                        if (result != null) {
                            teacherInfo.setRelationStatus(result.getRelationState());
                            adapter.notifyItemChanged(itemPosition, true);

                            //通知其它页面，关注状态触发变更
                            UserFollowRelationNotify userFollowRelationNotify = new UserFollowRelationNotify();
                            userFollowRelationNotify.setUserId(teacherInfo.getUserId());
                            userFollowRelationNotify.setRelationState(result.getRelationState());

                            ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(WeikeInfoForStudentActivity.this);
                            ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(userFollowRelationNotify);
                            ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(WeikeInfoForStudentActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        showNetworkRetryTip();
                    }
                }));
    }

    /**
     * Same flow as followTeacher. Only a non-negative result is taken as the new relation state,
     * and the row refresh uses a false payload.
     */
    private void unfollowTeacher(final int userId, final int itemPosition) {
        ServiceLocator.getInstance().getFavoriteRepository().unfollow(
                getCurrentUserId(), userId, ObserverWrappers.adaptResultListener(new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        if (result != null) {
                            if (result >= 0) {
                                teacherInfo.setRelationStatus(result);
                                adapter.notifyItemChanged(itemPosition, false);

                                //通知其它页面，关注状态触发变更
                                UserFollowRelationNotify userFollowRelationNotify = new UserFollowRelationNotify();
                                userFollowRelationNotify.setUserId(teacherInfo.getUserId());
                                userFollowRelationNotify.setRelationState(result);

                                ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(WeikeInfoForStudentActivity.this);
                                ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(userFollowRelationNotify);
                                ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(WeikeInfoForStudentActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        showNetworkRetryTip();
                    }
                }));
    }

    /**
     * 显示取消订阅老师弹窗
     */
    private void showUnfollowDialog(final int userId, final int itemPosition) {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setTitle(getString(R.string.cc_weike_unfollow_tip))
                .setItems(getResources().getStringArray(R.array.cc_weike_unfollow_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if(ClickThrottle.isTooSoon()){
                            return;
                        }
                        unfollowTeacher(userId, itemPosition);
                    }
                });
        builder.build().show();
    }

    /**
     * Called once from onCreate and undone in onDestroy. The two must stay paired, or the
     * listeners would outlive the activity.
     */
    private void registerObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(this);

        WeikeEventBus.getInstance().addCardListener(lessonLearnedCallback);
        WeikeEventBus.getInstance().addEventListener(studyRecordCallback);
    }

    private void unregisterObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(this);

        WeikeEventBus.getInstance().removeCardListener(lessonLearnedCallback);
        WeikeEventBus.getInstance().removeEventListener(studyRecordCallback);
    }

    /**
     * 接口，加载分享内容
     */
    private void loadShareInfo(){
        // Fetches share content for this course with type 1. A null body or an error both show the
        // same failure toast.
        subscriptions.add(service.getCourseShare(courseId, 1).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CourseShareVo>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseShareVo>() {
                    @Override
                    public void accept(CourseShareVo courseShareVo) throws Exception {
                        if(courseShareVo != null){
                            share(courseShareVo);
                        }else{
                            ToastUtils.show(WeikeInfoForStudentActivity.this,R.string.cc_weike_share_data_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(WeikeInfoForStudentActivity.this,R.string.cc_weike_share_data_fail);
                    }
                }));
    }

    /**
     * 显示分享框
     */
    private void share(CourseShareVo shareVo) {
        if(shareVo != null){
            ShareParams shareParams = new ShareParams();
            shareParams.title = shareVo.getTitle();
            shareParams.description = shareVo.getContent();
            shareParams.imageUrl = shareVo.getImgUrl();
            shareParams.link = shareVo.getShareUrl();
            // The copy text is the title and the link joined by a space. The extra params tag the
            // share report with this course.
            shareParams.shareType = 108;

            String copyText = shareParams.title + " " + shareParams.link;
            ShareReportListener shareReportListener = new ShareReportListener(this.getApplicationContext());
            HashMap<String,Object> params = new HashMap<>();
            params.put("type","weike");
            params.put("subtype","course");
            params.put("url",shareVo.getShareUrl());
            params.put("weikeid", courseId);
            params.put("weiketitle", courseDetail != null ? courseDetail.getCourseName() : "");
            params.put("creatorid", courseDetail != null ? courseDetail.getCreateUserId() : 0);
            shareReportListener.setExtraParams(params);

            SharePopupDialog popupDialog = new SharePopupDialog.Builder()
                    .setActivity(this)
                    .setTitle(getString(R.string.cc_weike_share_course_title))
                    .setShareParams(shareParams)
                    .setResultListener(shareReportListener)
                    .setCopyText(copyText)
                    .build();
            popupDialog.buildDialog();
            popupDialog.show();
        }
    }

    private void showNetworkRetryTip(){
        ToastUtils.showText(this, getString(R.string.cc_pubres_network_retry_tip));
    }

    /**
     * 检查里程碑,进行推荐课程
     */
    private void checkFinishMilestone(int finishCount) {
        // Shows a popup only when the stored flag is zero or negative and its size is below this
        // milestone. With flag -3 at count 6, 3 < 6 passes. With flag -6 at count 6, the check
        // fails. Any positive flag, set by accepting the group popup or entering a group, stops
        // popups for good.
        int flag = WeikePreferences.getRecommendFlag(this,
                AccountLoginManager.getInstance().getUserId(), courseId);
        if(Math.abs(flag) < finishCount && flag <= 0) {
            // Subscribed users get the first recommended group, but only after a membership check
            // says they have not joined it. A failed check shows nothing.
            if (courseDetail.isHasSubscribe()) {
                if (groupRecommendations != null && groupRecommendations.size() > 0) {
                    final GroupRecommendVo groupRecommendVo = groupRecommendations.get(0);
                    ServiceLocator.getInstance().getDeviceRepository().checkJoined(getCurrentUserId(), groupRecommendVo.getGroupId(),
                            AccountLoginManager.getInstance().getUserId(), ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    if (result != null) {
                                        if (!result) {
                                            showGroupPopup(groupRecommendVo, finishCount);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Integer errorCode, String errorMessage) {

                                }
                            }));
                }
            } else {
                // Unsubscribed users get the subscribe dialog, and the flag is set to minus this
                // count straight away, so the same milestone never asks twice.
                showSubscribeDialog();
                WeikePreferences.setRecommendFlag(this,
                        AccountLoginManager.getInstance().getUserId(), courseId, -finishCount);
                if (courseDetail != null) {
                    BIReportBuilder.create().initEvent(this, "WeikeLesson_SubscribePopup_show")
                            .addParam("weikeid", courseDetail.getCourseId())
                            .addParam("weiketitle", courseDetail.getCourseName())
                            .addParam("creatorid", courseDetail.getCreateUserId())
                            .addParam("finishlesson", finishCount)
                            .sendEvent();
                }
            }
        }
    }

    private void showGroupPopup(GroupRecommendVo groupRecommendVo, int finishCount){
        if(groupRecommendVo != null){
            // The popup is created once and reused. Any confirm dialog is closed first so the two
            // do not overlap.
            if(groupPopup==null){
                groupPopup = new GroupRecommendDialog(this,groupPopupListener);
            }

            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
            groupPopup.showGroup(teacherInfo, groupRecommendVo, finishCount);

            if(courseDetail != null) {
                BIReportBuilder.create().initEvent(this, "WeikeLesson_groupPopup_show")
                        .addParam("weikeid", courseDetail.getCourseId())
                        .addParam("weiketitle", courseDetail.getCourseName())
                        .addParam("creatorid", courseDetail.getCreateUserId())
                        .addParam("finishlesson", finishCount)
                        .sendEvent();
            }
        }
    }

    /**
     * 显示推荐订阅弹窗
     */
    private void showSubscribeDialog(){
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cc_weike_dialog_title_subscribe))
                .setMessage(getString(R.string.cc_weike_dialog_subscribe_msg))
                .setSureText(getString(R.string.cc_weike_dialog_btn_subscribe))
                .setCancelText(getString(R.string.cc_weike_btn_later))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        subscribe();
                        trackSubscribeClick(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        trackSubscribeClick(false);
                        dialog.dismiss();
                    }
                })
                .create(WeikeInfoForStudentActivity.this);
        dialog.show();
    }

    /**
     * 更新进度
     */
    private void updateSubscribeStatus(boolean isSubscribed) {
        // Progress is only reported when a ProgressReporter2 is registered.
        ProgressReporter2 progressReporter = ServiceRegistry.getInstance().get(ProgressReporter2.class);
        if (progressReporter != null) {
            progressReporter.reportProgress(courseId, isSubscribed);
        }
    }

    /**
     * 获取已经完成的课程ID
     */
    private Set<Long> getCompletedLessonIds() {
        // Keeps only the locally recorded lessons that belong to this course. Records from other
        // courses share the same store.
        Set<Long> completedLessons = new HashSet<>();
        ReportCompleteLessonVo vo = readCompleteRecord(this);
        if (vo != null && vo.getRecordList() != null) {
            for (ReportCompleteLessonVo.Record record : vo.getRecordList()) {
                if (record.getCourseId() == courseId) {
                    completedLessons.add(record.getLessonId());
                }
            }
        }
        return completedLessons;
    }

    private ReportCompleteLessonVo readCompleteRecord(Context context) {
        String completeRecord = WeikePreferences.getLessonComplete(context);
        ReportCompleteLessonVo lessonCompleteVo = null;

        // The stored value is a JSON array of strings, and each string is itself the JSON of one
        // record, so parsing happens in two steps. A missing or empty set returns null.
        Set<String> strSet = (Set<String>) JsonUtils.fromJsonByType(completeRecord,
                new TypeToken<HashSet<String>>(){}.getType());
        if (strSet == null || strSet.size() == 0) {
            return lessonCompleteVo;
        }

        List<ReportCompleteLessonVo.Record> list = new ArrayList<>();
        Iterator<String> iterator = strSet.iterator();
        while (iterator.hasNext()) {
            list.add(JsonUtils.fromJson(iterator.next(), ReportCompleteLessonVo.Record.class));
        }
        lessonCompleteVo = new ReportCompleteLessonVo();
        lessonCompleteVo.setRecordList(list);

        return lessonCompleteVo;
    }

    /**
     * Returns the account access token when logged in and an empty string otherwise. It is passed
     * as the first argument to the follow and group-membership calls.
     */
    private String getCurrentUserId() {
        return AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getAccessToken() : "";
    }

    /**
     * 订阅弹窗点击上报
     */
    private void trackSubscribeClick(boolean subscribe){
        if(courseDetail != null) {
            BIReportBuilder.create().initEvent(this,"WeikeLesson_Subscribe_click")
                    .addParam("weikeid",courseDetail.getCourseId())
                    .addParam("weiketitle",courseDetail.getCourseName())
                    .addParam("creatorid",courseDetail.getCreateUserId())
                    .addParam("opition",subscribe?1:2)
                    .sendEvent();
        }
    }

    /**
     * 拼团弹窗点击上报
     */
    private void trackGroupClick(boolean join, boolean preGroup){
        if(courseDetail != null) {
            BIReportBuilder.create().initEvent(this,"WeikeLesson_group_click")
                    .addParam("weikeid",courseDetail.getCourseId())
                    .addParam("weiketitle",courseDetail.getCourseName())
                    .addParam("creatorid",courseDetail.getCreateUserId())
                    .addParam("opition",join?1:2)
                    .addParam("groupstate",preGroup?"sale":"free")
                    .sendEvent();
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (o instanceof MessageNotifier) {
                    if(arg==null){
                        return;
                    }
                    UserFollowRelationNotify userId = (UserFollowRelationNotify)arg;
                    final int userid = userId.getUserId();
                    final int relationState = userId.getRelationState();
                    //变更默认的"关注状态"
                    if(teacherInfo.getUserId() == userid) {
                        teacherInfo.setRelationStatus(relationState);
                        adapter.notifyItemChanged(1, teacherInfo.isFollowed());
                    }
                }
            }
        });

    }

    // The setContentView call, run through the aspect's closure
    public static void setContentViewBody(WeikeInfoForStudentActivity activity, WeikeInfoForStudentActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
