/*
 * Shows a paged list of the user's subscribed courses. It supplies a layout, an adapter and its
 * backing list to AbsRecyclerViewFragment and fetches pages in requestData, passing results to
 * handleLoadResult or handleLoadError. While its view exists it is registered as a subscription
 * state listener. A state change only sets a flag, and the list reloads on the next onResume
 * rather than at once. Tapping a course sends an analytics event and starts duration tracking; the
 * empty-state button either opens a pending link or finishes the activity.
 */
package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityNavigator;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.ContentSyncManager;
import app.core.CourseInfo;
import app.core.CourseListAdapter;
import app.core.CollectionUtils;
import app.core.DurationTracker;
import app.core.FeedPage;
import app.core.ObserverWrappers;
import app.core.ResultCallback;
import app.core.SchemeRouter2;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StateListener2;
import app.core.StateListenerRegistry;

public class CourseSubscribeFragment extends AbsRecyclerViewFragment<CourseInfo> implements CourseListAdapter.OnItemClickListener, View.OnClickListener, StateListener2 {

    /**
     * Backing list handed to the adapter and returned by getDataList, so both work on the same
     * items.
     */
    private List<CourseInfo> mSubscribeCourses = new ArrayList<>();

    private CourseListAdapter mAdapter;

    private TextView mEmptyTipFirst;

    private TextView mEmptyTipSecond;

    /**
     * 订阅状态发生变化后，在onResume时刷新列表
     */
    private boolean mNeedRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so the listener is active only while the
        // view exists.
        registerSubscribeListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // 取消订阅状态监听
        unregisterSubscribeListener();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refresh, so any number of state changes while the fragment
        // was away cause a single reload.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_content_fragment_subcribe_course;
    }

    @Override
    protected void initData() {
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.cc_content_course_status_view_layout);
        InterceptSwipeRefreshLayout swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.cc_content_course_layout_swipe_refresh);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cc_content_course_recycler_view);
        mEmptyTipFirst = (TextView) loadingStatusLayout.findViewById(R.id.empty_tip_first);
        mEmptyTipSecond = (TextView) loadingStatusLayout.findViewById(R.id.empty_tip_second);
        mEmptyTipFirst.setText(R.string.cc_content_subscribe_course_empty);
        mEmptyTipSecond.setText(R.string.cc_content_subscribe_course_empty_sub_text);
        // The go-to button in the empty state is handled by onClick.
        loadingStatusLayout.findViewById(R.id.goto_btn).setOnClickListener(this);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mAdapter = new CourseListAdapter(getActivity(), mSubscribeCourses);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected List<CourseInfo> getDataList() {
        return mSubscribeCourses;
    }

    @Override
    protected void requestData(final long cursor) {
        // Signed-out users send an empty token, while the user id is still taken from the login
        // manager.
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().loadContentUnits(accessToken, AccountLoginManager.getInstance().getUserId(), 2, cursor, 20, ObserverWrappers.adaptResultListener(new ResultCallback<FeedPage>() {
            @Override
            public void onSuccess(FeedPage response) {
                if (response != null) {
                    handleLoadResult(response.getItems(), response.isNextPage(), response.getTimeline());
                } else {
                    // A null page is reported as an error with code 10000 at the same cursor, so
                    // it takes the same path as a failed request.
                    handleLoadError(cursor, 10000, "server data error");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                handleLoadError(cursor, errorCode, errorMsg);
            }
        }));
    }

    @Override
    public void onItemClick(View view) {
        // The position comes from the clicked view's tag; it is read before the throttle check but
        // unused if the click is throttled.
        int position = (Integer) view.getTag();

        if (ClickThrottle.isTooSoon()) {
            return;
        }
        // Stops a position that no longer fits the list, e.g. a tag left over after a refresh
        // shrank it.
        if (CollectionUtils.isEmpty(mSubscribeCourses) || position >= mSubscribeCourses.size()) {
            return;
        }
        CourseInfo courseInfo = mSubscribeCourses.get(position);
        if (courseInfo != null) {
            // Location is 1-based, so the first item (position 0) is reported as 1. The event is
            // sent even when the charged-course check below ends the click.
            BIReportBuilder.create().initEvent(getActivity(), "MySubscribe_Course").addParam("courseid", courseInfo.getCourseId()).addParam("location", position + 1).sendEvent();
            // Charged courses with negative remaining days stop here after the event, so no
            // duration tracking starts for them.
            if (courseInfo.isCharged() && courseInfo.getRemainDays() < 0) {
                return;
            }
            ServiceRegistry.getInstance().get(DurationTracker.class)
                    .trackDuration(getActivity(), courseInfo.getCourseId());
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (v.getId() == R.id.goto_btn) {
            // With no pending link, the activity is finished with code 1 through the navigator if
            // one is registered; otherwise the link is opened.
            String pendingUrl = ContentSyncManager.getInstance().getPendingUrl(getActivity());
            if (TextUtils.isEmpty(pendingUrl)) {
                ActivityNavigator navigator = ServiceRegistry.getInstance().get(ActivityNavigator.class);
                if (navigator != null) {
                    navigator.finishWithCode(getActivity(), 1);
                }
            } else {
                SchemeRouter2.getInstance().openLink(getActivity(), pendingUrl);
            }
        }
    }

    /**
     * 注册订阅状态监听
     */
    private void registerSubscribeListener() {
        StateListenerRegistry registry = ServiceRegistry.getInstance().get(StateListenerRegistry.class);
        if (registry != null) {
            registry.addListener(this);
        }

    }

    /**
     * 取消订阅状态监听
     */
    private void unregisterSubscribeListener() {
        StateListenerRegistry registry = ServiceRegistry.getInstance().get(StateListenerRegistry.class);
        if (registry != null) {
            registry.removeListener(this);
        }
    }

    @Override
    public void onStateChanged(long courseId, boolean subscribe) {
        // Only marks the list stale; courseId and subscribe are not read, and the reload waits for
        // onResume.
        mNeedRefresh = true;
    }
}
