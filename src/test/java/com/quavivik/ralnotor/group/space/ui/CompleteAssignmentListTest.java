package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.ApiConfigHolder;
import app.core.AppConfig6;
import app.core.DefaultApiConfig;
import app.core.GroupSpaceInitializer;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The finished work of a homework: its thread (PostDetailActivity) opens the list of the students who finished it
 * (CompleteAssignmentListActivity) from its count, each student with the work's row, the total above.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "completeassignmentlisttest")
public class CompleteAssignmentListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.logOut(app);
        AppServer.stop();
    }

    @Test
    public void theHomeworksFinishedWorkIsListedFromItsThread() throws Exception {
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        new GroupSpaceInitializer().install(app);
        AppServer server = AppServer.pointAppAt(app);
        JsonObject work = new JsonObject();
        work.addProperty("id", 60002);
        work.addProperty("objectId", 50002);
        work.addProperty("createdUserId", 10001);
        work.addProperty("content", "Hello, I am the student");
        work.addProperty("createdTime", "2024-03-02T10:00:00Z");
        server.records().add("zoneComments", work);
        assertTrue(GroupTestSession.logIn(app));
        Intent intent = new Intent(app, PostDetailActivity.class).putExtra("threadId", "50002");
        PostDetailActivity homework = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        RecyclerView thread = ((LoadMoreRecyclerView) homework.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 3);
        layOut(thread);
        thread.getChildAt(0).findViewById(R.id.tv_assignment_count).performClick();
        Intent opened = shadowOf(homework).getNextStartedActivity();
        assertEquals(CompleteAssignmentListActivity.class.getName(), opened.getComponent().getClassName());

        CompleteAssignmentListActivity list = Robolectric.buildActivity(CompleteAssignmentListActivity.class, opened).setup().get();
        RecyclerView rows = ((LoadMoreRecyclerView) list.findViewById(R.id.load_more_recycler_view)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        layOut(rows);
        assertEquals("Student", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        waitFor(() -> ((TextView) list.findViewById(R.id.assignment_total_tv)).getText().toString().contains("1"));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 3840);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
