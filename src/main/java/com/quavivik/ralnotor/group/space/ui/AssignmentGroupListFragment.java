/*
 * Lists the user's assignments grouped by group, using pages loaded through AssignmentApi and
 * handled by the AbsAssignmentFragment base. The constructor builds the API client from the
 * configured base URL with one interceptor. A type-8 GroupZoneNotifier listener marks the list
 * stale, and onResume reloads it, so a change made on another screen shows up when the user
 * returns. Each request passes the base's timeline cursor. A success goes to onRequestSuccess only
 * while the activity is alive, and a failure goes to onRequestFailed with the same timeline.
 * Adapter callbacks open AssignmentListActivity for all groups or for a single group.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentWithGroupItemVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiConfig;
import app.core.AssignmentApi;
import app.core.AssignmentGroupListAdapter;
import app.core.ConcurrentPublisher;
import app.core.ConfigManager;
import app.core.GroupZoneNotifier;
import app.core.RemoteConsumer;
import app.core.ResponseTransformsKt;
import app.core.RetrofitConfig;
import app.core.RetrofitServiceFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.Interceptor;

public final class AssignmentGroupListFragment extends AbsAssignmentFragment<AssignmentWithGroupItemVo> implements AssignmentGroupListAdapter.AssignmentActionListener
{
    /**
     * Written by refreshObserver and cleared in onResume after the refresh, so several
     * notifications arriving while paused cause only one reload.
     */
    private boolean needRefresh;
    /**
     * The same list object is passed to the adapter and returned from getItems, so the base's
     * changes to it are what the adapter shows.
     */
    private ArrayList<AssignmentWithGroupItemVo> items = new ArrayList<>();
    private AssignmentApi assignmentApi;
    /**
     * Page size sent with every request; fixed at 20.
     */
    private final int limit;
    private final ConcurrentPublisher.ValueListener<ZoneNotifyVO> refreshObserver;

    public AssignmentGroupListFragment()
    {
        String baseUrl = ConfigManager.getInstance().getString("rating_base_url");
        Interceptor[] interceptors = new Interceptor[1];
        ApiConfig config = RetrofitConfig.getRetrofitConfig();
        interceptors[0] = config.getInterceptor();
        assignmentApi = RetrofitServiceFactory.create(AssignmentApi.class, baseUrl, interceptors);
        limit = 20;
        // Marks the list for reloading on the next resume when a notification of make type 1000 arrives
        refreshObserver = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>()
        {
            @Override
            public void onValue(ZoneNotifyVO value)
            {
                handleRefreshNotify(value);
            }

            private void handleRefreshNotify(ZoneNotifyVO value)
            {
                if (value != null && value.getMakeType() == 1000)
                {
                    needRefresh = true;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, keeping the listener's
        // lifetime matched to the fragment.
        GroupZoneNotifier.getInstance().addType8Listener(refreshObserver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GroupZoneNotifier.getInstance().removeType8Listener(refreshObserver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (needRefresh)
        {
            // refresh() runs before the flag is cleared; a notification arriving during the call
            // is cleared with it.
            refresh();
            needRefresh = false;
        }
    }

    @Override
    protected void initializeView()
    {
        super.initializeView();
        contentView.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.cc_group_space_gray));
    }

    @Override
    protected void initializePrivate()
    {
        setEmptyText(R.id.text_assignment_empty, getString(R.string.cc_group_space_assignment_empty_tip));
        // The create button in the empty view is always visible here and leads to group selection,
        // because an assignment needs a target group.
        setEmptyViewVisibility(R.id.text_assignment_create, View.VISIBLE);
        setEmptyViewClickListener(R.id.text_assignment_create, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GroupSelectActivity.start(getActivity());
            }
        });
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter()
    {
        return new AssignmentGroupListAdapter(items, this);
    }

    @Override
    protected List<AssignmentWithGroupItemVo> getItems()
    {
        return items;
    }

    @Override
    protected int getHeaderCount()
    {
        // One header row comes before the items, which the base accounts for when mapping adapter
        // positions to items.
        return 1;
    }

    @Override
    protected void onRequest(final long timeline)
    {
        if (getActivity() == null)
        {
            return;
        }
        // The fixed arguments are 1, limit, 0 and "appand". The timeline is the paging cursor
        // chosen by the base class.
        Observable<BaseResponseSingleData<BaseItems<AssignmentWithGroupItemVo>>> request = assignmentApi.listMyBusinessPosts(1, limit, 0, "appand", timeline);
        Disposable disposable = ResponseTransformsKt.transform(request).subscribe(new Consumer()
        {
            @Override
            public void accept(Object value)
            {
                handleResult((BaseItems<AssignmentWithGroupItemVo>) value);
            }

            private void handleResult(BaseItems<AssignmentWithGroupItemVo> result)
            {
                // The response may arrive after the screen is gone, so results are dropped if the
                // activity is null or finishing.
                if (getActivity() != null)
                {
                    FragmentActivity activity = getActivity();
                    if (!activity.isFinishing())
                    {
                        onRequestSuccess(result.getItems(), result.isNextPage(), result.getTimeline());
                    }
                }
            }
        }, new RemoteConsumer()
        {
            @Override
            public void onFail(int code, String message)
            {
                // Passes back the requested timeline so the base can tell which page failed.
                onRequestFailed(timeline);
            }
        });
        // Ties the subscription to the hosting activity through ResponseTransformsKt.bind.
        ResponseTransformsKt.bind(disposable, getActivity());
    }

    @Override
    public void onClickAllTask()
    {
        AssignmentListActivity.Companion companion = AssignmentListActivity.Companion;
        FragmentActivity activity = getActivity();
        // Group id 0 with an empty name opens the list for all groups.
        companion.start(activity, 0, "");
    }

    @Override
    public void onClickGroupInfo(int position, int groupId, String groupName)
    {
        AssignmentListActivity.Companion companion = AssignmentListActivity.Companion;
        FragmentActivity activity = getActivity();
        // A null group name is sent as "", so the started activity never receives null.
        companion.start(activity, groupId, groupName == null ? "" : groupName);
    }
}
