package com.quavivik.ralnotor.module.timetable.contract;

import android.app.Activity;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

import app.core.TimetableApi;

/** The timetable's course list: the presenter loads its pages, the view shows them. */
public interface CourseListContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** A page's courses: the first page replaces the list, later ones follow it, earlier ones go before it. */
        void showItems(RefreshStatus refreshStatus, List<CourseInfoVO.CourseItem> items);

        void showEmpty();

        void showError();

        void setLoadMoreResult(PullRefreshLayout.LoadActionResult result);

        void setPullRefreshResult(PullRefreshLayout.LoadActionResult result);

        void setPrevEnabled(boolean enabled);

        void setNextEnabled(boolean enabled);

        void setHasPrevPage(boolean hasPrevPage);

        void setRedDotVisible(boolean visible);
    }

    interface Presenter {
        void loadData(Activity activity, Calendar selectDay, RefreshStatus refreshStatus, TimetableApi timetableApi);

        void setRedDotRead(Activity activity, TimetableApi timetableApi);
    }
}
