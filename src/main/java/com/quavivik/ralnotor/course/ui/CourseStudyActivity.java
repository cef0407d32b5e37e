/*
 * Runs the course study screen: a player fragment inside a collapsing app bar sized to 16:9, with
 * an expandable lesson catalogue in a RecyclerView below. onCreate and onNewIntent both go through
 * loadData. It fetches the course detail and the unit structure in parallel, queries full data for
 * at most the first 20 lesson ids, and builds a header item plus one group per unit. It then binds
 * them to the adapter and asks the server which lesson to load into the player. Player callbacks
 * move the studying mark in the catalogue, while catalogue callbacks play a tapped lesson or fetch
 * lessons the adapter reports as visible. Media and download listeners registered in onCreate are
 * removed in onDestroy, and subscriptions kept in disposables are cleared on every reload and on
 * destroy.
 */
package com.quavivik.ralnotor.course.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import app.core.AppDataCache;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.CatalogueEmptyItem;
import app.core.CatalogueItem;
import app.core.CollectionUtils;
import app.core.ConfirmListener;
import app.core.CourseApi;
import app.core.CourseDetailItem;
import app.core.CourseExpandableAdapter;
import app.core.CourseHeaderItem;
import app.core.CourseLessonGroup;
import app.core.DialogHelper;
import app.core.DownloadInfoCallback;
import app.core.RequestErrorHandler;
import app.core.ExecutorManager;
import app.core.FragmentRouter;
import app.core.RemoteItemListResultFilter;
import app.core.Logger;
import app.core.MediaEventListener;
import app.core.NetworkUtils3;
import app.core.OCSDownloadManager;
import app.core.AppState;
import app.core.RatingPermissionChecker;
import app.core.RemoteConsumer;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SharePopupDialog;
import app.core.ShareParams;
import app.core.RemoteResultFilter;
import app.core.StatusBarHelper;
import app.core.StudyLessonAdapter;
import app.core.ToastUtils;
import app.core.UncategorizedCatalogueItem;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;


/**
 * Acts as listener for the player fragment, the catalogue adapter and its own clickable views. The
 * adapter callbacks cast their beans to CourseDetailItem and LessonInfoVo and forward to the
 * public handle* hooks.
 */
public class CourseStudyActivity extends AbstractActivity implements CoursePlayerFragment.PlayerActionListener,
        CoursePlayerFragment.StayTypeProvider, View.OnClickListener, CourseExpandableAdapter.OnIdsVisibleListener,
        BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener {

    // view
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TopLayoutManager layoutManager;
    private View bottomLayout;
    private View titleLayout;
    private View playNowView;
    private ImageView backButton;
    private ImageView shareButton;
    private View emptyView;
    private View errorView;
    private View loadingView;

    // controller
    private CoursePlayerFragment playerFragment;
    /**
     * Package-private, like courseId, because CourseStudyDownloadCallback reads both fields directly.
     */
    StudyLessonAdapter adapter;

    /**
     * True only while the app bar is fully expanded, and set only by the offset listener in
     * initViews. setToolbarScrollEnabled reads it to decide whether the bar must be re-expanded
     * before it is pinned.
     */
    private boolean isExpanded;
    /**
     * Holds the catalogue items of the bound course. The same instance is passed to the adapter's
     * constructor, so bindCourse refills it in place instead of reassigning it.
     */
    private List<CourseDetailItem> groups = new ArrayList<>();

    // model
    long courseId;
    /**
     * Set from the launching intent in onCreate only. When true, the detail button just goes back
     * and onDestroy leaves the playback mode flag set.
     */
    private boolean fromDetail;
    /**
     * Lesson currently marked as studying; onLessonPlayStart clears the mark on it before marking
     * the new one.
     */
    private LessonInfoVo currentLesson;
    private CourseDetailVo courseDetail;
    /**
     * Header item taken from index 0 of the built groups, which buildGroups always fills with a
     * CourseHeaderItem. It is updated with the playing state and the current lesson name.
     */
    private CourseHeaderItem courseGroup;

    /**
     * Registered with the media event listener under type 3 and the course id as a string. The key
     * is moved in onNewIntent and removed with the same key in onDestroy.
     */
    private RatingPermissionChecker cacheCallback;

    /**
     * Redraws the catalogue when a download of this course changes. It is added to the download
     * manager in onCreate and removed in onDestroy.
     */
    private DownloadInfoCallback downloadListener;

    /**
     * Collects the load, next-lesson and delayed-scroll subscriptions. loadCourse clears it before
     * every load, so results for an earlier course cannot bind after a reload.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Authenticated Retrofit service created in onCreate before any request; every network call in
     * this class goes through it.
     */
    protected CourseApi courseService;

    /**
     * 启动课程
     */
    public static void start(Context context, long courseId) {
        // Opens the page with from_detail false, so the detail button later starts a new detail
        // page.
        startWithFromDetail(context, courseId, false);
    }

    public static void startWithFromDetail(Context context, long courseId, boolean fromDetail) {
        // Both extras are read back in onCreate and again in onNewIntent; a missing course_id
        // reads as -1.
        Intent i = new Intent(context, CourseStudyActivity.class);
        i.putExtra("course_id", courseId);
        i.putExtra("from_detail", fromDetail);
        context.startActivity(i);
    }

    @Override
    protected boolean shouldRunAspectHooks() {
        // Applies the window mode and the light navigation bar as side effects and returns false,
        // as do the two overrides below.
        setWindowMode(-1);
        StatusBarHelper.setLightNavigationBar(this);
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
        // The layout must be set before initViews looks up views and before the player fragment is
        // added to its container.
        setContentView(R.layout.cc_course_activity_course_study);

        // services
        courseService = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);

        // Without the extra, courseId is -1, and that value is still used for the listener key and
        // for every request.
        courseId = getIntent().getLongExtra("course_id", -1);
        fromDetail = getIntent().getBooleanExtra("from_detail", false);

        cacheCallback = new RatingPermissionChecker();

        // The lookup can return null; then no registration happens here, and onDestroy skips the
        // removal too.
        MediaEventListener mediaListener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (mediaListener != null) {
            mediaListener.addListener(3, String.valueOf(courseId), cacheCallback);
        }

        // The callback reads courseId and adapter directly from this activity, so after an
        // onNewIntent reload it sees the new values.
        downloadListener = new CourseStudyDownloadCallback(this);
        OCSDownloadManager.getInstance().addListener(downloadListener);

        // Each flag shows its own informational dialog, so both can appear.
        if (AppState.getInstance().isSynced()) {
            showKnownDialog(getString(R.string.cc_course_program_video_down_tip));
        }

        if (AppState.getInstance().isFlagM()) {
            showKnownDialog(getString(R.string.cc_course_program_mic_down_tip));
        }

        // Turned off again in onDestroy unless the page was opened from the detail page.
        setPlaybackMode(true);
        // bind volume keyevent to music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // initViews must run before loadData, because loadData shows the loading view and binding
        // uses the adapter and player fragment created there.
        initViews();

        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent replaces the stored one first, so the getIntent calls that follow see the
        // new extras.
        long id = getIntent().getLongExtra("course_id", -1);
        boolean fromDetail = getIntent().getBooleanExtra("from_detail", false);
        // Reloads when the course changes or the new intent has from_detail true. This local only
        // drives the decision; the fromDetail field keeps its onCreate value.
        if (courseId != id || fromDetail) {
            MediaEventListener mediaListener = ServiceRegistry.getInstance().get(MediaEventListener.class);
            if (mediaListener != null) {
                // Moves the listener key from the old course id to the new one before courseId is
                // overwritten, which onDestroy relies on to remove the right key.
                mediaListener.removeListener(3, String.valueOf(courseId), cacheCallback);
                mediaListener.addListener(3, String.valueOf(id), cacheCallback);
            }
            courseId = id;

            // The existing player fragment is reused for the new course, so its player is released
            // before loading.
            if (playerFragment != null) {
                playerFragment.releasePlayer();
            }
            loadData();
        }
    }

    private void initViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.course_study_appbar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.course_study_collapsing_toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.course_study_toolbar);
        titleText = (TextView) findViewById(R.id.course_study_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.course_study_recycler_view);
        bottomLayout = findViewById(R.id.course_study_bottom_layout);
        titleLayout = findViewById(R.id.course_study_title_layout);
        playNowView = findViewById(R.id.course_study_play_now);
        backButton = (ImageView) findViewById(R.id.course_study_back_btn);
        shareButton = (ImageView) findViewById(R.id.course_study_share_btn);
        // Each of these views is handled in onClick, which dispatches by view id.
        playNowView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        findViewById(R.id.course_study_detail).setOnClickListener(this);
        findViewById(R.id.course_study_rate).setOnClickListener(this);
        findViewById(R.id.course_study_cache).setOnClickListener(this);
        findViewById(R.id.course_study_error_back).setOnClickListener(this);

        // resize appbar to fit video
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Truncates width/16 before multiplying. For example, a 1080 px wide screen gives 67.5 ->
        // 67 -> 603 px rather than 607. onConfigurationChanged repeats this formula when returning
        // to portrait.
        appBarLayout.getLayoutParams().height = (int) (screenSize.x / 16f) * 9;

        collapsingToolbar.setContentScrim(new ColorDrawable(0x80000000));

        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        // Refusing drags means the app bar moves only through list scrolling or setExpanded calls,
        // never by touching the bar itself.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        p.setBehavior(behavior);
        // Keeps the toolbar in step with the app bar: shown only when fully collapsed, hidden when
        // expanded or in between.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    isExpanded = false;
                    toolbar.setVisibility(View.VISIBLE);
                    // Without an initialized player, the collapsed toolbar uses a white background
                    // and shows the title. With one, it shows the gradient, the play-now button
                    // and selected back and share icons.
                    boolean hasPlayer = false;
                    if (playerFragment != null) {
                        playerFragment.hideControls();
                        hasPlayer = playerFragment.isPlayerInitialized();
                    }
                    toolbar.setBackgroundResource(hasPlayer ? R.drawable.cc_course_bg_actionbar_gradient : R.color.white);
                    playNowView.setVisibility(hasPlayer ? View.VISIBLE : View.GONE);
                    titleText.setVisibility(hasPlayer ? View.GONE : View.VISIBLE);
                    backButton.setSelected(hasPlayer);
                    shareButton.setSelected(hasPlayer);
                } else if (state == State.EXPANDED) {
                    isExpanded = true;
                    toolbar.setVisibility(View.GONE);
                    // Completes a play-now click. The click sets the pending flag and expands the
                    // bar, and the player resumes only once the expanded state is reached. The
                    // flag is then reset, so later expansions do not resume playback.
                    if (playerFragment != null && playerFragment.isPendingPlay()) {
                        playerFragment.resumePlayer();
                        playerFragment.setPendingPlay(false);
                    }
                } else {
                    isExpanded = false;
                    toolbar.setVisibility(View.GONE);
                }
            }
        });

        // The fragment gets the courseId known at this point. onNewIntent does not recreate it.
        // A player restored with the saved state is kept, so a recreated page holds one player.
        boolean playerRestored = getSupportFragmentManager().findFragmentById(R.id.course_study_player_container) instanceof CoursePlayerFragment;
        if (playerRestored) {
            playerFragment = (CoursePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.course_study_player_container);
        } else {
            playerFragment = CoursePlayerFragment.newInstance(courseId);
        }
        // Attached in both cases, so a restored fragment also reports to this activity instance.
        playerFragment.setPlayerListener(this);
        playerFragment.setStayTypeProvider(this);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        if (!playerRestored) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.course_study_player_container, playerFragment)
                    .commitAllowingStateLoss();
        }

        // recyclerview
        adapter = new StudyLessonAdapter(this, courseDetail, groups);
        // The adapter starts with a null course detail and the empty groups list; bindCourse
        // supplies both once loaded.
        adapter.setScrollListener(this);
        adapter.setListener(this);
        // handleGroupExpandChanged uses this layout manager to find visible positions and the
        // group's row view.
        layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        errorView = findViewById(R.id.course_study_error_view);
        loadingView = findViewById(R.id.course_study_loading_view);
        emptyView = findViewById(R.id.course_study_empty_view);

        // Retry goes back through loadData, so it shows the loading state and clears pending
        // requests first.
        findViewById(R.id.course_study_net_retry_tv).setOnClickListener(this);
    }


    /**
     * Maps a state code to the visible overlay: 0 hides all three, 1 shows loading, 2 shows empty
     * and 3 shows error. Any other value hides all, like 0. The catalogue itself is never hidden
     * here.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case 3:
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

    /**
     * Single entry point for loading and reloading the page, used by onCreate, onNewIntent and the
     * retry button.
     */
    private void loadData() {
        showState(1);
        loadCourse(courseId);
    }

    /**
     * 加载课程基础信息和目录的逻辑
     */
    private void loadCourse(long courseId) {
        // Cancels earlier loads and any pending next-lesson request or delayed scroll before
        // starting a new one.
        disposables.clear();

        // When offline, no request is sent, and the page shows the error overlay with its retry
        // button right away.
        if (!NetworkUtils3.isConnected(this)) {
            ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            showState(3);
            return;
        }

        // Work runs on the fixed pool and results return on the main thread, where views and the
        // adapter are touched.
        disposables.add(loadCourseWithLessons(courseId)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<CourseDetailVo, List<CourseDetailItem>>>() {
                    @Override
                    public void accept(Pair<CourseDetailVo, List<CourseDetailItem>> data) throws Exception {
                        // Binding needs both a detail and a non-empty item list; otherwise the
                        // empty overlay is shown and nothing is bound.
                        if (data.first != null && !CollectionUtils.isEmpty(data.second)) {
                            bindCourse(data.first, data.second);
                            showState(0);
                        } else {
                            showState(2);
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // A failure from either zipped request lands here. The shared handler
                        // reports it, and the error overlay offers retry.
                        RequestErrorHandler.handle(CourseStudyActivity.this, errorCode, message);
                        showState(3);
                    }
                }));

    }

    /**
     * Applies a loaded course to the page in order: title, catalogue items, expanded groups, then
     * the lesson to load and the cover image.
     */
    private void bindCourse(@NonNull CourseDetailVo course, List<CourseDetailItem> unitList) {

        this.courseDetail = course;

        titleText.setText(courseDetail.getCourseName());

        // Refilling in place keeps the list instance the adapter was built with, which
        // findFirstPlayableLesson and updateUnitTitles also iterate.
        groups.clear();
        groups.addAll(unitList);
        adapter.setItems(unitList);

        adapter.setCourseDetail(course);
        adapter.notifyDataSetChanged();
        // The cast holds because buildGroups always puts a CourseHeaderItem first.
        if (!CollectionUtils.isEmpty(unitList)) {
            this.courseGroup = (CourseHeaderItem) unitList.get(0);
        }

        // Every unit group starts expanded; the header and empty-catalogue items are left as they
        // are.
        for (CourseDetailItem item : groups) {
            if (item instanceof CatalogueItem || item instanceof UncategorizedCatalogueItem) {
                adapter.expandGroup(item);
            }
        }

        // Runs only after groups is filled, because its fallback takes the first lesson from
        // groups and its normal path looks lessons up in the adapter.
        loadNextLesson();

        playerFragment.setCoverImageUrl(course.getCoverUrl());
    }

    /**
     * Asks the server for the lesson to resume. An id above 0 is looked up in the adapter and
     * loaded with the control bar. Anything else, or a failure, falls back to the first lesson of
     * the first non-empty unit, loaded without the control bar.
     */
    private void loadNextLesson() {
        disposables.add(ResponseTransformsKt.transform(courseService.getNextLesson(courseId))
                .subscribe(new Consumer<LessonSimpleVo>() {
                    @Override
                    public void accept(LessonSimpleVo lessonSimpleVo) throws Exception {
                        // A null lookup result is ignored by playLesson, which leaves the player
                        // without a lesson.
                        if (lessonSimpleVo.getLessonId() > 0 && adapter != null) {
                            LessonInfoVo lessonInfoVo = adapter.getLessonById(lessonSimpleVo.getLessonId());
                            playLesson(lessonInfoVo, true);
                        } else {
                            LessonInfoVo lessonInfoVo = findFirstPlayableLesson();
                            playLesson(lessonInfoVo, false);
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        playLesson(findFirstPlayableLesson(), false);
                        Logger.debug("CourseStudyActivity", "getNextLesson --> i :: " + errorCode + " || s :: " + message);
                    }
                }));
    }

    /**
     * Loads a lesson into the player and marks it studying. Unlike onLessonPlayStart, it does not
     * clear the mark on an earlier lesson; a null lesson or a missing player changes nothing.
     */
    private void playLesson(LessonInfoVo lessonInfoVo, boolean showControlBar) {
        if (lessonInfoVo != null && playerFragment != null) {
            lessonInfoVo.setStudying(true);
            currentLesson = lessonInfoVo;
            adapter.notifyDataSetChanged();
            playerFragment.updateLessonInfo(lessonInfoVo, false, true, showControlBar);
        }
    }

    /**
     * Returns the first child of the first unit group that has children, or null when no unit has
     * lessons. That child may be a placeholder holding only an id if the lesson was beyond the 20
     * fetched.
     */
    private LessonInfoVo findFirstPlayableLesson() {
        for (CourseDetailItem item : groups) {
            if (item instanceof CourseLessonGroup) {
                List<LessonInfoVo> children = ((CourseLessonGroup) item).getChildren();
                if (!CollectionUtils.isEmpty(children)) {
                    return children.get(0);
                }
            }
        }
        return null;
    }

    /**
     * @return Pair<CourseDetailVo, List<CourseDetailItem>>
     */
    private Observable loadCourseWithLessons(long courseId) {
        // zip emits once both requests have emitted, so a failure in either one fails the whole
        // load.
        return Observable.zip(loadCourseDetail(courseId),
                loadUnitList(courseId),
                new BiFunction<CourseDetailVo, Pair<LessonUnitListVo, List<LessonInfoVo>>, Pair<CourseDetailVo, List<CourseDetailItem>>>() {
                    @Override
                    public Pair<CourseDetailVo, List<CourseDetailItem>> apply(CourseDetailVo course,
                                                                              Pair<LessonUnitListVo, List<LessonInfoVo>> unitLessonsPair) throws Exception {
                        // The player's play position is set from the course's lesson minimum
                        // duration before the groups are built.
                        if (playerFragment != null) {
                            playerFragment.setPlayPosition(course.getLessonMinDuration());
                        }
                        // The returned Pair is what the subscriber in loadCourse checks: first the
                        // detail, second the built items.
                        return new Pair<>(course, buildGroups(course, unitLessonsPair.first, unitLessonsPair.second));
                    }
                });
    }

    /**
     * Builds the catalogue: a header item, then either one empty-catalogue item or one group per
     * unit in server order. Each group holds its lessons in the unit's id order.
     */
    private List<CourseDetailItem> buildGroups(@NonNull CourseDetailVo course,
                                               LessonUnitListVo unitList,
                                               List<LessonInfoVo> lessons) {
        // Parallel to lessons by position, so indexOf on an id gives that lesson's position. For
        // example, lessons with ids 7 and 9 give [7, 9], and id 9 maps to lessons.get(1).
        List<Long> lessonIdSet = new ArrayList<>();
        for (LessonInfoVo lesson : lessons) {
            lessonIdSet.add(lesson.getLessonId());
        }
        List<CourseDetailItem> groups = new ArrayList<>();
        // first group
        CourseHeaderItem courseHeader = new CourseHeaderItem();
        courseHeader.setTitle(course.getCourseName());
        courseHeader.setFinishCount(course.getFinishLessonCount());
        courseHeader.setLessonCount(course.getLessonCount());
        // The header's current lesson name starts as the first fetched lesson's name;
        // onLessonPlayStart later replaces it.
        if (!CollectionUtils.isEmpty(lessons)) {
            courseHeader.setCurrentLessonName(lessons.get(0).getLessonName());
        }
        groups.add(courseHeader);


        // A null structure, or one with no units, still yields two items (header and empty
        // marker), so with a detail present the page binds instead of showing the empty overlay.
        if (unitList == null || CollectionUtils.isEmpty(unitList.getUnitList())) {
            // 空目录
            groups.add(new CatalogueEmptyItem());
        } else {
            // 目录下课程
            int index = 0;
            // index counts units from 1 and is used both in the visible title and as the group's
            // index, which updateUnitTitles reuses.
            for (LessonUnitItemVo unit : unitList.getUnitList()) {
                index += 1;
                boolean hasName = false;
                StringBuilder unitTitle = null;
                List<LessonInfoVo> lessonList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(unit.getLessonIdList())) {
                    for (Long l : unit.getLessonIdList()) {
                        // Fetched ids use the full lesson, while ids beyond the 20 queried become
                        // placeholders. For example, with 25 ids in total, the last 5 in unit
                        // order become placeholders.
                        if (lessonIdSet.contains(l)) {
                            LessonInfoVo lessonItem = lessons.get(lessonIdSet.indexOf(l));
                            // The unit title comes from the first fetched lesson of the unit:
                            // catalogue text, then the index, then that lesson's unit name. A unit
                            // with no fetched lesson keeps a null builder and so gets an empty
                            // title.
                            if (!hasName) {
                                hasName = true;
                                unitTitle = new StringBuilder(getString(R.string.cc_course_catalogue) + index + ": ");
                                unitTitle.append(lessonItem.getUnitName());
                            }
                            lessonList.add(lessonItem);
                        } else {
                            // Placeholder lesson carrying only its id; onIdsVisible fetches
                            // lessons by id once the adapter reports them visible.
                            LessonInfoVo lessonInfoVo = new LessonInfoVo();
                            lessonInfoVo.setLessonId(l);
                            lessonList.add(lessonInfoVo);
                        }
                    }
                }

                CourseLessonGroup group;
                // unitId为0代表为未分类目录
                if (unit.getUnitId() == 0) {
                    group = new UncategorizedCatalogueItem();
                } else {
                    group = new CatalogueItem();
                }
                group.setUnitId((long) unit.getUnitId());
                // Every group of one course gets the same studyable flag, computed from the course
                // detail.
                group.setStudyable(isCourseAvailable(course));
                // Empty when no lesson of the unit was fetched; updateUnitTitles fills it later
                // for CatalogueItem groups.
                group.setTitle(unitTitle == null ? "" : unitTitle.toString());
                group.setChildren(lessonList);
                group.setIndex(index);
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * True when the course status is 10 or the user's course status is 1; either one is enough.
     */
    private boolean isCourseAvailable(CourseDetailVo course) {
        return course.getCourseStatus() == 10 || course.getUserCourseStatus() == 1;
    }

    /**
     * RemoteResultFilter maps the raw response to the CourseDetailVo that the zip function
     * expects.
     */
    private Observable loadCourseDetail(long courseId) {
        return courseService.getCourseDetail(courseId).map(new RemoteResultFilter());
    }

    private Observable loadUnitList(long courseId) {
        // Requests the unit structure. When it lists any lesson ids, those lessons are fetched and
        // paired with the structure; without ids, the structure is paired with an empty list, so
        // zip still gets one value.
        return courseService.getCourseStructs(courseId, 1)
                .map(new RemoteResultFilter())
                .flatMap(new Function<LessonUnitListVo, ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>>>() {
                    @Override
                    public ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>> apply(final LessonUnitListVo unitList) throws Exception {
                        if (!CollectionUtils.isEmpty(collectLessonIds(unitList))) {
                            HashMap<String, Object> params = new HashMap<>();
                            // The lessonIds list is capped by collectLessonIds to the first 20 ids
                            // across all units.
                            params.put("courseId", CourseStudyActivity.this.courseId);
                            params.put("lessonIds", collectLessonIds(unitList));
                            return courseService.queryLessonList(courseId, params)
                                    .map(new RemoteItemListResultFilter())
                                    .flatMap(new Function<List<LessonInfoVo>, ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>>>() {
                                        @Override
                                        public ObservableSource<Pair<LessonUnitListVo, List<LessonInfoVo>>> apply(List<LessonInfoVo> lessons) throws Exception {
                                            return Observable.just(new Pair<>(unitList, lessons));
                                        }
                                    });
                        } else {
                            // An empty list rather than null, so buildGroups can iterate it.
                            List<LessonInfoVo> emptyLessons = new ArrayList<>();
                            return Observable.just(new Pair<>(unitList, emptyLessons));
                        }
                    }
                });

    }

    /**
     * Flattens the lesson ids of all units in unit order, skipping null units and empty id lists,
     * and keeps at most the first 20. For example, units with 15 and 10 ids give the 15 plus the
     * first 5 of the second. A null or empty structure gives an empty list.
     */
    private List<Long> collectLessonIds(LessonUnitListVo unitList) {
        List<Long> lessonIds = new ArrayList<>();
        if (unitList != null && !CollectionUtils.isEmpty(unitList.getUnitList())) {
            for (LessonUnitItemVo unit : unitList.getUnitList()) {
                if (unit != null && !CollectionUtils.isEmpty(unit.getLessonIdList())) {
                    lessonIds.addAll(unit.getLessonIdList());
                }
            }
        }
        // min keeps the end index within the size when there are fewer than 20 ids.
        return lessonIds.subList(0, Math.min(20, lessonIds.size()));
    }

    /**
     * The player's back button takes the same path as the page's back button and the hardware back
     * key.
     */
    @Override
    public void onBackClicked() {
        goBack();
    }

    /**
     * A share request is throttled first, then blocked with a toast when offline, before any
     * request is made.
     */
    @Override
    public void onShareClicked() {
        // 防止重复点击
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        if (!NetworkUtils3.isConnected(this)) {
            ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            return;
        }

        shareCourse();
    }

    /**
     * Called by the player when a lesson starts. It moves the studying mark from the previous
     * lesson to this one, marks the header as playing with this lesson's name, then redraws the
     * list.
     */
    @Override
    public void onLessonPlayStart(LessonInfoVo lessonVo) {
        if (lessonVo == null) {
            return;
        }
        if (courseGroup != null && !courseGroup.isPlaying()) {
            courseGroup.setPlaying(true);
        }
        // Clearing first keeps a single studying lesson; when the same lesson restarts, it is
        // cleared and then set again.
        if (currentLesson != null) {
            currentLesson.setStudying(false);
        }
        lessonVo.setStudying(true);
        currentLesson = lessonVo;
        if (courseGroup != null) {
            courseGroup.setCurrentLessonName(lessonVo.getLessonName());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gets the lesson after the completed one from the adapter and hands it to the player. With no
     * next lesson, no adapter or a null lesson, nothing happens.
     */
    @Override
    public void onLessonCompleted(LessonInfoVo lessonVo) {
        LessonInfoVo nextLesson = null;
        if (adapter != null && lessonVo != null) {
            nextLesson = adapter.getNextLesson(lessonVo);
        }
        if (playerFragment != null && nextLesson != null) {
            playerFragment.showLessonWithOptions(nextLesson, true, true);
        }
    }

    @Override
    public String getPageName() {
        return "course_study";
    }

    /**
     * Fetches share data for this course with type 3 and opens the share dialog; a null result or
     * any error shows the same failure toast.
     */
    private void shareCourse() {
        ResponseTransformsKt.transform(courseService.getCourseShare(courseId, 3))
                .subscribe(new Consumer<CourseShareVo>() {
                    @Override
                    public void accept(CourseShareVo courseShareVo) throws Exception {
                        onShareDataLoaded(courseShareVo);
                    }

                    protected void onShareDataLoaded(CourseShareVo shareVo) throws Exception {
                        if (shareVo != null) {
                            showShareDialog(shareVo);
                        } else {
                            ToastUtils.show(CourseStudyActivity.this, R.string.cc_course_share_data_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onShareError(throwable);
                    }

                    protected void onShareError(Throwable throwable) throws Exception {
                        ToastUtils.show(CourseStudyActivity.this, R.string.cc_course_share_data_fail);
                    }
                });

    }

    private void showShareDialog(CourseShareVo share) {
        if (share != null) {
            // The share report event is sent only once share data exists, just before the dialog
            // is built.
            BIReportBuilder.create()
                    .initEvent(this, "Course_Intro_Share")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("courseid", courseId)
                    .sendEvent();

            ShareParams shareParams = new ShareParams();
            shareParams.title = share.getTitle();
            shareParams.description = share.getContent();
            shareParams.imageUrl = share.getImgUrl();
            shareParams.link = share.getShareUrl();

            // The detail text goes to the dialog as copy text, separate from the share params.
            String copyText = share.getDetail();

            SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
            builder.setActivity(this).
                    setTitle(getString(R.string.cc_course_share_course_title)).
                    setShareParams(shareParams).
                    setCopyText(copyText);
            SharePopupDialog shareDialog = builder.build();
            shareDialog.buildDialog();
            shareDialog.show();
        }
    }

    /**
     * Dispatches every click listener set in initViews by view id; unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_study_back_btn) {
            goBack();
        } else if (id == R.id.course_study_share_btn) {
            onShareClicked();
        } else if (id == R.id.course_study_detail) {
            // Detail, rate and cache do nothing until a course detail is bound, so they are inert
            // during loading or after a failed load.
            if (courseDetail == null) {
                // 课程详情，如果本地课程信息不可用，则阻止进入
                return;
            }

            BIReportBuilder.create()
                    .initEvent(this, "LearnCourse_Intro")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("courseid", courseId)
                    .sendEvent();

            // When opened from the detail page, this goes back instead of starting another detail
            // page.
            if (fromDetail) {
                goBack();
            } else {
                // The player is flagged to restart before leaving for the detail page; the cache
                // button does the same.
                playerFragment.setNeedsRestart(true);
                CourseDetailActivity.start(this, courseId);
            }

        } else if (id == R.id.course_study_play_now) {
            // The pending flag is set before expanding, so the offset listener resumes playback
            // once the bar is fully expanded.
            if (playerFragment != null) {
                playerFragment.setPendingPlay(true);
            }
            appBarLayout.setExpanded(true, true);
        } else if (id == R.id.course_study_rate) {

            // Rating is blocked offline before the detail check is even reached.
            if (!NetworkUtils3.isConnected(this)) {
                // 提示 无网不能评价
                ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
                return;
            }

            if (courseDetail == null) {
                // 课程评价，如果本地课程信息不可用，则阻止进入
                return;
            }

            BIReportBuilder.create()
                    .initEvent(this, "LearnCourse_Rate")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("courseid", courseId)
                    .sendEvent();

            // With no router registered, the click only sends the report event. Otherwise a
            // fragment opens with type 3, the course id and the course creator's id.
            FragmentRouter fragmentRouter = ServiceRegistry.getInstance().get(FragmentRouter.class);
            if (fragmentRouter != null) {
                fragmentRouter.showFragment(this,
                        3,
                        String.valueOf(courseId),
                        courseDetail.getCreateUserId());
            }
        } else if (id == R.id.course_study_cache) {
            if (courseDetail == null) {
                // 下载列表，如果本地课程信息不可用，则阻止进入
                return;
            }

            BIReportBuilder.create()
                    .initEvent(this, "LearnCourse_Download")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("courseid", courseId)
                    .sendEvent();

            if (playerFragment != null) {
                playerFragment.setNeedsRestart(true);
            }

            // Opens the download catalogue with the course id and name.
            CourseDownloadCatalogueActivity.launcher.start(this, courseId, courseDetail != null ? courseDetail.getCourseName() : "");
        } else if (id == R.id.course_study_net_retry_tv) {
            loadData();
        } else if (id == R.id.course_study_error_back) {
            goBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        // When the cache flag is set, the cached value becomes the requested orientation, and none
        // of the layout changes or the fragment's handling below run.
        if (AppDataCache.getInstance().isNotified()) {
            setRequestedOrientation(AppDataCache.getInstance().getBadgeCount());
        } else {

            // Landscape gives the whole screen to the app bar: the full-screen flag is set,
            // scrolling is pinned and the bottom bar is hidden.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                appBarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setToolbarScrollEnabled(false);
                bottomLayout.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Point p = new Point();
                getWindowManager().getDefaultDisplay().getSize(p);
                appBarLayout.getLayoutParams().height = (int) (p.x / 16f) * 9;
                appBarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                setToolbarScrollEnabled(!playerFragment.isPlaying());
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // The fragment is told about the change after this activity has resized the app bar.
            playerFragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; repeats from holding the key fall through.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the requested orientation is not portrait, back only asks the player to switch to
     * portrait. Only when portrait is requested does it post the study record and finish, so
     * leaving another orientation takes two presses.
     */
    private void goBack() {
        if (getRequestedOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            if (playerFragment != null) {
                playerFragment.setOrientation(Configuration.ORIENTATION_PORTRAIT, true);
            }
        } else {
            if (playerFragment != null) {
                // The study record is posted with the current course id before finishing.
                playerFragment.postStudyRecord(courseId);
            }
            finish();
        }
    }

    /**
     * Switches the collapsing toolbar between scrolling with the list and pinned. Scrolling flags
     * are used only when enabled and on API 21 or later; otherwise the flags are 0.
     */
    public void setToolbarScrollEnabled(boolean enabled) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

        int flags;
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        } else {
            flags = 0;
        }

        // Pinning while collapsed or partway first expands the bar without animation, so a pinned
        // bar is not left partly hidden.
        if (!isExpanded && !enabled) {
            appBarLayout.setExpanded(true, false);
        }

        // The new flags take effect on the layout pass requested next.
        params.setScrollFlags(flags);
        appBarLayout.requestLayout();
    }

    /**
     * Long clicks on groups are not consumed, since handleGroupLongClick returns false.
     */
    @Override
    public boolean onGroupLongClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean) {
        return handleGroupLongClick((CourseDetailItem) groupBean);
    }

    public boolean handleGroupLongClick(CourseDetailItem courseDetailItem) {
        return false;
    }

    /**
     * Expansion is never intercepted, so the adapter always toggles the group.
     */
    @Override
    public boolean onInterceptGroupExpandEvent(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, boolean isExpand) {
        return handleInterceptGroupExpand((CourseDetailItem) groupBean, isExpand);
    }

    public boolean handleInterceptGroupExpand(CourseDetailItem groupBean, boolean isExpand) {
        return false;
    }

    /**
     * Called with lesson ids the adapter reports as visible. It fetches those lessons, fills
     * missing unit titles from them and hands them to the adapter; offline it only shows a toast.
     */
    @Override
    public void onIdsVisible(@NonNull List<Long> ids) {
        if (!NetworkUtils3.isConnected(this)) {
            ToastUtils.show(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("lessonIds", ids);
        ResponseTransformsKt.transformToListItem(courseService.queryLessonList(courseId, params))
                .subscribe(new Consumer<List<LessonInfoVo>>() {
                    @Override
                    public void accept(List<LessonInfoVo> list) throws Exception {
                        onLessonsLoaded(list);
                    }

                    protected void onLessonsLoaded(List<LessonInfoVo> lessons) throws Exception {
                        // An empty result only logs, leaving placeholders and titles as they are.
                        if (!CollectionUtils.isEmpty(lessons)) {
                            // Titles are set before the adapter update, so the refreshed rows can
                            // show them.
                            CourseStudyActivity.this.updateUnitTitles(lessons);
                            if (adapter != null) {
                                adapter.cacheLessons(lessons);
                                adapter.updateLessons(lessons);
                            }
                        } else {
                            Logger.info("CourseStudyActivity", "onCourseLessonLoadListener --> load lessonList is EMPTY !!! ");
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        RequestErrorHandler.handle(CourseStudyActivity.this, errorCode, message);
                    }
                });
    }

    /**
     * Gives each untitled CatalogueItem a title built from its index and the unit name of the
     * first matching lesson; groups that already have a title are skipped.
     */
    private void updateUnitTitles(@NonNull List<LessonInfoVo> lessons) {

        if (groups != null) {
            for (CourseDetailItem group : groups) {
                if (group instanceof CatalogueItem) {
                    boolean hasTitle = false;
                    CatalogueItem catalogueItem = (CatalogueItem) group;

                    if (!TextUtils.isEmpty(catalogueItem.getTitle())) {
                        hasTitle = true;
                    }
                    // Stops at the first lesson whose unit id matches. For example, a group with
                    // index 3 and an empty title gets catalogue text plus "3: " and that lesson's
                    // unit name, the same format buildGroups uses.
                    for (int j = 0; j < lessons.size() && !hasTitle; j++) {
                        if (catalogueItem.getUnitId() == lessons.get(j).getUnitId()) {
                            catalogueItem.setTitle(getString(R.string.cc_course_catalogue) + catalogueItem.getIndex() + ": " + lessons.get(j).getUnitName());
                            hasTitle = true;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onChildClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, Object childBean) {
        handleChildClick((CourseDetailItem) groupBean, (LessonInfoVo) childBean);
    }

    /**
     * Plays a tapped lesson only when the user's course status is 1. Otherwise one toast is picked
     * by checking course status -10, then user status -2, then charged with course status 10, in
     * that order, with a general tip as fallback. Null lessons and throttled taps are ignored.
     */
    public void handleChildClick(CourseDetailItem item, LessonInfoVo lessonInfoVo) {
        if (lessonInfoVo == null) {
            return;
        }
        // 防止重复点击
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (null != courseDetail) {
            if (courseDetail.getUserCourseStatus() == 1) {
                logAndPlayLesson(lessonInfoVo, true);
            } else if (courseDetail.getCourseStatus() == -10) {
                ToastUtils.show(this, R.string.cc_course_off_shelf_tip);
            } else if (courseDetail.getUserCourseStatus() == -2) {
                ToastUtils.show(this, R.string.cc_course_over_time_tip);
            } else if (courseDetail.isCharge() && courseDetail.getCourseStatus() == 10) {
                ToastUtils.show(this, R.string.cc_course_play_limit_tip);
            } else {
                ToastUtils.show(this, R.string.cc_course_damaged_tip);
            }
        } else {
            ToastUtils.show(this, R.string.cc_course_damaged_tip);
        }
    }

    @Override
    public void onGroupClicked(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean) {
        handleGroupClick((CourseDetailItem) groupBean);
    }

    public void handleGroupClick(CourseDetailItem courseDetailItem) {

    }

    @Override
    public void onGroupExpandChanged(BaseExpandableRecyclerViewAdapter.BaseGroupBean groupBean, boolean isExpand, final int groupPosition) {
        handleGroupExpandChanged((CourseDetailItem) groupBean, isExpand, groupPosition);
    }

    /**
     * On expand, the list is flung briefly down and then up with equal speed. On collapse, a group
     * near the bottom edge triggers a delayed scroll of up to three rows.
     */
    public void handleGroupExpandChanged(CourseDetailItem groupBean, boolean isExpand, final int groupPosition) {
        if (isExpand) {
            recyclerView.fling(0, 151);
            recyclerView.fling(0, -151);
        } else {
            // Scrolls only when at most one position after the group is visible, meaning the group
            // sits at or next to the bottom, and its row view is on screen.
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            final View view = layoutManager.findViewByPosition(groupPosition);
            // The scroll distance is the group row's height times min(3, child count). For
            // example, a 120 px row with 5 children scrolls 360 px, and with 2 children 240 px;
            // non-lesson groups use 3.
            int lessonCount = 3;
            if (groupBean instanceof CourseLessonGroup) {
                lessonCount = Math.min(3, ((CourseLessonGroup) groupBean).getChildCount());
            }
            if (lastVisible - groupPosition <= 1 && view != null) {
                final int scrollDistance = view.getHeight() * lessonCount;
                // Waiting for the item animator's move duration lets the collapse animation finish
                // before scrolling. The subscription is tracked, so a reload or destroy cancels
                // it.
                long duration = recyclerView.getItemAnimator().getMoveDuration();
                disposables.add(Observable.just("CourseStudyActivity_onGroupExpandChanged")
                        .delay(duration, TimeUnit.MILLISECONDS)
                        .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((new Consumer<String>() {
                            @Override
                            public void accept(String tag) throws Exception {
                                scrollAfterExpand(tag);
                            }

                            protected void scrollAfterExpand(String tag) throws Exception {
                                recyclerView.scrollBy(0, scrollDistance);
                            }
                        })));
            }
        }
    }

    /**
     * Sends the play report with course and lesson ids, then asks the player to show the lesson;
     * the report is sent even when there is no player.
     */
    private void logAndPlayLesson(@NonNull LessonInfoVo lessonInfoVo, boolean showControlBar) {
        BIReportBuilder.create()
                .initEvent(this, "LearnCourse_Playlesson")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("courseid", courseId)
                .addParam("lessonid", lessonInfoVo.getLessonId())
                .sendEvent();

        if (playerFragment != null) {
            playerFragment.showLesson(lessonInfoVo, showControlBar);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending loads and delayed scrolls before unregistering the listeners.
        disposables.clear();
        // Unregistration uses the same type 3, id and callback as the latest registration.
        MediaEventListener mediaListener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (mediaListener != null) {
            mediaListener.removeListener(3, String.valueOf(courseId), cacheCallback);
        }
        OCSDownloadManager.getInstance().removeListener(downloadListener);
        // Mirrors setPlaybackMode(true) in onCreate, except when the page was opened from the
        // detail page.
        if (!fromDetail) {
            setPlaybackMode(false);
        }
        super.onDestroy();
    }

    /**
     * Adds the course id as a string to the page's report parameters.
     */
    @Override
    protected void collectReportParams(HashMap<String, String> params) {
        super.collectReportParams(params);
        if (params != null) {
            params.put("courseid", String.valueOf(courseId));
        }
    }

    /**
     * Stores the flag in the shared app state; onCreate sets it and onDestroy clears it.
     */
    private void setPlaybackMode(boolean flag) {
        AppState.getInstance().setFlagI(flag);
        ServiceLocator.getInstance().getTaskRepository().getExitState();
    }

    /**
     * Shows a one-button informational dialog; both callbacks are empty, so closing it has no
     * further effect.
     */
    private void showKnownDialog(String msg) {
        DialogHelper.showDialog(this, msg, getString(R.string.common_known), new ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /** The woven body of onCreate that CourseStudyLaunchTask runs. */
    public static void onCreateAdvice(CourseStudyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Runs onCreate on the given activity; the join point is not read.
        activity.onCreate(savedInstanceState);
    }

    /** The advised setContentView call that CourseStudyTwinTask runs. */
    public static void setContentViewAdvice(CourseStudyActivity activity, CourseStudyActivity target, int layoutResID, JoinPoint joinPoint) {
        // Sets the layout on target; the activity and join point arguments are not read.
        target.setContentView(layoutResID);
    }
}
