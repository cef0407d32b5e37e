package com.quavivik.ralnotor.module.timetable.listener;

/**
 * Implemented by the activity that hosts the timetable tab. The tab shows the timetable either as
 * a calendar (TimeTableFragment) or as a list of courses (CourseListFragment); each asks its host
 * to switch to the other.
 */
public interface OnTimeTableListener {
    int calendarMode = 0;
    int listMode = 1;
    /** The mode that the list view switches back to. */
    int currentMode = calendarMode;

    /** The mode that the timetable tab opens in. */
    static int getDefaultMode() {
        return calendarMode;
    }

    /** From the calendar (in the given mode): show the course list. */
    void onCourseListSwitch(int mode);

    /** From the course list: show the timetable in the given mode. */
    void switchMode(int mode);

    /** Whether the course list has something to alert the user to. */
    void onListAction(boolean alert);
}
