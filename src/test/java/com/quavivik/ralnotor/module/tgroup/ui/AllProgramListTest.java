package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.GroupRouter;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A group's programme list (opened by GroupRouter.openDetail with the group): the group's classes and replays from the
 * content service, newest first, and in course order once the sort button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class AllProgramListTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The names the list shows, once the content service has answered. */
    private static List<String> names(AllProgramListActivity activity, int expected) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_recycle_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && names.size() < expected; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            names.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = (TextView) list.getChildAt(c).findViewById(R.id.program_name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void theGroupsProgrammesShowNewestFirstAndSortIntoCourseOrder() throws Exception {
        // opened as the live module's navigator (GroupRouter.openDetail) opens a group's programmes; its callers, the
        // room's board list and the group content header, are shown by no screen of the app
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupRouter().openDetail(home, 20001L);
        AllProgramListActivity activity = Robolectric.buildActivity(AllProgramListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> names = names(activity, 2);
        assertEquals("Weekend speaking club", names.get(0));
        assertEquals("Greetings", names.get(1));

        activity.findViewById(R.id.btn_sort).performClick();
        names = names(activity, 2);
        for (int i = 0; i < 100 && !"Greetings live".equals(names.get(0)); i++) {
            names = names(activity, 2);
        }
        assertEquals("Greetings live", names.get(0));
    }
}
