/*
 * Shows the signed-in user's own courses as a paged list and lets them create, edit, share,
 * delete, release or take down a course. onCreate hands control through AspectJ join points to
 * onCreateBody, which inflates the layout, wires the views, builds the CourseApi service, loads
 * the first page and subscribes to course status changes. Paging is tracked by loadedCount and
 * totalCount, which loadCourses, loadMoreCourses, clearCourseList and deleteCourse must keep in
 * step. Per-row actions go through selectedPosition, set in onMoreClick and read later by the
 * bottom dialog and the confirm dialogs. The shared requesting flag lets only one course request
 * run at a time.
 */
package com.quavivik.ralnotor.weike.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ralnotor.business.content.vo.CourseStatusChangeNtfVo;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.ConfirmDialog;
import app.core.CourseApi;
import com.quavivik.ralnotor.weike.ui.adapter.CourseListAdapter;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.NoticeDialog;
import app.core.MyWeikeListBundleInvoker;
import app.core.MyWeikeListStateInvoker;
import app.core.NetworkUtils3;
import app.core.PermissionAspect;
import app.core.RetrofitServiceFactory;
import app.core.ServiceLocator;
import app.core.SessionObservable;
import app.core.ShareParams;
import app.core.SharePopupDialog;
import app.core.SingleResponseMapper;
import app.core.ToastUtils;
import app.core.WeikePreferences;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 我的微课页面
 */

public class MyWeikeListActivity extends AbstractActivity implements View.OnClickListener,
        CourseListAdapter.OnItemActionListener, Observer {

    /**
     * Static join point for the setContentView call made in onCreateBody; initJoinPoints builds it
     * once and each onCreateBody call pairs it with the current activity and layout id.
     */
    private static JoinPoint.StaticPart setContentViewStaticPart;

    /**
     * Static join point for executions of onCreate(Bundle); onCreate combines it with the instance
     * and bundle on every call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    private final String TAG = MyWeikeListActivity.class.getSimpleName();

    /**
     * 跳转到添加微课的请求
     */
    private final int requestCodeCreate = 1;

    /**
     * 查看微课信息的请求
     */
    private final int requestCodeTeacherInfo = 2;

    /**
     * Request code for the edit page opened by openEditCourse; onActivityResult reloads the list
     * when that page answers with result code 3.
     */
    private final int requestCodeEdit = 3;

    /**
     * 课程列表的每页条目数
     */
    private final int pageSize = 20;

    /**
     * 最大允许的课程数量
     */
    private final int maxCourseCount = 50;

    /**
     * 返回按钮
     */
    private View backButton;

    /**
     * 创建按钮
     */
    private View createButton;

    /**
     * 帮助按钮
     */
    private View helpButton;

    /**
     * 页面标题
     */
    private View titleView;

    /**
     * 课程列表
     */
    private LoadMoreRecyclerView recyclerView;

    /**
     * 课程列表适配器
     */
    private CourseListAdapter adapter;


    /**
     * 已加载数量
     */
    private int loadedCount = 0;

    /**
     * 总数量
     */
    private int totalCount = 0;

    /**
     * action 列表
     */
    List<String> actionLabels = new ArrayList<>();

    /**
     * 选中Item的位置
     */
    private int selectedPosition = -1;

    /**
     * 底部pop弹窗
     */
    private BottomItemDialog actionDialog;

    /**
     * 是否正在请求中
     */
    private boolean requesting = false;

    /**
     * 课程列表加载更多页脚
     */
    private LoadMoreFooterView footerView;

    /**
     * 第一次加载的动画
     */
    private ImageView loadingView;

    /**
     * Frame animation taken from loadingView's drawable in initViews; loadCourses starts it and
     * both of its callbacks stop it.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * 加载失败提示
     */
    private CustomTipView networkFailTip;


    /**
     * 无课程提示页面
     */
    private View emptyView;

    /**
     * 请求对象的管理
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 服务类
     */
    private CourseApi courseApi;


    /**
     * 课程
     */
    private List<CourseVo> courses = new ArrayList<>();


    /**
     * 编辑标签
     */
    private String editLabel;
    /**
     * 分享标签
     */
    private String shareLabel;

    /**
     * 删除标签
     */
    private String deleteLabel;

    /**
     * 查看详情标签
     */
    private String detailLabel;

    /**
     * 下架标签
     */
    private String removeFromShelfLabel;

    /**
     * 上架标签
     */
    private String releaseLabel;

    /**
     * 提示框
     */
    private Dialog dialog;


    /**
     * Maps the tapped row back to its action by comparing its text with the label fields, so the
     * six labels must all differ. The cancel row matches no branch and does nothing here. Every
     * branch acts on selectedPosition, which onMoreClick set before the dialog was shown.
     */
    private BottomItemDialog.OnItemClickListener actionItemClickListener = new BottomItemDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The index is only meaningful against the same actionLabels list the dialog was built
            // from; showActionDialog refills the list and rebuilds the dialog together.
            String label = actionLabels.get(position);
            if (shareLabel.equals(label)) {
                //分享
                loadCourseShare(selectedPosition);
            } else if (deleteLabel.equals(label)) {
                //删除
                showDeleteCourseDialog(selectedPosition);
            } else if (removeFromShelfLabel.equals(label)) {
                //下架
                showOffShelfDialog(selectedPosition);
            } else if (releaseLabel.equals(label)) {
                //上架
                tryReleaseCourse(selectedPosition);
            } else if (editLabel.equals(label)) {
                //编辑
                openEditCourse(selectedPosition);
            } else if (detailLabel.equals(label)) {
                //查看课程详情
                openStudentDetail(selectedPosition);
            }

        }

    };

    static {

        // Runs when the class is loaded, so both static parts are set before any instance reaches
        // onCreate.
        initJoinPoints();

    }

    private static void initJoinPoints() {
        // The factory records the source file name and the class; each static part made from it
        // carries these.
        Factory factory = new Factory("MyWeikeListActivity.java", MyWeikeListActivity.class);
        // Describes a call to setContentView(int layoutResID) returning void, declared on this
        // class; the trailing integer is passed as is.
        setContentViewStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.weike.ui.MyWeikeListActivity", "int", "layoutResID",
                        "", "void"), 132);
        // Describes an execution of onCreate(Bundle savedInstanceState) returning void; the
        // trailing integer is passed as is.
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.quavivik.ralnotor.weike.ui.MyWeikeListActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 128);
    }

    /**
     * Opens this screen from any Context. The enter animation helper takes an Activity, so the
     * slide-in is played only when the caller is an Activity and skipped for other contexts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWeikeListActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }


    /**
     * onCreate does no setup itself: it builds a join point for this execution, packs it with the
     * activity and bundle into an invoker and passes that to PermissionAspect.onActivityCreate.
     * The setup steps live in onCreateBody. Any Throwable from the aspect leaves through rethrow,
     * so checked exceptions pass out undeclared.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            MyWeikeListBundleInvoker invoker = new MyWeikeListBundleInvoker(new Object[]{this, savedInstanceState, joinPoint});
            PermissionAspect.getInstance().onActivityCreate(invoker.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only makes this branch end visibly for
            // Java.
            throw rethrow(throwable);
        }
    }

    /**
     * Static form of the creation steps, taking the activity as _this. The order matters: the
     * window feature must be requested before content is set, views must exist before initViews
     * looks them up, and courseApi must be built before loadCourses uses it. The observer
     * registered at the end is removed in onDestroy.
     */
    public static final void onCreateBody(MyWeikeListActivity _this, @Nullable Bundle savedInstanceState, JoinPoint jp) throws Throwable {
        // Content transitions are requested on API 21 and up because showHelp starts the help page
        // with a shared-element transition from the help button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        // A static method cannot call super.onCreate directly, so it goes through the instance
        // bridge superOnCreate.
        _this.superOnCreate(savedInstanceState);
        int layoutResId = R.layout.cc_weike_activity_my_weike_list;
        // Join point for the setContentView call, with the layout id boxed as its single argument.
        JoinPoint setContentViewJoinPoint = Factory.makeJP(setContentViewStaticPart, _this, _this, Conversions.intObject(layoutResId));
        MyWeikeListStateInvoker mPrams = new MyWeikeListStateInvoker(
                new Object[]{_this, _this, Conversions.intObject(layoutResId), setContentViewJoinPoint});
        // The layout is not set by a direct call here: the invoker carries the activity, the
        // layout id and the join point to FingerRootViewAspect, and setContentViewBody holds the
        // plain setContentView call.
        FingerRootViewAspect.aspectOf().adviceActivityContentView(mPrams.linkClosureAndJoinPoint(4112));
        // Needs the layout inflated first, otherwise every findViewById in initViews returns null.
        _this.initViews();

        //创建服务对象
        _this.courseApi = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);
        // Starts the first-page request; its callbacks use the views initViews just bound.
        _this.loadCourses();
        _this.initActionLabels();
        // Subscribes to course status changes; update handles them and onDestroy unsubscribes.
        ServiceLocator.getInstance().getWalletRepository().getCourseStatusSubject().addObserver(_this);
    }

    /**
     * The plain setContentView call that the setContentView join point stands for, made on target
     * with the given layout id.
     */
    public static final void setContentViewBody(MyWeikeListActivity _this, MyWeikeListActivity target, int layoutResId, JoinPoint jp) {
        target.setContentView(layoutResId);
    }

    /**
     * Lets the static onCreateBody reach AbstractActivity.onCreate.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Dispatches the three header buttons by view id; other ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            //返回按钮
            finish();
            // Plays the slide-down exit that matches the slide-up enter used by start.
            ActivityTransitions.exitToBottomAnim(this);
        } else if (id == R.id.btn_help) {
            //帮助按钮
            showHelp();
        } else if (id == R.id.btn_create_weike) {
            //创建按钮
            if (ClickThrottle.isTooSoon()) {
                // Only the create button is throttled here, so a double tap cannot open two create
                // pages.
                return;
            }
            openCreateCourse();
            // Reports the create tap after the page has been started.
            BIReportBuilder.create()
                    .initEvent(this, "WeikeMake_add")
                    .sendEvent();
        }
    }


    /**
     * Each child page triggers a full reload only on its own success code. Clearing first matters
     * because loadCourses adds the page size to loadedCount: with 20 rows loaded, clearing sets it
     * to 0 and the reload brings it back to 20; without clearing it would become 40 and the next
     * page would be requested from offset 40.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeCreate) {
            //创建微课回调
            if (resultCode == 2) {
                clearCourseList();
                loadCourses();
            }
        } else if (requestCode == requestCodeTeacherInfo) {
            //微课信息页面的回调
            if (resultCode == 5 && data.getBooleanExtra("has_modify_course_info", false)) {
                clearCourseList();
                loadCourses();
            }
        } else if (requestCode == requestCodeEdit) {
            //编辑页面的回调
            if (resultCode == 3) {
                clearCourseList();
                loadCourses();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the disposables cancels pending requests so no callback runs against a
        // destroyed screen; removing the observer stops status pushes to this instance.
        disposables.clear();
        ServiceLocator.getInstance().getWalletRepository().getCourseStatusSubject().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Ignores taps while a course request is pending, so a second action cannot start before the
     * first finishes. The position saved here is what the action dialog and the confirm dialogs
     * act on later.
     */
    @Override
    public void onMoreClick(int position) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        selectedPosition = position;
        showActionDialog(courses.get(position));

    }

    /**
     * Opens the teacher-side page for the tapped course, keyed by its id; the result returns with
     * requestCodeTeacherInfo.
     */
    @Override
    public void onItemClick(int position) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        openTeacherCourse(courses.get(position).getCourseId());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Binds the header buttons; this activity is their single click handler and tells them
        // apart by id in onClick.
        backButton = findViewById(R.id.btn_back);
        helpButton = findViewById(R.id.btn_help);
        createButton = findViewById(R.id.btn_create_weike);
        titleView = findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // The list scrolls vertically through a LinearLayoutManager.
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.weike_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The footer spans the list width and takes only the height it needs.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView = new LoadMoreFooterView(this);
        footerView.setLayoutParams(lp);

        // The adapter is given the courses list itself, so every change to courses must be
        // followed by a notify call, and the field must never be pointed at another list.
        adapter = new CourseListAdapter(courses);
        adapter.setFooterView(footerView);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        // Reaching the end of the list and tapping retry in the footer both run loadMoreCourses,
        // which continues from loadedCount.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreCourses();
            }
        });

        footerView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadMoreCourses();
            }
        });

        // The cast requires the layout to give loading_view an AnimationDrawable.
        loadingView = (ImageView) findViewById(R.id.loading_view);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        networkFailTip = (CustomTipView) findViewById(R.id.network_fail_tip);
        emptyView = findViewById(R.id.empty_tip);

        // The failure tip's action reruns the first-page load.
        networkFailTip.setOnActionListener(new CustomTipView.CustomTipViewCallback() {
            @Override
            public void onActionClick() {
                loadCourses();
            }
        });


    }


    /**
     * Resets paging and hides the list before a reload; totalCount is left as is and is replaced
     * when the next first page arrives with items.
     */
    private void clearCourseList() {
        loadedCount = 0;
        courses.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 初始化动作标签
     */
    private void initActionLabels() {
        // Labels are read once from resources; showActionDialog and actionItemClickListener both
        // compare against these same strings.
        editLabel = getString(R.string.cc_weike_action_item_edit_course);
        detailLabel = getString(R.string.cc_weike_action_item_go_detail);
        shareLabel = getString(R.string.cc_weike_action_item_share);
        deleteLabel = getString(R.string.cc_weike_action_item_delete);
        removeFromShelfLabel = getString(R.string.cc_weike_action_item_remove_from_shelf);
        releaseLabel = getString(R.string.cc_weike_action_item_release_shelf);

    }

    /**
     * 加载微课列表(第一页)
     */
    private void loadCourses() {
        // Shows the full-screen loader, hides any earlier failure tip and marks the list as
        // loading so the load-more listener does not fire during the first page.
        loadingView.setVisibility(View.VISIBLE);
        networkFailTip.setVisibility(View.GONE);
        loadingAnimation.start();

        recyclerView.setLoading(true);
        // Requests offset 0 with pageSize 20; the network call runs on the fixed pool, results
        // come back on the main thread, and the mapper unwraps the response. The disposable is
        // kept so onDestroy can cancel it.
        disposables.add(courseApi.getCourseList(0, pageSize)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SingleResponseMapper<CourseListVo>())
                .subscribe(new Consumer<CourseListVo>() {
                    @Override
                    public void accept(CourseListVo vo) throws Exception {
                        loadingAnimation.stop();
                        loadingView.setVisibility(View.GONE);
                        // Only a non-empty page replaces the list. With total 45 and 20 items,
                        // hasMore is 45 > 20 and the create button stays enabled since 45 < 50;
                        // with total 50 the button is disabled.
                        if (vo != null && vo.getItems() != null && vo.getItems().size() > 0) {
                            totalCount = vo.getTotal();
                            loadedCount += vo.getItems().size();
                            courses.clear();
                            courses.addAll(vo.getItems());
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            boolean hasMore = totalCount > courses.size();
                            createButton.setEnabled(totalCount < maxCourseCount);
                            updateLoadMore(hasMore);
                            networkFailTip.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // An empty or missing page shows the empty tip and leaves the list as
                            // it was.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The help page is shown after the first load on first use, whether or not
                        // any course came back; showHelp clears the flag so later loads skip it.
                        if (WeikePreferences.isFirstUseWeike(MyWeikeListActivity.this)) {
                            showHelp();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed first load leaves the list hidden and shows the failure tip,
                        // whose action calls loadCourses again.
                        loadingAnimation.stop();
                        loadingView.setVisibility(View.GONE);
                        networkFailTip.setVisibility(View.VISIBLE);

                    }
                }));
    }

    /**
     * 加载更多微课
     */
    private void loadMoreCourses() {

        // Continues from loadedCount. With total 45: offset 20 returns 20 rows, loadedCount
        // becomes 40 and 45 > 40 keeps paging on; offset 40 returns 5, loadedCount becomes 45 and
        // paging stops.
        recyclerView.setLoading(true);
        disposables.add(courseApi.getCourseList(loadedCount, pageSize)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new SingleResponseMapper<CourseListVo>())
                .subscribe(new Consumer<CourseListVo>() {
                    @Override
                    public void accept(CourseListVo vo) throws Exception {

                        if (vo != null && vo.getItems() != null && vo.getItems().size() > 0) {
                            totalCount = vo.getTotal();
                            // The insert range starts at the old size, so only the new rows are
                            // bound.
                            int insertStart = courses.size();
                            courses.addAll(vo.getItems());
                            adapter.notifyItemRangeInserted(insertStart, vo.getItems().size());
                            loadedCount += vo.getItems().size();
                            updateLoadMore(totalCount > courses.size());
                        } else {
                            // An empty page ends paging even if totalCount still claims more rows.
                            updateLoadMore(false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // loadedCount is untouched on failure, so a retry asks for the same offset
                        // again.
                        showLoadMoreRetry();
                    }
                }));

    }

    /**
     * 更新加载更多状态
     *
     * @param hasMore
     */
    private void updateLoadMore(boolean hasMore) {
        // Clears the loading flag so the next scroll can trigger a load, and sets the footer to
        // its loading state while more rows are expected, or to no-more otherwise.
        recyclerView.setHasMore(hasMore);
        recyclerView.setLoading(false);
        footerView.setFooterStatus(hasMore ? LoadMoreFooterView.LoadStatus.LOADING : LoadMoreFooterView.LoadStatus.NO_MORE);
    }

    /**
     * Leaves hasMore unchanged; only the footer switches to retry, and its listener calls
     * loadMoreCourses.
     */
    private void showLoadMoreRetry() {
        recyclerView.setLoading(false);
        footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.RETRY);
    }

    /**
     * Builds the row labels from the course status. For status 10 the rows are edit, detail,
     * share, delete, take down and cancel; for any other status they are edit, delete, release and
     * cancel. Status 10 is the value putOnShelf writes.
     */
    private void showActionDialog(CourseVo courseVo) {
        if (courseVo == null) {
            return;
        }
        actionLabels.clear();
        actionLabels.add(editLabel);
        if (courseVo.getCourseStatus() == 10) {
            actionLabels.add(detailLabel);
            actionLabels.add(shareLabel);
        }
        actionLabels.add(deleteLabel);

        if (courseVo.getCourseStatus() == 10) {
            actionLabels.add(removeFromShelfLabel);
        } else {
            actionLabels.add(releaseLabel);
        }

        // The cancel row matches none of the branches in actionItemClickListener.
        actionLabels.add(getString(R.string.cc_pubres_action_cancel));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder()
                .setContext(this)
                .setItems(actionLabels)
                .setLineHeight(5)
                .setOnItemClickListener(actionItemClickListener);
        // A dialog still showing is dismissed before being replaced.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = builder.build();
        actionDialog.show();
    }


    /**
     * 加载微课分享文案
     *
     * @param position
     */
    private void loadCourseShare(final int position) {
        // Sets requesting so no other course action starts until the share text arrives; both
        // callbacks clear it first, so neither a null result nor an error leaves actions blocked.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        CourseVo courseVo = courses.get(position);
        requesting = true;
        // The second argument 1 is passed to getCourseShare as is. Here the mapper runs before
        // observeOn, so unwrapping happens on the pool thread; the consumers still run on the main
        // thread.
        disposables.add(courseApi.getCourseShare(courseVo.getCourseId(), 1).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CourseShareVo>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseShareVo>() {
                    @Override
                    public void accept(CourseShareVo courseShareVo) throws Exception {
                        requesting = false;
                        if (courseShareVo != null) {
                            // Opens the share popup built from the returned text.
                            shareCourse(selectedPosition, courseShareVo);
                        } else {
                            ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_share_data_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requesting = false;
                        ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_share_data_fail);
                    }
                }));


    }

    /**
     * Observable notifies on the thread that called notifyObservers, so the lookup is posted to
     * the UI thread before courses or the adapter are touched.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only SessionObservable pushes with a non-null argument are handled; the argument
                // is cast to the status change type. The first course with a matching id gets the
                // new status and its row is redrawn; with no match nothing changes.
                if (o instanceof SessionObservable) {
                    if (arg == null) {
                        return;
                    }
                    CourseStatusChangeNtfVo courseStatusChangeNtfVo = (CourseStatusChangeNtfVo) arg;
                    long courseId = courseStatusChangeNtfVo.getCourseId();
                    for (int i = 0; i < courses.size(); i++) {
                        CourseVo courseVo = courses.get(i);
                        if (courseId == courseVo.getCourseId()) {
                            courseVo.setCourseStatus(courseStatusChangeNtfVo.getCourseStatus());
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }

            }
        });
    }

    /**
     * 删除微课
     *
     * @param position
     */
    private void deleteCourse(final int position) {
        // Checks the network first, then the position and the requesting flag; only then is the
        // delete request sent.
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        final CourseVo courseVo = courses.get(position);
        disposables.add(courseApi.deleteCourse(courseVo.getCourseId())
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CommonResultVo<Boolean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                        requesting = false;
                        // On success the row is removed locally and both counters drop by one, so
                        // the next page offset stays aligned: with 20 loaded of 45, they become 19
                        // of 44 and the next page starts at 19, so the row that moved up on the
                        // server is not skipped.
                        if (booleanCommonResultVo != null && booleanCommonResultVo.getResult()) {
                            courses.remove(position);
                            adapter.notifyDataSetChanged();
                            loadedCount--;
                            totalCount--;
                            int count = courses.size();
                            // Deleting the last loaded row shows the empty tip.
                            if (count == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            //如果当前列表少于10条，且还有更多，则加载更多数据
                            boolean shouldLoadMore = count > 0 && count < 10 && count < totalCount;
                            // For example, 9 rows left with totalCount 30 fetches the next page; 0
                            // rows or 9 rows out of 9 does not.
                            if (shouldLoadMore) {
                                loadMoreCourses();
                            }

                        } else {
                            // A false or missing result keeps the row and only shows a retry
                            // toast.
                            showRetryTip();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requesting = false;
                        showRetryTip();
                    }
                }));
    }

    /**
     * 下架微课
     *
     * @param position
     */
    private void removeFromShelf(final int position) {
        // Takes the course down optimistically: its status is set to -10 before the request and
        // the modified course is sent as the update body.
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        final CourseVo courseVo = courses.get(position);
        // The status is changed before the request so the body carries the new value; the row is
        // redrawn only once the server answers.
        courseVo.setCourseStatus(-10);
        requesting = true;
        disposables.add(courseApi.updateCourse(courseVo.getCourseId(), courseVo)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CommonResultVo<Boolean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                        requesting = false;
                        if (booleanCommonResultVo != null && booleanCommonResultVo.getResult()) {
                            adapter.notifyItemChanged(position);
                            ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_course_remove_from_shelf_success_tip);
                        } else {
                            // The rollback writes 10 directly because take down is offered only
                            // for status 10 in showActionDialog.
                            courseVo.setCourseStatus(10);
                            showRetryTip();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String message) {
                        requesting = false;
                        //课程已处于下架状态，按成功处理
                        if (code == -3150067) {
                            // The error code is treated as success: the -10 status stays and the
                            // row is redrawn.
                            adapter.notifyItemChanged(position);
                            ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_course_remove_from_shelf_success_tip);
                        } else {
                            courseVo.setCourseStatus(10);
                            showRetryTip();
                        }
                    }
                }));
    }

    /**
     * 上架微课
     *
     * @param position
     */
    private void putOnShelf(final int position) {
        // Checks the position and the requesting flag before the network, the reverse of
        // removeFromShelf.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        final CourseVo courseVo = courses.get(position);
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        // The old status is saved because release is offered for any status other than 10, so a
        // rollback must restore that exact value.
        final int previousStatus = courseVo.getCourseStatus();
        courseVo.setCourseStatus(10);
        requesting = true;
        disposables.add(courseApi.updateCourse(courseVo.getCourseId(), courseVo)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CommonResultVo<Boolean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                        requesting = false;
                        if (booleanCommonResultVo != null && booleanCommonResultVo.getResult()) {
                            adapter.notifyItemChanged(position);
                            ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_course_release_success_tip);
                        } else {
                            courseVo.setCourseStatus(previousStatus);
                            showRetryTip();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String message) {
                        requesting = false;
                        //课程已处于上架状态，按成功处理
                        if (code == -3150065) {
                            // The error code is treated as success: status 10 is kept and the row
                            // is redrawn.
                            adapter.notifyItemChanged(position);
                            ToastUtils.showToast(MyWeikeListActivity.this, R.string.cc_weike_course_release_success_tip);
                        } else {
                            courseVo.setCourseStatus(previousStatus);
                            showRetryTip();
                        }
                    }
                }));
    }


    /**
     * 打开创建课程页面
     */
    private void openCreateCourse() {
        // Edit type 0 opens the edit page for a new course; onActivityResult reloads the list when
        // it returns result code 2.
        Intent intent = new Intent(MyWeikeListActivity.this, WeikeEditActivity.class);
        intent.putExtra("weike_edit_type", 0);
        startActivityForResult(intent, requestCodeCreate);
        ActivityTransitions.enterFromBottomAnim(this);

    }

    /**
     * Opens the same edit page with type 1 and the course id; a result of 3 triggers a reload.
     */
    private void openEditCourse(int position) {
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        CourseVo courseVo = courses.get(position);
        Intent intent = new Intent(MyWeikeListActivity.this, WeikeEditActivity.class);
        intent.putExtra("courseId", courseVo.getCourseId());
        intent.putExtra("weike_edit_type", 1);
        startActivityForResult(intent, requestCodeEdit);
        ActivityTransitions.enterFromBottomAnim(this);

    }

    /**
     * 查看课程详情
     *
     * @param position
     */
    private void openStudentDetail(int position) {
        // Opens the student-side view of the selected course by id; no result is awaited.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        CourseVo courseVo = courses.get(position);
        WeikeInfoForStudentActivity.start(this, courseVo.getCourseId());
    }

    /**
     * On first use the help page opens with a shared-element transition from the help button named
     * "helper_test", which depends on the content transitions requested in onCreateBody;
     * overridePendingTransition(0, 0) suppresses the default window animation. The flag is then
     * cleared, so later calls open the page plainly with the extra set to false.
     */
    private void showHelp() {
        Intent intent = new Intent(this, WeikeHelpActivity.class);
        if (WeikePreferences.isFirstUseWeike(this)) {
            intent.putExtra("weike_is_first_show_help", true);
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, helpButton, "helper_test").toBundle());
            overridePendingTransition(0, 0);
            WeikePreferences.setFirstUseWeike(this, false);
        } else {
            intent.putExtra("weike_is_first_show_help", false);
            startActivity(intent);
        }

    }

    /**
     * Shown by tryReleaseCourse when the course has no lessons; the dialog field is shared with
     * the other confirm dialogs, so any one still showing is dismissed first.
     */
    private void showReleaseFailDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NoticeDialog.Builder()
                .setTitle(getString(R.string.cc_weike_release_fail))
                .setMessage(getString(R.string.cc_weike_release_fail_msg))
                .setSureText(getString(R.string.cc_pubres_action_known))
                .setListener(new NoticeDialog.Listener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create(this);

        dialog.show();
    }

    /**
     * Confirming releases the course at selectedPosition; cancelling sets selectedPosition to -1,
     * which the position checks in the action methods reject.
     */
    private void showReleaseConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cc_weike_release_course))
                .setMessage(getString(R.string.cc_weike_release_course_msg))
                .setSureText(getString(R.string.cc_weike_action_item_release_shelf))
                .setCancelText(getString(R.string.cc_pubres_action_cancel))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        putOnShelf(selectedPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        selectedPosition = -1;
                        dialog.dismiss();
                    }
                }).create(this);
        dialog.show();
    }

    /**
     * 尝试上架微课,如果大于0节课程
     *
     * @param position
     */
    private void tryReleaseCourse(final int position) {
        // Release needs at least one lesson: a positive lesson count leads to the confirm dialog,
        // zero or less to the failure notice. The network is checked here, and putOnShelf checks
        // it again after confirmation.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        if (requesting) {
            return;
        }
        final CourseVo courseVo = courses.get(position);
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        if (courseVo.getLessonCount() > 0) {
            showReleaseConfirmDialog();
        } else {
            showReleaseFailDialog();
        }
    }


    /**
     * 显示删除确认对话框
     *
     * @param position
     */
    private void showDeleteCourseDialog(int position) {
        // The message is formatted with the course name. On confirm, deleteCourse only starts the
        // request and the row is removed later in a main-thread callback, so reportDeleteCourse in
        // the same handler still reads the course that was chosen.
        if (position < 0 || position > courses.size()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cc_weike_delete_course))
                .setMessage(getString(R.string.cc_weike_delete_course_msg_format, courses.get(position).getCourseName()))
                .setSureText(getString(R.string.cc_pubres_action_delete))
                .setCancelText(getString(R.string.cc_pubres_action_cancel))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        deleteCourse(selectedPosition);
                        reportDeleteCourse(selectedPosition, true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reportDeleteCourse(selectedPosition, false);
                        selectedPosition = -1;
                        dialog.dismiss();
                    }
                }).create(this);
        dialog.show();
    }

    /**
     * 显示下架确认对话框
     *
     * @param position
     */
    private void showOffShelfDialog(int position) {
        // Same pattern as the delete dialog. removeFromShelf changes the status at once but keeps
        // the row, so reportOffShelf still finds the course at selectedPosition.
        if (position < 0 || position > courses.size()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cc_weike_off_shelf_course))
                .setMessage(getString(R.string.cc_weike_off_shelf_course_msg_format, courses.get(position).getCourseName()))
                .setCancelText(getString(R.string.cc_pubres_action_cancel))
                .setSureText(getString(R.string.cc_weike_action_item_remove_from_shelf))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        removeFromShelf(selectedPosition);
                        reportOffShelf(selectedPosition, true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reportOffShelf(selectedPosition, false);
                        selectedPosition = -1;
                        dialog.dismiss();
                    }
                }).create(this);
        dialog.show();
    }


    /**
     * 分享微课
     *
     * @param position
     * @param vo
     */
    private void shareCourse(int position, CourseShareVo vo) {
        // Copies the share text, image and link into ShareParams; shareType 108 is passed as is.
        // The copy text is the title, a space and the link. Extra report fields are added only
        // when the position is within the list.
        if (vo == null) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.title = vo.getTitle();
        shareParams.description = vo.getContent();
        shareParams.imageUrl = vo.getImgUrl();
        shareParams.link = vo.getShareUrl();
        shareParams.shareType = 108;

        String copyText = shareParams.title + " " + shareParams.link;
        ShareReportListener shareReportListener = new ShareReportListener(getApplicationContext());

        if (position >= 0 && position < courses.size()) {
            CourseVo courseVo = courses.get(position);
            HashMap<String, Object> extramap = new HashMap<>();
            extramap.put("type", "weike");
            extramap.put("subtype", "course");
            extramap.put("url", vo.getShareUrl());
            extramap.put("weikeid", courseVo.getCourseId());
            extramap.put("weiketitle", courseVo.getCourseName());
            shareReportListener.setExtraParams(extramap);
        }
        SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
        builder.setActivity(this).setTitle(getString(R.string.cc_weike_share_course_title)).setShareParams(shareParams).setResultListener(shareReportListener).setCopyText(copyText);
        SharePopupDialog shareDialog = builder.build();
        shareDialog.buildDialog();
        shareDialog.show();

    }

    private void openTeacherCourse(long courseId) {
        // Opens the teacher-side course page; a reload follows only when it returns 5 and reports
        // a change.
        Intent intent = new Intent(this, WeikeInfoForTeacherActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, requestCodeTeacherInfo);
        ActivityTransitions.enterFromBottomAnim(this);
    }

    /**
     * Shared failure toast for delete, take down and release.
     */
    private void showRetryTip() {
        ToastUtils.showToast(this, getString(R.string.cc_pubres_network_retry_tip));
    }

    private void reportDeleteCourse(int position, boolean suc) {
        // Sends the delete event with the course id and name; "opition" is 1 for confirm and 0 for
        // cancel. Out-of-range positions, including -1, send nothing.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        CourseVo courseVo = courses.get(position);
        BIReportBuilder.create()
                .initEvent(this, "WeikeMake_all_detele")
                .addParam("weikeid", courseVo.getCourseId())
                .addParam("weiketitle", courseVo.getCourseName())
                .addParam("opition", suc ? 1 : 0)
                .sendEvent();
    }

    private void reportOffShelf(int position, boolean suc) {
        // Same as reportDeleteCourse, but for the take-down event.
        if (position < 0 || position >= courses.size()) {
            return;
        }
        CourseVo courseVo = courses.get(position);
        BIReportBuilder.create()
                .initEvent(this, "WeikeMake_all_off")
                .addParam("weikeid", courseVo.getCourseId())
                .addParam("weiketitle", courseVo.getCourseName())
                .addParam("opition", suc ? 1 : 0)
                .sendEvent();
    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original Throwable is thrown unchanged
        // without being declared. The RuntimeException return type lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }

}
