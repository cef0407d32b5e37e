package com.quavivik.ralnotor.module.timetable.contract;

import com.haibin.calendarview.Calendar;

import java.util.List;

/** The timetable's calendar: the presenter follows its month and day and marks the days that hold courses. */
public interface CalendarContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Marks the days that hold courses. */
        void showContentMarks(List<Calendar> marks);

        /** Shows the month before the selected day's, its first day selected. */
        void scrollToPreMonth();

        void scrollToNextMonth();
    }

    interface Presenter {
        View getCalendarView();

        void changeCalendarMode(boolean isMonthView);

        void dateSelected(Calendar calendar, boolean isClick);

        void monthChange(int year, int month);

        /** The marks around a month: from the 20th of the month before to the 7th of the month after. */
        void getContentMark(int year, int month);

        void getContentMark(String startDate, String endDate);
    }
}
