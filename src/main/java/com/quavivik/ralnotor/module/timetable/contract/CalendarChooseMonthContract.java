package com.quavivik.ralnotor.module.timetable.contract;

import com.haibin.calendarview.Calendar;

/** The timetable's month header: the month shown, the previous and next month buttons, shown with the month view. */
public interface CalendarChooseMonthContract {

    interface View {
        void setPresenter(Presenter presenter);

        void dateSelect(Calendar calendar, boolean isClick);

        void setCurrentYearMonth(Integer year, Integer month);

        void showOrDismiss(boolean isShow);
    }

    interface Presenter {
        View getView();

        /** The header's animation ended, shown or dismissed. */
        void onAnimationEnd(boolean isShown);

        void onLastMonthClick();

        void onNextMonthClick();
    }
}
