/*
 * Shows the user's subscribed programmes in a recycler list built on the base recycler fragment,
 * which gets its layout views, adapter and data list from the overridden hooks and calls
 * requestData with a timestamp. Each result from the cache repository goes back to the base
 * class's handleLoadResult or handleLoadError. The fragment observes the programme subscribe
 * subject between onCreate and onDestroy; a notification only marks the list stale, and the reload
 * happens on the next onResume. Tapping a row reports a click event, clears the row's update mark
 * and reports a duration to the analytics tracker when one is registered.
 */
package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.content.vo.ProgrammeItemVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeListVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.CollectionUtils;
import app.core.ContentEventBus;
import app.core.ContentTabEvent;
import app.core.MessageObservable;
import app.core.ObserverWrappers;
import app.core.ProgrammeSubscribeAdapter;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;

/**
 * 订阅的课程fragment
 */
public class ProgramSubscribeFragment extends AbsRecyclerViewFragment<ProgrammeItemVo> implements Observer,ProgrammeSubscribeAdapter.OnItemClickListener {
    /**
     * Sent with pageIndex on every request.
     */
    private final int pageSize = 20;   // 每页加载的项目数
    /**
     * Private and not reassigned in this class, so every request passes page index 0.
     */
    private int pageIndex = 0;

    private ProgrammeSubscribeAdapter adapter;
    /**
     * The same list instance is handed to the adapter and returned from getDataList, so the base
     * class and the adapter share it; assigning a new list here would split them.
     */
    private List<ProgrammeItemVo> programmes = new ArrayList<>();   // 显示的程列表
    /**
     * Set by update() and consumed in onResume, so any number of notifications while paused lead
     * to one refresh.
     */
    private boolean needRefresh = false; // 收到通知后，标记需要刷新
    /**
     * Read from the fragment arguments in onCreateView; false when no arguments were set.
     */
    private boolean subscribeTabChanged;    // 是否是订阅tab切换

    /**
     * get instance
     */
    public static ProgramSubscribeFragment newInstance(boolean ifSubscribeFirst) {
        ProgramSubscribeFragment fragment = new ProgramSubscribeFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putBoolean("subscribe_tab_change", ifSubscribeFirst);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            subscribeTabChanged = getArguments().getBoolean("subscribe_tab_change", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_content_fragment_subcribe_program;
    }

    @Override
    protected void initData() {
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.cc_content_program_status_view_layout);
        InterceptSwipeRefreshLayout swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.cc_content_program_layout_swipe_refresh);
        // Pull-to-refresh is turned off, so this fragment reloads itself only through refresh() in
        // onResume.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cc_content_program_recycler_view);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ProgrammeSubscribeAdapter(getActivity(), programmes);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected List<ProgrammeItemVo> getDataList() {
        return programmes;
    }

    @Override
    protected void requestData(final long timestamp) {
        // Not logged in sends an empty token, while the user id is still passed.
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().loadProgrammeList(token, AccountLoginManager.getInstance().getUserId(), timestamp,
                pageIndex, pageSize, ObserverWrappers.adaptResultListener(new ResultCallback<ProgrammeListVo>() {
                    @Override
                    public void onSuccess(ProgrammeListVo result) {
                        handleResult(result);
                    }

                    private void handleResult(ProgrammeListVo result) {
                        // Runs before the null check, so a null result can also post the delayed
                        // tab event.
                        sendRefreshEventIfEmpty(result);
                        if (result != null) {
                            // The has-more flag is true only when remainCount is exactly 1; 0 or 2
                            // both give false.
                            handleLoadResult(result.getProgrammeList(), result.getRemainCount() == 1, result.getLastTimeline());
                        } else {
                            // A null body is reported as a load error with code 10000 for the same
                            // timestamp.
                            handleLoadError(timestamp, 10000, "server data error");
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String error) {
                        handleLoadError(timestamp, errorCode, error);
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加消息更新通知监听
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新数据
        if (needRefresh) {
            refresh();
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除消息更新通知监听
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only MessageObservable senders mark the list stale; the data argument is ignored.
        if (observable instanceof MessageObservable) {
            needRefresh = true;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The cast expects the adapter to have stored the row position as an Integer tag.
        int position = (int) view.getTag();

        // Guards an empty list and a tag past the end, for example a tag of 5 when only 5 items
        // are loaded.
        if (!CollectionUtils.isEmpty(programmes) && position < programmes.size()) {
            ProgrammeItemVo programme = programmes.get(position);

            if (programme != null) {
                // num is 1-based, so the third row reports "3"; reddot is "1" only when the row
                // has an update mark.
                BIReportBuilder.create().initEvent(getActivity(), "mysubprograms_item_click")
                        .addParam("userid", AccountLoginManager.getInstance().getUserId()).addParam("source", "android")
                        .addParam("menuid", String.valueOf(programme.getProgrammeId())).addParam("reddot", programme.isUpdate() ? "1" : "0").addParam("num", String.valueOf(position + 1))
                        .sendEvent();

                // Clears the red dot locally and redraws only that row rather than reloading the
                // list.
                if (programme.isUpdate()) {
                    programmes.get(position).setIsUpdate(0);
                    notifyItemChangedAt(position);
                }
                AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                // The tracker may not be registered, so the duration report is skipped then.
                if (tracker != null) {
                    tracker.onDuration(getActivity(), programme.getProgrammeId());
                }
            }
        }
    }

    // 订阅tab切换且列表为空时，延迟发送内容tab事件
    private void sendRefreshEventIfEmpty(final ProgrammeListVo result) {
        // Fires only for a fragment opened by the subscribe tab switch, and only when the result
        // is null or its list is empty.
        if (subscribeTabChanged && (result == null || CollectionUtils.isEmpty(result.getProgrammeList()))) {
            // The Handler binds to the calling thread's looper and posts the type 1 tab event
            // after 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContentTabEvent refreshAllEvent = new ContentTabEvent();
                    refreshAllEvent.setType(1);
                    ContentEventBus.getInstance().post(refreshAllEvent);
                }
            }, 300);
        }
    }
}
