package com.quavivik.ralnotor.module.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.timetable.listener.OnTimeTableListener;
import com.quavivik.ralnotor.module.timetable.ui.CourseListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountLoginManager;
import app.core.ApiConfigHolder;
import app.core.ResultInfo;
import appserver.AppServer;

/** The timetable's course list, as the main screen's timetable tab shows it: its first page from the server, in days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseListFragmentTest {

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
    public void setUp() throws Exception {
        AppServer.pointAppAt(RuntimeEnvironment.getApplication());
        ApiConfigHolder.setProvider(() -> chain -> chain.proceed(chain.request()));
        // a user logged in with a token (type 2), as the account part leaves the session
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return "token"; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void firstPageShowsTheCoursesUnderTheirDays() throws Exception {
        View view = open();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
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
        View view = open();
        FrameLayout loading = view.findViewById(R.id.loading_status_layout);
        TextView error = (TextView) loading.getChildAt(loading.getChildCount() - 1);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    private View open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        CourseListFragment fragment = new CourseListFragment();
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        return fragment.getView();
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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
