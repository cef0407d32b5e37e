package app.core;

/** What the timetable's course list tells its screen: an alert for the list, and one for the calendar. */
public interface CourseListCallback {
    void onListAction(boolean alert);

    void onCalendarAction(boolean alert);
}
