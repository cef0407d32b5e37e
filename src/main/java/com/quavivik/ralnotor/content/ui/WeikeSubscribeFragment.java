/*
 * Shows the signed-in user's subscribed courses in a list. The base class requests pages through
 * requestData, and the shared courseList is what both the adapter and getDataList hand out. While
 * its view exists, the fragment is registered with ProgressReporter2; a progress event only raises
 * a flag, so the list is refreshed once on the next resume. Tapping an item sends an analytics
 * event, clears the item's update mark and calls closePage on the PageNavigator. The status
 * layout's goto button opens the course list through CourseRouter.
 */
package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.CollectionUtils;
import app.core.CourseInfo;
import app.core.CourseRouter;
import app.core.FeedPage;
import app.core.ObserverWrappers;
import app.core.PageNavigator;
import app.core.ProgressListener;
import app.core.ProgressReporter2;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SubscribeAdapter;

/**
 * 我订阅的微课Fragment
 */
public class WeikeSubscribeFragment extends AbsRecyclerViewFragment<CourseInfo> implements SubscribeAdapter.OnSubscribeClickListener, ProgressListener, View.OnClickListener {
    private SubscribeAdapter adapter;
    /**
     * Single list instance shared by the adapter and getDataList, so rows loaded by the base class
     * show in the adapter without copying; reassigning it would break that sharing.
     */
    private List<CourseInfo> courseList = new ArrayList<>();
    /**
     * Set by onProgress and consumed in onResume, so several progress events before a resume
     * collapse into one refresh.
     */
    private boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment as a ProgressReporter2 listener before the view is built;
        // onDestroyView removes it, so the listener lives only as long as the view.
        startInitialLoad();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment from ProgressReporter2, undoing the registration made in
        // onCreateView, before the base class tears the view down.
        setupViews();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: onProgress fires twice while another screen is on top; on return the flag is
        // true, it is cleared first, and refresh runs once.
        if (pendingRefresh) {
            pendingRefresh = false;
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_content_fragment_subcribe_course;
    }

    @Override
    protected void initData() {
        // Looks views up from rootView, so rootView must already be inflated from getLayoutId; the
        // swipe refresh is disabled, so pulling down never starts a reload here.
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.cc_content_course_status_view_layout);
        // Taps on the status layout's goto button are handled in onClick below.
        loadingStatusLayout.findViewById(R.id.goto_btn).setOnClickListener(this);
        InterceptSwipeRefreshLayout refreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.cc_content_course_layout_swipe_refresh);
        refreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cc_content_course_recycler_view);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter holds the same courseList that getDataList returns, and it reports row taps
        // to onItemClick.
        adapter = new SubscribeAdapter(getActivity(), courseList);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List<CourseInfo> getDataList() {
        return courseList;
    }

    @Override
    protected void requestData(final long timeline) {
        // Only a logged-in account fetches an access token; the user id is passed either way.
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        // Asks for 20 items after the given timeline; the page's next-page flag and its timeline
        // go to handleLoadResult for the following request.
        ServiceLocator.getInstance()
                .getCacheRepository()
                .loadContentUnits(token, AccountLoginManager.getInstance().getUserId(), 1, timeline, 20,
                        ObserverWrappers.<FeedPage>adaptResultListener(new ResultListener<FeedPage>() {
                            @Override
                            public void onSuccess(FeedPage res) {
                                handleFeed(res);
                            }

                            private void handleFeed(FeedPage feed) {
                                // A null page counts as a failure and is reported with the same
                                // timeline, a fixed code and a fixed message, so the base class
                                // treats it as a load error.
                                if (feed != null) {
                                    List<CourseInfo> items = feed.getItems();
                                    handleLoadResult(items, feed.isNextPage(), feed.getTimeline());
                                } else {
                                    handleLoadError(timeline, 10000, "server data error");
                                }
                            }

                            @Override
                            public void onFailure(Integer code, String msg) {
                                handleLoadError(timeline, code, msg);
                            }
                        }));
    }

    @Override
    public void onItemClick(View view) {
        // The row position comes from the view tag; a tap on an empty list, or on a position past
        // the end of the list, is ignored.
        int position = (Integer)view.getTag();
        if (CollectionUtils.isEmpty(courseList) || position >= courseList.size()) {
            return;
        }
        CourseInfo courseInfo = courseList.get(position);
        if (courseInfo == null) {
            return;
        }
        // Records the tap with the course id and creator id before any state changes.
        BIReportBuilder.create()
                .initEvent(getActivity(), "MySubscribe_WeikeList")
                .addParam("Weikeid", courseInfo.getCourseId())
                .addParam("teacheruserid", courseInfo.getCreateUserId())
                .sendEvent();
        // Clears the update mark locally and redraws only that row, then calls setProgrammeLiked
        // for the course; the result of that call is not used.
        if (courseInfo.isHasUpdate()) {
            courseInfo.setHasUpdate(false);
            notifyItemChangedAt(position);
            unsubscribe(courseInfo);
        }
        // The navigator is optional; if no PageNavigator is registered, the tap only reports the
        // event and clears the mark.
        PageNavigator pg = ServiceRegistry.getInstance().get(PageNavigator.class);
        if (pg != null) {
            pg.closePage(getActivity(), courseInfo.getCourseId());
        }
    }

    @Override
    public void onProgress(long cid, boolean isClassBegin) {
        // Does not reload here; whatever course id or class-begin flag arrives, the reload waits
        // for onResume.
        this.pendingRefresh = true;
    }

    private void startInitialLoad() {
        ProgressReporter2 reporter = ServiceRegistry.getInstance().get(ProgressReporter2.class);
        if (reporter != null) {
            reporter.addListener(this);
        }
    }

    private void setupViews() {
        ProgressReporter2 reporter = ServiceRegistry.getInstance().get(ProgressReporter2.class);
        if (reporter != null) {
            reporter.removeListener(this);
        }
    }

    private void unsubscribe(final CourseInfo courseInfo) {
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance()
                .getCacheRepository()
                .setProgrammeLiked(token, AccountLoginManager.getInstance().getUserId(), courseInfo.getCourseId(), new ResultListener<Boolean>(){
                    @Override
                    public void onSuccess(Boolean res) {
                        handleUnsubscribe(res);
                    }

                    private void handleUnsubscribe(Boolean aBoolean) {
                        /**
                         * do nothing
                         */
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_btn) {
            // Opens the course list and reports the event only when a CourseRouter is registered.
            CourseRouter cr = ServiceRegistry.getInstance().get(CourseRouter.class);
            if (cr != null) {
                cr.openCourses(getActivity());
                BIReportBuilder.create().initEvent(getActivity(), "MySubscribe_weike_see").sendEvent();
            }
        }
    }
}
