package com.quavivik.ralnotor.module.timetable;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;
import com.quavivik.ralnotor.module.timetable.listener.OnTimeTableListener;
import com.quavivik.ralnotor.module.timetable.ui.CourseListFragment;
import com.quavivik.ralnotor.module.timetable.ui.TimeTableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.core.GroupTestSession;
import app.core.PrivacyPolicyManager;
import appserver.AppServer;

/**
 * The main screen's timetable tab: the course list's first page from the server, in days; the calendar's selected
 * day on top with that day's courses below; a course tapped opens its content page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "timetabletest")
public class TimetableTest extends MainScreenForTests {

    /** The main screen's part that the list asks to switch modes. */
    public static class Host extends FragmentActivity implements OnTimeTableListener {
        @Override
        public void onCourseListSwitch(int mode) {
        }

        @Override
        public void switchMode(int mode) {
        }

        @Override
        public void onListAction(boolean alert) {
        }
    }

    @Before
    public void signedIn() throws Exception {
        PrivacyPolicyManager.getInstance().saveResult("1", true);
        logIn(10001, "student", "student123", "Student");
    }

    @Test
    public void firstPageShowsTheCoursesUnderTheirDays() throws Exception {
        View view = open(new CourseListFragment());
        RecyclerView list = view.findViewById(R.id.recyclerview);
        until(10000, () -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertEquals(View.GONE, view.findViewById(R.id.ll_anonymity_container).getVisibility());

        assertEquals("Greetings", text(list, 0, R.id.tv_course_title));
        assertEquals("2030-09-02 09:00", text(list, 0, R.id.tv_course_date));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_course_date).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.view_course_mark).getVisibility());
        assertEquals("Greetings (replay)", text(list, 2, R.id.tv_course_title));
        assertEquals("2030-09-03 09:00", text(list, 2, R.id.tv_course_date));
        // a replay running over days highlights its day's mark
        assertEquals(list.getContext().getColor(R.color.timetable_calendar_current_day_txt_color),
                ((ColorDrawable) row(list, 2).findViewById(R.id.view_course_mark).getBackground()).getColor());
        assertEquals(list.getContext().getColor(R.color.timetable_calendar_day_color),
                ((ColorDrawable) row(list, 0).findViewById(R.id.view_course_mark).getBackground()).getColor());
    }

    @Test
    public void aFailedFirstPageShowsTheError() throws Exception {
        AppServer.stop();
        View view = open(new CourseListFragment());
        FrameLayout loading = view.findViewById(R.id.loading_status_layout);
        TextView error = (TextView) loading.getChildAt(loading.getChildCount() - 1);
        until(10000, () -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void calendarOpensOnTodayWithTheCoursesFromIt() throws Exception {
        View view = open(new TimeTableFragment());
        RecyclerView list = view.findViewById(R.id.recyclerview);
        until(10000, () -> list.getAdapter().getItemCount() == 3);
        Calendar today = Calendar.getInstance();
        assertEquals(String.format("%02d", today.get(Calendar.DAY_OF_MONTH)), text(view, R.id.tv_day));
        assertEquals(String.format("%02d / %d", today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)),
                text(view, R.id.tv_year_month));
        assertEquals(View.GONE, view.findViewById(R.id.tv_back_to_current_day).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_anonymity_container).getVisibility());
    }

    @Test
    public void theMonthHeaderMovesTheDayAndTodayBringsItBack() throws Exception {
        View view = open(new TimeTableFragment());
        RecyclerView list = view.findViewById(R.id.recyclerview);
        until(10000, () -> list.getAdapter().getItemCount() == 3);
        layOut(view);
        pullDown(view.findViewById(R.id.cc_calendar_view));
        // the month page's header, where its arrows show
        layOut(view);
        GroupTestSession.user().tapShown(view.findViewById(R.id.iv_next_month));
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals("01", text(view, R.id.tv_day));
        assertEquals(String.format("%02d / %d", next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR)),
                text(view, R.id.tv_year_month));
        assertEquals(String.format("%d-%d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), text(view, R.id.tv_date));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_back_to_current_day).getVisibility());

        view.findViewById(R.id.tv_back_to_current_day).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(view, R.id.tv_day));
        assertEquals(View.GONE, view.findViewById(R.id.tv_back_to_current_day).getVisibility());
    }

    @Test
    public void pullingDownOpensTheMonthAndADayTappedThereClosesIt() throws Exception {
        View view = open(new TimeTableFragment());
        RecyclerView list = view.findViewById(R.id.recyclerview);
        until(10000, () -> list.getAdapter().getItemCount() == 3);
        layOut(view);
        ViewGroup calendar = view.findViewById(R.id.cc_calendar_view);
        View month = calendar.getChildAt(1);
        assertEquals(View.GONE, month.getVisibility());

        pullDown(calendar);
        assertEquals(View.VISIBLE, month.getVisibility());
        assertTrue(calendar.getChildAt(0).getLayoutParams().height > 0);

        // the first cell of the month page's second row: the Sunday after the month's first week
        layOut(view);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int rows = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        day.add(Calendar.DAY_OF_MONTH, 7 - leading);
        float y = month.getHeight() / (float) rows * 1.5f;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 10, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), text(view, R.id.tv_day));
        assertEquals(View.GONE, month.getVisibility());
    }

    @Test
    public void aCourseTappedOpensItsContentPage() throws Exception {
        TimeTableFragment timetable = new TimeTableFragment();
        RecyclerView list = open(timetable).findViewById(R.id.recyclerview);
        until(10000, () -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        row(list, 2).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(timetable.getActivity()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("30103", opened.getStringExtra("content_id"));
        // the page shows the class that the server holds under that id
        View page = Robolectric.buildActivity(ContentActivity.class, opened).setup().get().getWindow().getDecorView();
        java.util.ArrayList<View> titles = new java.util.ArrayList<>();
        until(10000, () -> {
            page.findViewsWithText(titles, "Greetings (replay)", View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View open(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    /** The user's finger pulling the calendar down, which opens the month page. */
    private static void pullDown(ViewGroup calendar) {
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1600);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
