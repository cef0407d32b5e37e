package com.quavivik.ralnotor.group.ui.content;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;
import com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentActionBarView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentHeaderView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentLinearLayoutManager;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ExecutorManager;
import app.core.GroupAuxConsumer;
import app.core.GroupContentAdapter;
import app.core.GroupContentBundleTask;
import app.core.GroupContentPage;
import app.core.GroupContentViewTask;
import app.core.GroupExpandableItem;
import app.core.GroupProgramListGroup;
import app.core.GroupProgramNode;
import app.core.GroupServiceImpl;
import app.core.GroupStatusRepository;
import app.core.LessonNavigator;
import app.core.PermissionAspect;
import app.core.ResponseTransformsKt;
import app.core.RxSchedulers;
import app.core.SeriesPageResult;
import app.core.SeriesStatusGroupItem;
import app.core.SeriesStatusItem;
import app.core.ServiceRegistry;

/**
 * A group's content screen, as the group navigator opens it with the group under "extra_group_id": its bar, and
 * below it the header (the recommended class, the study record, the board, the courses tag) and the list of its
 * programmes and lessons, which its view model loads.
 */
public class GroupContentActivity extends AbstractActivity {

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initStaticParts();
    }

    private long groupId;
    private GroupContentActionBarView actionBar;
    private GroupContentHeaderView header;
    private GroupContentViewModel viewModel;
    private GroupContentAdapter adapter;
    private final List<GroupProgramNode> items = new ArrayList<>();
    /** The rows loaded so far: the offset of the next page. */
    private int loadedCount;
    /** The list's last row while more rows follow. */
    private final SeriesStatusItem moreFooter = new SeriesStatusItem();

    /** Body of onCreate, run through the aspect's around advice (GroupContentBundleTask). */
    public static void adviseOnCreate(GroupContentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
            throws Throwable {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity,
                Conversions.intObject(R.layout.cc_group_activity_group_content));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupContentViewTask(new Object[]{activity,
                activity, Conversions.intObject(R.layout.cc_group_activity_group_content), contentViewJoinPoint})
                .linkClosureAndJoinPoint(4112));
        activity.groupId = activity.getIntent().getLongExtra("extra_group_id", -1L);
        // the bar: the group's name and members as the group service stores them, and its join, space and details
        activity.actionBar = activity.findViewById(R.id.cc_group_content_action_bar);
        activity.actionBar.setGroupId(activity.groupId);
        activity.actionBar.updateGroupInfo();
        // its back button goes back as the back key does; the publish menu's entries (the homework list, a new post)
        // rest on the screen's list, which is not in yet
        activity.actionBar.setActionListener(new GroupContentActionBarView.ActionListener2() {
            @Override
            public void onHomeworkClick() {
            }

            @Override
            public void onBackClick() {
                activity.onBackPressed();
            }

            @Override
            public void onPostClick() {
            }
        });
        // its join, publish and space buttons for the user's place in the group, which the group service knows once it
        // has opened the group (as the group's prepare screen opens it)
        activity.actionBar.updateActionButtons(GroupStatusRepository.INSTANCE.identity(activity.groupId));
        ResponseTransformsKt.bind(GroupServiceImpl.instance.openObservable(activity.groupId)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread())
                .subscribe(event -> activity.actionBar.updateActionButtons(GroupStatusRepository.INSTANCE.identity(activity.groupId)),
                        GroupAuxConsumer.DEFAULT), activity);
        activity.showContent();
    }

    /** The header and the list, filled by the view model's load of the group's board and course content. */
    private void showContent() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GroupContentViewModel.class);
        header = findViewById(R.id.cc_group_content_header);
        header.setGroupId(groupId);
        header.setActionListener(new GroupContentHeaderView.OnActionListener() {
            @Override
            public void onReserveRequested(long programId, boolean subscribeValue) {
                viewModel.reverseSubscribe(programId, subscribeValue);
            }

            // the recommended class, live: into its room
            @Override
            public void onBottomClick() {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    navigator.enterLiveDirectly(GroupContentActivity.this, groupId, false);
                }
            }
        });
        RecyclerView list = findViewById(R.id.cc_group_content_list);
        list.setLayoutManager(new GroupContentLinearLayoutManager(this));
        adapter = new GroupContentAdapter(this, items);
        adapter.setGroupId(groupId);
        adapter.setCountSortListener(() -> viewModel.reverseContentOrder(groupId, items));
        adapter.setCourseErrorListener(() -> viewModel.loadContentBoard(groupId));
        adapter.setUnitNormalListener(viewModel::getUnitName);
        adapter.setProgramListener((seriesId, location) -> viewModel.loadSeriesStructure(seriesId));
        adapter.setLoadMoreListener(this::loadMore);
        adapter.setSeriesStatusListener(viewModel::loadSeriesStructure);
        adapter.setContentListener(viewModel::loadUnitContentDetails);
        list.setAdapter(adapter);
        // the next page once the list's end, its loading row, is reached
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (items.contains(moreFooter) && !moreFooter.isLoading() && !view.canScrollVertically(1)
                        && moreFooter.getStatus() == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING) {
                    loadMore();
                }
            }
        });

        viewModel.getBoardState().observe(this, board -> {
            header.setLoadStatus(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS);
            header.setupGroupContentData(board);
        });
        viewModel.getReverseState().observe(this, header::onReserveFinished);
        viewModel.getContentPage().observe(this, page -> showPage(page, true));
        viewModel.getReorderedPage().observe(this, page -> showPage(page, true));
        viewModel.getMorePage().observe(this, page -> showPage(page, false));
        viewModel.getCourseTypeState().observe(this, type -> {
            if (type == GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR) {
                SeriesStatusGroupItem error = new SeriesStatusGroupItem();
                error.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR);
                showPage(Collections.singletonList(error));
            }
        });
        viewModel.getMoreLoadStatus().observe(this, status -> {
            moreFooter.setLoading(false);
            moreFooter.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR);
            adapter.notifyDataSetChanged();
        });
        viewModel.getSeriesPage().observe(this, this::showSeries);
        viewModel.getRemovedContentIds().observe(this, ids -> adapter.notifyDataSetChanged());
        header.showLoading();
        viewModel.loadContentBoard(groupId);
    }

    /**
     * A page of rows: the first (or a reordered one) in place of the rows shown, a further one after them; while more
     * follow, the loading row ends the list.
     */
    private void showPage(GroupContentPage page, boolean first) {
        items.remove(moreFooter);
        if (first) {
            items.clear();
            adapter.refreshPrograms();
        }
        items.addAll(page.getItems());
        loadedCount = page.getLoadedCount();
        if (page.isHasMore()) {
            moreFooter.setLoading(false);
            moreFooter.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING);
            items.add(moreFooter);
        }
        adapter.notifyDataSetChanged();
    }

    /** The next page asked for, its row loading (again, after an error). */
    private void loadMore() {
        moreFooter.setLoading(true);
        moreFooter.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING);
        adapter.notifyDataSetChanged();
        viewModel.loadMorePrograms(groupId, loadedCount);
    }

    private void showPage(List<GroupProgramNode> rows) {
        items.clear();
        items.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    /** Another programme chosen in the pager: its units in place of the units shown, or its error. */
    private void showSeries(SeriesPageResult result) {
        List<GroupProgramNode> rows = new ArrayList<>();
        for (GroupProgramNode row : items) {
            if (!(row instanceof GroupProgramListGroup) && !(row instanceof SeriesStatusGroupItem)) {
                rows.add(row);
            }
            if (row instanceof GroupExpandableItem) {
                ((GroupExpandableItem) row).setIndex(result.getCount());
            }
        }
        if (result.isError() || result.getItems().isEmpty()) {
            SeriesStatusGroupItem status = new SeriesStatusGroupItem();
            status.setSeriesId(result.getSeriesId());
            status.setStatus(result.isError() ? GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR
                    : GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY);
            rows.add(status);
        } else {
            rows.addAll(result.getItems());
        }
        showPage(rows);
    }

    /** Body of the setContentView call (GroupContentViewTask); the layout is set on the second activity. */
    public static void adviseSetContentView(GroupContentActivity caller, GroupContentActivity activity, int layoutResID, JoinPoint joinPoint) {
        activity.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new GroupContentBundleTask(new Object[]{this,
                    savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        actionBar.releaseDisposables();
        header.release();
        super.onDestroy();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("GroupContentActivity.java", GroupContentActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView",
                "com.quavivik.ralnotor.group.ui.content.GroupContentActivity", "int", "layoutResID", "", "void"), 0);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.ralnotor.group.ui.content.GroupContentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
