package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppConfig6;
import app.core.GroupSpaceInitializer;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A group's homework tab (AssignmentActivity, the group as "business"): the group's homework from the server, and a
 * homework tapped opens its screen through the router the group space registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "assignmenttest")
public class AssignmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.logOut(app);
        AppServer.stop();
    }

    @Test
    public void theGroupsHomeworkIsListedAndOneOpens() throws Exception {
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        new GroupSpaceInitializer().install(app);
        AppServer.pointAppAt(app);
        assertTrue(GroupTestSession.logIn(app));
        // the homework tab of the group, as the group's screens start it
        Intent intent = new Intent(app, AssignmentActivity.class).putExtra("business", 20001L);
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.zone_recycler_view);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 1920);

        list.getChildAt(0).findViewById(R.id.zone_item_container).performClick();
        Intent homework = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity",
                homework.getComponent().getClassName());
        assertEquals("50002", homework.getStringExtra("threadId"));
    }
}
