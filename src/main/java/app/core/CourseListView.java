package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.timetable.adapter.CourseAdapter;
import com.quavivik.ralnotor.module.timetable.contract.CourseListContract;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.List;

/**
 * The timetable's course list on screen: the courses in the adapter, the pull down for earlier ones
 * and up for later ones, the loading, empty and error states; the list's and the calendar's alerts
 * go to the callback, when there is one.
 */
public class CourseListView implements CourseListContract.View {
    private final CourseAdapter adapter;
    private final PullRefreshLayout refreshLayout;
    private final LoadingStatusLayout loadingLayout;
    private final CourseListCallback callback;
    private CourseListContract.Presenter presenter;

    public CourseListView(Activity activity, CourseAdapter adapter, PullRefreshLayout refreshLayout,
                          LoadingStatusLayout loadingLayout, CourseListCallback callback) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.loadingLayout = loadingLayout;
        this.callback = callback;
    }

    @Override
    public void setPresenter(CourseListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(RefreshStatus refreshStatus, List<CourseInfoVO.CourseItem> items) {
        loadingLayout.showContent();
        if (refreshStatus == RefreshStatus.PULL_REFRESH) {
            adapter.addItemsBefore(items);
        } else if (refreshStatus == RefreshStatus.LOAD_MORE) {
            adapter.addItems(items);
        } else {
            refreshLayout.resetNoMoreData();
            adapter.setItems(items);
        }
    }

    @Override
    public void showEmpty() {
        adapter.setItems(null);
        loadingLayout.showEmpty();
    }

    @Override
    public void showError() {
        loadingLayout.showError();
    }

    @Override
    public void setLoadMoreResult(PullRefreshLayout.LoadActionResult result) {
        refreshLayout.finishLoadmore(result != PullRefreshLayout.LoadActionResult.FAIL);
        if (result == PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH) {
            refreshLayout.setNoMoreData();
        }
    }

    @Override
    public void setPullRefreshResult(PullRefreshLayout.LoadActionResult result) {
        refreshLayout.finishRefresh(result != PullRefreshLayout.LoadActionResult.FAIL);
    }

    @Override
    public void setPrevEnabled(boolean enabled) {
        refreshLayout.setRefreshEnable(enabled);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        refreshLayout.setLoadMoreEnable(enabled);
    }

    @Override
    public void setHasPrevPage(boolean hasPrevPage) {
        if (callback != null) {
            callback.onCalendarAction(hasPrevPage);
        }
    }

    @Override
    public void setRedDotVisible(boolean visible) {
        if (callback != null) {
            callback.onListAction(visible);
        }
    }
}
